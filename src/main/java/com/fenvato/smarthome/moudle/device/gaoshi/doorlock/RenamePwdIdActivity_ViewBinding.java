/*
 * Connects the rename screen's toolbar and rcl_content views to the activity's fields by view id,
 * and unbind sets them back to null. Unbinding twice throws IllegalStateException.
 */
package com.fenvato.smarthome.moudle.device.gaoshi.doorlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class RenamePwdIdActivity_ViewBinding implements Unbinder {
  private RenamePwdIdActivity target;

  @UiThread
  public RenamePwdIdActivity_ViewBinding(RenamePwdIdActivity target) {
    // With no root given, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RenamePwdIdActivity_ViewBinding(RenamePwdIdActivity target, View source) {
    this.target = target;

    // A view that is missing, or that has the wrong type, throws here with the quoted field name
    // in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
    target.rclContent = Utils.findRequiredViewAsType(source, R.id.rcl_content, "field 'rclContent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenamePwdIdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind fails at the check above.
    this.target = null;

    target.toolbar = null;
    target.rclContent = null;
  }
}
