/*
 * Connects FeedbackHWActivity's three view fields to views found by id under the given root, and
 * nulls them again on unbind. Construction must run after the layout is set, since each lookup is
 * required and fails when an id is missing or the view has the wrong type.
 */
package com.fenvato.smarthome.moudle.home.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class FeedbackHWActivity_ViewBinding implements Unbinder {
  private FeedbackHWActivity target;

  @UiThread
  public FeedbackHWActivity_ViewBinding(FeedbackHWActivity target, View source) {
    this.target = target;

    target.ctbTitle = Utils.findRequiredViewAsType(source, R.id.ctb_title, "field 'ctbTitle'", CustomTitleBar.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.tvCallFirst = Utils.findRequiredViewAsType(source, R.id.tv_call_first, "field 'tvCallFirst'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackHWActivity target = this.target;
    // Makes unbind one-shot: the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctbTitle = null;
    target.tvDeviceName = null;
    target.tvCallFirst = null;
  }
}
