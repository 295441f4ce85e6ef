/*
 * Binds the eight views that BindGalaxyDoorBellActivity uses. Each id is looked up inside a source
 * view and stored in the matching field, and unbind nulls them all again. Every lookup is required
 * and checked against the field's class. A layout lacking an id, or holding another view class
 * under it, therefore fails during binding with a message naming the field. et_account is bound as
 * a plain TextView, while et_password must be a ClearEditText.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.ClearEditText;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class BindGalaxyDoorBellActivity_ViewBinding implements Unbinder {
  private BindGalaxyDoorBellActivity target;

  @UiThread
  public BindGalaxyDoorBellActivity_ViewBinding(BindGalaxyDoorBellActivity target) {
    // Without a source view, the activity's decor view is searched, so setContentView must run
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindGalaxyDoorBellActivity_ViewBinding(BindGalaxyDoorBellActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.cbRember = Utils.findRequiredViewAsType(source, R.id.cb_rember, "field 'cbRember'", CheckBox.class);
    target.btNext = Utils.findRequiredViewAsType(source, R.id.bt_next, "field 'btNext'", Button.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.tvBindTips1 = Utils.findRequiredViewAsType(source, R.id.tv_bind_tips_1, "field 'tvBindTips1'", TextView.class);
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", TextView.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", ClearEditText.class);
    target.cbSeePassword = Utils.findRequiredViewAsType(source, R.id.cb_see_password, "field 'cbSeePassword'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindGalaxyDoorBellActivity target = this.target;
    // A second unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference is dropped first, so the binding no longer keeps it alive.
    this.target = null;

    target.title = null;
    target.cbRember = null;
    target.btNext = null;
    target.llBottom = null;
    target.tvBindTips1 = null;
    target.etAccount = null;
    target.etPassword = null;
    target.cbSeePassword = null;
  }
}
