/*
 * Reads the device's last known position once, when it is constructed. updateLocation checks which
 * of the GPS and network providers are enabled and marks the tracker available if either is. It
 * prefers the network provider's last known fix and consults GPS only when that gives none. It
 * registers itself for updates and removes that registration before returning, so the getters
 * report the fix found during construction.
 */
package app.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class LocationTracker extends Service implements LocationListener {

    /**
     * All system service lookups go through this context rather than the Service's own.
     */
    private final Context context;
    protected LocationManager locationManager;
    /**
     * Null when neither provider had a last known fix; the getters then return the stored doubles.
     */
    Location location;

    // flag for GPS status
    boolean gpsEnabled = false;
    // flag for network status
    boolean networkEnabled = false;
    //flag for location availability
    boolean available = false;

    /**
     * Copied from location whenever a fix is read, and left at 0.0 when none ever is.
     */
    double latitude;
    double longitude;

    public LocationTracker(Context context) {
        this.context = context;
        this.updateLocation();
    }

    /**
     * True as soon as any provider is enabled, even if no fix was found, and never reset to false.
     */
    public boolean isAvailable(){
        return this.available;
    }

    public double getLatitude() {
        // With a fix present the field is refreshed from it; otherwise the last stored value is
        // returned.
        if(location != null) {
            latitude = location.getLatitude();
        }
        return latitude;
    }

    public double getLongitude() {
        if(location != null) {
            longitude = location.getLongitude();
        }
        return longitude;
    }

    public Location updateLocation() {
        try {
            // Any exception in this block, such as a SecurityException when location permission is
            // missing, is printed and the method returns whatever location it already had.
            locationManager = (LocationManager) this.context.getSystemService(LOCATION_SERVICE);

            // getting GPS status
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With neither provider on, available stays false and location is unchanged.
            if (!gpsEnabled && !networkEnabled) {
                // no provider is enabled
            } else {
                this.available = true;

                if (networkEnabled) {
                    // Updates are requested at most every 60000 ms (one minute) and 10 m of
                    // movement. onLocationChanged ignores them, so only getLastKnownLocation
                    // values are used, and the request is removed below.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            60000,
                            10, this);
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if(location!=null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }

                // GPS is consulted only when the network step produced no fix or was skipped, so a
                // network fix always takes precedence.
                if (gpsEnabled && location == null) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            60000,
                            10, this);
                    Log.d("GPS Enabled", "GPS Enabled");

                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if(location!=null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
                // Only the last known fixes above are used, so the updates are not kept running.
                locationManager.removeUpdates(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }

    @Override
    public void onLocationChanged(Location location) {}

    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
