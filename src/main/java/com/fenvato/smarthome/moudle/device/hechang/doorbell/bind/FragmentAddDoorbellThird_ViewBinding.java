/*
 * Finds the QR image, detail text and add button of FragmentAddDoorbellThird by id and stores them
 * in its fields, then sets them to null on unbind. findRequiredViewAsType fails on a missing id or
 * a wrong view type.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;

public class FragmentAddDoorbellThird_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; null marks the bindings as cleared.
   */
  private FragmentAddDoorbellThird target;

  @UiThread
  public FragmentAddDoorbellThird_ViewBinding(FragmentAddDoorbellThird target, View source) {
    this.target = target;

    target.ivDoorbellQrcode = Utils.findRequiredViewAsType(source, R.id.iv_doorbell_qrcode, "field 'ivDoorbellQrcode'", ImageView.class);
    target.tvAddTwoDetail = Utils.findRequiredViewAsType(source, R.id.tv_add_two_detail, "field 'tvAddTwoDetail'", TextView.class);
    target.btnAddDevice = Utils.findRequiredViewAsType(source, R.id.btn_add_device, "field 'btnAddDevice'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentAddDoorbellThird target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDoorbellQrcode = null;
    target.tvAddTwoDetail = null;
    target.btnAddDevice = null;
  }
}
