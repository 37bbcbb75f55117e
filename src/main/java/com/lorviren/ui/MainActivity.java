/*
 * Chains two screens through activity results. Sign-in comes first, and a successful sign-in opens
 * the app screen with the session's URL. The app screen's result code then decides between
 * sign-out, reopening at a new URL, or finishing.
 */
package com.lorviren.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.client.app.network.AccountService;

import kemp.session.SessionState;

/**
 * Leads the user through sign-in to the app screen, and back to sign-in on logout.
 */
public class MainActivity extends Activity {

    static final int REQUEST_LOGIN = 1;
    static final int REQUEST_APP = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            openApp(SessionState.getInstance().getUrl());
        } else if (requestCode == REQUEST_APP && resultCode == 2048) {
            AccountService.signOut(getApplicationContext());
            openLogin();
        } else if (requestCode == REQUEST_APP && resultCode == 2304) {
            // 2304 reopens the app at the URL in the hu extra, or returns to sign-in when that
            // extra is missing.
            if (data != null && data.hasExtra("hu")) {
                openApp(data.getStringExtra("hu"));
            } else {
                openLogin();
            }
        } else {
            // Any other outcome, including a cancelled sign-in, ends this activity.
            finish();
        }
    }

    private void openLogin() {
        startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
    }

    private void openApp(String homeUrl) {
        Intent intent = new Intent(this, AppActivity.class);
        intent.putExtra("hu", homeUrl);
        // Push extras reach the app screen only when this activity was started with pushType.
        if (getIntent().hasExtra("pushType")) {
            intent.putExtra("pushType", getIntent().getStringExtra("pushType"));
            intent.putExtra("pushData", getIntent().getStringExtra("pushData"));
        }
        startActivityForResult(intent, REQUEST_APP);
    }
}
