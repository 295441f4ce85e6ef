/*
 * Connects ShuijinControlActivity's title bar, status label and two images to views found by ID
 * under a root view. No click listeners are set, so unbind only nulls the four fields and marks
 * the binding cleared.
 */
package com.fenvato.smarthome.moudle.device.horn.shuijin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class ShuijinControlActivity_ViewBinding implements Unbinder {
    private ShuijinControlActivity target;

    @UiThread
    public ShuijinControlActivity_ViewBinding(ShuijinControlActivity target) {
        // Uses the activity window's decor view as the root, so setContentView must have run
        // before this constructor is called.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShuijinControlActivity_ViewBinding(ShuijinControlActivity target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
        target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShuijinControlActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.tvStatus = null;
        target.ivLeft = null;
        target.ivRight = null;
    }
}
