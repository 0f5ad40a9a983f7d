/*
 * One place from a search reply: its name and address as the server sent them.
 */
package com.android.jsbcmasterapp.utils.search;

public class Pois {
    public String name;
    public String address;
}
