/*
 * Opens the system share chooser with plain text taken from the "shareParam" parameter. The
 * subject and title extras are fixed strings, and no reply is sent to the callback.
 */
package com.lorviren.ui.share;

import android.content.Intent;
import android.util.Log;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareHandler extends BridgeHandler {
    private static final String LOG_TAG = "a";

    @Override
    public boolean execute(String method, JSONObject param, BridgeCallback callback) {
        if(getName().equals(method)) {

            String messageText = null;
            // With a null param, a missing key or a JSON error, messageText stays null and the
            // chooser still opens with no text.
            if (param != null)
                try {
                    if (param.has("shareParam"))
                        messageText = param.getString("shareParam");
                } catch (JSONException e) {
                    Log.e(LOG_TAG, e.toString());
                }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
            intent.putExtra(Intent.EXTRA_TEXT, messageText);
            intent.putExtra(Intent.EXTRA_TITLE, "Title");
            intent.setType("text/plain");
            // createChooser makes the system show its app picker every time instead of using a
            // remembered default.
            getActivity().startActivity(Intent.createChooser(intent, "Share"));
            return true;
        }
        return false;
    }
}
