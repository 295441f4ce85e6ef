package com.fenvato.smarthome.moudle.device.xunsu.doorlock.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

/**
 * Wires the annotated fields and the Next click. It may be unbound once only.
 */
public class AddXunsuDoorlockThirdActivity_ViewBinding implements Unbinder {
  private AddXunsuDoorlockThirdActivity target;

  private View btNextView;

  @UiThread
  public AddXunsuDoorlockThirdActivity_ViewBinding(AddXunsuDoorlockThirdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddXunsuDoorlockThirdActivity_ViewBinding(final AddXunsuDoorlockThirdActivity target,
      View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.tvConfirmOne = Utils.findRequiredViewAsType(source, R.id.tv_confirm_one, "field 'tvConfirmOne'", EditText.class);
    target.tvConfirmTwo = Utils.findRequiredViewAsType(source, R.id.tv_confirm_two, "field 'tvConfirmTwo'", EditText.class);
    target.tvConfirmThree = Utils.findRequiredViewAsType(source, R.id.tv_confirm_three, "field 'tvConfirmThree'", EditText.class);
    target.tvConfirmFour = Utils.findRequiredViewAsType(source, R.id.tv_confirm_four, "field 'tvConfirmFour'", EditText.class);
    target.tvConfirmFive = Utils.findRequiredViewAsType(source, R.id.tv_confirm_five, "field 'tvConfirmFive'", EditText.class);
    target.tvConfirmSix = Utils.findRequiredViewAsType(source, R.id.tv_confirm_six, "field 'tvConfirmSix'", EditText.class);
    // Required lookup: a layout without bt_next throws here instead of leaving the field null.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onViewClicked'");
    target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
    btNextView = view;
    // The debouncing listener collapses rapid repeat taps, so one burst cannot start the loading
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddXunsuDoorlockThirdActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvConfirmOne = null;
    target.tvConfirmTwo = null;
    target.tvConfirmThree = null;
    target.tvConfirmFour = null;
    target.tvConfirmFive = null;
    target.tvConfirmSix = null;
    target.btNext = null;

    // Detaching the listener drops the button's reference to the activity.
    btNextView.setOnClickListener(null);
    btNextView = null;
  }
}
