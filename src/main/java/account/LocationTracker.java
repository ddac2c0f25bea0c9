/*
 * The tracker keeps the last known device position in two plain fields. The constructor seeds them
 * from the newest cached fix of the enabled providers and registers this object for updates on the
 * main looper. After that, onLocationChanged overwrites the fields on every update. Callers poll
 * the getters and must call stopLocationUpdates to unregister. A provider that throws is skipped
 * without stopping the other one.
 */
package account;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;

import logging.Logger;

/**
 * Follows the device location through LocationManager once the location permission is held:
 * starts from the newest last known fix of the GPS and network providers and keeps the latest
 * update until stopLocationUpdates. Latitude and longitude stay 0 until a fix is known.
 */
public class LocationTracker implements LocationListener {

    /**
     * Passed to requestLocationUpdates as the least time between updates and the least distance
     * moved before an update is sent.
     */
    private static final long MIN_UPDATE_TIME_MS = 10000;
    private static final float MIN_UPDATE_DISTANCE_M = 10;

    private final LocationManager locationManager;
    private double latitude;
    private double longitude;

    public LocationTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without the location service nothing is registered. stopLocationUpdates checks the same
        // null, so it is harmless here.
        if (locationManager == null) {
            return;
        }
        Location lastLocation = null;
        // GPS is tried first, but the newest fix wins whatever the order. Example: a GPS fix with
        // time 1000 and a network fix with time 2000 keeps the network fix.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                    lastLocation = location;
                }
                // Registration happens even when the provider has no cached fix, so a later update
                // still fills the fields. The main looper delivers every callback on the UI
                // thread.
                locationManager.requestLocationUpdates(provider, MIN_UPDATE_TIME_MS, MIN_UPDATE_DISTANCE_M, this, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission for this provider (e.g. GPS with coarse location only) or no such provider.
                Logger.debug("###ab1233 LocationTracker " + provider + ": " + e.getMessage());
            }
        }
        // The seed goes through the same path as live updates, so both fields are always set
        // together.
        if (lastLocation != null) {
            onLocationChanged(lastLocation);
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void stopLocationUpdates() {
        if (locationManager != null) {
            // Removes this listener from every provider it was registered with. Later updates no
            // longer change the fields, which keep their last values.
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    // Required below Android 11, where LocationListener has no default methods.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Provider switches are ignored. A provider turned off after construction simply stops sending
     * updates, and the last position is kept.
     */
    @Override
    public void onProviderEnabled(@NonNull String provider) {
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
    }
}
