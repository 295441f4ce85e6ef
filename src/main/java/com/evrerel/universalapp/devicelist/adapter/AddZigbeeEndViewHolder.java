/*
 * Holds the add-child row (type 14), which follows a parent device that has no child rows.
 */
package com.evrerel.universalapp.devicelist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class AddZigbeeEndViewHolder extends RecyclerView.ViewHolder {
    public AddZigbeeEndViewHolder(View itemView) {
        super(itemView);
    }
}
