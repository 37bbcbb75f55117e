/*
 * Replies with device and app details: model, OS release, app version, manufacturer and the fixed
 * OS name "Android". execute stores the callback and sends the reply straight away, since the
 * permission check it makes gates nothing. onRequestPermissionsResult sends the same reply for
 * code 0 when nothing was denied.
 */
package com.mobile.app.bridge.plugins.device;

import android.content.pm.PackageManager;
import android.os.Build;

import kemp.session.SessionState;
import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;
import app.bridge.BridgeResult;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo extends BridgeHandler {
    /**
     * Stays null until execute runs; sendDeviceInfo then builds the JSON but sends nothing.
     */
    BridgeCallback callback;

    private void sendDeviceInfo() throws JSONException {
        // A missing "userID" in the session user model is only logged and does not stop the reply.
        JSONObject userModel = SessionState.getInstance().getUserModel();
        if (userModel != null) {
            try {
                userModel.getString("userID");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject jsonObject = new JSONObject();

        jsonObject.put("Model", kemp.utils.DeviceInfo.getModel());
        // Build.VERSION.RELEASE is the user-visible Android version string.
        jsonObject.put("OSVer", Build.VERSION.RELEASE);
        jsonObject.put("appVersion", kemp.utils.DeviceInfo.getAppVersion(getActivity().getApplicationContext()));
        jsonObject.put("manufacturer", kemp.utils.DeviceInfo.getManufacturer());
        jsonObject.put("OS", "Android");

        if (callback != null) {
            callback.succeed(jsonObject);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        // A denied entry sends an error reply; an empty array goes straight on to sending the
        // details.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                callback.respond(new BridgeResult(BridgeResult.Status.ERROR, "permission denied"));
                return;
            }
        }

        switch (requestCode) {
            case 0:
                sendDeviceInfo();
                break;
        }
    }

    @Override
    public boolean execute(String action, JSONObject params, BridgeCallback callback) throws JSONException {
        if (getName().equals(action)) {
            this.callback = callback;
            // the result of the permission check is not used
            getManager().hasPermission(android.Manifest.permission.READ_PHONE_STATE);
            sendDeviceInfo();
            return true;
        }
        return false;
    }

}
