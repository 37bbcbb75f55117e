/*
 * Plays the device's default notification sound once when its bridge method is called. The
 * callback is never answered, and any exception is logged while the call still counts as handled.
 */
package com.lorviren.ui.ringtone;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONObject;

public class RingtonePlayer extends BridgeHandler {
    @Override
    public boolean execute(String method, final JSONObject param, final BridgeCallback callback) {
        if(getName().equals(method)) {
            try {
                Uri ringtoneUrl;

                ringtoneUrl = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone ringtone = RingtoneManager.getRingtone(getActivity().getApplicationContext(), ringtoneUrl);
                // play starts playback and returns at once, and nothing here stops it, so the
                // sound plays to its end.
                ringtone.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }
}
