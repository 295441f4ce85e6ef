/*
 * Attaches BindBoxActivity's six annotated view fields for ButterKnife and routes taps on bt_next
 * through a debouncing listener to the no-argument onViewClicked. Each view is found by id in the
 * source view and cast to its field's type, and binding fails if any id is missing. unbind clears
 * the fields and the listener, and it can succeed only once.
 */
package com.fenvato.smarthome.moudle.device.horn.shuijin.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.ClearEditText;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class BindBoxActivity_ViewBinding implements Unbinder {
  private BindBoxActivity target;

  private View viewBtNext;

  @UiThread
  public BindBoxActivity_ViewBinding(BindBoxActivity target) {
    // Uses the window's decor view, so the content view must be set before binding, as onCreate
    // does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindBoxActivity_ViewBinding(final BindBoxActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onViewClicked'");
    target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
    viewBtNext = view;
    // The debouncing listener discards taps that arrive too close together before calling
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", ClearEditText.class);
    target.cbSeePassword = Utils.findRequiredViewAsType(source, R.id.cb_see_password, "field 'cbSeePassword'", CheckBox.class);
    // The SSID field is bound from the et_account id as a plain TextView.
    target.etSSID = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etSSID'", TextView.class);
    target.cbRember = Utils.findRequiredViewAsType(source, R.id.cb_rember, "field 'cbRember'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindBoxActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.btNext = null;
    target.etPassword = null;
    target.cbSeePassword = null;
    target.etSSID = null;
    target.cbRember = null;

    // Clearing the listener releases its captured reference to the activity.
    viewBtNext.setOnClickListener(null);
    viewBtNext = null;
  }
}
