/*
 * Rewrites each incoming push intent to target GCMIntentService in this app's package and starts
 * that service under a wake lock, which the service releases when it finishes.
 */
package com.lorviren.core.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {
    private static final String LOG_TAG = "KEMP " + GCMBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        WakefulBroadcastReceiver.startWakefulService(context, (intent.setComponent(comp)));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(LOG_TAG, "onReceive : Oreo >= version");
        } else {
            Log.d(LOG_TAG, "onReceive : Oreo < version");
            // Below Oreo the broadcast result code is also set to RESULT_OK; from Oreo on, only a
            // log line is written.
            setResultCode(Activity.RESULT_OK);
        }
    }
}
