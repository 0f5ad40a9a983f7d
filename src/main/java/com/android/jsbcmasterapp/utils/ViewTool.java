/*
 * Gives a RecyclerView a vertical linear layout manager, top to bottom, not reversed.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class ViewTool {

    public static void setListviewStyleVertical(Context context, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }
}
