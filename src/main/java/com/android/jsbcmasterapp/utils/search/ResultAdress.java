/*
 * The places of one search page in reply order; an empty list, never null, when there are none.
 */
package com.android.jsbcmasterapp.utils.search;

import java.util.ArrayList;

public class ResultAdress {
    public ArrayList<Pois> pois = new ArrayList<>();
}
