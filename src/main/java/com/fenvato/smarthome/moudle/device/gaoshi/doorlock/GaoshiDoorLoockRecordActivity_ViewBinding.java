package com.fenvato.smarthome.moudle.device.gaoshi.doorlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomSwipeRefreshLayout;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class GaoshiDoorLoockRecordActivity_ViewBinding implements Unbinder {
  private GaoshiDoorLoockRecordActivity target;

  @UiThread
  public GaoshiDoorLoockRecordActivity_ViewBinding(GaoshiDoorLoockRecordActivity target) {
    // Uses the window decor view, so setContentView must come before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GaoshiDoorLoockRecordActivity_ViewBinding(GaoshiDoorLoockRecordActivity target,
      View source) {
    this.target = target;

    target.ctbTitle = Utils.findRequiredViewAsType(source, R.id.ctb_title, "field 'ctbTitle'", CustomTitleBar.class);
    target.lvOpenDoor = Utils.findRequiredViewAsType(source, R.id.lv_open_door, "field 'lvOpenDoor'", RecyclerView.class);
    target.swlContent = Utils.findRequiredViewAsType(source, R.id.swl_content, "field 'swlContent'", CustomSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GaoshiDoorLoockRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated unbind throws instead of running again.
    this.target = null;

    target.ctbTitle = null;
    target.lvOpenDoor = null;
    target.swlContent = null;
  }
}
