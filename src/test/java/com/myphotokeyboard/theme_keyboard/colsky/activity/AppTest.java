/*
 * Robolectric tests for the keyboard-enable flow: the button must open input-method settings, and
 * the reminder task must start the main activity only when Settings is in front and this app's
 * keyboard is enabled. One helper fakes the front process and the enabled keyboard through
 * system-service shadows, and another reads the next activity the application started.
 */
package com.myphotokeyboard.theme_keyboard.colsky.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.ViewGroup;
import android.view.inputmethod.*;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import unnamed.ImeReminderTask;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    Application app = RuntimeEnvironment.getApplication();
    String main = MainActivity.class.getName();

    /**
     * Replaces the process list with one entry named front and the enabled-keyboard list with one
     * entry whose package is keyboard, so each call overwrites the previous state.
     */
    void state(String front, String keyboard) {
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(
                List.of(new ActivityManager.RunningAppProcessInfo(front, 1, null)));
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(
                List.of(new InputMethodInfo(keyboard, "Ime", "Ime", null)));
    }

    /**
     * Takes the next recorded start, so each call consumes it; null means nothing new was started.
     */
    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(main, launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS, started().getAction());
        // Own process behind Settings.
        state(app.getPackageName(), app.getPackageName());
        // 400 is the importance of a cached process, so the app appears to be behind Settings.
        app.getSystemService(ActivityManager.class).getRunningAppProcesses().get(0).importance = 400;
        Intent back;
        // The timer fires on its own thread, so this waits up to 50 × 100 ms, about five seconds.
        for (int i = 0; (back = started()) == null && i < 50; i++) {
            Thread.sleep(100);
        }
        assertEquals(main, back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
        // One more second covers two further timer periods, and no second launch may appear.
        Thread.sleep(1000);
        assertNull(started());
    }

    @Test
    public void reminderChecks() {
        ImeReminderTask reminder = new ImeReminderTask(app, true);
        // The first run has Settings in front with another keyboard, and the second has this
        // keyboard with another app in front; neither may start anything.
        state("com.android.settings", "other.keyboard");
        reminder.run();
        state("other.app", app.getPackageName());
        reminder.run();
        assertNull(started());
        // With a task topped by MainActivity, Settings in front and this keyboard enabled, the run
        // must start MainActivity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(task));
        state("com.android.settings", app.getPackageName());
        reminder.run();
        assertEquals(main, started().getComponent().getClassName());
    }
}
