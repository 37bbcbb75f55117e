/*
 * Success callback for a JSON reply, added to the two error callbacks.
 */
package com.client.app.network.callback;

import org.json.JSONObject;

public interface ApiCallback extends ErrorCallback {
    public void onSuccess(JSONObject object);

}
