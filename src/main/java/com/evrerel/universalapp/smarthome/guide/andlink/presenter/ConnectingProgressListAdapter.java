/*
 * Feeds the progress list of a connection flow into a RecyclerView, one row per ConnectingStep
 * with its text and a status image. updateSteps swaps in a new set of steps on the UI thread and
 * refreshes every row, and onBindViewHolder picks the image from the step's status, animating only
 * the in-progress one.
 */
package com.evrerel.universalapp.smarthome.guide.andlink.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.sdk.ThreadUtil;
import com.evrerel.universalapp.smarthome.guide.andlink.model.ConnectingStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 接入页面的进度列表
 *
 */

public class ConnectingProgressListAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;

    private Context context;

    /**
     * Written only inside the UI-thread runnable of updateSteps, which is also where RecyclerView
     * reads it.
     */
    private List<ConnectingStep> steps;


    public ConnectingProgressListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        steps = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches rows itself.
        View view = inflater.inflate(R.layout.hardware_list_item_add_andlink3_device_connecting_step, parent, false);
        return new StepViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StepViewHolder stepViewHolder = (StepViewHolder) holder;
        ConnectingStep step = steps.get(position);
        stepViewHolder.descriptionView.setText(step.getDescription());
        // Status 1 spins a loading icon, 2 shows a pass icon and 3 a fault icon; since rows are
        // recycled, 2 and 3 clear any animation left from an earlier bind. Any other status leaves
        // imageId at 0, so the row keeps whatever image and animation it last had.
        int imageId = 0;
        switch (step.getStatus()) {
            case 1:
                imageId = R.drawable.hardware_icon_loadingbig2;
                Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.connect_hy_router_loading2);
                stepViewHolder.statusView.startAnimation(rotateAnim);
                break;
            case 2:
                imageId = R.drawable.hardware_icon_pass;
                stepViewHolder.statusView.clearAnimation();
                break;
            case 3:
                imageId = R.drawable.hardware_pic_fault;
                stepViewHolder.statusView.clearAnimation();
                break;

        }
        if (imageId != 0) {
            stepViewHolder.statusView.setImageResource(imageId);
        }
    }

    @Override
    public int getItemCount() {
        // Reports 0 rather than failing when there is no list.
        return steps != null ? steps.size() : 0;
    }

    public void updateSteps(@NonNull List<ConnectingStep> newSteps) {
        if (steps == null) {
            steps = new ArrayList<>();
        }
        // The copy is shallow: the ConnectingStep objects stay shared with the caller, so a status
        // change made on them later appears at the next bind, while adding or removing entries
        // needs another call here.
        final List<ConnectingStep> copy = new ArrayList<>(newSteps);
        // The entries are copied on the calling thread, but the list changes and the
        // RecyclerView is notified on the UI thread, where it has to be.
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                steps.clear();
                steps.addAll(copy);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Looks up the description text and status image once per inflated row, so binding only sets
     * their content.
     */
    private class StepViewHolder extends RecyclerView.ViewHolder {
        private TextView descriptionView;

        private ImageView statusView;

        StepViewHolder(View itemView) {
            super(itemView);
            descriptionView = (TextView) itemView.findViewById(R.id.text_step_description);
            statusView = (ImageView) itemView.findViewById(R.id.image_step_status);
        }
    }
}
