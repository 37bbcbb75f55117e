/*
 * Answers at once whether packageName is installed, as resultCode 0 or -1.
 */
package app.bridge.store;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;
import kemp.utils.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * packageName 의 설치 여부를 돌려준다. (0: 설치됨, -1: 미설치)
 */
public class PackageInstalledHandler extends BridgeHandler {

	@Override
	public boolean execute(String action, JSONObject args, BridgeCallback callback) {
		if (getName().equals(action)) {
			// A missing packageName is caught below and ignored, so the call returns true without
			// invoking the callback.
			try {
				String packageName = args.getString("packageName");
				JSONObject jobj = new JSONObject();
				boolean result = DeviceInfo.isPackageInstalled(getActivity().getApplicationContext(), packageName);
				if(result == true) {
					jobj.put("resultCode", 0);
				} else {
					jobj.put("resultCode", -1);
				}
				callback.succeed(jobj);
			} catch (JSONException e) {
			}
			return true;
		}
		return false;
	}
}
