/*
 * Closes the hosting activity when the bridge calls this handler's action; param is ignored and
 * the callback is never answered.
 */
package com.lorviren.ui.bridge.finish;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONObject;

public class FinishHandler extends BridgeHandler {

    @Override
    public boolean execute(String action, JSONObject param, BridgeCallback callback) {
        if(getName().equals(action)){
            this.getActivity().finish();

            return true;
        }else{
            return false;
        }
    }
}
