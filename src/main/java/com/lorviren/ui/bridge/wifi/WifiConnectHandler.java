/*
 * Joins the Wi-Fi network named by the "ssid" and "password" parameters and reports the outcome
 * once. execute turns Wi-Fi on if needed, registers a receiver for network-state changes and calls
 * connect. connect arms a 10-second timeout, then either finds the device already on that network
 * or saves or reuses a network config and asks WifiManager to connect. checkConnection runs from
 * the receiver or directly from connect; it compares the current SSID with the quoted target, and
 * on a match it cancels the timeout and sends success. Otherwise the timeout sends fail. Both
 * paths unregister the receiver only once, guarded by receiverRegistered.
 */
package com.lorviren.ui.bridge.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Collections;
import java.util.List;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiConnectHandler extends BridgeHandler {
    private String tag = WifiConnectHandler.class.getSimpleName();

    private BridgeCallback callback;

    private WifiManager wifiManager;

    JSONObject params;

    String ssid;
    String password;
    /**
     * The double-quoted form of the target SSID. connect sets it and checkConnection compares
     * against it.
     */
    String quotedSsid = null;
    /**
     * Keeps the success path and the timeout from both unregistering; unregistering twice throws
     * IllegalArgumentException.
     */
    boolean receiverRegistered = false;
    /**
     * Non-null while a timeout is pending. checkConnection nulls it on success, so a later
     * broadcast sends nothing.
     */
    Handler timeoutHandler;

    /**
     * Only connected states trigger a check. Connecting or disconnected broadcasts are ignored,
     * which leaves the timeout to decide.
     */
    BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info.isConnected()) {
                    checkConnection();
                }
            }
        }
    };

    /**
     * Always answers through succeed, with the shape {"resultCode": n, "result": text}.
     */
    private void sendResult(int resultCode, String result) throws JSONException{
        JSONObject resultBody = new JSONObject();
        resultBody.put("resultCode",resultCode);
        resultBody.put("result",result);
        callback.succeed(resultBody);
    }


    public void connect(String ssid, String password) {
        // Example: MyNet becomes "MyNet" with quotes, the form WifiConfiguration.SSID and
        // WifiInfo.getSSID use for named networks.
        quotedSsid = String.format("\"%s\"", ssid);
        // An empty password becomes two quote characters, which the password test below treats as
        // no password.
        String quotedPassword = String.format("\"%s\"", password);
        // The timeout runs on the main looper and always reports fail. checkConnection removes the
        // pending message on success, so only one of the two results is sent. An earlier call's
        // pending timeout is removed, so it cannot answer this call.
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(0);
        }
        timeoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    sendResult(1,"fail");
                    if (receiverRegistered) {
                        receiverRegistered = false;
                        getActivity().unregisterReceiver(wifiStateReceiver);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Message code 0 is the one removeMessages(0) cancels, and 10 * 1000 sets a 10-second
        // limit.
        timeoutHandler.sendEmptyMessageDelayed(0, 10 * 1000);

        // Already on the target network: no config is changed and checkConnection answers at once.
        if (wifiManager.getConnectionInfo().getSSID().equals(quotedSsid)) {
            checkConnection();
            return;
        }

        // Get the current SSID list and figure out the highest priority
        // If the network is already in the list, make sure it's not disabled
        int priority = 0;
        // priority ends as the highest priority among saved configs, or 0 when there are none.
        WifiConfiguration ssidInConfig = null;
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        if (list == null) {
            // Null until wifi is up, e.g. just after execute enabled it: no saved config to reuse.
            list = Collections.emptyList();
        }
        for (WifiConfiguration config : list) {
            if (config.priority > priority) {
                priority = config.priority;
            }
            if (config.SSID.equals(quotedSsid)) {
                // A saved entry marked disabled is deleted instead of reused. A fresh config is
                // then created below, unless a later saved entry for the same SSID is enabled.
                if (config.status == WifiConfiguration.Status.DISABLED) {
                    wifiManager.removeNetwork(config.networkId);
                    ssidInConfig = null;
                } else {
                    ssidInConfig = config;
                }
            }
        }

        int netID = 0;
        // Existing config for this SSID already exists, it just needs to be enabled
        if (ssidInConfig != null) {
            // Raising the priority above every saved network, for example from a highest of 4 to
            // 5, makes this network the system's preferred choice.
            ssidInConfig.priority = priority + 1;
            wifiManager.updateNetwork(ssidInConfig);
            netID = ssidInConfig.networkId;
            Log.d(tag, "Connection exists in past, enabling and connecting priority = " + priority);
        } else {
            // Create the config
            WifiConfiguration wifiConfig = new WifiConfiguration();
            wifiConfig.SSID = quotedSsid;
            wifiConfig.priority = priority + 1;
            wifiConfig.status = WifiConfiguration.Status.ENABLED;

            // Depending on password existence use different protocols
            if (quotedPassword != null && !quotedPassword.equals("") && !quotedPassword.equals("\"\"") && quotedPassword.length()>0) {
                // With a password the network is set up as WPA/WPA2 personal with TKIP and CCMP
                // ciphers; with none it is treated as open.
                wifiConfig.preSharedKey = quotedPassword;
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            } else {
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }
            Log.d(tag, "Attempting new wifi connection, setting priority number to, connecting " + wifiConfig.priority);
            // addNetwork returns the new network id, or -1 when the system refuses the config.
            netID = wifiManager.addNetwork(wifiConfig);
        }
        // Enable the network and attempt to connect to it
        wifiManager.enableNetwork(netID, true);
        // enableNetwork with true disables the other saved networks so the system picks this one;
        // reconnect starts the attempt.
        wifiManager.reconnect();
    }

    @Override
    public boolean execute(String action, JSONObject param, BridgeCallback callback) {
        this.callback = callback;
        if (this.getName().equals(action)) {
            try {
                this.params = param;
                // Null params get resultCode 1 without touching Wi-Fi; missing keys become empty
                // strings instead.
                if (this.params==null) {
                    sendResult(1,"parameter check");
                } else {
                    if (this.params.has("ssid")) {
                        ssid = this.params.getString("ssid");
                    } else {
                        ssid = "";
                    }

                    if (this.params.has("password")) {
                        password =this.params.getString("password");
                    } else {
                        password = "";
                    }

                    wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                    // Registration and the flag must come before connect. Its already-connected
                    // path reaches checkConnection, which unregisters, and a quick connection must
                    // find the receiver already listening.
                    getActivity().registerReceiver(wifiStateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
                    receiverRegistered = true;
                    if (!wifiManager.isWifiEnabled()) {
                        // Enabling Wi-Fi is asynchronous, so connect may next see a null config
                        // list, which it treats as empty.
                        wifiManager.setWifiEnabled(true);
                    }
                    connect(ssid, password);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return true;
        }else {
            return false;
        }
    }

    /**
     * Only the first call that sees a matching SSID while a timeout is pending sends success.
     */
    public void checkConnection() {
        try {
            WifiInfo info = wifiManager.getConnectionInfo();

            Log.d(tag,"wifiInfo.getSSID() : "+info.getSSID());
            Log.d(tag,"wifiInfo.getBSSID() : "+info.getBSSID());

            if (info.getSSID() != null || !info.getSSID().equals("")) {
                if (info.getSSID().equals(quotedSsid)) {
                    if (timeoutHandler != null) {
                        // Cancelling and nulling the timeout before answering keeps fail from also
                        // being sent and makes later matches send nothing.
                        timeoutHandler.removeMessages(0);
                        timeoutHandler =  null;
                        sendResult(0, "success");
                        if (receiverRegistered) {
                            receiverRegistered = false;
                            getActivity().unregisterReceiver(wifiStateReceiver);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
