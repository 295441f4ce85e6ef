/*
 * Looks up the title bar view and assigns it to the fragment's field, throwing if the view is
 * missing or of another type. unbind clears the field and may run only once; a second call throws
 * IllegalStateException.
 */
package com.fenvato.common.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import com.fenvato.smarthome.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;

public class StayTunedFragment_ViewBinding implements Unbinder {
  private StayTunedFragment target;

  @UiThread
  public StayTunedFragment_ViewBinding(StayTunedFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StayTunedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
