/*
 * Fills the five view fields of AddGatewayActivity by looking up each id inside a source view, and
 * clears them again on unbind. Each lookup is required and checked by type, so a missing id or a
 * wrong view class fails at bind time with a message naming the field.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class AddGatewayActivity_ViewBinding implements Unbinder {
  private AddGatewayActivity target;

  @UiThread
  public AddGatewayActivity_ViewBinding(AddGatewayActivity target) {
    // With no source given, the window's decor view is searched, so the layout must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddGatewayActivity_ViewBinding(AddGatewayActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.ivAddTwo = Utils.findRequiredViewAsType(source, R.id.iv_add_two, "field 'ivAddTwo'", ImageView.class);
    target.tvAddOneDetail = Utils.findRequiredViewAsType(source, R.id.tv_add_one_detail, "field 'tvAddOneDetail'", TextView.class);
    target.tvAddTwoDetail = Utils.findRequiredViewAsType(source, R.id.tv_add_two_detail, "field 'tvAddTwoDetail'", TextView.class);
    target.btNext = Utils.findRequiredViewAsType(source, R.id.bt_next, "field 'btNext'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddGatewayActivity target = this.target;
    // unbind works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding stops holding the
    // activity.
    this.target = null;

    target.title = null;
    target.ivAddTwo = null;
    target.tvAddOneDetail = null;
    target.tvAddTwoDetail = null;
    target.btNext = null;
  }
}
