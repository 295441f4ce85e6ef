/*
 * Connects StayNotifyActivity's seven @BindView fields to the views with matching ids under a root
 * view, and nulls them again in unbind. ButterKnife.bind(this) in the activity uses the window's
 * decor view as root, so binding must follow setContentView. A lookup throws when a view is absent
 * or of another type, and the quoted field description names it in the message.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class StayNotifyActivity_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null afterwards marks the binding as cleared.
   */
  private StayNotifyActivity target;

  @UiThread
  public StayNotifyActivity_ViewBinding(StayNotifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StayNotifyActivity_ViewBinding(StayNotifyActivity target, View source) {
    this.target = target;

    target.ctbTitle = Utils.findRequiredViewAsType(source, R.id.ctb_title, "field 'ctbTitle'", CustomTitleBar.class);
    target.cbPushState = Utils.findRequiredViewAsType(source, R.id.cb_push_state, "field 'cbPushState'", CheckBox.class);
    target.rlMessagePush = Utils.findRequiredViewAsType(source, R.id.rl_message_push, "field 'rlMessagePush'", RelativeLayout.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.tvSettedTime = Utils.findRequiredViewAsType(source, R.id.tv_setted_time, "field 'tvSettedTime'", TextView.class);
    target.ivSettleTime = Utils.findRequiredViewAsType(source, R.id.iv_settle_time, "field 'ivSettleTime'", ImageView.class);
    target.rlDeviceName = Utils.findRequiredViewAsType(source, R.id.rl_device_name, "field 'rlDeviceName'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StayNotifyActivity target = this.target;
    // A second unbind throws here, because the first clears target before nulling the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctbTitle = null;
    target.cbPushState = null;
    target.rlMessagePush = null;
    target.tvDeviceName = null;
    target.tvSettedTime = null;
    target.ivSettleTime = null;
    target.rlDeviceName = null;
  }
}
