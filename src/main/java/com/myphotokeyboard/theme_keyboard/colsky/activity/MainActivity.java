/*
 * Shows one button that opens the system input-method settings screen and, on the same click,
 * starts a repeating check that runs at once and then every 500 ms.
 */
package com.myphotokeyboard.theme_keyboard.colsky.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;

import java.util.Timer;

import unnamed.ImeReminderTask;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(this);
        button.setText("Enable keyboard");
        button.setOnClickListener(v -> {
            startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
            // The application context is passed instead of the activity, so the task does not keep
            // this screen alive through that argument; each click creates its own Timer, so
            // repeated clicks start separate timers.
            new Timer().schedule(new ImeReminderTask(getApplicationContext(), true), 0, 500);
        });
        setContentView(button);
    }
}
