/*
 * Starts an SSDP device search from a bridge call and reports the devices found. execute reads the
 * optional time, ip, port and data parameters. When they are absent it falls back to a 5000 ms
 * window, the standard SSDP multicast address, port 1933 and a search-all request. It then posts a
 * job that runs SsdpSearchTask and waits for its list. sendResult wraps that list with resultCode
 * 0, or sends resultCode 1 and an empty result when no list came back.
 */
package com.lorviren.ui.bridge.ssdp;

import android.os.Handler;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SsdpSearchHandler extends BridgeHandler {
    /**
     * Static, so sendResult always answers through the callback stored by the latest execute call,
     * whichever instance made it.
     */
    private static BridgeCallback callback;
    private JSONObject params;

    public static void sendResult(JSONArray jsonArray){
        try {
            if(jsonArray == null){
                JSONObject result = new JSONObject();
                result.put("resultCode",1);
                result.put("result","");
                callback.succeed(result);
            }else{
                JSONObject result = new JSONObject();
                result.put("resultCode",0);
                result.put("result", jsonArray);
                callback.succeed(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean execute(String action, JSONObject param, BridgeCallback callback) throws JSONException {
        if (getName().equals(action)) {
            // Assigning through this still sets the single static field shared by every instance.
            this.callback = callback;
            this.params = param;
            //파라미터로 time 값이 있을 경우
            final int time = this.params.has("time")?this.params.getInt("time"):5000;
            //파라미터로 ip 값이 있을 경우
            final String ip = this.params.has("ip")?this.params.getString("ip"):"239.255.255.250";
            //파라미터로 port 값이 있을 경우
            final int port = this.params.has("port")?this.params.getInt("port"):1933;
            //파라미터로 data 값이 있을 경우
            final String data = this.params.has("data")?this.params.getString("data"):"M-SEARCH * HTTP/1.1\r\n" +
                    "HOST: 239.255.255.250:1933\r\n" +
                    "MAN: \"ssdp:discover\"\r\n" +
                    "MX: 3\r\n" +
                    "ST: ssdp:all\r\n\r\n";

            // A Handler built without arguments binds to the calling thread's looper, so the job
            // runs later on that same thread.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                try {

                    SsdpSearchTask ssdpSearchTask = new SsdpSearchTask(getActivity().getApplicationContext(), time, ip, port, data);
                    // get() blocks the thread running this job until doInBackground returns, which
                    // takes at least the whole search window.
                    JSONArray jsonArray = (JSONArray) ssdpSearchTask.execute(params).get();
                    sendResult(jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including an interrupted wait or a bad cast, is reported as
                    // resultCode 1.
                    sendResult(null);
                }
                }
            });
            return true;
        } else {
            return false;
        }
    }
}
