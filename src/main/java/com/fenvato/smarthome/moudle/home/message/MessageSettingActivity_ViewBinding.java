/*
 * Looks up MessageSettingActivity's title bar and both checkboxes by id, throwing if any is
 * missing, and assigns them to its fields. unbind nulls those fields and the target, so calling it
 * a second time throws IllegalStateException.
 */
package com.fenvato.smarthome.moudle.home.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class MessageSettingActivity_ViewBinding implements Unbinder {
  private MessageSettingActivity target;

  @UiThread
  public MessageSettingActivity_ViewBinding(MessageSettingActivity target, View source) {
    this.target = target;

    // No click listeners are set here, so unbind has no view to detach.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.cbDevice = Utils.findRequiredViewAsType(source, R.id.cb_device, "field 'cbDevice'", CheckBox.class);
    target.cbFamily = Utils.findRequiredViewAsType(source, R.id.cb_family, "field 'cbFamily'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.cbDevice = null;
    target.cbFamily = null;
  }
}
