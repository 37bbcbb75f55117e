/*
 * Opens a URL in a new AppActivity. A relative URL is prefixed with the value of ConfigStore's
 * getKaonSa, and the final URL is passed as the "hu" extra. The activity is started for a result
 * with request code 4102.
 */
package com.lorviren.ui.url;

import android.content.Intent;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import com.lorviren.ui.AppActivity;

import kemp.session.ConfigStore;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenUrlHandler extends BridgeHandler {
    @Override
    public boolean execute(String method, JSONObject param, BridgeCallback callback) {
        if(getName().equals(method)) {
            try {
                String url = param.getString("url");
                // Any URL starting with "http" counts as absolute, "https" included. For example,
                // "/page" becomes the getKaonSa value followed by "/page", with no separator
                // added.
                if(!url.startsWith("http")) {
                    // relative urls are resolved against the engine url
                    url = ConfigStore.getInstance(getActivity().getApplicationContext()).getKaonSa() + url;
                }

                // invoke AppActivity
                Intent intent = new Intent(getActivity().getApplicationContext(), AppActivity.class);
                intent.putExtra("hu", url);
                getActivity().startActivityForResult(intent, 4102);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }
}
