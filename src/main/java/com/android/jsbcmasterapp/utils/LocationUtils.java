/*
 * A shared instance that returns as text the first last-known fix it finds among all location
 * providers. It does not ask for a new fix.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtils {

    private static final LocationUtils instance = new LocationUtils();

    public static LocationUtils getInstance() {
        return instance;
    }

    /** The last known location as "latitude,longitude", empty when there is none or no permission. */
    public String getLocations(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Providers are tried in the order getAllProviders lists them, disabled ones included.
            // The first with a cached fix wins even if another holds a newer one. For example,
            // 32.0418 and 118.7841 give "32.0418,118.7841".
            for (String provider : locationManager.getAllProviders()) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return location.getLatitude() + "," + location.getLongitude();
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return "";
    }
}
