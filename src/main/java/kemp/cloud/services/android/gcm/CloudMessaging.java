/*
 * Gives one shared instance that classifies push intents by their message_type extra.
 */
package kemp.cloud.services.android.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Tells what kind of cloud message an intent delivered to the push service carries.
 */
public class CloudMessaging {

    private static CloudMessaging instance;

    /**
     * Synchronized so that concurrent first calls still create one instance; the context is not
     * used.
     */
    public static synchronized CloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new CloudMessaging();
        }
        return instance;
    }

    /**
     * "send_error" and "deleted_messages" come in the message_type extra; anything else is a
     * message, "gcm".
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        // A missing extra means a plain message, so an intent without extras yields gcm.
        return type == null ? "gcm" : type;
    }
}
