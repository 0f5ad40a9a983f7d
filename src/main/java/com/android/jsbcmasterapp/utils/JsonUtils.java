package com.android.jsbcmasterapp.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class JsonUtils {

    public static double validDoubleIsNull(JSONObject jsonObject, String key) {
        // An absent key, or a value that can't be read as a number, gives 0.
        return jsonObject.optDouble(key, 0);
    }

    /** The JSON answer of url, with body posted as a form unless it is null. Blocks the thread. */
    public static JSONObject request(String url, String body) throws IOException, JSONException {
        // The connection uses its default method, GET, when body is null.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            // setDoOutput switches the default method from GET to POST.
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes("UTF-8"));
        }
        // The \A delimiter reads the whole stream as one token. A status of 400 or above makes
        // getInputStream throw IOException, and an empty body makes next() throw
        // NoSuchElementException.
        return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }
}
