/*
 * Registers a bridge callback when the action matches this handler's name, then reports
 * back-button events through it; handle answers only after execute has stored a callback whose id
 * is non-empty.
 */
package backpress;

import android.text.TextUtils;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class BackPressPlugin extends BridgeHandler {
    /**
     * Replaced on each matching execute, so events go to the latest caller.
     */
    private BridgeCallback callback;

    @Override
    public boolean execute(String action, JSONObject args, BridgeCallback callback) {
        if (getName().equals(action)) {
            this.callback = callback;
            callback.succeed("backPress button is added successfully");
            return true;
        }
        return false;
    }

    @Override
    public boolean handle(JSONObject args) throws JSONException {
        if (isReady()) {
            JSONObject result = new JSONObject();
            result.put("backPressed", 0);
            result.put("resultCode", 0);
            callback.succeed(result);
            return true;
        }
        return false;
    }

    @Override
    public boolean isReady() {
        return callback != null && !TextUtils.isEmpty(callback.getCallbackId());
    }
}
