/*
 * Reports the current network type to the bridge. execute reads the active network from
 * ConnectivityManager and answers through sendResult with a code and a name. No connected network
 * gives 0 and "none", Wi-Fi gives 2 and "wifi", and mobile gives 1 and "mobile". Any other
 * connected type gets -1 and reuses the name held in networkType from an earlier call, which is
 * null on the first call.
 */
package com.lorviren.ui.bridge.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkTypeHandler extends BridgeHandler {
    /**
     * Fields persist between calls. callback is overwritten on every execute, even for other
     * actions.
     */
    private BridgeCallback callback;

    private NetworkInfo networkInfo;

    private String networkType;

    /**
     * Always answers through succeed, with the shape {"resultCode": n, "result": name}.
     */
    private void sendResult(int resultCode, String result) throws JSONException{
        JSONObject resultBody = new JSONObject();
        resultBody.put("resultCode",resultCode);
        resultBody.put("result",result);
        callback.succeed(resultBody);
    }

    private NetworkInfo getActiveNetworkInfo() {
        // getActiveNetworkInfo may return null when no network is active, and execute checks for
        // that.
        return ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    @Override
    public boolean execute(String action, JSONObject param, BridgeCallback callback) {
        this.callback = callback;
        if(this.getName().equals(action)) {
            try {
              this.networkInfo = getActiveNetworkInfo();
              int resultCode = 0;

              if (this.networkInfo == null || !networkInfo.isConnected()) {
                  networkType = "none";
              }else {
                  if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                      resultCode = 2;
                      networkType = "wifi";
                  }else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                      resultCode = 1;
                      networkType = "mobile";
                  }else {
                      resultCode = -1;
                  }
              }

              sendResult(resultCode,networkType);
            }catch(Exception e){
                e.printStackTrace();
            }
            return true;
        }else {
            return false;
        }
    }
}
