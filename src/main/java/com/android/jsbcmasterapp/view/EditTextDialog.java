/*
 * Shows a bottom-anchored dialog where the user types a nickname, with the keyboard opened as soon
 * as the content is built. Tapping the empty area hides the keyboard and closes the dialog. The
 * send button checks the trimmed text for emptiness and length, hands it to the registered
 * SendNameListener, then dismisses. If no listener is set, a non-empty send does nothing.
 */
package com.android.jsbcmasterapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;

public class EditTextDialog extends Dialog {

    private EditText et_name;
    private TextView tv_send;
    private Context context;
    private View emptyview;

    public EditTextDialog(Context context) {
        super(context, Res.getStyleID("MyDialogStyleBottom"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Res.getLayoutID("edittext_dialog"));

        Window window = getWindow();
        // Resize mode lets the keyboard push this bottom-gravity window up, so the input row stays
        // visible above it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Outside taps are ignored, so besides sending, the user closes the dialog through the
        // emptyview click, which also hides the keyboard.
        setCanceledOnTouchOutside(false);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        emptyview = findViewById(Res.getWidgetID("emptyview"));
        et_name = findViewById(Res.getWidgetID("et_name"));
        tv_send = findViewById(Res.getWidgetID("tv_send"));

        Utils.showSoftKeyBoard(context,et_name);

        initListener();
    }

    private void initListener() {

        emptyview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(context,getWindow());
                dismiss();
            }
        });

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both checks use the trimmed text, so a name of only spaces counts as empty, and
                // surrounding spaces are neither counted nor sent.
                if( TextUtils.isEmpty(et_name.getText().toString().trim())){
                    ToastUtils.showShort(context,"请输入昵称");
                }else {
                    if (sendNameListener!=null){

                        // The 12 limit is checked by Utils.handleTextLength; when it returns false
                        // the dialog stays open and keeps the typed text.
                        if (!Utils.handleTextLength(et_name.getText().toString().trim(), 12)) {
                            ToastUtils.showShort(context,"昵称不得超过12个字符");
                            return;
                        }
                        sendNameListener.sendName(et_name.getText().toString().trim());
                        dismiss();
                    }
                }
            }
        });
    }

    /**
     * Stays null until setSendNameListener is called; the send handler checks it before each use.
     */
    private SendNameListener sendNameListener;
    public interface SendNameListener{
        public void sendName(String name);
    }
    public void setSendNameListener(SendNameListener sendNameListener) {
        this.sendNameListener = sendNameListener;
    }
}
