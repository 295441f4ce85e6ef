/*
 * Finds each annotated view of FragmentAddDoorbellFirst by id and stores it in the matching field,
 * then clears those fields again on unbind. Utils.findRequiredViewAsType fails if an id is missing
 * from the layout or has a different view type.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.ClearEditText;
import com.fenvato.smarthome.R;

public class FragmentAddDoorbellFirst_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards marks the bindings as cleared.
   */
  private FragmentAddDoorbellFirst target;

  @UiThread
  public FragmentAddDoorbellFirst_ViewBinding(FragmentAddDoorbellFirst target, View source) {
    this.target = target;

    target.ivAddTwo = Utils.findRequiredViewAsType(source, R.id.iv_add_two, "field 'ivAddTwo'", ImageView.class);
    target.tvAddTwoDetail = Utils.findRequiredViewAsType(source, R.id.tv_add_two_detail, "field 'tvAddTwoDetail'", TextView.class);
    // The account view is bound as a plain TextView, matching the field's declared type.
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", TextView.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", ClearEditText.class);
    target.cbSeePassword = Utils.findRequiredViewAsType(source, R.id.cb_see_password, "field 'cbSeePassword'", CheckBox.class);
    target.cbAddTwo = Utils.findRequiredViewAsType(source, R.id.cb_add_two, "field 'cbAddTwo'", CheckBox.class);
    target.btnAddDevice = Utils.findRequiredViewAsType(source, R.id.btn_add_device, "field 'btnAddDevice'", Button.class);
    target.llWifiOuter = Utils.findRequiredViewAsType(source, R.id.ll_wifi_outer, "field 'llWifiOuter'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentAddDoorbellFirst target = this.target;
    // A second unbind call throws IllegalStateException instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields so any later unbind is detected by the check above.
    this.target = null;

    target.ivAddTwo = null;
    target.tvAddTwoDetail = null;
    target.etAccount = null;
    target.etPassword = null;
    target.cbSeePassword = null;
    target.cbAddTwo = null;
    target.btnAddDevice = null;
    target.llWifiOuter = null;
  }
}
