/*
 * Looks up by id the four views that PreBindGalaxyActivity declares, and assigns them to its
 * fields with their types. ButterKnife's findRequiredViewAsType fails if any of them is missing
 * from the layout or has the wrong type. unbind nulls all four fields and throws if it is called a
 * second time.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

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

public class PreBindGalaxyActivity_ViewBinding implements Unbinder {
  private PreBindGalaxyActivity target;

  @UiThread
  public PreBindGalaxyActivity_ViewBinding(PreBindGalaxyActivity target) {
    // Binding from the decor view requires the content view to have been set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreBindGalaxyActivity_ViewBinding(PreBindGalaxyActivity target, View source) {
    this.target = target;

    target.ctbTitle = Utils.findRequiredViewAsType(source, R.id.ctb_title, "field 'ctbTitle'", CustomTitleBar.class);
    target.ivDoorbellQrcode = Utils.findRequiredViewAsType(source, R.id.iv_doorbell_qrcode, "field 'ivDoorbellQrcode'", ImageView.class);
    target.tvAddTwoDetail = Utils.findRequiredViewAsType(source, R.id.tv_add_two_detail, "field 'tvAddTwoDetail'", TextView.class);
    target.btnAddDevice = Utils.findRequiredViewAsType(source, R.id.btn_add_device, "field 'btnAddDevice'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreBindGalaxyActivity target = this.target;
    // Guards against a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctbTitle = null;
    target.ivDoorbellQrcode = null;
    target.tvAddTwoDetail = null;
    target.btnAddDevice = null;
  }
}
