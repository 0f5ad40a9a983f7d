/*
 * A single shared instance posts comments as a URL-encoded form to the address in the comment_url
 * string resource. comment builds the form on the caller's thread, sends it from a new thread
 * through JsonUtils.request, and posts the outcome to the main looper through handler.
 */
package com.android.jsbcmasterapp.model.home;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.JsonUtils;

import org.json.JSONObject;

/** Calls to the app's API server (setting comment_url). */
public class HomBiz {

    private static final HomBiz instance = new HomBiz();
    private Handler handler = new Handler(Looper.getMainLooper());

    public static HomBiz getInstance() {
        return instance;
    }

    /** The listener gets the server's code and message on the main thread, -1 when it can't be reached. */
    public void comment(Context context, String globalId, String content, String commentId,
                        OnHttpRequestListener<BaseBean> listener) {
        // Content is always sent; globalId and commentId are added only when non-null. For
        // example, content 好 with commentId c9 and no globalId gives
        // content=%E5%A5%BD&commentId=c9.
        String form = "content=" + Uri.encode(content);
        if (globalId != null) {
            form += "&globalId=" + Uri.encode(globalId);
        }
        if (commentId != null) {
            form += "&commentId=" + Uri.encode(commentId);
        }
        // Copied into a local that is never reassigned, because the lambda cannot capture form,
        // which is.
        String body = form;
        new Thread(() -> {
            BaseBean bean = new BaseBean();
            try {
                JSONObject json = JsonUtils.request(Res.getString("comment_url"), body);
                bean.code = json.getInt("code");
                bean.message = json.getString("message");
            } catch (Exception e) {
                bean.code = -1;
                bean.message = "网络连接失败";
            }
            // Posting to the main looper lets the listener update views. The bean is passed too,
            // so code and message arrive twice.
            handler.post(() -> listener.onResult(bean.code, bean.message, bean));
        }).start();
    }
}
