/*
 * Opens a store page from playStoreUrl and answers later. execute keeps the callback and
 * packageName, and the next onResume reports resultCode 0 if the package is now installed or -1 if
 * not.
 */
package app.bridge.store;

import android.content.Intent;
import android.net.Uri;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;
import kemp.utils.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 스토어 페이지를 열고, 화면으로 돌아오면(onResume) 패키지 설치 여부를 돌려준다.
 */
public class AppStoreHandler extends BridgeHandler {

	String packageName;
	BridgeCallback callback;

	@Override
	public boolean execute(String action, JSONObject args, BridgeCallback callback) {

		if (getName().equals(action)) {
			// A second call before the next resume replaces the pending callback and package, so
			// only the latest request is answered.
			this.callback = callback;
			try {
				packageName = args.getString("packageName");
				String playStoreUrl = args.getString("playStoreUrl");
				getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl)));
			} catch (JSONException e) {
				// No store was opened, so onResume has nothing to report.
				this.callback = null;
			}
			return true;
		}
		return false;
	}

	@Override public boolean isPersistent() {
		return true;
	}

	@Override public void onResume() {
		if (callback != null) {
			JSONObject jobj = new JSONObject();
			boolean result = DeviceInfo.isPackageInstalled(getActivity().getApplicationContext(), packageName);
			try {
				if(result == true) {
					jobj.put("resultCode", 0);
				} else {
					jobj.put("resultCode", -1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			callback.succeed(jobj);
			// Clearing the callback means each request is answered once; later resumes do nothing
			// until execute runs again.
			callback = null;
		}
	}
}
