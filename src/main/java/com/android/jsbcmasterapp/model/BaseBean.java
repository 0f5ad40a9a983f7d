/*
 * Code and message of a server reply; HomBiz sets code -1 when the request fails.
 */
package com.android.jsbcmasterapp.model;

public class BaseBean {
    public int code;
    public String message;
}
