/*
 * Looks up the views of PatchGatewayActivity by id and assigns them to its fields, one lookup per
 * field, each with its type: a title bar, an image, a detail text, the account and password
 * fields, two checkboxes and the add button. ButterKnife's findRequiredViewAsType fails if a view
 * is missing or has the wrong type, so the layout must contain every id listed. unbind clears the
 * same fields and refuses a second call.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.ClearEditText;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class PatchGatewayActivity_ViewBinding implements Unbinder {
  private PatchGatewayActivity target;

  @UiThread
  public PatchGatewayActivity_ViewBinding(PatchGatewayActivity target) {
    // The decor view is the lookup root, so the activity must set its content view before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PatchGatewayActivity_ViewBinding(PatchGatewayActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.ivAddTwo = Utils.findRequiredViewAsType(source, R.id.iv_add_two, "field 'ivAddTwo'", ImageView.class);
    target.tvAddTwoDetail = Utils.findRequiredViewAsType(source, R.id.tv_add_two_detail, "field 'tvAddTwoDetail'", TextView.class);
    // The et_account view is checked only as a TextView, so any subclass of it in the layout will
    // pass.
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", TextView.class);
    // The password view must be the custom ClearEditText type, not just any text view.
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", ClearEditText.class);
    target.cbSeePassword = Utils.findRequiredViewAsType(source, R.id.cb_see_password, "field 'cbSeePassword'", CheckBox.class);
    target.cbAddTwo = Utils.findRequiredViewAsType(source, R.id.cb_add_two, "field 'cbAddTwo'", CheckBox.class);
    target.btnAddDevice = Utils.findRequiredViewAsType(source, R.id.btn_add_device, "field 'btnAddDevice'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatchGatewayActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.ivAddTwo = null;
    target.tvAddTwoDetail = null;
    target.etAccount = null;
    target.etPassword = null;
    target.cbSeePassword = null;
    target.cbAddTwo = null;
    target.btnAddDevice = null;
  }
}
