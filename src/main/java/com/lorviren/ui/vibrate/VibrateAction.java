/*
 * Bridge handler that vibrates the device when called with its own action name, taking the
 * duration in milliseconds from the optional "time" field with a floor of 500.
 */
package com.lorviren.ui.vibrate;

import android.content.Context;
import android.os.Vibrator;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONObject;

public class VibrateAction extends BridgeHandler {

    @Override
    public boolean execute(String action, JSONObject info, BridgeCallback callback) {

        if (getName().equals(action)) {
            try {
                // Defaults to 500; times of 200 and 800 give vibrations of 500 and 800 ms.
                int milliseconds = 500;
                if (info.has("time")) {
                    milliseconds = info.getInt("time");
                }

                // Any thrown exception, such as one from a non-numeric time, is only printed, and
                // a matching action still returns true.
                Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrate for at least 500 milliseconds
                if (milliseconds > 500) {
                    v.vibrate(milliseconds);
                } else {
                    v.vibrate(500);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        }
        return false;
    }
}
