/*
 * Connects AddXunsuDoorlockOneActivity to its layout. Required views are found in the given
 * source, or in the decor view, and stored in the activity's fields. The next button gets a
 * debouncing listener that calls onViewClicked with no arguments. unbind clears the fields and
 * that listener, and it can be called once.
 */
package com.fenvato.smarthome.moudle.device.xunsu.doorlock.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class AddXunsuDoorlockOneActivity_ViewBinding implements Unbinder {
  private AddXunsuDoorlockOneActivity target;

  /**
   * Kept only so unbind can detach the listener after the activity field is cleared.
   */
  private View btNextView;

  @UiThread
  public AddXunsuDoorlockOneActivity_ViewBinding(AddXunsuDoorlockOneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddXunsuDoorlockOneActivity_ViewBinding(final AddXunsuDoorlockOneActivity target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.ivAddTwo = Utils.findRequiredViewAsType(source, R.id.iv_add_two, "field 'ivAddTwo'", ImageView.class);
    target.tvAddTwoDetail = Utils.findRequiredViewAsType(source, R.id.tv_add_two_detail, "field 'tvAddTwoDetail'", TextView.class);
    View view;
    // Fetched as a plain View so the same view is both cast into btNext and given the listener; a
    // missing id throws with the quoted description.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onViewClicked'");
    target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
    btNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddXunsuDoorlockOneActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.ivAddTwo = null;
    target.tvAddTwoDetail = null;
    target.btNext = null;

    btNextView.setOnClickListener(null);
    btNextView = null;
  }
}
