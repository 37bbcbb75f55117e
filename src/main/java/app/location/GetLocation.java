/*
 * Replies with the device's latitude and longitude for a bridge action. execute stores the
 * callback and calls sendLocation at once if ACCESS_FINE_LOCATION is held, or requests it with
 * code 0 and resumes from onRequestPermissionsResult. sendLocation builds a new LocationTracker
 * each time, which reads last known fixes in its constructor, and replies on the calling thread.
 */
package app.location;

import android.content.pm.PackageManager;

import app.bridge.BridgeCallback;
import app.bridge.BridgeHandler;
import app.bridge.BridgeResult;

import org.json.JSONObject;

public class GetLocation extends BridgeHandler {
    BridgeCallback callback;
    LocationTracker locationTracker;
    /**
     * Kept across calls, so when no provider is enabled the reply repeats the values from an
     * earlier success, or 0.0 before any.
     */
    private double latitude;
    private double longitude;

    private void sendLocation() {
        locationTracker = new LocationTracker(getActivity().getApplicationContext());
        try {
            JSONObject params = new JSONObject();
            // check if location is available
            if(locationTracker.isAvailable()) {
                this.latitude = locationTracker.getLatitude();
                this.longitude = locationTracker.getLongitude();

                // resultCode 0 only means a provider was enabled; the coordinates can still be 0.0
                // if the tracker found no last known fix.
                params.put( "resultCode", 0);
                params.put("latitude", this.latitude);
                params.put("longitude", this.longitude);
                this.callback.succeed(params);
            } else {
                // resultCode 1 is still sent through succeed, not fail, carrying the fields'
                // earlier values.
                params.put("resultCode", 1);
                params.put("latitude", this.latitude);
                params.put("longitude", this.longitude);
                this.callback.succeed(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building the reply becomes a failure carrying the exception
            // text.
            this.callback.fail(e.toString());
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
                sendLocation();
                break;
        }
    }

    @Override
    public boolean execute(String action, JSONObject params, BridgeCallback callback) {
        if (getName().equals(action)) {
            this.callback = callback;
            if (getManager().hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                sendLocation();
            } else {
                getManager().requestPermission(this, 0, android.Manifest.permission.ACCESS_FINE_LOCATION);
            }

            return true;
        }
        return false;
    }

}
