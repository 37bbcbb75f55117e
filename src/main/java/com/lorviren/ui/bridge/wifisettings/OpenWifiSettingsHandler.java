/*
 * Answers one page action by opening the system Wi-Fi settings.
 */
package com.lorviren.ui.bridge.wifisettings;

import android.content.Intent;
import android.provider.Settings;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONObject;

/**
 * Opens the system Wi-Fi settings screen.
 */
public class OpenWifiSettingsHandler extends BridgeHandler {

    @Override
    public boolean execute(String action, JSONObject args, BridgeCallback callback) {
        if (getName().equals(action)) {
            getActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            // Success is sent right after starting the screen, without waiting for the user to
            // return.
            callback.succeed("");
            return true;
        }
        // Other actions are left to other handlers.
        return false;
    }
}
