/*
 * Runs a six-dot touch exercise: the user drags a finger over six circle views, and each dot whose
 * bit is set in the current pattern lights up and vibrates while touched. Patterns come from an
 * integer list stored as JSON in shared preferences, and the index of the current pattern is kept
 * under "position". A touch-down starts a self-reposting check that polls the last touch point
 * every 500 ms and records visited dots in the static allSix flags. Moving off all dots pauses
 * polling, and entering a dot again restarts it. Lifting the finger stops polling; once every dot
 * has been visited, the colors reset and the next pattern is selected, while a double tap on dot 6
 * steps back one pattern.
 */
package com.vellavo.vibration2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Sixdots extends Activity {
    private View mContentView;
    private CircleView dot1;
    private CircleView dot2;
    private CircleView dot3;

    private CircleView dot4;
    private CircleView dot5;
    private CircleView dot6;


    /**
     * Diameter of a dot in screen pixels, taken from dot1 on each touch event and used for all six
     * hit boxes.
     */
    private float size;
    private float x;
    private float y;
    /**
     * Time of the previous ACTION_DOWN, used for double-tap detection.
     */
    long lastClickTime = 0;
    private TextView mText;
    private TextView mTextView;
    private static final long DOUBLE_CLICK_TIME_DELTA = 300;
    /**
     * Screen left and top of each dot, refilled on every touch event.
     */
    private int[] location1 = new int[2];
    private int[] location2 = new int[2];
    private int[] location3 = new int[2];
    private int[] location4 = new int[2];
    private int[] location5 = new int[2];
    private int[] location6 = new int[2];
    private Handler mHandler;
    /**
     * Poll delay in milliseconds; a finger resting on a lit dot vibrates again on each poll.
     */
    private int mInterval = 500;
    /**
     * Bit mask of the current pattern: bit k set means dot k+1 lights and vibrates. For example, 5
     * (binary 000101) marks dots 1 and 3.
     */
    private int valueN;
    private boolean vib = false;
    /**
     * True after the finger left every dot and polling stopped; entering a dot then restarts
     * polling once.
     */
    private boolean rep = false;

    /**
     * Visited flags for dots 1 to 6. Because they are static, every instance of this activity in
     * the process shares them.
     */
    public static boolean[] allSix = {false, false, false, false, false, false};

    /**
     * Returns true only when all six flags are set, and then also resets them, so a completed
     * pattern is counted once; otherwise the flags are left unchanged.
     */
    public static boolean allSix() {

        for (int i = 0; i < 6; i++) {
            if (allSix[i] == false) {
                return false;
            }
        }
        allSix = new boolean[]{false, false, false, false, false, false};
        return true;
    }

    SharedPreferences sp;
    SharedPreferences.Editor editor;

    /**
     * Finds the first dot whose hit box holds the last touch point, marks it visited, lights it
     * and vibrates if its bit is set, then posts itself again.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            // Hit box, used for every dot: strictly inside the dot's width, and from a quarter of
            // size above its top to three quarters below it. With top 500 and size 200, y must lie
            // between 450 and 650.
            if (x > location1[0]
                    && x < location1[0] + size
                    && y > location1[1] - ((size / 4f))
                    && y < location1[1] + ((size / 4f) * 3f)) {
                allSix[0] = true;

                // Bit 1 belongs to dot 1; the later branches test 2, 4, 8, 16 and 32 for dots 2 to
                // 6.
                if ((valueN & 1) != 0) {
                    dot1.setColor(true);
                    vib = true;
                }
            }

            else if (x > location2[0]
                    && x < location2[0] + size
                    && y > location2[1] - ((size / 4f))
                    && y < location2[1] + ((size / 4f) * 3f)) {
                allSix[1] = true;
                if ((valueN & 2) != 0) {
                    dot2.setColor(true);
                    vib=true;
                }
            }
            else if (x > location3[0]
                    && x < location3[0] + size
                    && y > location3[1] - ((size / 4f))
                    && y < location3[1] + ((size / 4f) * 3f)) {
                allSix[2] = true;

                if ((valueN & 4) != 0) {
                    dot3.setColor(true);
                    vib=true;
                }

            }
            else if (x > location4[0]
                    && x < location4[0] + size
                    && y > location4[1] - ((size / 4f))
                    && y < location4[1] + ((size / 4f) * 3f)) {
                allSix[3] = true;

                if ((valueN & 8) != 0) {
                    dot4.setColor(true);
                    vib=true;

                }

            }
            else if (x > location5[0]
                    && x < location5[0] + size
                    && y > location5[1] - ((size / 4f))
                    && y < location5[1] + ((size / 4f) * 3f)) {

                allSix[4] = true;

                if ((valueN & 16) != 0) {
                    dot5.setColor(true);
                    vib=true;
                }
            }
            else if (x > location6[0]
                    && x < location6[0] + size
                    && y > location6[1] - ((size / 4f))
                    && y < location6[1] + ((size / 4f) * 3f)) {
                allSix[5] = true;

                if ((valueN & 32) != 0) {
                    dot6.setColor(true);
                    vib=true;
                }
            }
            if(vib==true) {
                vib = false;
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                // 400 ms at amplitude 255, the top of VibrationEffect's range.
                vibrator.vibrate(VibrationEffect.createOneShot(400, 255));
            }
            // Reposts even when no dot was hit, so polling runs until stopRepeatingTask removes
            // it.
            mHandler.postDelayed(mStatusChecker, mInterval);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sixdots);
        // Of the keys read here ("text", "position" and "test"), this class writes only
        // "position".
        sp = getSharedPreferences("YourFileName", MODE_PRIVATE);
        editor = sp.edit();
        mContentView = findViewById(R.id.sixdots);
        dot1 = findViewById(R.id.dot1);
        dot2 = findViewById(R.id.dot2);
        dot3 = findViewById(R.id.dot3);
        dot4 = findViewById(R.id.dot4);
        dot5 = findViewById(R.id.dot5);
        dot6 = findViewById(R.id.dot6);
        mText = findViewById(R.id.textView2);
        mHandler = new Handler();

        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Preferences are read again on every event, so a position saved by one event
                // takes effect on the next.
                String text = sp.getString("text", "0");

                ArrayList<Integer> values = new ArrayList<>(getArrayList("test"));
                int position = sp.getInt("position", 0);
                // The stored position must index into the list; when no list is saved, the default
                // [1] makes position 0 mean dot 1 only.
                valueN = values.get(position);
                mText.setText(text);
                // getSize is a radius, so doubling it gives dot1's diameter.
                size = dot1.getSize() * 2;
                dot1.getLocationOnScreen(location1);
                dot2.getLocationOnScreen(location2);
                dot3.getLocationOnScreen(location3);
                dot4.getLocationOnScreen(location4);
                dot5.getLocationOnScreen(location5);
                dot6.getLocationOnScreen(location6);



                // Screen coordinates, as the dots' locations are.
                x = event.getRawX();
                y = event.getRawY();


                long currentTime = System.currentTimeMillis();

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // Runs one check at once, then keeps polling while the finger stays down. A
                    // new press clears rep, so entering a dot does not start a second chain.
                    rep = false;
                    startRepeatingTask();


                    // double tap on dot 6 steps back to the previous pattern
                    if (currentTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {

                        if (x > location6[0]
                                && x < location6[0] + size
                                && y > location6[1] - ((size / 4f))
                                && y < location6[1] + ((size / 4f) * 3f)) {
                            // This runs after startRepeatingTask has already polled this press, so
                            // any mark that poll set on dot 6 is cleared too.
                            for(int i = 0; i < 6; i++) {
                                allSix[i] = false;
                            }
                            // At position 0 a double tap only clears progress.
                            if(position > 0) {
                                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                                vibrator.vibrate(VibrationEffect.createOneShot(400, 255));
                                SharedPreferences.Editor editor = sp.edit();
                                // Only the stored position changes; valueN picks up the earlier
                                // pattern on the next touch event.
                                editor.putInt("position", position-1);
                                editor.apply();
                            }

                        }


                    }
                    // This is updated on every press, so three quick taps on dot 6 (at 0, 200 and
                    // 400 ms) count as two double taps.
                    lastClickTime = currentTime;}
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        // After rep was set, entering any dot restarts polling once, because rep
                        // is cleared first; while polling is running, moves over dots leave it
                        // alone.
                        if (x > location1[0]
                                && x < location1[0] + size
                                && y > location1[1] - ((size / 4f))
                                && y < location1[1] + ((size / 4f) * 3f)) {
                            if(rep == true) {
                                rep = false;
                                startRepeatingTask();
                            }
                        }

                        else if (x > location2[0]
                                && x < location2[0] + size
                                && y > location2[1] - ((size / 4f))
                                && y < location2[1] + ((size / 4f) * 3f)) {

                            if(rep == true) {
                                rep = false;
                                startRepeatingTask();
                            }

                        }
                        else if (x > location3[0]
                                && x < location3[0] + size
                                && y > location3[1] - ((size / 4f))
                                && y < location3[1] + ((size / 4f) * 3f)) {

                            if(rep == true){
                                rep = false;
                                startRepeatingTask();
                            }

                        }
                        else if (x > location4[0]
                                && x < location4[0] + size
                                && y > location4[1] - ((size / 4f))
                                && y < location4[1] + ((size / 4f) * 3f)) {
                            if(rep == true){
                                rep = false;
                                startRepeatingTask();
                            }

                        }
                        else if (x > location5[0]
                                && x < location5[0] + size
                                && y > location5[1] - ((size / 4f))
                                && y < location5[1] + ((size / 4f) * 3f)) {
                            if(rep == true) {
                                rep = false;
                                startRepeatingTask();
                            }
                        }
                        else if (x > location6[0]
                                && x < location6[0] + size
                                && y > location6[1] - ((size / 4f))
                                && y < location6[1] + ((size / 4f) * 3f)) {
                            if (rep == true){
                                rep = false;
                                startRepeatingTask();
                            }

                        }
                        else {
                            // The finger is between or outside the dots, so polling stops and rep
                            // arms a restart.
                            stopRepeatingTask();
                            rep = true;
                        }



                }


                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // Visited flags survive the lift, so a pattern can be completed over several
                    // presses.
                    stopRepeatingTask();

                    if(allSix()) {
                        dot1.setColor(false);
                        dot2.setColor(false);
                        dot3.setColor(false);
                        dot4.setColor(false);
                        dot5.setColor(false);
                        dot6.setColor(false);
                        SharedPreferences.Editor editor = sp.edit();
                        // Position stops at the last index. With 4 patterns it goes 0, 1, 2, 3 and
                        // then stays at 3, so completing the last pattern again only resets the
                        // dots.
                        if(position < values.size() - 1) {
                            position++;
                            editor.putInt("position", position);
                            editor.apply();}
                        valueN = values.get(position);
                    }

                    x = 0;
                    y = 0;
                }
                // A cancelled touch sends no ACTION_UP, so polling stops here.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopRepeatingTask();
                }
                // Consuming ACTION_DOWN is what makes later MOVE and UP events reach this
                // listener.
                return true;

            }

        });
    }

    /**
     * Runs the check at once on the calling thread instead of posting it, and the check then
     * reposts itself. A call made while a post is pending adds a second chain.
     */
    void startRepeatingTask()
    {
        mStatusChecker.run();
    }

    void stopRepeatingTask()
    {
        // Removes every pending post of the runnable, stopping all chains together.
        mHandler.removeCallbacks(mStatusChecker);
    }

    /**
     * Decodes the JSON stored under key into a list of integers with Gson; a missing entry or the
     * text [] yields [1].
     */
    public ArrayList<Integer> getArrayList(String key){
        Gson gson = new Gson();
        String json = sp.getString(key,null);
        Type type = new TypeToken<ArrayList<Integer>>() {}.getType();
        if (json == null || json.equals("[]")) {
            // if list does not exist or is empty, use a default one
            ArrayList<Integer> values = new ArrayList<Integer>(){};
            values.add(1);
            return values;
        }
        return gson.fromJson(json, type);
    }

}
