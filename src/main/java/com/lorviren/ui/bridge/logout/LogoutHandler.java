/*
 * Keeps ConfirmHandler's click handling but replaces its bridge action: it sends a fixed logout
 * broadcast instead of finishing the activity, and answers nothing through the callback.
 */
package com.lorviren.ui.bridge.logout;

import android.content.Intent;

import app.bridge.BridgeCallback;

import org.json.JSONObject;

public class LogoutHandler extends ConfirmHandler {
    @Override
    public boolean execute(String action, JSONObject param, BridgeCallback callback) {
        if(getName().equals(action)){
            getActivity().sendBroadcast(new Intent("com.alvaza.logout"));
            return true;
        }else{
            return false;
        }
    }

}
