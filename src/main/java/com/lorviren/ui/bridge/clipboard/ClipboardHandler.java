/*
 * Copies a string sent from the bridge to the system clipboard as plain text. A missing or empty
 * "data" value gets resultCode 1 and leaves the clipboard untouched; otherwise the text is stored
 * and the caller gets resultCode 0. The clipboard service is looked up again on every matching
 * call.
 */
package com.lorviren.ui.bridge.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONObject;

public class ClipboardHandler extends BridgeHandler {

    private ClipboardManager clipboardManager;
    Object clipboardService;

    @Override
    public boolean execute(String action, JSONObject param, BridgeCallback callback) {
        // Returning false tells the caller that this handler does not own the action.
        if (this.getName().equals(action)) {
            clipboardService = this.getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager = (ClipboardManager) clipboardService;

            JSONObject result = new JSONObject();
            try {
                //Parameter 체크
                if (!param.has("data")) {
                    result.put("resultCode", 1);
                    callback.succeed(result);
                    return true;
                }

                // An empty string counts as missing.
                if (param.getString("data").equals("")) {
                    result.put("resultCode", 1);
                    callback.succeed(result);
                    return true;
                }

                ClipData clip = ClipData.newPlainText("ClipBoard Text", param.getString("data"));
                clipboardManager.setPrimaryClip(clip);
                result.put("resultCode", 0);
                callback.succeed(result);
            } catch (Exception e) {
                // A JSON failure is only logged: no callback is sent, yet true is still returned.
                e.printStackTrace();
            }
            return true;
        } else return false;
    }
}
