/*
 * Adapter contract for grouped lists: consecutive rows with the same header id form one group, and
 * StickyRecyclerHeadersDecoration creates and binds one header view per id through these methods.
 */
package com.evrerel.universalapp.base.view.stickyrecycler;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 带悬浮头部的列表适配器：相同headerId的行共用一个头部
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
