/*
 * Builds a GET URL to the place_search_url resource with key, location, page, size and keyword,
 * fetches it on a new thread, and maps each entry of the reply's pois array to a Pois. mapKey is
 * static state that stays empty until initMapKey sets it. Each request ends with exactly one of
 * onGetSuccess with every place read or onGetError with the exception's text.
 */
package com.android.jsbcmasterapp.utils.search;

import android.net.Uri;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.JsonUtils;

import org.json.JSONArray;

/** Asks the place-search server for places around a point; the listener is called off the main thread. */
public class LocationAddressUtil {

    /**
     * Shared by every request; an empty key still goes out as key=.
     */
    private static String mapKey = "";

    public interface OnResultAddressListener {
        void onGetSuccess(ResultAdress result);

        void onGetError(String error);
    }

    public static void initMapKey(String key) {
        mapKey = key;
    }

    /**
     * Overload that sends an empty keyword.
     */
    public static void getAdressesForCoordinateKeyWords(double longitude, double latitude, int page, int pageSize,
                                                        OnResultAddressListener listener) {
        getAdressesForCoordinateKeyWords(longitude, latitude, page, pageSize, listener, "");
    }

    public static void getAdressesForCoordinateKeyWords(double longitude, double latitude, int page, int pageSize,
                                                        OnResultAddressListener listener, String keyword) {
        // Longitude comes before latitude. For example, 118.7841 and 32.0418 with page 1 and size
        // 25 give location=118.7841,32.0418&page=1&size=25. Only key and keyword are encoded; the
        // numbers go in as Java prints them.
        String url = Res.getString("place_search_url") + "?key=" + Uri.encode(mapKey) + "&location=" + longitude
                + "," + latitude + "&page=" + page + "&size=" + pageSize + "&keyword=" + Uri.encode(keyword);
        new Thread(() -> {
            ResultAdress result = new ResultAdress();
            try {
                // A reply without pois, or an entry lacking name or address, throws. That leads to
                // onGetError, and any places already read are dropped.
                JSONArray pois = JsonUtils.request(url, null).getJSONArray("pois");
                for (int i = 0; i < pois.length(); i++) {
                    Pois place = new Pois();
                    place.name = pois.getJSONObject(i).getString("name");
                    place.address = pois.getJSONObject(i).getString("address");
                    result.pois.add(place);
                }
            } catch (Exception e) {
                listener.onGetError(e.toString());
                return;
            }
            // Outside the try, so an exception thrown by onGetSuccess does not turn into
            // onGetError.
            listener.onGetSuccess(result);
        }).start();
    }
}
