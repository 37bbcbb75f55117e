/*
 * Registers a callback through execute and then pushes lifecycle events to it: onResume sends
 * resultCode 1 and onPause sends 2.
 */
package app.bridge.lifecycle;

import kemp.utils.Logger;
import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 등록된 콜백으로 onResume(1), onPause(2) 이벤트를 전달한다.
 */
public class LifeCycleHandler extends BridgeHandler {

	/**
	 * Only the most recent registration is kept, because a later execute replaces it. It is never
	 * cleared, so every event after registration goes to it.
	 */
	private BridgeCallback callback;

	@Override
	public boolean execute(String action, JSONObject args, BridgeCallback callback) {
		if (getName().equals(action)) {
			this.callback = callback;
			callback.succeed("lifeCycle is added successfully");
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		// Before any execute the field is null, and the event is dropped.
		if (callback != null) {
			Logger.info("LifeCycleBridge", "onPause");
			JSONObject jobj = new JSONObject();
			try {
				jobj.put("resultCode", 2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			callback.succeed(jobj);
		}
	}

	@Override
	public boolean isPersistent() {
		return true;
	}

	@Override
	public void onResume() {
		if (callback != null) {
			Logger.info("LifeCycleBridge", "onResume");
			JSONObject jobj = new JSONObject();
			try {
				jobj.put("resultCode", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			callback.succeed(jobj);
		}
	}
}
