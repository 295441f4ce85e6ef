/*
 * Inflates the empty-state layout and holds its icon and message views for resource-id setters
 * that chain, then hands out the root view.
 */
package com.fenvato.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.cmdc.R;

public class EmptyView {
    private View root;
    ImageView icon;
    TextView message;

    public EmptyView(Context context, ViewGroup parent, boolean attach) {
        this(context, parent, attach, -1, -1);
    }

    /**
     * Ids of zero or below are ignored, so the -1 passed by the shorter constructor keeps the
     * layout's own icon and text.
     */
    public EmptyView(Context context, ViewGroup parent, boolean attach, int iconResId, int textResId) {
        // With attach true, inflate returns parent itself, so root and getView give the parent
        // rather than the empty layout.
        root = LayoutInflater.from(context).inflate(R.layout.empty_view, parent, attach);
        icon = (ImageView) root.findViewById(R.id.iv_empty);
        message = (TextView) root.findViewById(R.id.tv_empty);

        if (iconResId > 0) {
            icon.setImageResource(iconResId);
        }
        if (textResId > 0) {
            message.setText(textResId);
        }
    }

    public EmptyView setIconResource(int resId) {
        if (resId > 0) {
            icon.setImageResource(resId);
        }
        return this;
    }

    public EmptyView setMessageResource(int resId) {
        if (resId > 0) {
            message.setText(resId);
        }
        return this;
    }

    public View getView() {
        return root;
    }
}
