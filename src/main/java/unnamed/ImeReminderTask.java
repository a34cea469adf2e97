/*
 * Runs as a timer task that checks whether the system settings package is in the foreground and
 * whether an input method from this app's package is enabled. When both are true, it opens
 * MainActivity in a fresh task and cancels itself. The constructor looks up the activity manager
 * once, and each run reuses it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import com.myphotokeyboard.theme_keyboard.colsky.activity.MainActivity;

import java.util.List;
import java.util.TimerTask;

public class ImeReminderTask extends TimerTask {

    ActivityManager activityManager;

    Context context;
    @SuppressLint("Instantiatable")
    public ImeReminderTask(Context context, boolean state) {

        this.context = context;
        activityManager = (ActivityManager) this.context
                .getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public void run() {

        // Defaults to the settings package. If every lookup below throws, the settings check still
        // passes and only the keyboard check decides.
        String topActivity = "com.android.settings";
        try {
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            if (!runningTasks.isEmpty()) {
                ComponentName topActivityOfMyApp = runningTasks.get(0).topActivity;
                if (topActivityOfMyApp.getPackageName().equals(context.getPackageName())) {

                }

            }



            // Above API 20 only own processes are listed; while behind, Settings is in front.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                // Treats the first listed process as foreground only when its importance value is
                // at most the foreground level, where lower numbers mean more important; otherwise
                // the default stays.
                if (activityManager.getRunningAppProcesses().get(0).importance
                        <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    topActivity = activityManager.getRunningAppProcesses().get(0).processName;
                }
            } else {
                topActivity = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            }

        } catch (Exception e) {

            try {

              // Retries the task-based lookup if the branch above threw, for example on an empty
              // list. A second failure keeps the earlier value.
              topActivity = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            } catch (Exception ee) {

            }

        }
        // Once the keyboard has been enabled from the settings screen, return to the app
        if (topActivity.equals("com.android.settings")) {
            if (isKeyboardEnabled(context)) {
                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK lets the start work from a non-activity context, and CLEAR_TASK empties
                // the target task before MainActivity is placed in it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK  | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                // Cancelling stops later timer runs, so the app is reopened only once.
                cancel();
            }
        }
    }

    private boolean isKeyboardEnabled(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Matches on a substring of the list's string form, so any enabled entry whose text
        // contains this package name counts.
        String enabledInputMethods = imm.getEnabledInputMethodList().toString();
        if (enabledInputMethods
                .contains(context.getPackageName())) {
            return true;
        }
        return false;
    }

}
