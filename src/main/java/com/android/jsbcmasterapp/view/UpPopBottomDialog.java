/*
 * A dialog styled with MyDialogStyleBottom, looked up by name. In onCreate its window is set to
 * fill the screen, sit at the bottom and resize for the keyboard.
 */
package com.android.jsbcmasterapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.android.jsbcmasterapp.Res;

/** Full-screen dialog whose layout sits at the bottom, with a view above it that closes it. */
public class UpPopBottomDialog extends Dialog {

    public UpPopBottomDialog(Context context) {
        super(context, Res.getStyleID("MyDialogStyleBottom"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so content at the bottom stays
        // above it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setGravity(Gravity.BOTTOM);
        // Full width and height, so the area above the bottom content belongs to the dialog window
        // too.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
