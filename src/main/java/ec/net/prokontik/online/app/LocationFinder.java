package ec.net.prokontik.online.app;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The device's position from Android's LocationManager: the last known fix of the GPS provider,
 * else of the network provider. Each look-up also asks the enabled providers for one fresh fix,
 * so that a later look-up finds a current position; a request that gets no fix within
 * FIX_TIMEOUT_MS (e.g. GPS indoors) is dropped.
 */
public class LocationFinder implements LocationListener {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final long FIX_TIMEOUT_MS = 60000;

    private final LocationManager locationManager;
    private Location location;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stopUpdates;

    public LocationFinder(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        stopUpdates = () -> locationManager.removeUpdates(this);
    }

    /**
     * Returns the position found, or null when no provider is enabled, none has a fix yet, or the
     * location permission is not granted.
     */
    public Location getLocation() {
        location = null;
        locationManager.removeUpdates(this);
        handler.removeCallbacks(stopUpdates);
        handler.postDelayed(stopUpdates, FIX_TIMEOUT_MS);
        for (String provider : PROVIDERS) {
            try {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
                if (location == null) {
                    location = locationManager.getLastKnownLocation(provider);
                }
            } catch (SecurityException e) {
                // no location permission: no position
            }
        }
        return location;
    }

    public boolean canGetLocation() {
        return getLocation() != null;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * The fresh fix asked for in getLocation: kept, and the updates stop.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        locationManager.removeUpdates(this);
    }

    // Abstract before API 30 (the app starts at API 21); nothing to do on these.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
