/*
 * Callback for one HTTP request: a result code, a message and the parsed object of type T.
 */
package com.android.jsbcmasterapp.listener;

public interface OnHttpRequestListener<T> {
    void onResult(int code, String message, T bean);
}
