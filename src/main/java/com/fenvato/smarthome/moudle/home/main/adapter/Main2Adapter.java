/*
 * A RecyclerView adapter that always reports a single item. Its holder wraps a new empty
 * FrameLayout, and binding is forwarded to bindItemView.
 */
package com.fenvato.smarthome.moudle.home.main.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseViewHolder;

public class Main2Adapter extends RecyclerView.Adapter {
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from onCreateViewHolder, which builds it
        // through createItemViewHolder as a BaseViewHolder.
        bindItemView((BaseViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout layout = new FrameLayout(parent.getContext());
        return new BaseViewHolder(layout);
    }
    public void bindItemView(@NonNull BaseViewHolder holder, int position) {

    }
    @Override
    public int getItemCount() {
        // The count is fixed at one; no data list backs this adapter.
        return 1;
    }
}
