package com.vellavo.vibration2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReadingScreensTest {

    private static final int[] DOTS = {0, R.id.dot1, R.id.dot2, R.id.dot3, R.id.dot4, R.id.dot5, R.id.dot6};
    private Activity screen;

    @Before
    public void storeCells() {
        Sixdots.allSix = new boolean[6];
        Threedots.allSix = new boolean[6];
        // as InputActivity stores "kx": k is dots 1 and 3, x dots 1, 3, 4 and 6
        RuntimeEnvironment.getApplication().getSharedPreferences("YourFileName", Context.MODE_PRIVATE).edit()
                .putString("test", "[5,45]").putString("text", "kx").putInt("position", 0).commit();
    }

    private void open(int button) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screen = Robolectric.buildActivity(type, intent).setup().get();
    }

    private void touch(int action, int dot) {
        View view = screen.findViewById(DOTS[dot]);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        touchAt(action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A touch at a point of the screen, delivered to the window as the device does. */
    private void touchAt(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** One finger down on the first dot, resting on each further dot, then lifted. */
    private void slide(int... dots) {
        touch(MotionEvent.ACTION_DOWN, dots[0]);
        for (int i = 1; i < dots.length; i++) {
            touch(MotionEvent.ACTION_MOVE, dots[i]);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        touch(MotionEvent.ACTION_UP, dots[dots.length - 1]);
    }

    private boolean lit(int dot) throws Exception {
        CircleView view = screen.findViewById(DOTS[dot]);
        Field paint = CircleView.class.getDeclaredField("drawPaint");
        paint.setAccessible(true);
        return ((Paint) paint.get(view)).getColor() == view.color2;
    }

    private boolean vibrating() {
        ShadowLooper.idleMainLooper();
        return shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    private int position() {
        return screen.getSharedPreferences("YourFileName", Context.MODE_PRIVATE).getInt("position", -1);
    }

    /** Reads the two stored cells on a screen as a user does. */
    private void readCells() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 2);
        assertEquals("kx", ((TextView) screen.findViewById(R.id.textView2)).getText().toString());
        assertFalse("dot 2 is not in k", lit(2) || vibrating());
        touch(MotionEvent.ACTION_UP, 2);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        touch(MotionEvent.ACTION_DOWN, 3);
        assertTrue("dot 3 is in k", lit(3) && vibrating());
        touch(MotionEvent.ACTION_UP, 3);
        slide(1, 4, 5, 6);
        assertEquals(1, position());
        assertFalse(lit(1) || lit(3));

        touch(MotionEvent.ACTION_DOWN, 4);
        assertTrue("dot 4 is in x", lit(4));
        touch(MotionEvent.ACTION_UP, 4);

        touch(MotionEvent.ACTION_DOWN, 6);
        touch(MotionEvent.ACTION_UP, 6);
        touch(MotionEvent.ACTION_DOWN, 6);
        touch(MotionEvent.ACTION_UP, 6);
        assertEquals("a double tap on dot 6 steps back", 0, position());
    }

    @Test
    public void sixdotsReadsTheStoredCells() throws Exception {
        open(R.id.sixdots_button);
        assertTrue(screen instanceof Sixdots);
        readCells();
    }

    @Test
    public void threedotsReadsTheStoredCells() throws Exception {
        open(R.id.threedots_button);
        assertTrue(screen instanceof Threedots);
        readCells();
    }

    @Test
    public void threedotsToBrailleGivesLetterCells() {
        assertEquals(53, Threedots.toBraille('z'));
        assertEquals(53, Threedots.toBraille('Z'));
        assertEquals(5, Threedots.toBraille('k'));
        assertEquals(0, Threedots.toBraille(' '));
    }

    @Test
    public void dotsAreFoundBelowABar() throws Exception {
        for (int button : new int[] {R.id.sixdots_button, R.id.threedots_button}) {
            open(button);
            // a status or action bar above the content pushes it down
            screen.findViewById(android.R.id.content).setPadding(0, 100, 0, 0);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            touch(MotionEvent.ACTION_DOWN, 3);
            assertTrue("dot 3 is in k", lit(3) && vibrating());
            touch(MotionEvent.ACTION_UP, 3);
        }
    }

    @Test
    public void checksRepeatOnlyWhileOneFingerRestsOnTheScreen() throws Exception {
        for (int button : new int[] {R.id.sixdots_button, R.id.threedots_button}) {
            open(button);
            // a touch that ended off the dots, then a new press that moves on dot 3 (in k): one
            // check every 500 ms, so the pulse of 400 ms from the check at 500 is over at 950
            touch(MotionEvent.ACTION_DOWN, 3);
            touchAt(MotionEvent.ACTION_MOVE, 1, 1);
            touchAt(MotionEvent.ACTION_UP, 1, 1);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            touch(MotionEvent.ACTION_DOWN, 3);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            touch(MotionEvent.ACTION_MOVE, 3);
            ShadowLooper.idleMainLooper(750, TimeUnit.MILLISECONDS);
            assertFalse(vibrating());
            touch(MotionEvent.ACTION_UP, 3);
            // a touch that the system cancels checks no more
            touch(MotionEvent.ACTION_DOWN, 3);
            touch(MotionEvent.ACTION_CANCEL, 3);
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            assertFalse(vibrating());
        }
    }

    @Test
    public void stepRules() throws Exception {
        for (int button : new int[] {R.id.sixdots_button, R.id.threedots_button}) {
            storeCells();
            open(button);
            // a double tap on dot 6 at the first cell clears the visited dots and stays
            slide(1, 2, 3, 4, 5);
            touch(MotionEvent.ACTION_DOWN, 6);
            touch(MotionEvent.ACTION_UP, 6);
            touch(MotionEvent.ACTION_DOWN, 6);
            touch(MotionEvent.ACTION_UP, 6);
            assertEquals(0, position());
            // five visits are not enough
            slide(1, 2, 3, 4, 5);
            assertEquals(0, position());
            // the sixth, in a later touch (the double-tap gap is on the real clock), completes it
            Thread.sleep(300);
            slide(6);
            assertEquals(1, position());
            // the last cell stays the last
            slide(1, 2, 3, 4, 5, 6);
            assertEquals(1, position());
        }
    }
}
