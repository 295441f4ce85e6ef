/*
 * Connects FindPasswordFragment's view fields to the views in its layout by id, and sends clicks
 * on the send-code and next buttons to the fragment's onClick. Binding happens once in the
 * constructor. unbind clears every field and listener and may be called only once per instance.
 */
package com.fenvato.smarthome.moudle.login.password;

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

public class FindPasswordFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private FindPasswordFragment target;

  /**
   * The clickable views are kept so unbind can detach their listeners after the fragment's fields
   * are cleared.
   */
  private View sendCodeClickView;
  private View nextClickView;

  @UiThread
  public FindPasswordFragment_ViewBinding(final FindPasswordFragment target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing from the layout or has the wrong type. The
    // quoted string names the field in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_phone_tips, "field 'tvTips'", TextView.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", ClearEditText.class);
    View view;
    // The same view serves as both a field and a click source, so it is looked up once and then
    // cast to Button.
    view = Utils.findRequiredView(source, R.id.btn_code, "field 'btSend' and method 'onClick'");
    target.btSend = Utils.castView(view, R.id.btn_code, "field 'btSend'", Button.class);
    sendCodeClickView = view;
    // Both buttons use a debouncing listener, on top of the ClickUtils.isFastClick check inside
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", ClearEditText.class);
    target.etPasswordTwo = Utils.findRequiredViewAsType(source, R.id.et_password2, "field 'etPasswordTwo'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'btRegister' and method 'onClick'");
    target.btRegister = Utils.castView(view, R.id.bt_next, "field 'btRegister'", Button.class);
    nextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FindPasswordFragment target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvTips = null;
    target.etCode = null;
    target.btSend = null;
    target.etPassword = null;
    target.etPasswordTwo = null;
    target.btRegister = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous click
    // handlers.
    sendCodeClickView.setOnClickListener(null);
    sendCodeClickView = null;
    nextClickView.setOnClickListener(null);
    nextClickView = null;
  }
}
