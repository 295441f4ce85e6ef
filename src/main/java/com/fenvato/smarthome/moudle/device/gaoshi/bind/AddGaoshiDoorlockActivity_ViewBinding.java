/*
 * Connects an AddGaoshiDoorlockActivity to its layout. The title bar, next button and checkbox are
 * looked up under a source view and stored in the activity's fields, and the button gets a
 * debounced click listener that calls onViewClicked. unbind undoes all of this and may run only
 * once.
 */
package com.fenvato.smarthome.moudle.device.gaoshi.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class AddGaoshiDoorlockActivity_ViewBinding implements Unbinder {
  private AddGaoshiDoorlockActivity target;

  private View btNextView;

  @UiThread
  public AddGaoshiDoorlockActivity_ViewBinding(AddGaoshiDoorlockActivity target) {
    // With no source view given, lookups start at the window's decor view, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddGaoshiDoorlockActivity_ViewBinding(final AddGaoshiDoorlockActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onViewClicked'");
    target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
    // Keeps the raw view so that unbind can still detach its listener after the target field has
    // been cleared.
    btNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.cbNext = Utils.findRequiredViewAsType(source, R.id.cb_next, "field 'cbNext'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddGaoshiDoorlockActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.btNext = null;
    target.cbNext = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    btNextView.setOnClickListener(null);
    btNextView = null;
  }
}
