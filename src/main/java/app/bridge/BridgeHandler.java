/*
 * Base class for native actions that the bridge manager runs on behalf of page script. The manager
 * calls attach, which stores the name, web view and host and then runs the onAttach hook.
 * getActivity goes through the host, so it needs attach to have run first. Subclasses override the
 * JSONObject form of execute; the default returns false, which the manager reports as an invalid
 * action.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class BridgeHandler {

    private WebViewAdapter host;
    private BridgeHost manager;
    public String name;

    public final Activity getActivity() {
        return manager.getActivity();
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {}

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {}

    public void onNewIntent(Intent intent) {}

    public void onConfigurationChanged(Configuration newConfig) {}

    public void onAttach(WebViewAdapter host, BridgeHost manager) {}

    public final void attach(String name, WebViewAdapter host, BridgeHost manager) {
        this.name = name;
        this.manager = manager;
        this.host = host;
        onAttach(host, manager);
    }
    /**
     * Malformed rawArgs make the JSONObject constructor throw JSONException, and the manager
     * answers that with a JSON_EXCEPTION result.
     */
    public boolean execute(String action, String rawArgs, BridgeCallback jsCallback) throws JSONException {
        return execute(action, new JSONObject(rawArgs), jsCallback);
    }

    public boolean execute(String action, JSONObject jsonArgs, BridgeCallback jsCallback) throws JSONException {
        return false;
    }
    public boolean handle(JSONObject jsonArgs) throws JSONException {
        return false;
    }

    public final String getName() {
        return name;
    }

    public final WebViewAdapter getHost() {
        return host;
    }

    public final BridgeHost getManager() {
        return manager;
    }

    /**
     * Returning true makes the manager keep the handler after a dispatch and forward lifecycle
     * calls to it.
     */
    public boolean isPersistent() { return false; }

    public void onDestroy() {}

    public void onPause() {}

    public void onResume() {}

    public void onStop() {}

    public void onRestart() {}

    /**
     * The manager's getBridge(String) returns a handler only while this returns true.
     */
    public boolean isReady() { return false; }
}
