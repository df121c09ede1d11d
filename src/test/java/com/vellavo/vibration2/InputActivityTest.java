/*
 * Tests InputActivity by typing text or picking a file, then checking what it leaves in the shared
 * preferences file "YourFileName". That is the braille cells as a bracketed list under "test", the
 * plain text under "text", a "position" reset to 0, and MainActivity as the next screen opened.
 * Other tests check the language switch, including its restore in a new activity, the
 * keyboard-settings button, and the English and Bulgarian conversion tables called directly. JUnit
 * makes a new instance for each test, so each test starts from a freshly set-up activity.
 */
package com.vellavo.vibration2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so its views exist and its
     * click handlers are attached before any test touches them.
     */
    private final ActivityController<InputActivity> controller =
            Robolectric.buildActivity(InputActivity.class).setup();
    private final InputActivity activity = controller.get();

    /**
     * Uses the same file name and private mode as the activity, so the test reads and writes the
     * very values the activity uses. They outlive a single activity, which the restore test relies
     * on.
     */
    private SharedPreferences prefs() {
        return activity.getSharedPreferences("YourFileName", Context.MODE_PRIVATE);
    }

    /**
     * getNextStartedActivity hands out started intents one at a time, so each call consumes the
     * intent it returns.
     */
    private void assertOpened(Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    @Test
    public void setButtonEncodesEnglishTextStoresItAndOpensMainActivity() {
        // The position is set to 4 first, so the later check for 0 shows that a set resets it
        // rather than leaving the default.
        prefs().edit().putInt("position", 4).commit();
        ((EditText) activity.findViewById(R.id.inputText)).setText("The cat");
        activity.findViewById(R.id.set_button).performClick();

        // A cell is a six-bit number with dot n as bit n-1. Capital sign 40 is dots 4 and 6
        // (8+32), "the" as one key is dots 2, 3, 4 and 6 (46), space is 0, c is 1+8 = 9, a is 1,
        // and t is 2+4+8+16 = 30.
        assertEquals("[40,46,0,9,1,30]", prefs().getString("test", null));
        assertEquals("The cat", prefs().getString("text", null));
        assertEquals(0, prefs().getInt("position", -1));
        assertOpened(MainActivity.class);
    }

    @Test
    public void switchChoosesBulgarianAndIsRestored() {
        ((Switch) activity.findViewById(R.id.switch1)).setChecked(true);
        ((EditText) activity.findViewById(R.id.inputText)).setText("Котка");
        // Bulgarian gives 40 for the capital, then к 5, о 21, т 30, к 5 and а 1.
        activity.findViewById(R.id.set_button).performClick();

        assertEquals("[40,5,21,30,5,1]", prefs().getString("test", null));
        assertTrue(prefs().getBoolean("switch", false));
        // A new activity reads the stored "switch" value, which is how the switch comes back
        // checked.
        InputActivity reopened = Robolectric.buildActivity(InputActivity.class).setup().get();
        assertTrue(((Switch) reopened.findViewById(R.id.switch1)).isChecked());
    }

    @Test
    public void pickedFileIsEncodedStoredAndOpensMainActivity() {
        // The second button asks for a file through a chooser that wraps an ACTION_GET_CONTENT
        // request.
        activity.findViewById(R.id.set_button2).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent request = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());

        // The content resolver is told what bytes to return for this uri, and receiveResult then
        // delivers it as the picker's answer.
        Uri file = Uri.parse("content://files/story.txt");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(file,
                new ByteArrayInputStream("sing\nwith".getBytes(StandardCharsets.UTF_8)));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));

        // The line break is dropped, so "sing" and "with" are joined. "s" gives 14, "ing" gives 44
        // as one key, and "with" gives 62.
        assertEquals("singwith", prefs().getString("text", null));
        assertEquals("[14,44,62]", prefs().getString("test", null));
        assertEquals(0, prefs().getInt("position", -1));
        assertOpened(MainActivity.class);
    }

    @Test
    public void pickedFileOpensMainActivityAfterTheScreenWasRecreated() {
        activity.findViewById(R.id.set_button2).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // recreate() destroys the screen and builds a new instance, and the result is then
        // delivered to that new instance.
        InputActivity recreated = controller.recreate().get();

        Uri file = Uri.parse("content://files/note.txt");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(file,
                new ByteArrayInputStream("a".getBytes(StandardCharsets.UTF_8)));
        shadowOf(recreated).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));

        // "a" gives the single cell 1.
        assertEquals("[1]", prefs().getString("test", null));
        assertEquals(MainActivity.class.getName(),
                shadowOf(recreated).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keyboardSettingsButtonOpensInputMethodSettings() {
        // The third button opens the system input-method settings.
        activity.findViewById(R.id.set_button3).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void englishTableRules() {
        // the longest key wins, and "with" is the one four-letter key
        assertEquals(Arrays.asList(14, 44), activity.toBrailleEN("sing"));
        // "the" after the space is matched as one key, 46.
        assertEquals(Arrays.asList(62, 0, 46), activity.toBrailleEN("with the"));
        // a capital is 40 plus its letter's cell; z is dots 1, 3, 5, 6
        assertEquals(Arrays.asList(40, 53, 53), activity.toBrailleEN("Zz"));
        // a second capital in a row puts one doubled sign in front of the word until a space
        assertEquals(Arrays.asList(40, 40, 1, 3, 9, 0, 40, 25), activity.toBrailleEN("ABC D"));
        // a capital after lowercase letters is a capital of its own
        assertEquals(Arrays.asList(40, 13, 9, 40, 25, 21, 29, 1, 7, 25), activity.toBrailleEN("McDonald"));
        // a character with no key is a full cell, as in the Bulgarian table
        assertEquals(Arrays.asList(1, 63, 63), activity.toBrailleEN("a1!"));
        // Empty text gives an empty list, not null.
        assertTrue(activity.toBrailleEN("").isEmpty());
    }

    @Test
    public void bulgarianTableRules() {
        // "БОД" puts the doubled sign 40, 40 in front. After that come б 3, о 21 and д 25, the
        // space 0, а 1, and then 63 for "1", which has no key.
        assertEquals(Arrays.asList(40, 40, 3, 21, 25, 0, 1, 63), activity.toBrailleBG("БОД а1"));
        // Each capital after lowercase letters gets its own 40, as in the English table.
        assertEquals(Arrays.asList(40, 13, 1, 5, 40, 25, 21, 29, 1, 7, 25), activity.toBrailleBG("МакДоналд"));
        assertTrue(activity.toBrailleBG("").isEmpty());
    }
}
