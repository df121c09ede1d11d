/*
 * Starts the app's launcher activity the way the system would and prints the text of every
 * TextView in its window, along with any hint. It then builds the keyboard's input view on its
 * own, lets the main thread run the pending work, and prints the last thing spoken. The launcher
 * is found from the package manager's launch intent rather than by naming a class, so whichever
 * activity the manifest marks as launcher is the one built.
 */
package com.vellavo.vibration2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Starts the app under Robolectric as a device would, outside the plain test run:
 * mvn test -Dtest=StartApp. It prints what the launcher screen shows, then what the keyboard says
 * once its word lists are in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no launcher activity is declared, and then
        // the next line fails.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Launcher screen: " + launcher.getSimpleName());
        print(activity.getWindow().getDecorView());

        MyInputMethodService keyboard = Robolectric.buildService(MyInputMethodService.class).create().get();
        keyboard.onCreateInputView();
        // Without this idle, the read's completion never runs and the last text would still be the
        // loading message.
        ShadowLooper.idleMainLooper();
        System.out.println("Keyboard says: " + Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    /**
     * Walks the view tree depth first. EditText and Button are TextViews, so they print too. Other
     * views that are not groups print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getHint() != null ? " (" + text.getHint() + ")" : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
