/*
 * Returns the session's app list and caches the first non-null list in a field so that later calls
 * reuse it.
 */
package app.bridge.myapps;

import kemp.session.SessionState;
import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 세션의 앱 목록을 돌려준다. 처음 조회한 목록을 계속 사용한다.
 */
public class MyAppsHandler extends BridgeHandler {

    private JSONArray apps;

    @Override
    public boolean execute(String action, JSONObject args, BridgeCallback callback) {
        if (getName().equals(action)) {
            // A null list is not cached, so the session is asked again on each call until it
            // yields one; after that, session changes are not seen.
            if(apps == null ){
                apps = SessionState.getInstance().getItems();
            }
            if(apps != null)
            {
                callback.succeed(apps);
            } else {
                callback.fail("MyApps is Null");
            }
            return true;
        }
        return false;
    }
}
