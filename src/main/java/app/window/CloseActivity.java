/*
 * Finishes the hosting activity when the action name matches; params are ignored and no callback
 * reply is sent.
 */
package app.window;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONObject;

public class CloseActivity extends BridgeHandler {
    @Override
    public boolean execute(String action, JSONObject params, BridgeCallback callback) {
        if (getName().equals(action)) {
            getActivity().finish();
            return true;
        }
        return false;
    }
}
