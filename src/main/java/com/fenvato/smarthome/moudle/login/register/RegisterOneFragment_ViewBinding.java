/*
 * Connects RegisterOneFragment's title bar, account field and next button to the views of its
 * inflated layout. Clicks on the next button and on the agreement text are forwarded to
 * RegisterOneFragment.onClick. unbind nulls the fields, detaches both listeners and throws if
 * called a second time.
 */
package com.fenvato.smarthome.moudle.login.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.ClearEditText;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class RegisterOneFragment_ViewBinding implements Unbinder {
  private RegisterOneFragment target;

  /**
   * Kept only so unbind can detach the click listeners it set in the constructor.
   */
  private View nextView;
  private View agreementView;

  @UiThread
  public RegisterOneFragment_ViewBinding(final RegisterOneFragment target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.et_account = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'et_account'", ClearEditText.class);
    // The next button is both a field and a click source, so the view is found once and then cast
    // for the field.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'bt_next' and method 'onClick'");
    target.bt_next = Utils.castView(view, R.id.bt_next, "field 'bt_next'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The agreement text has no field on the fragment and is looked up only to attach its click
    // handler.
    view = Utils.findRequiredView(source, R.id.tv_account_agreement, "method 'onClick'");
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterOneFragment target = this.target;
    // The target is cleared first, so any second call fails this check before touching the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.et_account = null;
    target.bt_next = null;

    // Removing the listeners drops the anonymous classes that still refer to the fragment.
    nextView.setOnClickListener(null);
    nextView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
  }
}
