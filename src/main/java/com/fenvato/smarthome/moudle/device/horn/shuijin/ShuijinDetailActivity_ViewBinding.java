/*
 * Connects ShuijinDetailActivity's annotated fields and its onViewClicked handler to layout views
 * for ButterKnife. The constructor finds each view by id, casts it to the field's type and assigns
 * it. It also wires the device name label, the btn_send_message button and the fl_quickfix frame
 * to onViewClicked through debouncing listeners. unbind reverses all of this and may run only
 * once.
 */
package com.fenvato.smarthome.moudle.device.horn.shuijin;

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

public class ShuijinDetailActivity_ViewBinding implements Unbinder {
  private ShuijinDetailActivity target;

  private View viewTvDeviceName;
  private View viewBtnSendMessage;
  private View viewFlQuickfix;

  @UiThread
  public ShuijinDetailActivity_ViewBinding(ShuijinDetailActivity target) {
    // Binds against the window's decor view, so setContentView must already have run, as it does
    // in onCreate before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShuijinDetailActivity_ViewBinding(final ShuijinDetailActivity target, View source) {
    this.target = target;

    View view;
    target.ctbTitle = Utils.findRequiredViewAsType(source, R.id.ctb_title, "field 'ctbTitle'", CustomTitleBar.class);
    // findRequiredView fails with the quoted description if the id is missing from the layout, so
    // every bound id must exist in activity_commen_device_detail.
    view = Utils.findRequiredView(source, R.id.tv_device_name, "field 'tvDeviceName' and method 'onViewClicked'");
    target.tvDeviceName = Utils.castView(view, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    // The view is kept so that unbind can clear its listener later.
    viewTvDeviceName = view;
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
    viewBtnSendMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // fl_quickfix has no field in the activity, only a click handler, so only the view reference
    // for its listener is kept.
    view = Utils.findRequiredView(source, R.id.fl_quickfix, "method 'onViewClicked'");
    viewFlQuickfix = view;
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
    ShuijinDetailActivity target = this.target;
    // A second unbind call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctbTitle = null;
    target.tvDeviceName = null;
    target.cbPushState = null;
    target.tvDeviceId = null;
    target.btnSendMessage = null;

    // Removing the listeners drops the anonymous classes' references back to the activity.
    viewTvDeviceName.setOnClickListener(null);
    viewTvDeviceName = null;
    viewBtnSendMessage.setOnClickListener(null);
    viewBtnSendMessage = null;
    viewFlQuickfix.setOnClickListener(null);
    viewFlQuickfix = null;
  }
}
