/*
 * Assigns the title bar and the RecyclerView from the inflated layout to the activity's two
 * fields, and clears them on unbind. The lookups throw if either id is absent or the view has the
 * wrong type.
 */
package com.fenvato.smarthome.moudle.quickfix;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class AddNeedfixDeviceActivity_ViewBinding implements Unbinder {
    private AddNeedfixDeviceActivity target;

    @UiThread
    public AddNeedfixDeviceActivity_ViewBinding(AddNeedfixDeviceActivity target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
        target.rclContent = Utils.findRequiredViewAsType(source, R.id.rcl_content, "field 'rclContent'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddNeedfixDeviceActivity target = this.target;
        // A second unbind throws, since target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.rclContent = null;
    }
}
