/*
 * Binds the stay-notify activity's seven annotated view fields by id from a source view and nulls
 * them on unbind, which may run only once. Each lookup throws if its id is missing or the view has
 * the wrong class, so the layout must contain all these ids.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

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

public class GalaxyStayNotifyActivity_ViewBinding implements Unbinder {
  private GalaxyStayNotifyActivity target;

  @UiThread
  public GalaxyStayNotifyActivity_ViewBinding(GalaxyStayNotifyActivity target) {
    // Defaults the lookup root to the window's decor view, so setContentView must run first, as it
    // does in onCreate before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GalaxyStayNotifyActivity_ViewBinding(GalaxyStayNotifyActivity target, View source) {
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
    GalaxyStayNotifyActivity target = this.target;
    // A null target means unbind already ran, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these resets, any use of the activity's bound view fields sees null.
    target.ctbTitle = null;
    target.cbPushState = null;
    target.rlMessagePush = null;
    target.tvDeviceName = null;
    target.tvSettedTime = null;
    target.ivSettleTime = null;
    target.rlDeviceName = null;
  }
}
