/*
 * Ends the activity with result code 2048, either through the bridge action or when the view with
 * id confirm_ok is clicked.
 */
package com.lorviren.ui.bridge.logout;

import android.view.View;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import com.lorviren.ui.ViewIds;

import org.json.JSONObject;

public class ConfirmHandler extends BridgeHandler implements View.OnClickListener {
    @Override
    public boolean execute(String action, JSONObject param, BridgeCallback callback) {
        if(getName().equals(action)){
            getActivity().setResult(2048);
            getActivity().finish();

            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view do nothing.
        if(v.getId() == ViewIds.confirm_ok) {
            getActivity().setResult(2048);
            getActivity().finish();
        }
    }
}
