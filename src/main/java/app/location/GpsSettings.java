/*
 * Reports whether the GPS provider is switched on: resultCode 0 when it is enabled, 1 when it is
 * not. checkGps needs ACCESS_FINE_LOCATION. Without it, checkGps requests the permission with code
 * 0, and onRequestPermissionsResult calls checkGps again once nothing was denied, which then finds
 * the permission held. execute only stores the callback and calls checkGps.
 */
package app.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;
import app.bridge.BridgeResult;
import kemp.utils.Logger;

import org.json.JSONObject;

public class GpsSettings extends BridgeHandler {
    BridgeCallback callback;

    private void checkGps() {
        // check permission
        boolean permissionAccessGranted = getManager().hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);

        // check gps
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        if (permissionAccessGranted) {
            try {
                JSONObject params = new JSONObject();

                // Only the GPS provider is checked; an enabled network provider does not count.
                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Logger.debug("ACME GPSSettingsBridge", "gpsSettings() displayPromptForEnablingGPS()");
                    params.put( "resultCode", 1);
                    this.callback.succeed(params);

                } else {
                    params.put( "resultCode", 0);
                    this.callback.succeed(params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The reply is deferred until the permission result arrives and checkGps runs again.
            getManager().requestPermission(this, 0, android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                this.callback.respond(new BridgeResult(BridgeResult.Status.ERROR, "permission denied"));
                return;
            }
        }

        switch (requestCode) {
            case 0:
                checkGps();
                break;
        }
    }

    @Override
    public boolean execute(String action, JSONObject params, BridgeCallback callback) {
        if (getName().equals(action)) {
            this.callback = callback;
            checkGps();
            return true;
        }
        return false;
    }

}
