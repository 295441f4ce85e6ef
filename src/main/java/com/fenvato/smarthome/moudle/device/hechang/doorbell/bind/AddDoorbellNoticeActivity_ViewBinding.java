/*
 * Binds the four view fields of AddDoorbellNoticeActivity from its layout and nulls them on
 * unbind. The target reference doubles as a flag, so unbinding twice throws an
 * IllegalStateException.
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

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class AddDoorbellNoticeActivity_ViewBinding implements Unbinder {
  private AddDoorbellNoticeActivity target;

  @UiThread
  public AddDoorbellNoticeActivity_ViewBinding(AddDoorbellNoticeActivity target) {
    // The decor view is the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDoorbellNoticeActivity_ViewBinding(AddDoorbellNoticeActivity target, View source) {
    this.target = target;

    // The order of the lookups does not matter. Each throws, naming its field, if the id is
    // missing or holds another view type.
    target.ivDoorbellQrcode = Utils.findRequiredViewAsType(source, R.id.iv_doorbell_qrcode, "field 'ivDoorbellQrcode'", ImageView.class);
    target.tvAddTwoDetail = Utils.findRequiredViewAsType(source, R.id.tv_add_two_detail, "field 'tvAddTwoDetail'", TextView.class);
    target.btnAddDevice = Utils.findRequiredViewAsType(source, R.id.btn_add_device, "field 'btnAddDevice'", Button.class);
    target.ctbTitle = Utils.findRequiredViewAsType(source, R.id.ctb_title, "field 'ctbTitle'", CustomTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDoorbellNoticeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDoorbellQrcode = null;
    target.tvAddTwoDetail = null;
    target.btnAddDevice = null;
    target.ctbTitle = null;
  }
}
