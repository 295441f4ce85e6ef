/*
 * Connects BoxDetailActivity's annotated fields to views found by ID under a root view. The
 * device-name label, the delete button and the quick-fix frame all send taps to the same
 * onViewClicked(View), and each goes through its own debouncing listener. The one-argument
 * constructor uses the activity window's decor view as the root. unbind nulls every field, removes
 * all three listeners and may run only once; a second call throws.
 */
package com.fenvato.smarthome.moudle.device.horn.shuijin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class BoxDetailActivity_ViewBinding implements Unbinder {
    private BoxDetailActivity target;

    /**
     * These three references exist only so unbind can detach the listeners from the same views
     * they were set on.
     */
    private View viewSendMessage;
    private View viewQuickfix;
    private View viewDeviceName;

    @UiThread
    public BoxDetailActivity_ViewBinding(BoxDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BoxDetailActivity_ViewBinding(final BoxDetailActivity target, View source) {
        this.target = target;

        View view;
        target.ctbTitle = Utils.findRequiredViewAsType(source, R.id.ctb_title, "field 'ctbTitle'", CustomTitleBar.class);
        // The name label is both a bound field and a click source, so it is fetched as a View once
        // and used for both jobs.
        view = Utils.findRequiredView(source, R.id.tv_device_name, "field 'tvDeviceName' and method 'onViewClicked'");
        target.tvDeviceName = Utils.castView(view, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
        viewDeviceName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The tapped view is passed on, so onViewClicked can branch on its ID.
                target.onViewClicked(p0);
            }
        });
        // The checkbox and ID label get no listener; they are only assigned to fields.
        target.cbPushState = Utils.findRequiredViewAsType(source, R.id.cb_push_state, "field 'cbPushState'", CheckBox.class);
        target.tvDeviceId = Utils.findRequiredViewAsType(source, R.id.tv_device_id, "field 'tvDeviceId'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_send_message, "field 'btnSendMessage' and method 'onViewClicked'");
        target.btnSendMessage = Utils.castView(view, R.id.btn_send_message, "field 'btnSendMessage'", Button.class);
        viewSendMessage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.flMsg = Utils.findRequiredViewAsType(source, R.id.fl_msg, "field 'flMsg'", FrameLayout.class);
        // The view_msg field is typed as plain View, so no cast is needed.
        target.viewMsg = Utils.findRequiredView(source, R.id.view_msg, "field 'viewMsg'");
        // The quick-fix frame has a listener but no field in the activity, so its ID is reached
        // only through the View passed to onViewClicked.
        view = Utils.findRequiredView(source, R.id.fl_quickfix, "method 'onViewClicked'");
        viewQuickfix = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BoxDetailActivity target = this.target;
        // A null target means unbind already ran; failing here stops a second pass from calling
        // methods on views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ctbTitle = null;
        target.tvDeviceName = null;
        target.cbPushState = null;
        target.tvDeviceId = null;
        target.btnSendMessage = null;
        target.flMsg = null;
        target.viewMsg = null;

        // All three listeners are cleared, matching the three views that got one in the
        // constructor.
        viewDeviceName.setOnClickListener(null);
        viewDeviceName = null;
        viewSendMessage.setOnClickListener(null);
        viewSendMessage = null;
        viewQuickfix.setOnClickListener(null);
        viewQuickfix = null;
    }
}
