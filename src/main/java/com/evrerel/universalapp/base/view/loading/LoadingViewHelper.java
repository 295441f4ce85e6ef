/*
 * Swaps a target view for a retry message. On the first show, a centered TextView is inserted into
 * the target's parent at the target's index with the same layout params. Later calls only toggle
 * visibility between the two views.
 */
package com.evrerel.universalapp.base.view.loading;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrerel.universalapp.R;

/**
 * 在目标view的位置显示网络错误提示（点击重试），隐藏时恢复目标view
 */
public class LoadingViewHelper {

    private final View targetView;
    private TextView errorView;

    public LoadingViewHelper(View targetView) {
        this.targetView = targetView;
    }

    public void showNetworkError(View.OnClickListener listener) {
        ViewGroup parent = (ViewGroup) targetView.getParent();
        // A target with no parent has nowhere to insert the message, so nothing changes.
        if (parent == null) {
            return;
        }
        if (errorView == null) {
            errorView = new TextView(targetView.getContext());
            errorView.setGravity(Gravity.CENTER);
            errorView.setText(R.string.sdk_network_error_retry);
            parent.addView(errorView, parent.indexOfChild(targetView), targetView.getLayoutParams());
        }
        // The listener is replaced on every call, so only the latest one handles retry taps.
        errorView.setOnClickListener(listener);
        errorView.setVisibility(View.VISIBLE);
        targetView.setVisibility(View.GONE);
    }

    public void hideNetworkError() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        targetView.setVisibility(View.VISIBLE);
    }
}
