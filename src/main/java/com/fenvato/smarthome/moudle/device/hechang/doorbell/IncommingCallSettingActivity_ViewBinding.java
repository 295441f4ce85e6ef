/*
 * Connects the activity's title bar and list fields to views found by id, and clears them again on
 * unbind. The one-argument constructor searches the window's decor view. unbind may run only once;
 * a second call throws IllegalStateException because target is already null.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class IncommingCallSettingActivity_ViewBinding implements Unbinder {
  private IncommingCallSettingActivity target;

  @UiThread
  public IncommingCallSettingActivity_ViewBinding(IncommingCallSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IncommingCallSettingActivity_ViewBinding(IncommingCallSettingActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, and names
    // the field in its message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.rclContent = Utils.findRequiredViewAsType(source, R.id.rcl_content, "field 'rclContent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IncommingCallSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.rclContent = null;
  }
}
