package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.List;

/**
 * One location fix from the platform LocationManager, handed to onLocationListener as JSON with
 * address, latitude and longitude; the address is 定位失败 when no fix can be had.
 */
public class ScottLocationUtils implements LocationListener {

    /**
     * Must be set before the main looper next runs, since even the constructor's failure result is
     * posted, not called directly.
     */
    public OnLocationListener onLocationListener;
    private Activity activity;
    private LocationManager locationManager;
    private Handler handler = new Handler(Looper.getMainLooper());

    public interface OnLocationListener {
        void onLocation(String result);
    }

    public ScottLocationUtils(Activity activity) {
        this.activity = activity;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With enabledOnly true, this is null when no provider is enabled, which leads to the
        // failure report below.
        String provider = locationManager.getBestProvider(new Criteria(), true);
        try {
            if (provider != null) {
                // Asks for one fix only, delivered on the main looper.
                locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
                // Skips the failure report; this is reached only when the request was accepted.
                return;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // No enabled provider, or no permission: coordinates 0,0.
        handOn(0, 0, "定位失败");
    }

    /** The Geocoder may use the network, so it runs off the main thread. */
    @Override
    public void onLocationChanged(Location location) {
        double latitude = location.getLatitude(), longitude = location.getLongitude();
        new Thread(() -> {
            String address = null;
            try {
                // At most one result. If the Geocoder throws or finds nothing, the real
                // coordinates are still handed on with an empty address, unlike a failed fix.
                List<Address> addresses = new Geocoder(activity).getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    address = addresses.get(0).getAddressLine(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            handOn(latitude, longitude, address == null ? "" : address);
        }).start();
    }

    /** Posted to the main thread, so never before the constructor returns. */
    private void handOn(double latitude, double longitude, String address) {
        // JSONObject.quote escapes quotes and backslashes in the address. Example result:
        // {"address":"","latitude":32.0418,"longitude":118.7841}.
        String result = "{\"address\":" + JSONObject.quote(address) + ",\"latitude\":" + latitude
                + ",\"longitude\":" + longitude + "}";
        handler.post(() -> onLocationListener.onLocation(result));
    }

    public void onDestroy() {
        // removeUpdates cancels a pending single request, and removeCallbacksAndMessages drops
        // results already posted but not yet delivered.
        locationManager.removeUpdates(this);
        handler.removeCallbacksAndMessages(null);
    }
}
