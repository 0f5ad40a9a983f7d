/*
 * Shows short toasts. The gravity overload places the toast at that gravity with zero offsets, and
 * showToast is the same as the plain showShort.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, String message, int gravity) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void showToast(Context context, String message) {
        showShort(context, message);
    }
}
