/*
 * Connects the user-management activity's fields to the views in its layout and later clears them,
 * following ButterKnife's Unbinder contract. The one-argument constructor searches the activity
 * window's decor view, while the two-argument one searches any given root. Each field is looked up
 * with a required-view call, so a missing id or a view of the wrong type fails at bind time rather
 * than later. unbind may run only once per binding.
 */
package com.fenvato.smarthome.moudle.device.gaoshi.doorlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomSwipeRefreshLayout;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class GaoshiDoorLockUserManegerActivity_ViewBinding implements Unbinder {
  private GaoshiDoorLockUserManegerActivity target;

  @UiThread
  public GaoshiDoorLockUserManegerActivity_ViewBinding(GaoshiDoorLockUserManegerActivity target) {
    // The decor view is used as the search root, so the activity must have set its content view
    // before binding or every lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GaoshiDoorLockUserManegerActivity_ViewBinding(GaoshiDoorLockUserManegerActivity target,
      View source) {
    this.target = target;

    target.ctbTitle = Utils.findRequiredViewAsType(source, R.id.ctb_title, "field 'ctbTitle'", CustomTitleBar.class);
    target.btnManegementOne = Utils.findRequiredViewAsType(source, R.id.btn_manegement_one, "field 'btnManegementOne'", RadioButton.class);
    target.btnManegementTwo = Utils.findRequiredViewAsType(source, R.id.btn_manegement_two, "field 'btnManegementTwo'", RadioButton.class);
    target.btnManegementThree = Utils.findRequiredViewAsType(source, R.id.btn_manegement_three, "field 'btnManegementThree'", RadioButton.class);
    target.llAddDeviceOuter = Utils.findRequiredViewAsType(source, R.id.ll_add_device_outer, "field 'llAddDeviceOuter'", RadioGroup.class);
    target.lvUserManegement = Utils.findRequiredViewAsType(source, R.id.lv_user_manegement, "field 'lvUserManegement'", RecyclerView.class);
    target.swlContent = Utils.findRequiredViewAsType(source, R.id.swl_content, "field 'swlContent'", CustomSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GaoshiDoorLockUserManegerActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so the binding no longer holds
    // the activity after this call.
    this.target = null;

    target.ctbTitle = null;
    target.btnManegementOne = null;
    target.btnManegementTwo = null;
    target.btnManegementThree = null;
    target.llAddDeviceOuter = null;
    target.lvUserManegement = null;
    target.swlContent = null;
  }
}
