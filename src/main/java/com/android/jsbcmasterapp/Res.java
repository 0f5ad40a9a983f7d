/*
 * Looks up resource ids by name at run time through Resources.getIdentifier in the application's
 * own package, so callers need no generated R constants. Each getter passes one resource type to
 * getID.
 */
package com.android.jsbcmasterapp;

import com.android.jsbcmasterapp.application.MyApplication;

public class Res {

    /**
     * getIdentifier returns 0 when no resource has that name and type. getString and getColor then
     * throw Resources.NotFoundException. This also needs MyApplication.context to be set already.
     */
    private static int getID(String name, String type) {
        return MyApplication.context.getResources().getIdentifier(name, type, MyApplication.context.getPackageName());
    }

    public static int getStyleID(String name) {
        return getID(name, "style");
    }

    public static int getLayoutID(String name) {
        return getID(name, "layout");
    }

    public static int getWidgetID(String name) {
        return getID(name, "id");
    }

    public static int getDrawableID(String name) {
        return getID(name, "drawable");
    }

    public static String getString(String name) {
        return MyApplication.context.getString(getID(name, "string"));
    }

    public static int getColor(String name) {
        return MyApplication.context.getColor(getID(name, "color"));
    }
}
