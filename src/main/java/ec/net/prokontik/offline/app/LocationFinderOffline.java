package ec.net.prokontik.offline.app;

import android.content.Context;

import ec.net.prokontik.online.app.LocationFinder;

/**
 * The offline screens' name for LocationFinder: the device's position from Android's
 * LocationManager.
 */
public class LocationFinderOffline extends LocationFinder {

    public LocationFinderOffline(Context context) {
        super(context);
    }
}
