/*
 * Runs a tap-based text keyboard: each touch is recorded as a dot and given a rank for each of six
 * cell positions, from its offsets to recent dots, and a quick double tap closes the group. A
 * left-half double tap takes each dot's top-ranked position and splits the position sequence into
 * letters through a search tree keyed by every ordering of each letter's positions. It then
 * commits the first candidate word found in the English or Bulgarian dictionary, which is loaded
 * asynchronously from the Firebase root. A double tap with no pending dots reads the field aloud
 * and then either sends Enter (left half) or deletes the word at the cursor (right half); a
 * right-half double tap with pending dots discards them. English output goes through TextToSpeech
 * and Bulgarian output through a chain of per-letter audio clips. The touch listener,
 * onDoubleTouch and onFinishInput share the dot lists, limitdots and firstTime, and the paths that
 * close a group reset them.
 */
package com.vellavo.vibration2;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MyInputMethodService extends InputMethodService {
    /**
     * Shows a debug listing of the pending dots: coordinates, time gap and the six ranks of each.
     */
    private TextView mPosition;
    private View mView; TextToSpeech tts;
    /**
     * Container that receives the short-lived dot views drawn at each touch point.
     */
    FrameLayout main;

    /**
     * Offsets of at most this many pixels in x or y count as zero in byRelativePosition, so two
     * dots that close are treated as sharing a column or row.
     */
    int rounding=100;


    /**
     * x and y hold the latest touch; maxX is the screen width in pixels, and its half splits left
     * from right for double taps.
     */
    float x=0,y=0,maxX,maxY;
    /**
     * startTime holds the time of the previous tap in the 10 ms units used by the touch listener.
     */
    final Handler handler = new Handler();int color1,color2,color3;long startTime;
    /**
     * One entry per pending dot: {x, y, gap since the previous tap in 10 ms units}; the first dot
     * of a group keeps a gap of 0.
     */
    List<long[]> dotsInfo = new ArrayList<>();
    /**
     * Kept parallel to dotsInfo: for each dot, ranks 1 to 6 for positions 0 to 5, where 6 marks
     * the likeliest position.
     */
    List<long[]> dotsPlace = new ArrayList<>();
    /**
     * firstTime is true when the next tap starts a new group; dots below index limitdots are no
     * longer re-ranked.
     */
    boolean firstTime = true;int limitdots=0;

    /**
     * Entry i lists the positions of the letter at index i of bgletters, for example "01" for "б";
     * the last entry, all six positions, gives "l", which onDoubleTouch uses to switch to English.
     */
    String[] bglettersbr={
            "0", "01", "1345", "0134", "034", "04", "134", "0245", "13", "02345",
            "02", "012", "023", "0234", "024", "0123", "0124", "123", "1234", "025",
            "013", "014", "03", "01234", "045", "0235", "01245", "12345",
            "0145", "0135", "012345"
    };
    String[] bgletters={"а","б","в","г","д","е","ж","з","и","й","к","л","м","н","о","п","р","с","т","у","ф","х","ц","ч","ш","щ","ъ","ь","ю","я","l"};
    /**
     * Kept index for index with bgletters (31 entries each), so translatetonotbg and translatetobg
     * can swap a character for the entry at the same index.
     */
    String[] notbgletters={"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","a","b","c","d","l"};

    /**
     * Index 0 is the pause clip; indices 1 to 30 follow the letter order used by bgToA.
     */
    int[] soundResIds = {
            R.raw.pausa,
            R.raw.a, R.raw.b, R.raw.v, R.raw.g, R.raw.d, R.raw.e,
            R.raw.zh, R.raw.z, R.raw.i, R.raw.ikratko, R.raw.k,
            R.raw.l, R.raw.m, R.raw.n, R.raw.o, R.raw.p,
            R.raw.r, R.raw.s, R.raw.t, R.raw.u, R.raw.f,
            R.raw.h, R.raw.c, R.raw.ch, R.raw.sh, R.raw.sht, R.raw.au,
            R.raw.er, R.raw.uu, R.raw.q
    };

    /**
     * Maps each Cyrillic letter to an index in soundResIds, where index 0 is the pause sound used
     * for a space and for a character with no clip.
     */
    HashMap<Character, Integer> bgToA = new HashMap<Character, Integer>() {{
        put(' ', 0);
        put('а', 1);
        put('б', 2);
        put('в', 3);
        put('г', 4);
        put('д', 5);
        put('е', 6);
        put('ж', 7);
        put('з', 8);
        put('и', 9);
        put('й', 10);
        put('к', 11);
        put('л', 12);
        put('м', 13);
        put('н', 14);
        put('о', 15);
        put('п', 16);
        put('р', 17);
        put('с', 18);
        put('т', 19);
        put('у', 20);
        put('ф', 21);
        put('х', 22);
        put('ц', 23);
        put('ч', 24);
        put('ш', 25);
        put('щ', 26);
        put('ъ', 27);
        put('ь', 28);
        put('ю', 29);
        put('я', 30);
    }};

    /**
     * Plays a word letter by letter: each character, lowercased, is looked up in bgToA, and
     * characters missing from it, such as space or "l", get the pause clip at index 0.
     */
    public void playWordSounds(String word) {
        int[] resIdsForWord=new int[word.length()];
        soundArray = new int[word.length()];


        for (int i = 0; i < word.length(); i++) {
            char bgChar = Character.toLowerCase(word.charAt(i));
            if (bgToA.containsKey(bgChar)) {
                resIdsForWord[i] = soundResIds[bgToA.get(bgChar)];
            } else {
                resIdsForWord[i] = soundResIds[0];
            }
        }



        // One player per character, created up front so playNextSound can start each one as soon
        // as the previous one completes.
        mediaPlayers = new MediaPlayer[word.length()];

        for(int i=0;i<resIdsForWord.length;i++){
            mediaPlayers[i]=MediaPlayer.create(this,resIdsForWord[i]);
        }
        playSounds();

    }
    /**
     * enlettersbr[i] lists the positions for enletters[i]; the last entry, all six positions, maps
     * to "lll", which switches input to Bulgarian.
     */
    TST bgdic; String[] enlettersbr={"0","01","03","034","04","013","0134","014","13","134","02","012","032","0342","042",
            "0132","01342","0142","132","1342","025","0125","0325","03425","0425",
            "01325","01425","1325","13425","05","015","035","0345","045","0135","01345","0145","135","1345","012345"};
    /**
     * Besides single letters, some entries map one position group to a whole string such as "and"
     * or "th", so one cell can add several characters to a word.
     */
    String[] enletters={"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","x","y","z","and","of","the","with","ch",
            "gh","sh","th","wh","ed","er","ou","ow","w","lll"};
    TST endic;
    /**
     * Built during construction, which works because enletters and enlettersbr are declared above
     * it and field initializers run in textual order.
     */
    TST entst = createenTST();
    ArrayList<String> endicwords = new ArrayList<>();
    /**
     * Scratch list that permutation fills and the tree builders reset before each letter.
     */
    ArrayList<String> perm = new ArrayList<>();
    /**
     * Top-ranked position of each dot in the group, as computed by bestFreq; wordsPermutation
     * walks it in order.
     */
    ArrayList<Integer> finalDotPositions = new ArrayList<>();
    /**
     * Candidate words from one group, filled by wordsPermutation and scanned from the end by
     * onDoubleTouch.
     */
    ArrayList<String> words = new ArrayList<>();
    ArrayList<String> sentences = new ArrayList<>();
    ArrayList<Integer> sentenceLength = new ArrayList<>();
    ArrayList<String> bgdicwords = new ArrayList<>();
    Boolean lenBGEN =false; // true when BG, false when ENG
    /**
     * Root of the Firebase database; onCreateInputView reads it once to load both dictionaries.
     */
    DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
    /**
     * Index of the clip now playing; playNextSound advances it from each completion callback.
     */
    int currentSound = 0;
    MediaPlayer[] mediaPlayers;
    int[] soundArray;
    /**
     * Stores each loaded Bulgarian word as a key with value "1"; onDoubleTouch only checks for a
     * non-null search result, so the value itself is never read.
     */
    public TST createBGTST() {
        TST newtst = new TST();
        for (int i = 0; i < bgdicwords.size(); i++) {
            newtst.insert(bgdicwords.get(i), "1");
        }

        return newtst;
    }
    public TST createENTST() {
        TST newtst = new TST();
        for (int i = 0; i < endicwords.size(); i++) {
            newtst.insert(endicwords.get(i), "1");
        }

        return newtst;
    }
    /**
     * Maps each character to the notbgletters entry at the same index and drops characters found
     * in neither list; for example, "аб" becomes "AB" and "ъ" becomes "a".
     */
    public String translatetonotbg(String bgword) {
        String notbgword = "";
        for (int temp = 0; temp < bgword.length(); temp++) {
            for (int i = 0; i < bgletters.length; i++) {
                if (bgword.substring(temp, temp + 1).equals(bgletters[i])) {
                    notbgword += notbgletters[i];
                    break;
                }
            }
        }
        return notbgword;
    }
    /**
     * Reverse of translatetonotbg, except that an unmatched character becomes a space instead of
     * being dropped, so the result always has the input's length; "AB" becomes "аб".
     */
    public String translatetobg(String notbgword) {
        String bgword = "";
        for (int temp = 0; temp < notbgword.length(); temp++) {
            boolean cont = true;
            for (int i = 0; i < notbgletters.length && cont; i++) {
                if (notbgword.substring(temp, temp + 1).equals(notbgletters[i])) {
                    bgword += bgletters[i];
                    cont = false;
                    break;
                }

            }
            if (cont) {
                bgword += " ";
            }
        }
        return bgword;
    }


    /**
     * Builds the keyboard view, starts speech, begins the dictionary load and installs the touch
     * listener that does all dot input.
     */
    @Override
    public View onCreateInputView() {

        Context context = getApplicationContext();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        maxX=displayMetrics.widthPixels;
        // 400 dp converted to pixels using the screen density.
        maxY = 400 * displayMetrics.density;

        color1 = ContextCompat.getColor(context, R.color.colorDot);
        color2 = ContextCompat.getColor(context, R.color.oncolorDot);
        color3 = ContextCompat.getColor(context, R.color.colorStroke);


        mView = getLayoutInflater().inflate(R.layout.keyboard, null);
        main=mView.findViewById(R.id.space);

        // The view can be created more than once for the same service, so any earlier speech
        // engine is shut down before a new one replaces it.
        if (tts != null)
            tts.shutdown();
        tts=new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status != TextToSpeech.ERROR) {
                    // Selects a UK English voice once the engine reports it is ready.
                    tts.setLanguage(Locale.UK);
                }
            }
        });

        tts.speak("Please wait. Loading",TextToSpeech.QUEUE_FLUSH, null,null);

        // Reads the whole database once; Task listeners added without an executor run on the main
        // thread, so this callback does not race with the touch listener.
        mDatabase.get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
            @Override
            public void onComplete(Task<DataSnapshot> task) {
                Log.d("kvo ","shto");
                // A failed read, for example offline, leaves the empty dictionaries built below.
                if (!task.isSuccessful())
                    return;
                // i counts the root's children in the order getChildren returns them: the first
                // fills the English word list, the second fills the Bulgarian one and ends the
                // loop.
                int i = 0;
                for (DataSnapshot snapshot : task.getResult().getChildren()) {

                    Object curr = snapshot.getValue();

                    // Each child must be a map whose values are lists of strings; every item of
                    // every list is merged into one word list.
                    HashMap<String, List<String>> hashMap = (HashMap<String, List<String>>) curr;
                    List<String> section = new ArrayList<>();
                    if (i == 1) {
                        Log.d("firebase", curr.getClass().getName());

                        for (List<String> value : hashMap.values()) {
                            for (String item : value) {
                                section.add(item);

                            }
                        }
                        bgdicwords.addAll(section);
                        // Rebuilds the tree from all words gathered so far, replacing the empty
                        // one set up in onCreateInputView.
                        bgdic=createBGTST();
                        tts.speak("Ready",TextToSpeech.QUEUE_FLUSH, null,null);
                        Log.d("firebase", String.valueOf(bgdicwords.size()));
                        break;

                    }
                    else {
                        section = new ArrayList<>();
                        Log.d("firebase", curr.getClass().getName());
                        for (List<String> value : hashMap.values()) {
                            for (String item : value) {
                                section.add(item);

                            }
                        }
                        endicwords.addAll(section);
                        endic=createENTST();
                        Log.d("firebase", String.valueOf(endicwords.size()));
                    }
                    i += 1;
                }
            }

        });

        mPosition = mView.findViewById(R.id.textViewKeyboard);
        // Empty trees so that a double tap before the load finishes finds no word instead of
        // meeting a null dictionary.
        bgdic=createBGTST();
        endic=createENTST();


        mView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                x = event.getX();
                y = event.getY();
                // The text view is looked up again from the touched view on every event.
                mPosition = view.findViewById(R.id.textViewKeyboard);

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // nanoTime divided by 10,000,000 counts in 10 ms units, so the double-tap test
                    // below allows a gap of up to 30 units, which is 300 ms.
                    long now = System.nanoTime()/10000000;
                    long[] dot = new long[3];
                    dot[0]=(long) x;
                    dot[1]=(long) y;

                    if(firstTime){
                        firstTime = false;
                        startTime = now;
                        dotsInfo.add(dot);
                        // With no earlier dot to measure against, the first dot ranks position 0
                        // highest; the re-ranking loop overwrites this once a second dot arrives
                        // while limitdots is still 0.
                        dotsPlace.add(new long[] {6,1,1,1,1,1});

                    }

                    else{
                        long deltaTime = now-startTime;
                        dot[2] = deltaTime;


                        // A quick second tap close to the previous one is a double tap
                        if(deltaTime<=30 && (Math.abs(dot[0]-dotsInfo.get(dotsInfo.size()-1)[0])<50) && (Math.abs(dot[1]-dotsInfo.get(dotsInfo.size()-1)[1])<50)){
                            firstTime=true;Log.d("proba","raboti liii");
                            // The first tap of the double tap was stored as a dot, so it is
                            // removed here and does not count as input.
                            dotsPlace.remove(dotsPlace.size()-1);
                            dotsInfo.remove(dotsInfo.size()-1);
                            // The side of the second tap decides the action: left confirms the
                            // group, right cancels it or deletes a word.
                            if(dot[0]<maxX/2) {
                                // No pending dots remain, so the double tap stood alone: the field
                                // is read aloud and Enter is sent.
                                if(dotsInfo.size()==0){
                                    startTime=now;
                                    InputConnection ic = getCurrentInputConnection();
                                    int cursor = getCursorPosition(ic);
                                    // Selecting all text is how the whole field is read; the
                                    // cursor is put back right after.
                                    ic.performContextMenuAction(android.R.id.selectAll);
                                    CharSequence selectedText = ic.getSelectedText(0);
                                    // The cursor goes back where it was, so Enter replaces nothing.
                                    ic.setSelection(cursor, cursor);
                                    // English mode speaks the field; Bulgarian mode plays letter
                                    // clips, and the null check guards the cast to String.
                                    if(!lenBGEN)
                                        tts.speak(selectedText,TextToSpeech.QUEUE_FLUSH, null,null);
                                    else if(selectedText!=null){
                                        playWordSounds((String)selectedText);
                                    }

                                    getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                                    getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

                                }
                                // Re-ranks the dots still open to change one last time, now that
                                // the removed tap no longer takes part in the scoring.
                                for(int i=dotsInfo.size()-1;i>=limitdots;i--) {
                                    dotsPlace.set(i,byRelativePosition(dotsInfo.get(i), i, true));
                                }
                                onDoubleTouch();
                            }else {
                                if(dotsInfo.size()==0){
                                    // Space is the only character treated as a word separator
                                    // here.
                                    deleteWordAtCursor(getCurrentInputConnection()," ");
                                    InputConnection ic = getCurrentInputConnection();
                                    ic.performContextMenuAction(android.R.id.selectAll);
                                    CharSequence selectedln = ic.getSelectedText(0);
                                    // Each call collapses the selection left by selectAll to a
                                    // single point; the second call runs last and sets where the
                                    // cursor ends.
                                    ic.setSelection(ic.getTextBeforeCursor(1000,1000).length(),ic.getTextBeforeCursor(1000,1000).length());
                                    ic.setSelection(ic.getTextAfterCursor(1000,1000).length(),ic.getTextAfterCursor(1000,1000).length());



                                    if(lenBGEN && selectedln!=null) {
                                        Log.d("eho", String.valueOf(selectedln.length()));
                                        playWordSounds((String)selectedln);
                                    }else
                                        tts.speak(selectedln,TextToSpeech.QUEUE_FLUSH, null,null);

                                }else{
                                    // Right-side double tap with pending dots: the group is
                                    // dropped without decoding.
                                    dotsInfo=new ArrayList<>();
                                    dotsPlace=new ArrayList<>();
                                    limitdots=0;

                                }


                            }

                        } else {
                            dotsInfo.add(dot);
                            // The new dot is ranked against the dots already stored; the loop
                            // below then re-ranks every dot from the newest down to limitdots.
                            dotsPlace.add(byRelativePosition(dot, dotsInfo.size()-1,false));

                            // Going from newest to oldest, each dot is scored with neighbour ranks
                            // already refreshed in this pass, and always against the five most
                            // recent dots in the list rather than the ones beside it.
                            for(int i=dotsInfo.size()-1;i>=limitdots;i--)
                                dotsPlace.set(i,byRelativePosition(dotsInfo.get(i), i, true));

                            // Every fifth dot freezes the ranks before it; at 5 dots limitdots
                            // becomes 5, so dots 0 to 4 keep their ranks from then on.
                            if(dotsInfo.size()%5==0)
                            limitdots=dotsInfo.size();

                        }
                        startTime=now;
                    }


                    // Each pending dot adds a line of the form "x y gap ::: r0 r1 r2 r3 r4 r5" to
                    // the debug text.
                    String place="\n";

                    for (int i = 0; i < dotsInfo.size(); i++) {
                        place += "\n" + dotsInfo.get(i)[0] + " " + dotsInfo.get(i)[1] + " "+dotsInfo.get(i)[2] + " ::: ";

                        if(dotsPlace.get(i) != null) {
                                for (int ind = 0; ind < dotsPlace.get(i).length; ind++) {
                                    place += " " + dotsPlace.get(i)[ind];

                                }
                        }

                    }

                    mPosition.setText(place);

                    final DotView dotView = new DotView(getApplicationContext(), x,y,100);
                    main.addView(dotView);

                    Animation fade= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);

                    dotView.startAnimation(fade);

                    // Hides and removes the dot after 1500 ms, once the fade has played.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dotView.setVisibility(View.GONE);
                            main.removeView(dotView);
                        }
                    }, 1500);




                }


                // Returning false for ACTION_DOWN means the view is not sent the rest of the
                // gesture, so only touch-downs count as dots.
                return false;

            }

        });

        return mView;
    }
    /**
     * Closes a group: turns the dots into position indices, builds candidate words and commits the
     * first one found in the current language's dictionary, then clears the group.
     */
    private void onDoubleTouch(){
        words = new ArrayList<>();
        sentences = new ArrayList<>();
        sentenceLength = new ArrayList<>();
        finalDotPositions = bestFreq();

        if(lenBGEN){
            wordsPermutation("", new StringBuilder(),0);
            for(int i=words.size()-1;i>=0;i--) {
                // Bulgarian candidates are looked up in the Latin-letter form from
                // translatetonotbg; a match is turned back into Cyrillic for playback and commit.
                String findWordInNotbg = translatetonotbg(words.get(i));
                String result = bgdic.search(bgdic.getRoot(), findWordInNotbg, 0, false);
                // A candidate that isn't a dictionary word but equals "l", the all-six-positions
                // letter, switches to English and the scan goes on.
                if (result != null) {
                    String word=translatetobg(findWordInNotbg);
                    playWordSounds(word);
                    onText(" "+word);
                    break;
                }else if(findWordInNotbg.equals("l"))
                    lenBGEN=false;

            }
        }
        else{
            enwordsPermutation("", new StringBuilder(),0);
            for(int i=words.size()-1;i>=0;i--) {
                String findWordInNotbg = words.get(i);
                // English candidates are looked up as they are; a miss equal to "lll" switches to
                // Bulgarian.
                String result =endic.search(endic.getRoot(), findWordInNotbg, 0, false);
                if (result != null) {
                    tts.speak(findWordInNotbg, TextToSpeech.QUEUE_FLUSH, null, null);
                    if(tts.isSpeaking());
                    // The word goes in with a leading space, so consecutive words end up
                    // separated.
                    onText(" "+findWordInNotbg);
                    break;
                }else if(findWordInNotbg.equals("lll"))
                    lenBGEN=true;

            }
        }
        // Clearing the lists and limitdots means the next tap starts a fresh group.
        dotsInfo=new ArrayList<>();
        dotsPlace=new ArrayList<>();
        limitdots=0;

    }

    private void playSounds() {
        currentSound = 0;
        playNextSound();
    }
    /**
     * Plays mediaPlayers[currentSound] at 1.5x speed; its completion listener releases that
     * player, advances currentSound and calls this method again, until the index reaches the
     * array's length.
     */
    private void playNextSound() {
        if(currentSound<mediaPlayers.length) {

            PlaybackParams params = new PlaybackParams();
            params.setSpeed(1.5f);
            mediaPlayers[currentSound].setPlaybackParams(params);
            mediaPlayers[currentSound].setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    currentSound++;
                    playNextSound();
                }
            });
            mediaPlayers[currentSound].start();
        }
    }

    @Override
    public void onDestroy() {
        // Frees the speech engine, which was bound to the application context in
        // onCreateInputView.
        if (tts != null)
            tts.shutdown();
        super.onDestroy();
    }

    @Override
    public void onFinishInput() {

        super.onFinishInput();
        // Forgets any half-entered group when the field loses input, so dots do not carry over to
        // the next field.
        firstTime=true;
        if (mPosition != null)
            mPosition.setText("Dots:");
        dotsInfo=new ArrayList<>();
        dotsPlace=new ArrayList<>();
        limitdots=0;
        words=new ArrayList<>();

    }


    /**
     * Inserts text at the cursor, replacing any selection, and leaves the cursor right after it; a
     * null connection makes it do nothing.
     */
    public void onText(CharSequence text) {
        InputConnection inputConnection = getCurrentInputConnection();

        if (inputConnection == null)
            return;

        // The batch groups the edits below so the editor applies them together.
        inputConnection.beginBatchEdit();

        ExtractedTextRequest request = new ExtractedTextRequest();
        request.token = 0;
        ExtractedText extractedText = inputConnection.getExtractedText(request, 0);

        if (extractedText != null) {
            int selectionStart = extractedText.selectionStart;
            int selectionEnd = extractedText.selectionEnd;

            int cursorPosition;
            // With no selection, the cursor moves ahead by the text length; for example, a cursor
            // at 4 and " cat" give 8, and a selection 2–5 with the same text gives 6.
            if (selectionStart == selectionEnd) {
                cursorPosition = selectionStart + text.length();
            } else {
                // The selection is replaced, so the cursor ends after the text at its start.
                cursorPosition = Math.min(selectionStart, selectionEnd) + text.length();
            }

            // Marking the selection as the composing region makes commitText replace it; an empty
            // selection gives an empty region, so the text is simply inserted.
            inputConnection.setComposingRegion(selectionStart, selectionEnd);
            inputConnection.commitText(text, 1);
            inputConnection.setSelection(cursorPosition, cursorPosition);
        }

        inputConnection.endBatchEdit();


    }
    /**
     * Returns 1 for a point left of the screen's horizontal middle, otherwise 2; only x decides.
     */
    public Integer byOverallPosition(long x,long y){



        if(x < (maxX)/2)
            return 1;
        else
            return 2;

    }
    /**
     * Ranks the six positions for one dot: each of up to five most recent other dots spreads its
     * own ranks over outputHit according to where this dot lies relative to it. Positions 0–2 form
     * the left column and 3–5 the right, with j%3 as the row from the top, so "left" subtracts 3,
     * "right" adds 3, and "up" lowers the row.
     */
    public long[] byRelativePosition(long[] dot,int index,boolean close){

        long [] outputHit=new long[6];
        long [] answer = new long[6];

        long[] oneDot;

        // Score the six cell positions from the offsets to up to five recent dots
        for(int i=dotsInfo.size()-1,x=0;x<5&&x<dotsInfo.size();i--,x++) {
            // A dot is never scored against itself.
            if(i!=index) {
                oneDot = dotsPlace.get(i);
                long[] oneDotData = dotsInfo.get(i);
                // Offsets are this dot minus the earlier dot, so a negative X means this dot is
                // further left and, with screen y growing downward, a negative Y means it is
                // higher.
                int newX,X = (int) (dot[0] - oneDotData[0]);
                if(X>=-rounding && X<=rounding){
                    newX=0;
                }else{
                    newX=X;
                }
                int newY,Y = (int) (dot[1] - oneDotData[1]);
                if(Y>=-rounding && Y<=rounding){
                    newY=0;
                }else{
                    newY=Y;
                }

                // Each position j of the earlier dot passes on its rank oneDot[j], from 1 to 6.
                for(int j=0;j<6;j++){
                    if(newX<0) {
                        if (newY<0) {
                            // Up and to the left: for j=4 with rank 6, z=0 adds 6/6=1 to position
                            // 1, and z=1 adds 6 to position 0 and 1 to position 3. A shift of two
                            // rows counts only for a vertical gap of at least 300 px, and integer
                            // division makes rank/6 worth 1 only for rank 6.
                            for (int z = 0; z <= j % 3; z++) {
                                int i2 = j - z;

                                if (between(i2 - 3)) {
                                    if (z == 0)
                                        outputHit[i2 - 3] += oneDot[j] / 6;
                                    else if (z == 2) {
                                        if (Math.abs(newY) >= 300)
                                            outputHit[i2 - 3] += oneDot[j];
                                    } else
                                        outputHit[i2 - 3] += oneDot[j];
                                }
                                if (between(i2) && z != 0)
                                    outputHit[i2] += oneDot[j] / 6;

                            }
                        }
                        else if(newY>0) {
                            // Down and to the left: the same spread, but moving toward the bottom
                            // row, with z running up to the rows left below j.
                            for (int z = 0; z <= 2-j%3; z++) {
                                int i2 = j + z;
                                if (between(i2 - 3)) {
                                    if (z == 0)
                                        outputHit[i2 - 3] += oneDot[j] / 6;
                                    else if (z == 2) {
                                        if (Math.abs(newY) >= 300)
                                            outputHit[i2 - 3] += oneDot[j];
                                    } else
                                        outputHit[i2 - 3] += oneDot[j];
                                }
                                if (between(i2) && z != 0)
                                    outputHit[i2] += oneDot[j] / 6;
                            }
                        }else {
                            // Same row, to the left: the left-column cell on j's row gets double
                            // the rank; positions already in the left column add nothing.
                            if (between(j - 3))
                                outputHit[j - 3] += oneDot[j] * 2;
                        }
                    }
                    else if(newX>0) {
                        // Up and to the right: the mirror of the left case, shifting into
                        // positions 3–5.
                        if (newY<0) {
                            for (int z = 0; z <= j % 3; z++) {
                                int i2 = j - z;

                                if (between(i2 + 3)) {
                                    if (z == 0)
                                        outputHit[i2 + 3] += oneDot[j] / 6;
                                    else if (z == 2) {
                                        if (Math.abs(newY) >= 300)
                                            outputHit[i2 + 3] += oneDot[j];
                                    } else
                                        outputHit[i2 + 3] += oneDot[j];
                                }
                                if (between(i2) && z != 0)
                                    outputHit[i2] += oneDot[j] / 6;
                            }
                        }
                        else if(newY>0) {
                            for (int z = 0; z <= 2-j%3; z++) {
                                int i2 = j + z;

                                if (between(i2 + 3)) {
                                    if (z == 0)
                                        outputHit[i2 + 3] += oneDot[j] / 6;
                                    else if (z == 2) {
                                        if (Math.abs(newY) >= 300)
                                            outputHit[i2 + 3] += oneDot[j];
                                    } else
                                        outputHit[i2 + 3] += oneDot[j];
                                }
                                if (between(i2) && z != 0)
                                    outputHit[i2] += oneDot[j] / 6;
                            }
                        }else {
                            // Same row, to the right: the right-column cell on j's row gets double
                            // the rank.
                            if (between(j + 3))
                                outputHit[j + 3] += oneDot[j] * 2;
                        }

                    }else {
                        // Same column, higher: rows above j get the full rank (two rows above only
                        // for a gap of at least 300 px), and j's own row gets nothing.
                        if (newY < 0) {
                            for (int z = 0; z <= j % 3; z++) {
                                int i2 = j - z;
                                if (between(i2))
                                    if (z != 0) {
                                        if (z == 2) {
                                            if (Math.abs(newY) >= 300)
                                                outputHit[i2] += oneDot[j];
                                        } else
                                            outputHit[i2] += oneDot[j];
                                    }

                            }
                        }else if(newY>0) {

                            for (int z = 0; z <= 2-j%3; z++) {
                                int i2 = j + z;
                                if (between(i2)){
                                    if(z!=0) {
                                        if (z == 2) {
                                            if (Math.abs(newY) >= 300)
                                                outputHit[i2] += oneDot[j];
                                        } else
                                            outputHit[i2] += oneDot[j];
                                    }
                                }

                            }
                        }else {
                            // Both offsets rounded to zero: this dot is taken to sit on the same
                            // position as the earlier one.
                            outputHit[j] += oneDot[j];
                        }
                    }
                }


            }else
                continue;

        }
        // Rank the positions: highest score gets 6, lowest gets 1
        for (int v = 0; v < 6; v++) {
            // Scores are never negative, so -1001 is below all of them; ties go to the lower
            // index, and all-zero scores give ranks {6,5,4,3,2,1}.
            long maxValue = -1001;
            int index2=0;

            for (int i = 0; i < 6; i++) {
                if (outputHit[i] > maxValue) {
                    maxValue = outputHit[i];
                    index2 = i;
                }
            }
            // Marking the chosen position keeps it from being picked again in later passes.
            outputHit[index2] = -1001;

            answer[index2] = 6-v;
        }
        return answer;
    }
    /**
     * Picks, for each dot, the position with the highest rank, ties going to the lower index; the
     * first-dot default {6,1,1,1,1,1} gives 0.
     */
    public ArrayList<Integer> bestFreq(){
        ArrayList<Integer> output = new ArrayList<>();
        for(int i=0;i<dotsPlace.size();i++){
            int maxFrequencyIndex=0;
            for (int j = 1; j < 6; j++) {
                if(dotsPlace.get(i)[j] > dotsPlace.get(i)[maxFrequencyIndex]) {
                    maxFrequencyIndex = j;
                }
            }
            output.add(maxFrequencyIndex);
        }
        return output;
    }

    /**
     * Adds every ordering of str's characters to perm, n! of them, so a six-character group yields
     * 720 keys.
     */
    private void permutation(String prefix, String str) {
        int n = str.length();
        if (n == 0) perm.add(prefix);
        else {
            for (int i = 0; i < n; i++)
                permutation(prefix + str.charAt(i), str.substring(0, i) + str.substring(i+1, n));
        }
    }

    /**
     * Keys every ordering of a letter's positions to that letter, so "01" and "10" both find "б"
     * and the order of taps within a letter does not matter.
     */
    public TST createTST() {
        TST newtst = new TST();
        for(int i=0;i<bglettersbr.length;i++) {
            perm = new ArrayList<>();
            String input = bglettersbr[i];

            permutation("",input);

            for (int z = 0; z < perm.size(); z++) {
                newtst.insert(perm.get(z), bgletters[i]);
            }

        }
        return newtst;
    }
    /**
     * Same as createTST for the English groups, with perm reset before each one.
     */
    public TST createenTST() {
        TST newtst = new TST();
        for(int i=0;i<enletters.length;i++) {
            perm = new ArrayList<>();
            String input = enlettersbr[i];

            permutation("",input);

            for (int z = 0; z < perm.size(); z++) {
                newtst.insert(perm.get(z), enletters[i]);
            }

        }
        return newtst;
    }
    /**
     * Tries every way to split finalDotPositions into consecutive letters: at each dot it either
     * closes the current group when the tree gives a letter, or keeps growing the group. A word is
     * kept only if the last group closed exactly at the end; for positions [0,0], closing each "0"
     * as "а" gives "аа". Splits that close early are added first.
     */
    private void wordsPermutation(String prefix, StringBuilder positions, int index) {
        if (index == finalDotPositions.size()) {
            if (positions.length() == 0) {
                words.add(prefix);
            }
            return;
        }

        int dotPosition = finalDotPositions.get(index);
        positions.append(dotPosition);

        // A non-null result is taken to mean the positions so far form a complete letter.
        String result = bgtst.search(bgtst.getRoot(), positions.toString(), 0, false);
        if (result != null) {
            // Closing the letter starts the next group with a fresh builder, so this branch never
            // sees later appends to positions.
            wordsPermutation(prefix + result, new StringBuilder(), index + 1);
        }

        // Keep adding the following dots to the current letter
        wordsPermutation(prefix, positions, index + 1);
    }
    /**
     * English version of wordsPermutation, using entst, so one group can add a multi-letter entry
     * such as "the".
     */
    private void enwordsPermutation(String prefix, StringBuilder positions, int index) {
        if (index == finalDotPositions.size()) {
            if (positions.length() == 0) {
                words.add(prefix);
            }
            return;
        }

        int dotPosition = finalDotPositions.get(index);
        positions.append(dotPosition);

        String result = entst.search(entst.getRoot(), positions.toString(), 0, false);
        if (result != null) {
            enwordsPermutation(prefix + result, new StringBuilder(), index + 1);
        }

        // Keep adding the following dots to the current letter
        enwordsPermutation(prefix, positions, index + 1);
    }
     /**
      * Built at construction, from bglettersbr declared earlier in the class.
      */
     TST bgtst = createTST();

    /**
     * Span of the word around the cursor, measured in characters before and after it.
     */
    private static class Range {
        int charsBefore, charsAfter;
        String word;
    }

    /**
     * Removes the word around the cursor together with one preceding character, or, for the
     * field's first word, the following one.
     */
    public static void deleteWordAtCursor(InputConnection ic, String whitespaceChars) {
        Range range = getWordRangeAtCursor(ic, whitespaceChars, null);
        if (range == null)
            return;
        // Commits any composing text first so the deletion works on plain text.
        ic.finishComposingText();
        // For "ab cd" with the cursor at 5, charsBefore is 2, so the cursor moves to 2 and 3
        // characters are deleted forward, leaving "ab"; clamping at 0 covers the first word and a
        // cursor position of -1.
        int newPos = Math.max(getCursorPosition(ic) - range.charsBefore - 1, 0);
        ic.setSelection(newPos, newPos);
        ic.deleteSurroundingText(0,range.charsBefore + range.charsAfter+1);

    }

    /**
     * Finds the word around the cursor within 1000 characters on each side, using only the given
     * separator characters; it returns null when the connection, the separators or either text
     * read is null.
     */
    private static Range getWordRangeAtCursor(InputConnection ic, String whitespaceChars, Range range) {
        if (ic == null || whitespaceChars == null) {
            return null;
        }
        CharSequence before = ic.getTextBeforeCursor(1000, 0);
        CharSequence after = ic.getTextAfterCursor(1000, 0);
        if (before == null || after == null) {
            return null;
        }

        // Find first word separator before the cursor
        int start = before.length();
        while (start > 0 && !isWhitespace(before.charAt(start-1), whitespaceChars)) start--;

        // Find last word separator after the cursor
        int end = -1;
        while (++end < after.length() && !isWhitespace(after.charAt(end), whitespaceChars));

        int cursor = getCursorPosition(ic);
        // When the cursor offset equals the length of the text read before it, this check passes,
        // since end never exceeds the length read after the cursor.
        if (start >= 0 && cursor + end <= after.length() + before.length()) {
            String word = before.toString().substring(start, before.length()) + after.toString().substring(0, end);

            if (range == null)
                range = new Range();
            // charsBefore is the word's length before the cursor and charsAfter its length after
            // it, with no separators counted.
            range.charsBefore = before.length() - start;
            range.charsAfter = end;
            range.word = word;
            return range;
        }

        return null;
    }

    /**
     * Gives the cursor's absolute offset in the field by adding the extracted text's start offset;
     * it returns -1 when the editor gives no extracted text.
     */
    private static int getCursorPosition(InputConnection ic) {
        ExtractedText et = ic.getExtractedText(new ExtractedTextRequest(), 0);
        if (et == null)
            return -1;
        return et.startOffset + et.selectionStart;
    }

    /**
     * True when the character is one of the given separators.
     */
    private static boolean isWhitespace(int code, String whitespaceChars) {
        return whitespaceChars.contains(String.valueOf((char)code));
    }
    /**
     * True only for 0 to 5, the valid position indices, so shifted cells outside the grid are
     * skipped.
     */
    public boolean between(int count)
    {
        if(count>=0 && count<=5)
            return true;
        else
            return false;
    }


}
