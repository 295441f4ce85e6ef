/*
 * Looks up by id each view field that AddGaoshiDoorlock2Activity declares with @BindView, and
 * assigns it to that field with its declared type: the title bar, the six code fields and the
 * countdown text. ButterKnife's findRequiredViewAsType fails at bind time if a view is missing or
 * has the wrong type, so the layout and these fields must stay in step. unbind nulls every field
 * it set, so views are not held after teardown, and a second call throws.
 */
package com.fenvato.smarthome.moudle.device.gaoshi.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class AddGaoshiDoorlock2Activity_ViewBinding implements Unbinder {
  private AddGaoshiDoorlock2Activity target;

  @UiThread
  public AddGaoshiDoorlock2Activity_ViewBinding(AddGaoshiDoorlock2Activity target) {
    // Uses the window's decor view as the root, so the content view must already be set when this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddGaoshiDoorlock2Activity_ViewBinding(AddGaoshiDoorlock2Activity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.tvConfirmOne = Utils.findRequiredViewAsType(source, R.id.tv_confirm_one, "field 'tvConfirmOne'", EditText.class);
    target.tvConfirmTwo = Utils.findRequiredViewAsType(source, R.id.tv_confirm_two, "field 'tvConfirmTwo'", EditText.class);
    target.tvConfirmThree = Utils.findRequiredViewAsType(source, R.id.tv_confirm_three, "field 'tvConfirmThree'", EditText.class);
    target.tvConfirmFour = Utils.findRequiredViewAsType(source, R.id.tv_confirm_four, "field 'tvConfirmFour'", EditText.class);
    target.tvConfirmFive = Utils.findRequiredViewAsType(source, R.id.tv_confirm_five, "field 'tvConfirmFive'", EditText.class);
    target.tvConfirmSix = Utils.findRequiredViewAsType(source, R.id.tv_confirm_six, "field 'tvConfirmSix'", EditText.class);
    target.tv_time_count = Utils.findRequiredViewAsType(source, R.id.tv_time_count, "field 'tv_time_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddGaoshiDoorlock2Activity target = this.target;
    // Guards against unbinding twice, since target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The same fields that the constructor set are nulled here, so a field added in one place must
    // also be added in the other.
    target.title = null;
    target.tvConfirmOne = null;
    target.tvConfirmTwo = null;
    target.tvConfirmThree = null;
    target.tvConfirmFour = null;
    target.tvConfirmFive = null;
    target.tvConfirmSix = null;
    target.tv_time_count = null;
  }
}
