/*
 * Holds the trailing add-device row (type 13). The adapter makes the whole row clickable and gives
 * addIcon no listener of its own.
 */
package com.evrerel.universalapp.devicelist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evrerel.universalapp.R;

class AddDeviceViewHolder extends RecyclerView.ViewHolder {
    ImageView addIcon;
    public AddDeviceViewHolder(View itemView) {
        super(itemView);
        addIcon = (ImageView) itemView.findViewById(R.id.sm_no_device_add_iv);
    }
}
