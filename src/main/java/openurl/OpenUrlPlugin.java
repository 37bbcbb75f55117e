/*
 * Starts an ACTION_VIEW intent for the url argument from the host activity when the action matches
 * this handler's name.
 */
package openurl;

import android.content.Intent;
import android.net.Uri;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenUrlPlugin extends BridgeHandler {
    @Override
    public boolean execute(String action, JSONObject args, BridgeCallback callback) throws JSONException {
        if (getName().equals(action)) {
            // A missing url key makes getString throw JSONException; the callback is never
            // answered.
            String url = args.getString("url");
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }
        return false;
    }
}
