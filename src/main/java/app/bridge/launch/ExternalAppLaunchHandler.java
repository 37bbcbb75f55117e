/*
 * Opens an installed external app. Two navigation packages are opened by viewing launchURL, so the
 * link decides which screen appears, and any other package is started through its launcher intent.
 * A package that is not installed is reported as resultCode -2, success as 0 with a message naming
 * the branch taken, and any exception while starting as -1.
 */
package app.bridge.launch;

import android.content.Intent;
import android.net.Uri;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;
import kemp.utils.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 설치된 외부 앱을 실행한다. 지도 앱은 launchURL 로 연다.
 */
public class ExternalAppLaunchHandler extends BridgeHandler {

    @Override
    public boolean execute(String action, JSONObject args, BridgeCallback callback) throws JSONException {

        if (getName().equals(action)) {
            // All five keys must be present: getString throws JSONException for a missing one,
            // which leaves execute before the install check and without any callback.
            String appPackageName = args.getString("packageName");
            String launchUrl = args.getString("launchURL");
            String playStoreUrl = args.getString("playStoreUrl");
            String appStoreUrl = args.getString("appStoreUrl");
            String notInstalledAppMsg = args.getString("notInstalledAppMsg");


            boolean isInstalled = DeviceInfo.isPackageInstalled(getActivity().getApplicationContext(), appPackageName);
            if(!isInstalled) {
                JSONObject jobj = new JSONObject();
                jobj.put("resultCode", -2);
                jobj.put("message", "The application is not installed.");
                callback.fail(jobj);
                return true;
            }

            try {
                // Google Maps is matched by its exact package name, ignoring case, while the next
                // branch matches any package name containing "com.waze", so "com.waze.beta" would
                // match too.
                if(appPackageName.equalsIgnoreCase("com.google.android.apps.maps")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // launchURL must parse to a URI that some installed activity can view; if none
                    // can, startActivity throws and the catch block reports -1.
                    intent.setData(Uri.parse(launchUrl));
                    getActivity().startActivity(intent);
                    JSONObject jobjResult = new JSONObject();
                    jobjResult.put("resultCode", 0);
                    jobjResult.put("message", "Google Map App Installed");
                    callback.succeed(jobjResult);
                }else if(appPackageName.contains("com.waze")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(launchUrl));
                    getActivity().startActivity(intent);
                    JSONObject jobjResult = new JSONObject();
                    jobjResult.put("resultCode", 0);
                    jobjResult.put("message", "Waze App Installed");
                    callback.succeed(jobjResult);
                }else {
                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(appPackageName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getActivity().startActivity(intent);
                    JSONObject jobjResult = new JSONObject();
                    jobjResult.put("resultCode", 0);
                    jobjResult.put("message", "external App Installed");
                    callback.succeed(jobjResult);
                }


            } catch (Exception e) {

                JSONObject jobjResult = new JSONObject();
                jobjResult.put("resultCode", -1);
                jobjResult.put("message", "error");
                callback.fail(jobjResult);
                e.printStackTrace();
            }

            return true;
        }
        return false;
    }

}
