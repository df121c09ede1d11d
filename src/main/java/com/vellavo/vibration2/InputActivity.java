/*
 * Turns text into a list of integer cells and passes it on to MainActivity. The text comes from
 * the user, who either types it and taps a button or picks a file through the system chooser. A
 * switch picks the encoding: the Bulgarian table, or the English table with its letter groups and
 * contractions. Both encoders walk the input from left to right, look characters up in a HashMap,
 * share the same capital-run logic, and emit 63 for anything unmatched. Before MainActivity
 * starts, the result is stored as JSON under "test" in one SharedPreferences file, along with the
 * source text under "text" and "position" reset to 0. The switch state is saved under "switch" and
 * kept in a static field that both encode paths read.
 */
package com.vellavo.vibration2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class InputActivity extends Activity {
    /**
     * Opened in onCreate, so it is null until then. Every other method here relies on onCreate
     * having run first.
     */
    SharedPreferences sp;
    /**
     * One editor is shared by every write in this class. Any put made through it, even one from
     * another method, is committed by whichever apply() runs next.
     */
    SharedPreferences.Editor editor;
    private View mContentView;
    /**
     * Static, so every instance of this activity shares it. onCreate reloads it from the "switch"
     * preference, and the switch listener updates it. True selects toBrailleBG and false selects
     * toBrailleEN.
     */
    private static boolean switched;
    /**
     * Holds the text read from the most recently chosen file.
     */
    String input;
    EditText inputText;
    Switch mSwitch;
    /**
     * Request code for the file chooser. onActivityResult compares against it to recognise the
     * chooser's answer.
     */
    private static final int FILE_SELECT_CODE = 0;
    String path;

    /**
     * Every key is one character, because toBrailleBG looks up exactly one character at a time, so
     * a longer key would never match. Lowercase letters and punctuation map to one cell. Each
     * capital maps to 40 followed by its lowercase cell. No other value is 40, and only the space
     * maps to 0. The encoders depend on this: a first cell of 40 marks a capital and a first cell
     * of 0 ends a capital run.
     */
    private HashMap<String, ArrayList<Integer>> bgtobraille = new HashMap<String, ArrayList<Integer>>() {{
        put(" ", new ArrayList<Integer>() {{
            add(0);
        }});
        put("а", new ArrayList<Integer>() {{
            add(1);
        }});
        put("б", new ArrayList<Integer>() {{
            add(3);
        }});
        put("в", new ArrayList<Integer>() {{
            add(58);
        }});
        put("г", new ArrayList<Integer>() {{
            add(27);
        }});
        put("д", new ArrayList<Integer>() {{
            add(25);
        }});
        put("е", new ArrayList<Integer>() {{
            add(17);
        }});
        put("ж", new ArrayList<Integer>() {{
            add(26);
        }});
        put("з", new ArrayList<Integer>() {{
            add(53);
        }});
        put("и", new ArrayList<Integer>() {{
            add(10);
        }});
        put("й", new ArrayList<Integer>() {{
            add(61);
        }});
        put("ѝ", new ArrayList<Integer>() {{
            add(47);
        }});
        put("к", new ArrayList<Integer>() {{
            add(5);
        }});
        put("л", new ArrayList<Integer>() {{
            add(7);
        }});
        put("м", new ArrayList<Integer>() {{
            add(13);
        }});
        put("н", new ArrayList<Integer>() {{
            add(29);
        }});
        put("о", new ArrayList<Integer>() {{
            add(21);
        }});
        put("п", new ArrayList<Integer>() {{
            add(15);
        }});
        put("р", new ArrayList<Integer>() {{
            add(23);
        }});
        put("с", new ArrayList<Integer>() {{
            add(14);
        }});
        put("т", new ArrayList<Integer>() {{
            add(30);
        }});
        put("у", new ArrayList<Integer>() {{
            add(37);
        }});
        put("ф", new ArrayList<Integer>() {{
            add(11);
        }});
        put("х", new ArrayList<Integer>() {{
            add(19);
        }});
        put("ц", new ArrayList<Integer>() {{
            add(9);
        }});
        put("ч", new ArrayList<Integer>() {{
            add(31);
        }});
        put("ш", new ArrayList<Integer>() {{
            add(49);
        }});
        put("щ", new ArrayList<Integer>() {{
            add(45);
        }});
        put("ъ", new ArrayList<Integer>() {{
            add(55);
        }});
        put("ь", new ArrayList<Integer>() {{
            add(62);
        }});
        put("ю", new ArrayList<Integer>() {{
            add(51);
        }});
        put("я", new ArrayList<Integer>() {{
            add(43);
        }});
        put("А", new ArrayList<Integer>() {{
            add(40);
            add(1);
        }});
        put("Б", new ArrayList<Integer>() {{
            add(40);
            add(3);
        }});
        put("В", new ArrayList<Integer>() {{
            add(40);
            add(58);
        }});
        put("Г", new ArrayList<Integer>() {{
            add(40);
            add(27);
        }});
        put("Д", new ArrayList<Integer>() {{
            add(40);
            add(25);
        }});
        put("Е", new ArrayList<Integer>() {{
            add(40);
            add(17);
        }});
        put("Ж", new ArrayList<Integer>() {{
            add(40);
            add(26);
        }});
        put("З", new ArrayList<Integer>() {{
            add(40);
            add(53);
        }});
        put("И", new ArrayList<Integer>() {{
            add(40);
            add(10);
        }});
        put("Й", new ArrayList<Integer>() {{
            add(40);
            add(61);
        }});
        put("К", new ArrayList<Integer>() {{
            add(40);
            add(5);
        }});
        put("Л", new ArrayList<Integer>() {{
            add(40);
            add(7);
        }});
        put("М", new ArrayList<Integer>() {{
            add(40);
            add(13);
        }});
        put("Н", new ArrayList<Integer>() {{
            add(40);
            add(29);
        }});
        put("О", new ArrayList<Integer>() {{
            add(40);
            add(21);
        }});
        put("П", new ArrayList<Integer>() {{
            add(40);
            add(15);
        }});
        put("Р", new ArrayList<Integer>() {{
            add(40);
            add(23);
        }});
        put("С", new ArrayList<Integer>() {{
            add(40);
            add(14);
        }});
        put("Т", new ArrayList<Integer>() {{
            add(40);
            add(30);
        }});
        put("У", new ArrayList<Integer>() {{
            add(40);
            add(37);
        }});
        put("Ф", new ArrayList<Integer>() {{
            add(40);
            add(11);
        }});
        put("Х", new ArrayList<Integer>() {{
            add(40);
            add(19);
        }});
        put("Ц", new ArrayList<Integer>() {{
            add(40);
            add(9);
        }});
        put("Ч", new ArrayList<Integer>() {{
            add(40);
            add(31);
        }});
        put("Ш", new ArrayList<Integer>() {{
            add(40);
            add(49);
        }});
        put("Щ", new ArrayList<Integer>() {{
            add(40);
            add(45);
        }});
        put("Ъ", new ArrayList<Integer>() {{
            add(40);
            add(55);
        }});
        put("Ю", new ArrayList<Integer>() {{
            add(40);
            add(51);
        }});
        put("Я", new ArrayList<Integer>() {{
            add(40);
            add(43);
        }});
        put(",", new ArrayList<Integer>() {{
            add(2);
        }});
        put(".", new ArrayList<Integer>() {{
            add(50);
        }});
        put("?", new ArrayList<Integer>() {{
            add(34);
        }});
        put("!", new ArrayList<Integer>() {{
            add(22);
        }});
        put(";", new ArrayList<Integer>() {{
            add(6);
        }});
        put(":", new ArrayList<Integer>() {{
            add(18);
        }});
        put("„", new ArrayList<Integer>() {{
            add(38);
        }});
        put("“", new ArrayList<Integer>() {{
            add(52);
        }});
    }};

    /**
     * Keys are single letters, two-letter groups, "ing", and the contractions "and", "for", "of",
     * "the" and "with". Capital entries follow the same 40-prefix rule as bgtobraille, and no
     * other value here is 40 or 0. Only some groups have a capitalised key. For example, "Ed" is
     * not a key, so "Ed" encodes as "E" then "d", which is [40,17,25].
     */
    private HashMap<String, ArrayList<Integer>> entobraille = new HashMap<String, ArrayList<Integer>>() {{
        put(" ", new ArrayList<Integer>() {{
            add(0);
        }});
        
        put("a", new ArrayList<Integer>() {{
            add(1);
        }});
        put("b", new ArrayList<Integer>() {{
            add(3);
        }});
        put("c", new ArrayList<Integer>() {{
            add(9);
        }});
        put("d", new ArrayList<Integer>() {{
            add(25);
        }});
        put("e", new ArrayList<Integer>() {{
            add(17);
        }});
        put("f", new ArrayList<Integer>() {{
            add(11);
        }});
        put("g", new ArrayList<Integer>() {{
            add(27);
        }});
        put("h", new ArrayList<Integer>() {{
            add(19);
        }});
        put("i", new ArrayList<Integer>() {{
            add(10);
        }});
        put("j", new ArrayList<Integer>() {{
            add(26);
        }});
        put("k", new ArrayList<Integer>() {{
            add(5);
        }});
        put("l", new ArrayList<Integer>() {{
            add(7);
        }});
        put("m", new ArrayList<Integer>() {{
            add(13);
        }});
        put("n", new ArrayList<Integer>() {{
            add(29);
        }});
        put("o", new ArrayList<Integer>() {{
            add(21);
        }});
        put("p", new ArrayList<Integer>() {{
            add(15);
        }});
        put("q", new ArrayList<Integer>() {{
            add(31);
        }});
        put("r", new ArrayList<Integer>() {{
            add(23);
        }});
        put("s", new ArrayList<Integer>() {{
            add(14);
        }});
        put("t", new ArrayList<Integer>() {{
            add(30);
        }});
        put("u", new ArrayList<Integer>() {{
            add(37);
        }});
        put("v", new ArrayList<Integer>() {{
            add(39);
        }});
        put("x", new ArrayList<Integer>() {{
            add(45);
        }});
        put("y", new ArrayList<Integer>() {{
            add(61);
        }});
        put("z", new ArrayList<Integer>() {{
            add(53);
        }});
        put("w", new ArrayList<Integer>() {{
            add(58);
        }});
        
        put("and", new ArrayList<Integer>() {{
            add(47);
        }});
        put("for", new ArrayList<Integer>() {{
            add(63);
        }});
        put("of", new ArrayList<Integer>() {{
            add(55);
        }});
        put("the", new ArrayList<Integer>() {{
            add(46);
        }});
        put("with", new ArrayList<Integer>() {{
            add(62);
        }});
        
        put("ch", new ArrayList<Integer>() {{
            add(33);
        }});
        put("gh", new ArrayList<Integer>() {{
            add(35);
        }});
        put("sh", new ArrayList<Integer>() {{
            add(41);
        }});
        put("th", new ArrayList<Integer>() {{
            add(57);
        }});
        put("wh", new ArrayList<Integer>() {{
            add(49);
        }});
        put("ed", new ArrayList<Integer>() {{
            add(43);
        }});
        put("er", new ArrayList<Integer>() {{
            add(59);
        }});
        put("ou", new ArrayList<Integer>() {{
            add(51);
        }});
        put("ow", new ArrayList<Integer>() {{
            add(42);
        }});
        put("ea", new ArrayList<Integer>() {{
            add(2);
        }});
        put("bb", new ArrayList<Integer>() {{
            add(6);
        }});
        put("cc", new ArrayList<Integer>() {{
            add(18);
        }});
        put("en", new ArrayList<Integer>() {{
            add(34);
        }});
        put("ff", new ArrayList<Integer>() {{
            add(22);
        }});
        put("gg", new ArrayList<Integer>() {{
            add(54);
        }});
        put("in", new ArrayList<Integer>() {{
            add(20);
        }});
        put("ing", new ArrayList<Integer>() {{
            add(44);
        }});
        put("st", new ArrayList<Integer>() {{
            add(12);
        }});
        put("ar", new ArrayList<Integer>() {{
            add(28);
        }});
        
        put("A", new ArrayList<Integer>() {{
            add(40);
            add(1);
        }});
        put("B", new ArrayList<Integer>() {{
            add(40);
            add(3);
        }});
        put("C", new ArrayList<Integer>() {{
            add(40);
            add(9);
        }});
        put("D", new ArrayList<Integer>() {{
            add(40);
            add(25);
        }});
        put("E", new ArrayList<Integer>() {{
            add(40);
            add(17);
        }});
        put("F", new ArrayList<Integer>() {{
            add(40);
            add(11);
        }});
        put("G", new ArrayList<Integer>() {{
            add(40);
            add(27);
        }});
        put("H", new ArrayList<Integer>() {{
            add(40);
            add(19);
        }});
        put("I", new ArrayList<Integer>() {{
            add(40);
            add(10);
        }});
        put("J", new ArrayList<Integer>() {{
            add(40);
            add(26);
        }});
        put("K", new ArrayList<Integer>() {{
            add(40);
            add(5);
        }});
        put("L", new ArrayList<Integer>() {{
            add(40);
            add(7);
        }});
        put("M", new ArrayList<Integer>() {{
            add(40);
            add(13);
        }});
        put("N", new ArrayList<Integer>() {{
            add(40);
            add(29);
        }});
        put("O", new ArrayList<Integer>() {{
            add(40);
            add(21);
        }});
        put("P", new ArrayList<Integer>() {{
            add(40);
            add(15);
        }});
        put("Q", new ArrayList<Integer>() {{
            add(40);
            add(31);
        }});
        put("R", new ArrayList<Integer>() {{
            add(40);
            add(23);
        }});
        put("S", new ArrayList<Integer>() {{
            add(40);
            add(14);
        }});
        put("T", new ArrayList<Integer>() {{
            add(40);
            add(30);
        }});
        put("U", new ArrayList<Integer>() {{
            add(40);
            add(37);
        }});
        put("V", new ArrayList<Integer>() {{
            add(40);
            add(39);
        }});
        put("X", new ArrayList<Integer>() {{
            add(40);
            add(45);
        }});
        put("Y", new ArrayList<Integer>() {{
            add(40);
            add(61);
        }});
        put("Z", new ArrayList<Integer>() {{
            add(40);
            add(53);
        }});
        put("W", new ArrayList<Integer>() {{
            add(40);
            add(58);
        }});
        
        put("And", new ArrayList<Integer>() {{
            add(40);
            add(47);
        }});
        put("For", new ArrayList<Integer>() {{
            add(40);
            add(63);
        }});
        put("Of", new ArrayList<Integer>() {{
            add(40);
            add(55);
        }});
        put("The", new ArrayList<Integer>() {{
            add(40);
            add(46);
        }});
        put("With", new ArrayList<Integer>() {{
            add(40);
            add(62);
        }});
        
        put("Ch", new ArrayList<Integer>() {{
            add(40);
            add(33);
        }});
        put("Gh", new ArrayList<Integer>() {{
            add(40);
            add(35);
        }});
        put("Sh", new ArrayList<Integer>() {{
            add(40);
            add(41);
        }});
        put("Th", new ArrayList<Integer>() {{
            add(40);
            add(57);
        }});
        put("Wh", new ArrayList<Integer>() {{
            add(40);
            add(49);
        }});
        
        
        put("In", new ArrayList<Integer>() {{
            add(40);
            add(20);
        }});

    }};

    /**
     * Encodes text one character at a time with bgtobraille. Capitals are 40 plus the lowercase
     * cell; two or more capitals in a row share one doubled 40 instead, until the next space. Empty
     * input gives an empty list.
     */
    public ArrayList<Integer> toBrailleBG(String input) {
        // Set once a run of two or more capitals has been opened with the doubled 40. From then
        // on, capitals drop their own 40.
        boolean allCaps = false;
        // True when the previous key's emitted cells began with 40, meaning a capital whose prefix
        // was not stripped.
        boolean uppercase = false;
        ArrayList<Integer> result = new ArrayList<>();
        // Steps through UTF-16 units, so a character outside the BMP becomes two 63s. A decomposed
        // ѝ, written as и followed by a combining mark, gives и's cell and then 63.
        for (int i = 0; i < input.length(); i++) {
            String letter = input.substring(i, i + 1);

            if (bgtobraille.containsKey(letter)) {
                // Copied because the strip step below removes the first cell. Editing the table's
                // own list would permanently drop 40 from that capital.
                ArrayList<Integer> cells = new ArrayList<>(bgtobraille.get(letter));
                // Space is the only entry whose first cell is 0, so only a space ends a run of
                // capitals.
                if (cells.get(0) == 0) {
                    uppercase = false;
                    allCaps = false;
                }
                // a second capital in a row turns the word into all caps: one doubled sign in front
                if (uppercase && cells.get(0) == 40 && !allCaps) {
                    // The previous capital ended the list with [40, x], so inserting at size-1
                    // places the second 40 before x. For example, with "БГ", after Б the list is
                    // [40,3]. Г inserts 40 to give [40,40,3], then adds only 27, giving
                    // [40,40,3,27].
                    result.add(result.size() - 1, 40);
                    allCaps = true;
                }
                // This must come after the doubling step, which sets allCaps for the
                // current capital too. Until the next space, every capital adds just its letter
                // cell, even one that follows lowercase letters.
                if (allCaps && cells.get(0) == 40) {
                    cells.remove(0);
                }
                // This is checked after the strip. A capital sets the flag and any other key clears
                // it, so only a capital right after another one triggers the doubling.
                uppercase = cells.get(0) == 40;
                result.addAll(cells);
            } else {
                result.add(63);
            }

        }
        return result;
    }

    /**
     * Greedy longest match: at each position it tries substrings of length 3, then 2, then 1, with
     * 4 allowed only for "with"/"With". The first key found wins. Contractions are matched
     * anywhere, not only as whole words. For example, "then" gives "the" and then "n", which is
     * [46,29], and "Then" gives [40,46,29]. Empty input returns an empty list, and capital runs
     * behave exactly as in toBrailleBG.
     */
    public ArrayList<Integer> toBrailleEN(String input) {
        boolean allCaps = false;
        boolean uppercase = false;
        ArrayList<Integer> result = new ArrayList<>();
        for (int i = 0; i < input.length(); i++) {
            // The label lets a successful match leave the length loop at once, so shorter lengths
            // are not tried at that position.
            inner:
            for (int j = 3; j > 0; j--) {
                // Skips lengths that would run past the end. At the last character, only j=1 is
                // tried.
                if (i + j <= input.length()) {
                    String letter = input.substring(i, i + j);
                    // "with" (or "With") is the only four-letter contraction
                    if ((letter.equals("wit") || letter.equals("Wit")) && i + 4 <= input.length() && input.charAt(i + 3) == 'h') {
                        // Bumping j to 4 makes the advance below skip all four letters of "with".
                        j += 1;
                        letter += "h";
                    }
                    if (entobraille.containsKey(letter)) {
                        // Copied for the same reason as in toBrailleBG: the strip below must not
                        // alter the shared table entry.
                        ArrayList<Integer> cells = new ArrayList<>(entobraille.get(letter));
                        if (cells.get(0) == 0) {
                            uppercase = false;
                            allCaps = false;
                        }
                        if (uppercase && cells.get(0) == 40 && !allCaps) {
                            // Puts the second 40 before the previous capital's letter cell, giving
                            // 40,40,x.
                            result.add(result.size() - 1, 40);
                            allCaps = true;
                        }
                        if (allCaps && cells.get(0) == 40) {
                            cells.remove(0);
                        }
                        uppercase = cells.get(0) == 40;
                        result.addAll(cells);
                        // Together with the outer loop's i++, this moves past all j matched
                        // characters. For example, "ing" found at i=2 sets i to 4, and the loop
                        // then continues at 5.
                        i += j - 1;
                        break inner;
                    }
                    // A character with no key, such as a digit or punctuation, appends a single 63
                    // as in toBrailleBG.
                    if (j == 1) {
                        // Since i is always below the length, j=1 is always in range. Each
                        // position therefore yields either a match or exactly one 63.
                        result.add(63);
                    }
                }

            }

        }
        return result;
    }

    /**
     * Loads preferences and restores the switch before wiring the buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_activity);
        // Every key this class writes ("switch", "test", "text", "position") goes into this one
        // private file.
        sp = getSharedPreferences("YourFileName", Context.MODE_PRIVATE);
        editor = sp.edit();
        mContentView = findViewById(R.id.input_activity);
        inputText = findViewById(R.id.inputText);
        mSwitch = findViewById(R.id.switch1);
        // On first run the key is absent, so the default false selects the English table.
        switched = sp.getBoolean("switch",false);
        // Called before the listener is attached, so restoring the saved state does not fire a
        // redundant write.
        mSwitch.setChecked(switched);
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switched = isChecked;
                Log.d("switched", String.valueOf(switched));
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.putBoolean("switch", switched);
                editor.apply();

            }
        });
        Button setButton = findViewById(R.id.set_button);
        Button setButton2 = findViewById(R.id.set_button2);
        Button setButton3 = findViewById(R.id.set_button3);
        // Encodes whatever is currently in the text field, using the table chosen by the switch at
        // the moment of the tap.
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Integer> test = new ArrayList<Integer>();
                if(switched){
                    test.addAll(toBrailleBG(String.valueOf(inputText.getText())));
                } else {
                    test.addAll(toBrailleEN(String.valueOf(inputText.getText())));
                }
                // Its apply() commits only "test". The "text" and "position" puts below go through
                // the same editor and are committed by the second apply().
                saveArrayList(test, "test");
                editor.putString("text", String.valueOf(inputText.getText()));
                // Resets the stored position so that each new encoding starts at 0.
                editor.putInt("position", 0);
                editor.apply();
                // All three preferences have been applied to memory by this point, before
                // MainActivity starts.
                startActivityForResult(new Intent(v.getContext(), MainActivity.class), 0);
            }
        });
        setButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });
        // Opens the system input method settings screen. No result from it is handled here.
        setButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);

                startActivityForResult(intent, 0);
            }
        });
    }


    /**
     * Serialises the list as a JSON array, such as [40,19,17] for "Hello"'s first three cells, and
     * applies it at once. Because the editor is shared, this apply also commits any puts the
     * caller made earlier.
     */
    public void saveArrayList(ArrayList<Integer> list, String key){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * Asks for any MIME type. With no app to handle the request, it shows a toast instead of
     * throwing.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        // Restricts results to URIs that can be opened as a stream, which readTextFromUri needs.
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result with request code FILE_SELECT_CODE is handled.
        if (requestCode == FILE_SELECT_CODE && resultCode == RESULT_OK) {

            // Can only be reached with RESULT_OK, after the user has picked a file.
            Uri uri = data.getData();
            Log.d("uri","File Uri: " + uri.toString());
            Log.d("niggas","File Path: " + path);
            try {
                input = readTextFromUri(uri);
                Log.d("opam","File Path: " + input);
                // Committed by the apply() inside saveArrayList below, since the editor is shared.
                editor.putString("text", input);
                ArrayList<Integer> test = new ArrayList<Integer>();
                // Reads the static switch state at the time of the result, not at the time the
                // chooser was opened.
                if(switched){
                    test.addAll(toBrailleBG(input));
                } else {
                    test.addAll(toBrailleEN(input));
                }
                saveArrayList(test, "test");
                editor.putInt("position", 0);
                editor.apply();
                // Built here, so it works also if this activity was recreated while the chooser was
                // open.
                startActivityForResult(new Intent(this, MainActivity.class), 0);
            } catch (IOException e) {
                // On a read failure nothing new is stored, MainActivity does not open, and the user
                // is told.
                e.printStackTrace();
                Toast.makeText(this, "Could not read the file.", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the file line by line and joins the lines with no separator, since readLine strips
     * line endings. For example, "ab\ncd" becomes "abcd" and an empty file becomes "". The reader
     * uses the platform default charset, which is UTF-8 on Android. Try-with-resources closes both
     * the reader and the stream, including on failure.
     */
    private String readTextFromUri(Uri uri) throws IOException {
        final StringBuilder stringBuilder = new StringBuilder();
        try (InputStream inputStream = getContentResolver().openInputStream(uri);
             BufferedReader reader = new BufferedReader(new InputStreamReader(Objects.requireNonNull(inputStream)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        }
        return stringBuilder.toString();
    }
}
