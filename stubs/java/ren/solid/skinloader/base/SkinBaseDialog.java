/* Stand-in for the skin-loader library's SkinBaseDialog (not served): a plain Dialog, no skin. */
package ren.solid.skinloader.base;

import android.app.Dialog;
import android.content.Context;

public class SkinBaseDialog extends Dialog {

    public SkinBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
