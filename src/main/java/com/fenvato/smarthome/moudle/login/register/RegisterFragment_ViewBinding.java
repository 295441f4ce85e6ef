/*
 * Connects RegisterFragment's annotated fields to the views of its inflated layout and routes
 * clicks on the send-code and next buttons to RegisterFragment.onClick. The constructor looks up
 * each view by id, casts it and writes it straight into the fragment's package-private fields.
 * unbind reverses this by nulling those fields and removing both click listeners, and a second
 * unbind call throws.
 */
package com.fenvato.smarthome.moudle.login.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.ClearEditText;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  /**
   * The two clickable views are kept so unbind can detach their listeners after the fragment
   * fields are cleared.
   */
  private View sendCodeView;
  private View nextView;

  @UiThread
  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, when the id is missing from the
    // layout or the view has the wrong type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_phone_tips, "field 'tvTips'", TextView.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", ClearEditText.class);
    // One lookup serves both as the btSend field and as the click source, so the view is found
    // first and then cast separately.
    view = Utils.findRequiredView(source, R.id.btn_code, "field 'btSend' and method 'onClick'");
    target.btSend = Utils.castView(view, R.id.btn_code, "field 'btSend'", Button.class);
    sendCodeView = view;
    // The listener forwards each accepted click to target.onClick, which tells the two buttons
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", ClearEditText.class);
    target.etPasswordTwo = Utils.findRequiredViewAsType(source, R.id.et_password2, "field 'etPasswordTwo'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'btRegister' and method 'onClick'");
    target.btRegister = Utils.castView(view, R.id.bt_next, "field 'btRegister'", Button.class);
    nextView = view;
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
    RegisterFragment target = this.target;
    // The target is cleared before anything else, so a repeated unbind finds null here and throws
    // instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvTips = null;
    target.etCode = null;
    target.btSend = null;
    target.etPassword = null;
    target.etPasswordTwo = null;
    target.btRegister = null;

    // Detaching the listeners removes the last references the views hold to the fragment through
    // these anonymous classes.
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
