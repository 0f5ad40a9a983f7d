/*
 * Binds a list of Pois to rows inflated from the location_item layout, showing each place's name
 * and address. A tap on a row becomes a call to the abstract setLocation with that place's name,
 * so each subclass decides what a choice does. setData swaps the whole list and redraws every row.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.search.Pois;

import java.util.ArrayList;
import java.util.List;

public abstract class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Starts empty so getItemCount is 0 before the first setData.
     */
    private List<Pois> list = new ArrayList<>();

    public LocationAdapter(Context context) {
        this.context = context;
    }

    public abstract void setLocation(String name);

    public void setData(List<Pois> list) {
        // Keeps the caller's list itself, so later changes to it show only after another notify
        // call; a null list would make getItemCount throw.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract; the holder caches
        // nothing, so views are looked up by name on every bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(Res.getLayoutID("location_item"), parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // final so the click listener captures this row's place. Rows are recycled, so the
        // listener is replaced on every bind.
        final Pois pois = list.get(position);
        ((TextView) holder.itemView.findViewById(Res.getWidgetID("tv_name"))).setText(pois.name);
        ((TextView) holder.itemView.findViewById(Res.getWidgetID("tv_address"))).setText(pois.address);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocation(pois.name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
