/*
 * Handles two broadcasts for the app package: the push-message action, whose push it hands to
 * AppUtils.showPushNotification, and ".notification", sent when a notification is tapped. For a
 * tap it parses pushData. With "messageID" it posts the access key and ID to the configured server
 * path "/mobile/readMessage" on the io scheduler and only logs the reply. With "executeUrl" it
 * opens that URL; without it, and only when the app is not in the foreground, it starts the main
 * screen with the push extras. Any exception during tap handling is swallowed.
 */
package com.lorviren.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorviren.ui.dialog.AppUtils;
import com.lorviren.ui.dialog.ClassResolver;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import kemp.session.ConfigStore;
import kemp.utils.Logger;
import org.chromium.base.ContextUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

	public static String TAG = "PushReceiver";

	@Override
	public void onReceive(Context context, Intent receivedIntent) {

		Log.d(TAG, "intent.getAction() : "+receivedIntent.getAction());

		// The action is matched against the package name, so only broadcasts aimed at this package
		// are handled.
		if (receivedIntent.getAction().equals(context.getPackageName()+".KaonPushMessage")) {

			final String pushType = receivedIntent.getStringExtra("pushType");
			final String pushData = receivedIntent.getStringExtra("pushData");

			Log.d(TAG, "pushType : "+pushType);
			Log.d(TAG, "pushData : "+pushData);

			AppUtils.isAppInForeground(context);
			AppUtils.showPushNotification(context, pushType, pushData);
        } else if (receivedIntent.getAction().equals(context.getPackageName() + ".notification")) {

            final String pushType = receivedIntent.getStringExtra("pushType");
            final String pushData = receivedIntent.getStringExtra("pushData");

            // 메시지 클릭시...
            Class<?> startClass = null;

            try {
                JSONObject kimsPushData = new JSONObject(pushData);
                // The read receipt is independent of the branch below, so a push may both be
                // marked read and open a URL or screen.
                if (kimsPushData.has("messageID")) {
                    final int messageID = kimsPushData.getInt("messageID");

                    // 서버에 메시지 읽음 처리 요청
                    HashMap<String, Object> params = new HashMap<>();

                    params.put("authKey", ConfigStore.getInstance(context).getAccessKey());
                    params.put("messageID", messageID);

                    // The endpoint is the ConfigStore base URL plus a fixed path, and the body is
                    // the params map sent as JSON.
                    app.http.RxRequest.Builder builder = app.http.RequestFactory.builder(ConfigStore.getInstance(context).getPpa() + "/mobile/readMessage");
                    builder.addJsonBody(params);
                    // subscribeOn(Schedulers.io()) runs the request off the receiver's thread;
                    // both consumers then run there too and only log.
                    builder.build().asObservable().
                            subscribeOn(Schedulers.io()).
                            subscribe(new Consumer<JSONObject>() {
                                @Override
                                public void accept(JSONObject jsonObject) {
                                    Logger.error(TAG, "read message : " + jsonObject.toString());
                                }
                            }, new Consumer<Throwable>() {

                                @Override
                                public void accept(Throwable throwable) {
                                    Logger.error(TAG, "read message error : " + throwable.getMessage());
                                }
                            });
                }

                // An "executeUrl" takes priority: when it is present the main screen is never
                // started from here.
                if (kimsPushData.has("executeUrl")) {
                    try {
                        String executeUrl = kimsPushData.getString("executeUrl");
                        AppUtils.openUrl(context, executeUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!AppUtils.isAppInForeground(context)) {
                    startClass = ClassResolver.findClass(ContextUtils.getApplicationContext(), ".MainActivity", 0);
                    if (startClass == null) {
                        startClass = MainActivity.class;
                    }

                    Intent startIntent = new Intent(context, startClass);
                    // NEW_TASK is required because a receiver's context is not an Activity.
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startIntent.putExtra("pushType", pushType);
                    startIntent.putExtra("pushData", pushData);
                    context.startActivity(startIntent);
                }
            } catch (Exception e) {
                // 잘못된 푸시 데이터는 무시함
            }

        }
    }
}
