/*
 * Shows the intro layout for one second, then opens the main activity, finishes itself and fades
 * between the two. The main activity is an override resolved by ClassResolver, or MainActivity
 * when none is found. Pressing back or destroying the activity cancels the pending launch.
 */
package com.lorviren.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lorviren.ui.dialog.ClassResolver;

public class IntroActivity extends Activity {

    private Handler handler;
    public void createHandler() {
        handler = new Handler();
    }

    Runnable launchMainTask = new Runnable() {
        @Override
        public void run() {
            Class activityClass = ClassResolver.findClass(getApplicationContext(), ".MainActivity", 0);
            if(activityClass == null) {
                activityClass = MainActivity.class;
            }

            Intent mainIntent = new Intent(IntroActivity.this, activityClass);
            IntroActivity.this.startActivity(mainIntent);
            IntroActivity.this.finish();
            IntroActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removes the delayed launch so leaving during the intro does not open the main activity
        // afterwards.
        handler.removeCallbacks(launchMainTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_intro);
        createHandler();

        handler.postDelayed(launchMainTask, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check matters because onDestroy can run more than once per handler lifetime
        // only if it was created; clearing it drops the reference to the pending task.
        if (handler != null) {
            handler.removeCallbacks(launchMainTask);
            handler = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
