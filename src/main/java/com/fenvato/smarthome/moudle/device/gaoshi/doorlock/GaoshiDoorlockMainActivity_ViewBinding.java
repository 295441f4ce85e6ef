/*
 * Connects the door lock main screen's views to its activity. The constructor looks up six views
 * by id into the activity's fields. It attaches click listeners to three layouts, and all three
 * forward to the activity's single onViewClicked handler, which tells them apart by the clicked
 * view. The three clickable views are kept in fields so that unbind can detach their listeners.
 * unbind clears the activity's fields and can succeed only once per binding.
 */
package com.fenvato.smarthome.moudle.device.gaoshi.doorlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class GaoshiDoorlockMainActivity_ViewBinding implements Unbinder {
    private GaoshiDoorlockMainActivity target;

    /**
     * Kept only so unbind can remove the click listeners; the activity's own fields hold no
     * reference to these layouts.
     */
    private View sendPasswordView;
    private View userManageView;
    private View openDoorView;

    @UiThread
    public GaoshiDoorlockMainActivity_ViewBinding(GaoshiDoorlockMainActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set before this runs or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GaoshiDoorlockMainActivity_ViewBinding(final GaoshiDoorlockMainActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view is of another type; the description
        // string names the field in that error.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
        target.ivDoorlock = Utils.findRequiredViewAsType(source, R.id.iv_doorlock, "field 'ivDoorlock'", ImageView.class);
        target.ivBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'ivBattery'", ImageView.class);
        target.tvBattery = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'tvBattery'", TextView.class);
        target.ivWifiPower = Utils.findRequiredViewAsType(source, R.id.iv_wifi_power, "field 'ivWifiPower'", ImageView.class);
        target.tvWifiPower = Utils.findRequiredViewAsType(source, R.id.tv_wifi_power, "field 'tvWifiPower'", TextView.class);
        // findRequiredView throws if the id is absent from the layout; the description names
        // onViewClicked in that error message.
        view = Utils.findRequiredView(source, R.id.ll_send_passwrod, "method 'onViewClicked'");
        sendPasswordView = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a
        // double tap does not reach onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_user_manege, "method 'onViewClicked'");
        userManageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_open_door, "method 'onViewClicked'");
        openDoorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GaoshiDoorlockMainActivity target = this.target;
        // Clearing target first makes a second unbind call throw here instead of touching views
        // already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.ivDoorlock = null;
        target.ivBattery = null;
        target.tvBattery = null;
        target.ivWifiPower = null;
        target.tvWifiPower = null;

        sendPasswordView.setOnClickListener(null);
        sendPasswordView = null;
        userManageView.setOnClickListener(null);
        userManageView = null;
        openDoorView.setOnClickListener(null);
        openDoorView = null;
    }
}
