/*
 * Attaches GatewayDetailActivity's annotated fields and its click handler to views found under a
 * root view, and detaches them again. The constructor looks up each required view by id and casts
 * it to its field type. For the three ids named in onViewClicked's annotation, it installs a
 * DebouncingOnClickListener that forwards to onViewClicked. Those three views are kept in fields
 * so that unbind can remove their listeners afterwards.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class GatewayDetailActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets it to null, which marks the binding as cleared.
     */
    private GatewayDetailActivity target;

    private View view7f0903a9;
    private View view7f090071;
    private View view7f090121;

    @UiThread
    public GatewayDetailActivity_ViewBinding(GatewayDetailActivity target) {
        // The window's decor view is the search root, so the content view must already be set.
        // onCreate does this before calling ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GatewayDetailActivity_ViewBinding(final GatewayDetailActivity target, View source) {
        this.target = target;

        View view;
        // The findRequired helpers throw when the id is absent under source. The quoted text names
        // the field or method in that exception's message.
        target.ctbTitle = Utils.findRequiredViewAsType(source, R.id.ctb_title, "field 'ctbTitle'", CustomTitleBar.class);
        view = Utils.findRequiredView(source, R.id.tv_device_name, "field 'tvDeviceName' and method 'onViewClicked'");
        target.tvDeviceName = Utils.castView(view, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
        view7f0903a9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.cbPushState = Utils.findRequiredViewAsType(source, R.id.cb_push_state, "field 'cbPushState'", CheckBox.class);
        target.tvDeviceId = Utils.findRequiredViewAsType(source, R.id.tv_device_id, "field 'tvDeviceId'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_send_message, "field 'btnSendMessage' and method 'onViewClicked'");
        target.btnSendMessage = Utils.castView(view, R.id.btn_send_message, "field 'btnSendMessage'", Button.class);
        view7f090071 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // fl_quickfix has no field on the activity; only its click listener is bound.
        view = Utils.findRequiredView(source, R.id.fl_quickfix, "method 'onViewClicked'");
        view7f090121 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GatewayDetailActivity target = this.target;
        // A second call to unbind is rejected. target is set to null before the views are cleared
        // so that this check trips on the next call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ctbTitle = null;
        target.tvDeviceName = null;
        target.cbPushState = null;
        target.tvDeviceId = null;
        target.btnSendMessage = null;

        // Clearing the listeners stops the views from keeping the activity reachable through the
        // anonymous listener classes.
        view7f0903a9.setOnClickListener(null);
        view7f0903a9 = null;
        view7f090071.setOnClickListener(null);
        view7f090071 = null;
        view7f090121.setOnClickListener(null);
        view7f090121 = null;
    }
}
