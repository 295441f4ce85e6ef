/*
 * Connects BindingActivity to its inflated layout. Each annotated field is looked up by id and
 * cast to its declared type. The save button and the address row get click listeners that forward
 * to onViewClicked, which switches on the view id. The clicked views are kept so unbind can detach
 * their listeners after clearing every view field.
 */
package com.fenvato.smarthome.moudle.family.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class BindingActivity_ViewBinding implements Unbinder {
  private BindingActivity target;

  private View btSuccessClickView;
  private View llAddressClickView;

  @UiThread
  public BindingActivity_ViewBinding(final BindingActivity target, View source) {
    this.target = target;

    target.familyManegeToolbar = Utils.findRequiredViewAsType(source, R.id.family_manege_toolbar, "field 'familyManegeToolbar'", CustomTitleBar.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    View view;
    // The save button is both a field and a click target, so it is found once, cast for the field
    // and stored for listener removal.
    view = Utils.findRequiredView(source, R.id.bt_success, "field 'btSuccess' and method 'onViewClicked'");
    target.btSuccess = Utils.castView(view, R.id.bt_success, "field 'btSuccess'", Button.class);
    btSuccessClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The address row has a listener but no field on the activity, so only its click view is
    // stored.
    view = Utils.findRequiredView(source, R.id.ll_address, "method 'onViewClicked'");
    llAddressClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindingActivity target = this.target;
    // Nulling target before clearing makes a second unbind throw instead of touching stale views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.familyManegeToolbar = null;
    target.etName = null;
    target.tvAddress = null;
    target.btSuccess = null;

    btSuccessClickView.setOnClickListener(null);
    btSuccessClickView = null;
    llAddressClickView.setOnClickListener(null);
    llAddressClickView = null;
  }
}
