/*
 * Toast that, when its context is an Activity with a content view, is added directly to that
 * content FrameLayout. It animates in, and after duration milliseconds animates out and is
 * removed. For any other context it falls back to BaseSuperToast.show and a system Toast.
 */
package com.evrerel.universalapp.base.view.supertoasts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrerel.universalapp.base.view.supertoasts.utils.ToastAnimators;

/**
 * 在 Activity 内容区上方显示的提示框，进出带动画，时长到后移除；非 Activity 时退回系统 Toast
 */
public class SuperToast extends BaseSuperToast {

    private SuperToast(Context context, Style style, int type) {
        super(context, style, type);
    }

    /**
     * Factory for the private constructor.
     */
    public static SuperToast create(Context context, Style style, int type) {
        return new SuperToast(context, style, type);
    }

    /**
     * The overrides narrow the return type so chained calls keep the SuperToast type.
     */
    @Override
    public SuperToast setText(String message) {
        super.setText(message);
        return this;
    }

    @Override
    public SuperToast setDuration(int duration) {
        super.setDuration(duration);
        return this;
    }

    @Override
    public void show() {
        if (!(mContext instanceof Activity)) {
            super.show();
            return;
        }
        final ViewGroup content = ((Activity) mContext).findViewById(android.R.id.content);
        if (content == null) {
            super.show();
            return;
        }
        bindView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                mStyle.gravity == 1 ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // yOffset becomes the margin from the chosen edge: the top margin for gravity 1, the
        // bottom margin otherwise.
        if (mStyle.gravity == 1) {
            params.topMargin = mStyle.yOffset;
        } else {
            params.bottomMargin = mStyle.yOffset;
        }
        params.leftMargin = mStyle.xOffset;
        // The view is added on each show, and a view can have only one parent, so an instance must
        // be removed before it is shown again.
        content.addView(mView, params);
        ToastAnimators.createEnterAnimator(this).start();
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animator exit = ToastAnimators.createExitAnimator(SuperToast.this);
                exit.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removal waits for the exit animation to end, so the toast stays in the
                        // layout while animating out.
                        content.removeView(mView);
                    }
                });
                exit.start();
            }
        }, mStyle.duration);
    }
}
