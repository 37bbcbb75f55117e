/*
 * Reads or writes one string preference. execute collects type, key and value from the parameters
 * and falls back to 0 and null when an entry is absent or unreadable. accessStorage then picks the
 * action by type.
 */
package app.bridge.storage;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;
import kemp.utils.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * type:0 저장,  type:1 조회, key로 조회 key, value로 저장 key, value
 */
public class StorageHandler extends BridgeHandler {

	private void accessStorage(int type, String key, String value, BridgeCallback callback) {
		JSONObject noKeyResult = new JSONObject();
		// With neither key nor value there is nothing to do, so resultCode 2 is returned;
		// org.json's put drops null values, so the object holds only resultCode.
		if (key == null && value == null) {
			try {
				noKeyResult.put("resultCode", 2);
				noKeyResult.put("key", key);
				noKeyResult.put("value", value);
				callback.succeed(noKeyResult);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;
		}
		// Because type defaults to 0, a request without a type saves. Types other than 0 and 1 get
		// no callback at all.
		if (type == 0) {
			// 저장
			JSONObject saveResult = new JSONObject();
			PrefsHelper.putString(getActivity().getApplicationContext(), key, value);
			try {
				saveResult.put("resultCode", 0);
				saveResult.put("key", key);
				saveResult.put("value", value);
				callback.succeed(saveResult);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (type == 1) {
			// 조회
			JSONObject readResult = new JSONObject();
			// For example, {"type":1,"key":"a"} answers resultCode 1 with the stored value of "a",
			// or with "" when it was never saved.
			String result = PrefsHelper.getString(getActivity().getApplicationContext(), key, "");
			try {
				readResult.put("resultCode", 1);
				readResult.put("key", key);
				readResult.put("value", result);
				callback.succeed(readResult);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean execute(String action, JSONObject params, BridgeCallback callback) {
		if (getName().equals(action)) {
			int type = 0;
			String key = null;
			String value = null;
			if (params.has("type")) {
				try {
					type = params.getInt("type");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (params.has("key")) {
				try {
					key = params.getString("key");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (params.has("value")) {
				try {
					value = params.getString("value");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			accessStorage(type, key, value, callback);
			return true;
		}
		return false;
	}
}
