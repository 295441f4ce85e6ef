/*
 * Holds the list header row inflated for item type -1. Its bind(Context) sets no views.
 */
package com.evrerel.universalapp.devicelist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class HeaderViewHolder extends RecyclerView.ViewHolder {
    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
    public void bind(Context context) {

    }
}
