/*
 * Holds the empty-list row (type 12). The adapter attaches its click listener only to addIcon, not
 * to the whole row.
 */
package com.evrerel.universalapp.devicelist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evrerel.universalapp.R;

class EmptyViewHolder extends RecyclerView.ViewHolder {
    protected ImageView addIcon;
    public EmptyViewHolder(View itemView) {
        super(itemView);
        addIcon = (ImageView) itemView.findViewById(R.id.sm_no_device_add_iv);
    }
}
