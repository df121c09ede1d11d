/*
 * Shows six dots that let the user feel a pattern. While a finger is down, a Runnable polled every
 * mInterval ms finds the dot under the last touch point and marks it visited in the static allSix
 * flags; when the current target value has that dot's bit set, it also colours the dot and
 * vibrates. The target list is stored as JSON under "test" and its index under "position"; both
 * are re-read from SharedPreferences on every touch event. Lifting the finger after all six dots
 * were visited clears them and advances the position, and a quick double tap on dot 6 steps back.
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

public class Threedots extends Activity {



    private static final long DOUBLE_CLICK_TIME_DELTA = 300;

    private TextView mTextView;

    private float size;

    private int valueN;

    private View mContentView;
    private CircleView dot1;
    private CircleView dot2;
    private CircleView dot3;
    private CircleView dot4;
    private CircleView dot5;
    private CircleView dot6;

    SharedPreferences sp;
    SharedPreferences.Editor editor;

    private float x;
    private float y;

    /**
     * Visited flag per dot, index 0 for dot1 through 5 for dot6; set by mStatusChecker and cleared
     * by allSix() or by a double tap.
     */
    public static boolean[] allSix = {false,false,false,false,false,false};
    private TextView mText;

    long lastClickTime = 0;


    /**
     * Expects a space or an ASCII letter. 32 gives 0, codes below 97 are offset by 65 and others
     * by 97, so 'c' (99) and 'C' (67) both read index 2. Any other code indexes outside the 26
     * entries and throws ArrayIndexOutOfBoundsException.
     */
    public static int toBraille(int a) {

        int[] result = {1, 3, 9, 25, 17, 11, 27, 19, 10, 26, 5, 7, 13, 29, 21, 15, 31, 23, 14, 30, 37, 39, 58, 45, 61, 53};

        if (a == 32) return 0;

        if (a < 97) {
                return result[a - 65];
        } else {

            return result[a - 97];
        }
    }


    /**
     * Returns true only when every dot was visited, and then also resets all flags, so a
     * successful call consumes the round; a false result leaves the flags as they were.
     */
    public static boolean allSix() {
        for (int i = 0; i < 6; i++) {
            if (!allSix[i]) return false;
        }
        allSix = new boolean[]{false, false, false, false, false, false};
        return true;
    }


    private int[] location1 = new int[2];
    private int[] location2 = new int[2];
    private int[] location3 = new int[2];
    private int[] location4 = new int[2];
    private int[] location5 = new int[2];
    private int[] location6 = new int[2];
    private Handler mHandler;
    private int mInterval = 500; // check interval in milliseconds
    /**
     * vib is set by the checker when it lights a dot and cleared once it vibrates. rep records
     * that the finger left all dots and polling was stopped, so entering a dot again restarts it.
     */
    private boolean vib = false;
    private boolean rep = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.threedots);
        sp = getSharedPreferences("YourFileName", MODE_PRIVATE);
        editor = sp.edit();


        mContentView = findViewById(R.id.threedots);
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

                // Read on every event, so a position saved by the steps below takes effect at the
                // next touch; pos must be a valid index into the list, or get throws.
                String text = sp.getString("text", "0");
                ArrayList<Integer> active = new ArrayList<>(getArrayList("test"));
                int pos = sp.getInt("position", 0);

                valueN = active.get(pos);
                mText.setText(text);
                // Hit boxes are size wide from each dot's left edge and size tall from a quarter
                // size above its top. Example: a dot at (100, 200) with size 80 accepts x between
                // 100 and 180 and y between 180 and 260, both exclusive.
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

                long clickTime = System.currentTimeMillis();

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // Runs the checker immediately; it then re-posts itself every mInterval. A new
                    // press clears rep, so entering a dot does not start a second chain.
                    rep = false;
                    startRepeatingTask();

                    // A down within 300 ms of the previous down that lands on dot 6 counts as a
                    // double tap. It clears the visited flags and, unless already at the first
                    // entry, vibrates and saves the previous position. lastClickTime is updated on
                    // every down, tapped or not.
                    if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
                        if (x > location6[0] && x < location6[0] + size && y > location6[1] - (size / 4) && y < location6[1] + (size / 4 * 3)) {

                            for (int i = 0; i < 6; i++) {
                                allSix[i] = false;
                            }

                            if (pos > 0) {

                                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                                vibrator.vibrate(VibrationEffect.createOneShot(400, 255));

                                SharedPreferences.Editor editor = sp.edit();
                                pos--;
                                editor.putInt("position", pos);
                                editor.apply();

                            }
                        }
                    }
                lastClickTime = clickTime;
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    // Moves only restart polling after the finger had left all dots; the checker
                    // itself does the marking.
                    if (x > location1[0] && x < location1[0] + size && y > location1[1] - (size / 4) && y < location1[1] + (size / 4 * 3)) {

                        if (rep) {rep = false; startRepeatingTask();}

                    } else if (x > location2[0] && x < location2[0] + size && y > location2[1] - (size / 4) && y < location2[1] + (size / 4 * 3)) {

                        if (rep) {rep = false; startRepeatingTask();}

                    } else if (x > location3[0] && x < location3[0] + size && y > location3[1] - (size / 4) && y < location3[1] + (size / 4 * 3)) {

                        if (rep) {rep = false; startRepeatingTask();}

                    } else if (x > location4[0] && x < location4[0] + size && y > location4[1] - (size / 4) && y < location4[1] + (size / 4 * 3)) {

                        if (rep) {rep = false; startRepeatingTask();}

                    } else if (x > location5[0] && x < location5[0] + size && y > location5[1] - (size / 4) && y < location5[1] + (size / 4 * 3)) {

                        if (rep) {rep = false; startRepeatingTask();}

                    } else if (x > location6[0] && x < location6[0] + size && y > location6[1] - (size / 4) && y < location6[1] + (size / 4 * 3)) {

                        if (rep) {rep = false; startRepeatingTask();}

                    } else {

                        // Outside every dot, polling stops, so nothing is marked or vibrated until
                        // the finger returns to a dot.
                        stopRepeatingTask();
                        rep = true;
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    stopRepeatingTask();

                    // allSix() has already reset the flags when it succeeds, so the next round
                    // starts empty. The position stops at the last entry instead of wrapping.
                    if (allSix()) {

                        dot1.setColor(false);
                        dot2.setColor(false);
                        dot3.setColor(false);
                        dot4.setColor(false);
                        dot5.setColor(false);
                        dot6.setColor(false);

                        SharedPreferences.Editor editor = sp.edit();

                        if (pos < active.size() - 1) {
                            pos++;
                            editor.putInt("position", pos);
                            editor.apply();
                        }

                        valueN = active.get(pos);
                    }

                    x = 0;
                    y = 0;
                }
                // A cancelled touch sends no ACTION_UP, so polling stops here.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopRepeatingTask();
                }
            return true;
            }
        });
    }



    /**
     * Checks the dots in order 1 to 6 and acts only on the first whose hit box holds the current
     * point; dot n tests bit value 2^(n-1) of valueN. Each run re-posts itself after mInterval, so
     * it keeps firing while the finger rests, until stopRepeatingTask removes the pending post.
     * Example: valueN 5 lights dots 1 and 3 and vibrates on them, while the other dots are only
     * marked visited.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            if (x > location1[0] && x < location1[0] + size && y > location1[1] - (size / 4) && y < location1[1] + (size / 4 * 3)) {
                    allSix[0] = true;
                    if ((valueN & 1) !=0) {
                        dot1.setColor(true);
                        vib = true;
                    }
            } else if (x > location2[0] && x < location2[0] + size && y > location2[1] - (size / 4) && y < location2[1] + (size / 4 * 3)) {
                    allSix[1] = true;
                    if ((valueN & 2) != 0){
                        dot2.setColor(true);
                        vib = true;
                    }
            } else if (x > location3[0] && x < location3[0] + size && y > location3[1] - (size / 4) && y < location3[1] + (size / 4 * 3)) {

                    allSix[2] = true;
                    if ((valueN & 4) != 0) {
                        dot3.setColor(true);
                        vib = true;
                    }
            } else if (x > location4[0] && x < location4[0] + size && y > location4[1] - (size / 4) && y < location4[1] + (size / 4 * 3)) {

                    allSix[3] = true;
                    if ((valueN & 8) != 0) {
                        dot4.setColor(true);
                        vib = true;
                    }
            } else if (x > location5[0] && x < location5[0] + size && y > location5[1] - (size / 4) && y < location5[1] + (size / 4 * 3)) {
                    allSix[4] = true;
                    if ((valueN & 16) != 0) {
                        dot5.setColor(true);
                        vib = true;
                    }
            } else if (x > location6[0] && x < location6[0] + size && y > location6[1] - (size / 4) && y < location6[1] + (size / 4 * 3)) {

                    allSix[5] = true;
                    if ((valueN & 32) != 0) {
                        dot6.setColor(true);
                        vib = true;
                    }
            }
            // One 400 ms vibration at amplitude 255, the highest the API accepts, for each run
            // that lit a dot, so resting on a lit dot repeats it every interval.
            if (vib) {vib = false; Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE); v.vibrate(VibrationEffect.createOneShot(400, 255));}
            mHandler.postDelayed(mStatusChecker, mInterval);
        }
    };


    void startRepeatingTask() {
        // Runs the first check synchronously on the calling thread; later runs come from the
        // handler.
        mStatusChecker.run();
    }

    void stopRepeatingTask() {
        // Removes the pending post of the checker, which ends the chain because each run schedules
        // the next one.
        mHandler.removeCallbacks(mStatusChecker);
    }


    /**
     * Reads an integer list stored as JSON under key. A missing value or "[]" yields a list
     * holding just 1, which keeps active.get(0) valid and gives a target in which only dot 1
     * lights.
     */
    public ArrayList<Integer> getArrayList(String key){
        Gson gson = new Gson();
        String json = sp.getString(key,null);
        Type type = new TypeToken<ArrayList<Integer>>() {}.getType();
        if (json == null || json.equals("[]")) {
            ArrayList<Integer> myList = new ArrayList<Integer>() {};
            myList.add(1);
            return myList;
        }
        return gson.fromJson(json, type);
    }
}
