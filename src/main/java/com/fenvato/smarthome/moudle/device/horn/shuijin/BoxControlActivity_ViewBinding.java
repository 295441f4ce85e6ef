/*
 * Connects BoxControlActivity's annotated fields to views found by ID under a root view, and
 * routes add-button taps to onViewClicked through a debouncing listener. The one-argument
 * constructor uses the activity window's decor view as the root. unbind nulls the fields and
 * detaches the listener, and it may run only once.
 */
package com.fenvato.smarthome.moudle.device.horn.shuijin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class BoxControlActivity_ViewBinding implements Unbinder {
    private BoxControlActivity target;

    /**
     * Kept so that unbind can remove the click listener from the exact view it was set on.
     */
    private View viewAddDevice;

    @UiThread
    public BoxControlActivity_ViewBinding(BoxControlActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BoxControlActivity_ViewBinding(final BoxControlActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        // Looked up once as a plain View, so the same reference can be cast into the button field
        // and also given the click listener.
        view = Utils.findRequiredView(source, R.id.btn_add_device, "field 'btn_add_device' and method 'onViewClicked'");
        target.btn_add_device = Utils.castView(view, R.id.btn_add_device, "field 'btn_add_device'", Button.class);
        viewAddDevice = view;
        // DebouncingOnClickListener drops taps that arrive too close together before it calls
        // doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
        target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BoxControlActivity target = this.target;
        // A null target means the bindings were already cleared, so a second unbind fails at once
        // instead of touching fields that were nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.tvStatus = null;
        target.btn_add_device = null;
        target.ivLeft = null;
        target.ivRight = null;

        // The listener is detached before the reference is dropped, so the view no longer holds
        // the target activity through the listener.
        viewAddDevice.setOnClickListener(null);
        viewAddDevice = null;
    }
}
