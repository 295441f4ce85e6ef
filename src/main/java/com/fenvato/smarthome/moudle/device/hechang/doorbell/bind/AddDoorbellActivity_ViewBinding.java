/*
 * Binds AddDoorbellActivity's title bar and content frame by resource id and clears both on
 * unbind. A second call to unbind throws.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class AddDoorbellActivity_ViewBinding implements Unbinder {
  private AddDoorbellActivity target;

  @UiThread
  public AddDoorbellActivity_ViewBinding(AddDoorbellActivity target) {
    // The content view must already be set, since the lookups start from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDoorbellActivity_ViewBinding(AddDoorbellActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming its field, if the id is missing from the layout or the view has
    // another type.
    target.ctbTitle = Utils.findRequiredViewAsType(source, R.id.ctb_title, "field 'ctbTitle'", CustomTitleBar.class);
    target.flAddDeviceContent = Utils.findRequiredViewAsType(source, R.id.fl_add_device_content, "field 'flAddDeviceContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDoorbellActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctbTitle = null;
    target.flAddDeviceContent = null;
  }
}
