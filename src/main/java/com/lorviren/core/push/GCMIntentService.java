/*
 * Handles push intents delivered under a wake lock and accepts only regular messages whose sender
 * matches the configured one. Type 1 messages become a local broadcast right away, with all extras
 * packed as JSON. Type 2 messages carry only an ID, so the content is fetched from the server
 * asynchronously and then broadcast the same way. Both paths send the same in-app action, limited
 * to this package, with string extras "pushType" and "pushData". The wake lock is released when
 * onHandleIntent returns.
 */
package com.lorviren.core.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import kemp.cloud.services.android.gcm.CloudMessaging;
import kemp.session.ConfigStore;
import kemp.utils.DeviceInfo;
import app.http.RequestFactory;
import app.http.RxRequest;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends IntentService {
    private static final String LOG_TAG = "KEMP " + GCMIntentService.class.getSimpleName();

    public GCMIntentService() {
        super("GCMIntentService");
    }

    /**
     * Posts authKey and the message ID as form parameters to the configured server base plus
     * "/mobile/getMessage", on an I/O thread. The response is broadcast only when it has
     * resultCode, type and content and resultCode is 0. Any other response is dropped, and request
     * failures are only logged.
     */
    private void fetchMessage(int messageID){
        Log.e(LOG_TAG, "SecurityPushMessage messageID : " + messageID);
        Context appContext = getApplicationContext();
        String url = ConfigStore.getInstance(appContext).getPpa();
        url += "/mobile/getMessage";
        Map<String, String> params = new HashMap<>();
        params.put("authKey", ConfigStore.getInstance(appContext).getAccessKey());
        params.put("messageID", messageID+"");

        RxRequest.Builder request = RequestFactory.builder(url);
        request.addFormParams(params);
        request.build()
                .asObservable()
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws JSONException {
                        Log.d(LOG_TAG, "SecurityPushMessage message : " + jsonObject.toString());

                        if(jsonObject != null){
                            if(jsonObject.has("resultCode") && jsonObject.has("type") && jsonObject.has("content")){
                                if(jsonObject.getInt("resultCode") == 0){
                                    // Same action and package restriction as handleMessage, so
                                    // receivers see one format for both kinds of push.
                                    Intent broadcastIntent = new Intent(DeviceInfo.getPackageName(getApplicationContext()) + ".KaonPushMessage");
                                    broadcastIntent.setPackage(getPackageName());

                                    // type arrives as a JSON int but is sent as a string, matching
                                    // the String extra that handleMessage sets.
                                    broadcastIntent.putExtra("pushType", String.valueOf(jsonObject.getInt("type")));
                                    broadcastIntent.putExtra("pushData", jsonObject.getString("content"));

                                    sendBroadcast(broadcastIntent);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e(LOG_TAG, "SecurityPushMessage message error : " + throwable.getMessage());
                    }
                });
    }

    /**
     * Chooses a path from the string extra "type": 1 broadcasts the extras directly, 2 fetches the
     * message by ID, and any other value does nothing. A missing extra leaves type at 0, which
     * also does nothing. A non-numeric type or messageID makes parseInt throw
     * NumberFormatException.
     */
    public void handleMessage(Intent msg){

        Intent broadcastIntent = new Intent(DeviceInfo.getPackageName(getApplicationContext()) + ".KaonPushMessage");
        broadcastIntent.setPackage(getPackageName());

        int type = 0;
        if(msg.hasExtra("type")){
            String pushType = msg.getStringExtra("type");

            type = Integer.parseInt(pushType);
        }

        switch (type){
            case 1:
                // Every extra, including "type" and "from", is copied into the JSON. A put that
                // throws JSONException is printed and skipped, so the remaining keys still go
                // through.
                JSONObject pushData = new JSONObject();

                Bundle extras = msg.getExtras();
                Set<String> bundleKey = extras.keySet();
                Log.d(LOG_TAG, "++ bundle key count = " + bundleKey.size());
                for(String key : extras.keySet()) {
                    Log.d(LOG_TAG, "key = " + key + " : " + extras.get(key));
                    try {
                        pushData.put(key, extras.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                broadcastIntent.putExtra("pushType", String.valueOf(type));
                broadcastIntent.putExtra("pushData", pushData.toString());

                sendBroadcast(broadcastIntent);
                break;
            case 2:
                if(msg.hasExtra("messageID")) {
                    String messageID = msg.getStringExtra("messageID");
                    fetchMessage(Integer.parseInt(messageID));
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        Log.d(LOG_TAG, "onHandleIntent() start");
        // getMessageType classifies the intent. Only the "gcm" type with a non-empty Bundle can
        // reach handleMessage; send errors and deleted-message notices fall straight through to
        // the wake lock release.
        String messageType = CloudMessaging.getInstance(this).getMessageType(intent);

        if (!extras.isEmpty()) {
            // has effect of unparcelling Bundle
            if ("send_error".equals(messageType)) {
                // send errors are ignored
            } else if ("deleted_messages".equals(messageType)) {
                // deleted-message notices are ignored
            } else if ("gcm".equals(messageType)) {
                String sender = intent.getStringExtra("from");
                // "from" must equal ConfigStore's getPs value; a missing sender or any other value
                // drops the message silently.
                if(sender != null && sender.equals(ConfigStore.getInstance(this).getPs())) {
                    handleMessage(intent);
                }
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
        Log.d(LOG_TAG, "onHandleIntent() end");
    }
}
