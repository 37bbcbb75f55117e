/*
 * Locks the activity's screen orientation from the "orientation" argument.
 */
package app.bridge.orientation;

import android.content.pm.ActivityInfo;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * orientation 이 "landscape" 이면 가로, 그 외에는 세로로 화면을 고정한다.
 */
public class OrientationHandler extends BridgeHandler {

	@Override
	public boolean execute(String action, JSONObject args, BridgeCallback callback) throws JSONException {
		if (getName().equals(action)) {
			String orientation = args.getString("orientation");
			// The match is exact and case-sensitive, so only "landscape" locks landscape, while
			// "Landscape" or any other value locks portrait. A missing key throws JSONException
			// out of execute.
			if(orientation.equals("landscape")){
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//가로 화면 고정
			}else {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//세로 화면 고정
			}
			return true;
		}
		return false;
	}
}
