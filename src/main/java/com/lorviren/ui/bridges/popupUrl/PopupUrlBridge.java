/*
 * Handles the bridge command whose name matches this handler by opening PopupUrlActivity with the
 * "url" and "title" parameters. It claims its own command by returning true, even when no screen
 * opens, and returns false for every other command. The callback is never invoked.
 */
package com.lorviren.ui.bridges.popupUrl;

import android.content.Intent;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONObject;

public class PopupUrlBridge extends BridgeHandler {
    @Override
    public boolean execute(String cmd, JSONObject params, BridgeCallback callback) {
        if(getName().equals(cmd)) {

            try {
                String url = params.has("url") ? params.getString("url") : "";
                String title = params.has("title") ? params.getString("title") : "";
                // An empty or missing url opens nothing, but the command still counts as handled.
                if (url != null && url.equals("") == false) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), PopupUrlActivity.class);
                    // The start goes through the application context rather than an activity,
                    // which requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);

                    getActivity().getApplicationContext().startActivity(intent);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }
}
