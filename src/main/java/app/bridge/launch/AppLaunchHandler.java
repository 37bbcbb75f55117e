/*
 * Launches another installed app by package name and reports resultCode 0 on success, or -2 with a
 * message when the app cannot be launched.
 */
package app.bridge.launch;

import android.content.Intent;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;
import kemp.utils.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ description : 어플리케이션을 실행한다 실행할 패키지명은 packageName 항목이다.
 *
 **/
public class AppLaunchHandler extends BridgeHandler {
	@Override
	public boolean execute(String action, JSONObject args, BridgeCallback callback) throws JSONException {
		if (getName().equals(action)) {
			// A missing packageName throws JSONException out of execute before any callback runs.
			String packageName = args.getString("packageName");

			boolean isInstalled = DeviceInfo.isPackageInstalled(getActivity(), packageName);
			if(!isInstalled) {
				JSONObject jobj = new JSONObject();
				jobj.put("resultCode", -2);
				jobj.put("message", "The application is not installed.");
				callback.fail(jobj);
				return true;
			}

			// An installed package can still have no launcher activity; that case returns null
			// here and is reported with the same -2 result as a missing app.
			Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
			if( i == null ) {
				JSONObject jobj = new JSONObject();
				jobj.put("resultCode", -2);
				jobj.put("message", "The application is not installed.");
				callback.fail(jobj);
				return true;
			}
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			getActivity().startActivity(i);
			JSONObject jobj = new JSONObject();
			jobj.put("resultCode", 0);
			callback.succeed(jobj);
			return true;
		}
		return false;
	}
}
