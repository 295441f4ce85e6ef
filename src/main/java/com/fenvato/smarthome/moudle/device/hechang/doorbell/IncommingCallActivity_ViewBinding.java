/*
 * Binds the reject and accept call areas of the incoming-call layout into IncommingCallActivity's
 * fields and clears them on unbind. Binding uses the window's decor view unless a root is given,
 * and each lookup throws if the id is missing or the view is not a RelativeLayout. A second
 * unbind() throws because the target reference is cleared first.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;

public class IncommingCallActivity_ViewBinding implements Unbinder {
  private IncommingCallActivity target;

  @UiThread
  public IncommingCallActivity_ViewBinding(IncommingCallActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IncommingCallActivity_ViewBinding(IncommingCallActivity target, View source) {
    this.target = target;

    target.rlRejectPhone = Utils.findRequiredViewAsType(source, R.id.rl_reject_phone, "field 'rlRejectPhone'", RelativeLayout.class);
    target.rlAcceptPhone = Utils.findRequiredViewAsType(source, R.id.rl_accept_phone, "field 'rlAcceptPhone'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IncommingCallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRejectPhone = null;
    target.rlAcceptPhone = null;
  }
}
