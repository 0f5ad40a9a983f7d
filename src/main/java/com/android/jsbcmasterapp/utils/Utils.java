/*
 * Helpers that raise or hide the soft keyboard through InputMethodManager, plus a text length
 * check.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class Utils {

    /** Focuses the field and raises the keyboard once the field is attached to its window. */
    public static void showSoftKeyBoard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        // Posting defers the call until the view's pending work has run; a call made directly can
        // be ignored while the field is not yet attached.
        editText.post(() -> imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT));
    }

    public static void hideSoftKeyboard(Context context, Window window) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard closes for whichever field in that
        // window has it. Flag 0 means no hide conditions.
        imm.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
    }

    public static boolean handleTextLength(String text, int max) {
        // Counts UTF-16 units, so a max of 12 admits 12 Chinese characters but only 6 emoji, which
        // take two units each. Text exactly max long passes; null throws.
        return text.length() <= max;
    }
}
