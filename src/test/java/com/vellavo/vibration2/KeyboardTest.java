/*
 * Runs MyInputMethodService as a braille keyboard bound to an EditText in a plain activity. The
 * binding uses the framework's non-public doStartInput, called through reflection, and the test
 * then builds the keyboard's pad. Taps at the CELL points mark dots. A double tap on the left half
 * ends the word, and one on the right half deletes. Results are read back from the field's text,
 * the last text spoken, every MediaPlayer created (for Bulgarian clips), and key codes that reach
 * the field. Some tests call the ranking, alphabet and delete helpers directly.
 */
package com.vellavo.vibration2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.UnreachableReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    /** Where a finger puts each position of a braille cell on the pad: 0-2 left, 3-5 right. */
    private static final float[][] CELL = {{40, 40}, {40, 190}, {40, 350}, {250, 40}, {250, 190}, {250, 350}};

    /**
     * The listener returns the result of keys.add, which is always true, so it also consumes every
     * key and keeps Enter out of the text until it is removed.
     */
    private final List<Integer> keys = new ArrayList<>();
    /**
     * Every MediaPlayer the keyboard creates, in creation order, filled by the create listener in
     * setup.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private EditText field;
    private MyInputMethodService keyboard;
    private View pad;

    @Before
    public void bindKeyboardToField() throws Exception {
        // the device's media decoders: every clip plays for 50 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
        // Records each player as it is created, so played() can later find out which clips ran to
        // the end.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        field = new EditText(activity);
        activity.setContentView(field);
        field.requestFocus();
        field.setOnKeyListener((view, code, event) -> keys.add(code));

        keyboard = Robolectric.buildService(MyInputMethodService.class).create().get();
        EditorInfo info = new EditorInfo();
        // doStartInput is not public. Calling it with the field's input connection makes that
        // connection the one getCurrentInputConnection returns.
        Method start = InputMethodService.class.getDeclaredMethod("doStartInput",
                InputConnection.class, EditorInfo.class, boolean.class);
        start.setAccessible(true);
        start.invoke(keyboard, field.onCreateInputConnection(info), info, false);
        // Building the pad is what starts the word-list read and the "Please wait. Loading"
        // speech.
        pad = keyboard.onCreateInputView();
        // Runs pending main-thread tasks so the word-list read completes and "Ready" is spoken
        // before a test starts.
        ShadowLooper.idleMainLooper();
    }

    private void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with down time and event time equal, so each tap is a separate
        // press at one point.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /**
     * Each digit is a CELL index, and position p is dot p+1. For example, "03" is dots 1 and 4, c,
     * and "1342" is dots 2, 4, 5 and 3, t.
     */
    private void cell(String positions) {
        for (char position : positions.toCharArray()) {
            tap(CELL[position - '0'][0], CELL[position - '0'][1]);
        }
    }

    private void leftDoubleTap() {
        tap(120, 270);
        tap(120, 270);
        // The one-second idle lets work delayed after the double tap run before the test checks
        // the results.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void rightDoubleTap() {
        tap(300, 270);
        tap(300, 270);
        ShadowLooper.idleMainLooper();
    }

    private String spoken() {
        // Reads the latest text-to-speech instance, so it reports the most recent speech from any
        // keyboard built in the test.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    private List<Integer> played() {
        List<Integer> clips = new ArrayList<>();
        for (MediaPlayer player : players) {
            // played to its end (50 ms), then released
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.END
                    && shadowOf(player).getCurrentPositionRaw() >= 50) {
                clips.add(shadowOf(player).getSourceResId());
            }
        }
        return clips;
    }

    @Test
    public void showingThePadLoadsTheWordListsAndSaysReady() {
        assertEquals(Arrays.asList("Please wait. Loading", "Ready"),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
        // Bulgarian words are kept in the Latin key alphabet, so "котка" is looked up as "KOSKA".
        assertNotNull(keyboard.endic.search(keyboard.endic.getRoot(), "hello", 0, false));
        assertNotNull(keyboard.bgdic.search(keyboard.bgdic.getRoot(), "KOSKA", 0, false));
    }

    @Test
    public void tapsShowAndLeftDoubleTapInsertsAndSpeaksEnglishWord() {
        // Positions 0 and 3 make c.
        cell("03");
        ViewGroup space = pad.findViewById(R.id.space);
        View dot = space.getChildAt(1);
        // The second tap has put an animated DotView into the space container.
        assertTrue(dot instanceof DotView && dot.getAnimation() != null);
        // The text view lists the tap at 250, 40, position 3, on its own line.
        assertTrue(((TextView) pad.findViewById(R.id.textViewKeyboard)).getText().toString()
                .contains("\n250 40 "));
        cell("0");
        cell("1342");
        leftDoubleTap();
        // The word goes in with a space before it, and it is spoken as typed.
        assertEquals(" cat", field.getText().toString());
        assertEquals("cat", spoken());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // The drawn dot hides within 1.5 seconds.
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void fullCellSwitchesToBulgarianAndBack() {
        // All six dots is a command to switch language, so nothing is typed.
        cell("012345");
        leftDoubleTap();
        assertEquals("", field.getText().toString());
        // к о т к а
        cell("02");
        cell("024");
        cell("1234");
        cell("02");
        cell("0");
        leftDoubleTap();
        assertEquals(" котка", field.getText().toString());
        // Bulgarian letters are played one clip per letter, in order, instead of being spoken.
        assertEquals(Arrays.asList(R.raw.k, R.raw.o, R.raw.t, R.raw.k, R.raw.a), played());

        // A second full cell switches back, so "a" is spoken again.
        cell("012345");
        leftDoubleTap();
        cell("0");
        leftDoubleTap();
        assertEquals(" котка a", field.getText().toString());
        assertEquals("a", spoken());
    }

    @Test
    public void leftDoubleTapWithoutDotsReadsTheFieldAndSendsEnter() {
        field.setText("hello world");
        leftDoubleTap();
        assertEquals("hello world", spoken());
        // Code 66 is KEYCODE_ENTER. It reaches the key listener twice and is consumed there, so
        // the text is unchanged.
        assertEquals(Arrays.asList(66, 66), keys);
        // in this multi-line field the Enter goes in at the cursor and replaces nothing
        field.setOnKeyListener(null);
        field.setSelection(5);
        leftDoubleTap();
        // The cursor sits after "hello", so the line break lands there.
        assertEquals("hello\n world", field.getText().toString());
    }

    @Test
    public void bulgarianReadOutOfTheField() {
        // Switches to Bulgarian, so the field is read out through clips.
        cell("012345");
        leftDoubleTap();
        // an empty field reads nothing
        leftDoubleTap();
        assertTrue(played().isEmpty());
        // a capital is read as its letter, a character with no clip as a pause
        field.setText("Кот 1");
        leftDoubleTap();
        // Three letter clips, then one pause each for the space and for "1".
        assertEquals(Arrays.asList(R.raw.k, R.raw.o, R.raw.t, R.raw.pausa, R.raw.pausa), played());
    }

    @Test
    public void aFailedReadOfTheWordListsLeavesTheKeyboardWaiting() {
        // A new keyboard gets a reference whose read always fails. It is set before
        // onCreateInputView, which starts the read.
        MyInputMethodService offline = Robolectric.buildService(MyInputMethodService.class).create().get();
        offline.mDatabase = new UnreachableReference();
        offline.onCreateInputView();
        ShadowLooper.idleMainLooper();
        // Only the loading message is spoken; "Ready" never follows.
        assertEquals("Please wait. Loading", spoken());
    }

    @Test
    public void rightDoubleTapDeletesWordOrDiscardsDotsAndLeavingResets() throws Exception {
        field.setText("hi cat");
        field.setSelection(6);
        // With no dots pending and the cursor after "cat", the right double tap removes "cat" and
        // the space before it, then speaks "hi".
        rightDoubleTap();
        assertEquals("hi", field.getText().toString());
        assertEquals("hi", spoken());

        cell("03");
        // With dots pending, the same gesture drops them and leaves the text alone.
        rightDoubleTap();
        assertEquals("hi", field.getText().toString());
        assertTrue(keyboard.dotsInfo.isEmpty());

        cell("0");
        Method finish = InputMethodService.class.getDeclaredMethod("doFinishInput");
        finish.setAccessible(true);
        // doFinishInput is not public either. Ending input clears the pending dot, resets the dot
        // display to "Dots:" and sets firstTime again.
        finish.invoke(keyboard);
        assertEquals("Dots:", ((TextView) pad.findViewById(R.id.textViewKeyboard)).getText().toString());
        assertTrue(keyboard.dotsInfo.isEmpty() && keyboard.firstTime);
    }

    @Test
    public void relativeRankingOfDots() {
        // the first dot is seeded top left; the second is ranked against it
        keyboard.dotsInfo.add(new long[] {0, 0, 0});
        // The first dot's ranking: position 0 scores 6, the highest, and the other positions score
        // 1.
        keyboard.dotsPlace.add(new long[] {6, 1, 1, 1, 1, 1});
        keyboard.dotsInfo.add(new long[] {0, 0, 0});
        // 150 px right and 20 px down: top right first, then the rest of the right column
        assertArrayEquals(new long[] {3, 2, 1, 6, 5, 4},
                keyboard.byRelativePosition(new long[] {150, 20, 0}, 1, false));
        // a move within 100 px is no move: the same position, ties to the lower index
        assertArrayEquals(new long[] {6, 5, 4, 3, 2, 1},
                keyboard.byRelativePosition(new long[] {80, 20, 0}, 1, false));
        // one row down, and two rows only from 300 px on
        keyboard.dotsPlace.add(keyboard.byRelativePosition(new long[] {0, 150, 0}, 1, false));
        // bestFreq picks one position per dot. A move of 150 px down puts the second dot at
        // position 1, one row below the first.
        assertEquals(Arrays.asList(0, 1), keyboard.bestFreq());
        keyboard.dotsPlace.set(1, keyboard.byRelativePosition(new long[] {0, 320, 0}, 1, false));
        // 320 px down is past 300, so the second dot lands two rows down, at position 2.
        assertEquals(Arrays.asList(0, 2), keyboard.bestFreq());
    }

    @Test
    public void dotsSplitIntoLettersThatTheDictionaryKnows() {
        // 0 then 1342 reads as one letter, q, or as a and t: only "at" is a word
        cell("0");
        cell("1342");
        leftDoubleTap();
        // Of the two readings, only the split into a and t is a known word, so " at" is inserted.
        assertEquals(" at", field.getText().toString());
        // c alone is no word: nothing is inserted and the dots are cleared
        cell("03");
        leftDoubleTap();
        assertEquals(" at", field.getText().toString());
        // The unknown word is dropped along with its dots.
        assertTrue(keyboard.dotsInfo.isEmpty());
    }

    @Test
    public void cyrillicKeyAlphabetBothWays() {
        // к, о, т and а map to K, O, S and A.
        assertEquals("KOSKA", keyboard.translatetonotbg("котка"));
        assertEquals("котка", keyboard.translatetobg("KOSKA"));
        // unknown characters are dropped one way and become spaces the other
        assertEquals("KA", keyboard.translatetonotbg("к?а"));
        assertEquals("к а", keyboard.translatetobg("K?A"));
    }

    @Test
    public void deleteWordAtCursorTakesTheWordAroundTheCursorAndOneSeparator() {
        field.setText("hi cat dog");
        field.setSelection(4);
        // The cursor is inside "cat", so "cat" and the space before it are removed.
        MyInputMethodService.deleteWordAtCursor(keyboard.getCurrentInputConnection(), " ");
        assertEquals("hi dog", field.getText().toString());
        // the first word has no separator before it: the one after it goes
        field.setSelection(1);
        // The cursor is in "hi", the first word.
        MyInputMethodService.deleteWordAtCursor(keyboard.getCurrentInputConnection(), " ");
        assertEquals("dog", field.getText().toString());
        // A null input connection must return without throwing.
        MyInputMethodService.deleteWordAtCursor(null, " ");
    }
}
