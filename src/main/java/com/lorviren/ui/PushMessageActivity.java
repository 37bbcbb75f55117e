/*
 * Shows a push message's title and body from the "pushData" JSON of the launching Intent, then
 * lets the user open the app's start screen with that push or just close. While resumed it also
 * listens for the package's ".notification" broadcast and, when one arrives, forwards that
 * broadcast's push extras to the start screen and closes. Both paths pick the start class the same
 * way: the "startClass" extra, else a ClassResolver lookup of ".MainActivity", else
 * MainActivity.class. A new Intent does not refresh the screen but is handed to
 * AppUtils.showPushNotification.
 */
package com.lorviren.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorviren.ui.dialog.AppUtils;
import com.lorviren.ui.dialog.ClassResolver;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageActivity extends Activity {

	TextView titleView;
	TextView messageView;

	/**
	 * Registered in onResume and unregistered in onPause, so it acts only while this activity is
	 * in the foreground.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context receivedContext, Intent receivedIntent) {

			if (receivedIntent.getAction().equals(receivedContext.getPackageName()+".notification")) {

                Class<?> startClass = null;

				// The start class comes from this activity's own launching Intent, while the push
				// extras come from the broadcast.
				if(getIntent() != null){
					if(getIntent().hasExtra("startClass")) {
						startClass = (Class) getIntent().getSerializableExtra("startClass");
					}
				}

                if(startClass == null) {
                    startClass = ClassResolver.findClass(PushMessageActivity.this.getApplicationContext(), ".MainActivity", 0);
                    if (startClass == null) {
                        startClass = MainActivity.class;
                    }
                }

                // No task flags are added because the activity's own startActivity is used here.
                Intent startIntent = new Intent(getApplicationContext(), startClass);

				// (1) notification push process

				String  pushType = receivedIntent.getStringExtra("pushType");
				String  pushData = receivedIntent.getStringExtra("pushData");

				startIntent.putExtra("pushType", pushType);
				startIntent.putExtra("pushData", pushData);
				startActivity(startIntent);
				finish();
			}
		}
	};


	/**
	 * Needs "title" and "body" in pushData; if either is missing, getString throws and the catch
	 * skips the button wiring as well.
	 */
	public void showPushMessage(final Intent pushIntent) {

		final String pushType = pushIntent.getStringExtra("pushType");
		final String pushData = pushIntent.getStringExtra("pushData");

		try {
			JSONObject kimsPushData = new JSONObject(pushData);

			String pushTitle = kimsPushData.getString("title");
			String pushMessage = kimsPushData.getString("body");

			titleView = findViewById(ViewIds.title);
			titleView.setText(pushTitle);

			messageView = findViewById(ViewIds.message);
			messageView.setText(pushMessage);

			View confirmButton = findViewById(ViewIds.confirm_ok);
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Class<?> startClass = null;

					if(pushIntent.hasExtra("startClass")) {
						startClass = (Class) pushIntent.getSerializableExtra("startClass");
					}

					if(startClass == null) {
						startClass = ClassResolver.findClass(PushMessageActivity.this.getApplicationContext(), ".MainActivity", 0);
						if (startClass == null) {
							startClass = MainActivity.class;
						}
					}

					Intent mainActivityIntent = new Intent(getApplicationContext(), startClass);
					// CLEAR_TOP brings an existing instance of the start class forward and closes
					// the screens above it, and NEW_TASK lets it start in its own task.
					mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mainActivityIntent.putExtra("pushType", pushType);
					mainActivityIntent.putExtra("pushData", pushData);
					startActivity(mainActivityIntent);
					finish();
				}
			});

			View cancelButton = findViewById(ViewIds.confirm_cancel);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

		}catch(JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_push_message);
		showPushMessage(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		final String pushType = intent.getStringExtra("pushType");
		final String pushData = intent.getStringExtra("pushData");

		// The new push is routed back through the notification path rather than replacing the
		// message on screen.
		AppUtils.showPushNotification(getApplicationContext(), pushType, pushData);

	}

	@Override
	protected void onPause() {
		super.onPause();

		if(receiver != null) {
			// Pairs with the registration in onResume; the field is initialised at construction
			// and never set to null here.
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		registerReceiver(receiver, new IntentFilter(getPackageName()+".notification"));
	}
}
