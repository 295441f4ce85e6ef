/*
 * Connects a GaoshiDetailActivity to its layout by storing the title bar, name label, push
 * checkbox, id label and send button in the activity's fields. Three views, the name label, the
 * send button and the quick-fix frame, get debounced listeners. Each listener passes the clicked
 * view to onViewClicked(View), which then switches on its id. unbind clears the fields and
 * listeners and throws if called twice.
 */
package com.fenvato.smarthome.moudle.device.gaoshi.doorlock;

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

public class GaoshiDetailActivity_ViewBinding implements Unbinder {
  private GaoshiDetailActivity target;

  private View tvDeviceNameView;

  private View btnSendMessageView;

  private View flQuickfixView;

  @UiThread
  public GaoshiDetailActivity_ViewBinding(GaoshiDetailActivity target) {
    // With no source view given, lookups start at the window's decor view, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GaoshiDetailActivity_ViewBinding(final GaoshiDetailActivity target, View source) {
    this.target = target;

    View view;
    target.ctbTitle = Utils.findRequiredViewAsType(source, R.id.ctb_title, "field 'ctbTitle'", CustomTitleBar.class);
    view = Utils.findRequiredView(source, R.id.tv_device_name, "field 'tvDeviceName' and method 'onViewClicked'");
    target.tvDeviceName = Utils.castView(view, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    tvDeviceNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing p0 lets the single handler tell the three clickable views apart by id.
        target.onViewClicked(p0);
      }
    });
    target.cbPushState = Utils.findRequiredViewAsType(source, R.id.cb_push_state, "field 'cbPushState'", CheckBox.class);
    target.tvDeviceId = Utils.findRequiredViewAsType(source, R.id.tv_device_id, "field 'tvDeviceId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_send_message, "field 'btnSendMessage' and method 'onViewClicked'");
    target.btnSendMessage = Utils.castView(view, R.id.btn_send_message, "field 'btnSendMessage'", Button.class);
    btnSendMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The quick-fix frame has no field on the activity. The local reference is kept only so unbind
    // can detach its listener.
    view = Utils.findRequiredView(source, R.id.fl_quickfix, "method 'onViewClicked'");
    flQuickfixView = view;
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
    GaoshiDetailActivity target = this.target;
    // After the first unbind, target is null, so a repeated call fails fast instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctbTitle = null;
    target.tvDeviceName = null;
    target.cbPushState = null;
    target.tvDeviceId = null;
    target.btnSendMessage = null;

    // Each stored view drops its listener, which releases the listener's reference to the
    // activity.
    tvDeviceNameView.setOnClickListener(null);
    tvDeviceNameView = null;
    btnSendMessageView.setOnClickListener(null);
    btnSendMessageView = null;
    flQuickfixView.setOnClickListener(null);
    flQuickfixView = null;
  }
}
