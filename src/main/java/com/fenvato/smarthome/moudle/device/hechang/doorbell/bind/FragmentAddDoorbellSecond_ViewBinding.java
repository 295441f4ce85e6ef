/*
 * Finds the QR image, detail text, QR container and add button of FragmentAddDoorbellSecond by id
 * and stores them in its fields, then sets them to null on unbind. A missing id or a wrong view
 * type makes findRequiredViewAsType fail.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;

public class FragmentAddDoorbellSecond_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; null means the bindings are already cleared.
   */
  private FragmentAddDoorbellSecond target;

  @UiThread
  public FragmentAddDoorbellSecond_ViewBinding(FragmentAddDoorbellSecond target, View source) {
    this.target = target;

    target.ivDoorbellQrcode = Utils.findRequiredViewAsType(source, R.id.iv_doorbell_qrcode, "field 'ivDoorbellQrcode'", ImageView.class);
    target.tvAddTwoDetail = Utils.findRequiredViewAsType(source, R.id.tv_add_two_detail, "field 'tvAddTwoDetail'", TextView.class);
    target.rlQrcodeOuter = Utils.findRequiredViewAsType(source, R.id.rl_qrcode_outer, "field 'rlQrcodeOuter'", RelativeLayout.class);
    target.btnAddDevice = Utils.findRequiredViewAsType(source, R.id.btn_add_device, "field 'btnAddDevice'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentAddDoorbellSecond target = this.target;
    // A repeated unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a later unbind call is caught by the check above.
    this.target = null;

    target.ivDoorbellQrcode = null;
    target.tvAddTwoDetail = null;
    target.rlQrcodeOuter = null;
    target.btnAddDevice = null;
  }
}
