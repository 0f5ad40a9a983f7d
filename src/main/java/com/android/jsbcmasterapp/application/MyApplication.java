/*
 * Stores the application context and screen size in static fields when the process starts, so that
 * Res and other code can reach them without being passed a Context.
 */
package com.android.jsbcmasterapp.application;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

public class MyApplication extends Application {

    public static int width;
    public static int height;
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so Res can use this from then
        // on.
        context = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }
}
