/*
 * Answers its action with the session's home URL under "homeURL" and returns false for any other
 * action.
 */
package app.bridge.home;

import kemp.session.SessionState;
import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 세션에 저장된 홈 URL 을 "homeURL" 항목으로 돌려준다.
 */
public class HomeUrlHandler extends BridgeHandler {

	@Override
	public boolean execute(String action, JSONObject args, BridgeCallback callback) {
		if (getName().equals(action)) {
			JSONObject ret = new JSONObject();
			try {
				// If getUrl() returns null, org.json's put removes the key, so the callback gets
				// an empty object.
				ret.put("homeURL", SessionState.getInstance().getUrl());
				callback.succeed(ret);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}
}
