/*
 * Bottom dialog for writing a comment or reply and posting it with HomBiz.comment. Set globalId,
 * commentId and replyName before the dialog is first shown, because onCreate reads replyName to
 * prefill a reply prefix. As the text changes, the send button switches between an idle and an
 * active look. Sending disables the button during the request, and on code 200 it calls
 * OnFinshListener and dismisses.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;

public class ReplyDialog extends UpPopBottomDialog implements TextWatcher{

    private EditText reply_edittext;
    private TextView tv_send;
    public Context context;
    public View view_bg;
    /**
     * Passed to HomBiz.comment together with the text; nothing in this class assigns them, so the
     * caller must.
     */
    public String globalId;
    public String replyName;
    public String commentId;
    public OnFinshListener onFinshListener;

    public ReplyDialog(Context context, OnFinshListener onFinshListener) {
        super(context);

        this.context = context;
        this.onFinshListener = onFinshListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Res.getLayoutID("reply_dialog_layout"));

        View view = findViewById(Res.getWidgetID("main_content"));
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Forces the content to the stored app width so it spans the screen.
        layoutParams.width= MyApplication.width;
        view.setLayoutParams(layoutParams);

        view_bg = findViewById(Res.getWidgetID("view_bg"));
        reply_edittext = findViewById(Res.getWidgetID("reply_edittext"));
        tv_send = findViewById(Res.getWidgetID("tv_send"));

        // The cast requires the constructor's context to be an Activity.
        Utils.showSoftKeyBoard((Activity)context,reply_edittext);

        // The watcher is attached before the prefill below, so setText fires onTextChanged and the
        // button starts in its active look when a reply name is given.
        reply_edittext.addTextChangedListener(this);

        tv_send.setBackgroundResource(Res.getDrawableID("send_shape"));

        if (!TextUtils.isEmpty(replyName)) {
            reply_edittext.setText("回复" + replyName +  ":");
            // Puts the cursor after the prefix: the two characters of 回复, the name and the colon.
            // For replyName Tom the text has 6 characters and the cursor sits at 6.
            reply_edittext.setSelection((replyName.length() + 3));
        }

        initListener();
    }

    private void initListener() {

        view_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first stops repeated taps from sending the same comment
                // twice; both the empty check and the request result re-enable it.
                tv_send.setEnabled(false);
                comment();
            }
        });
    }

    private void comment() {

        String value = reply_edittext.getText().toString();

        // An empty box only shows a hint and makes no request.
        if( TextUtils.isEmpty(value)){
            ToastUtils.showToast(context,"请输入评论内容");
            tv_send.setEnabled(true);
            return;
        }

        HomBiz.getInstance().comment(context, globalId, value, commentId, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String message, BaseBean baseBean) {
                tv_send.setEnabled(true);
                // The server message is shown for every result, but only code 200 closes the
                // dialog, so on failure the text stays for another try.
                ToastUtils.showToast(context, message);

                if (code == 200) {
                    if (onFinshListener!=null){
                        onFinshListener.finish();
                    }
                    dismiss();
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The trimmed text decides the look, so whitespace alone keeps the idle style.
        if( TextUtils.isEmpty(reply_edittext.getText().toString().trim())){
            tv_send.setBackgroundResource(Res.getDrawableID("send_shape"));
            tv_send.setTextColor(Res.getColor("white_gray"));
        }else {
            tv_send.setBackgroundResource(Res.getDrawableID("circle_green_shape"));
            tv_send.setTextColor(Res.getColor("red"));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public interface OnFinshListener{
        void finish();
    }
}
