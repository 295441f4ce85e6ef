/*
 * Connects FinderFragment's rclContent field to the RecyclerView with id rcl_content under a given
 * view, and later clears it. The constructor fails if that view is missing. unbind may run only
 * once: it sets target to null, so a second call throws IllegalStateException.
 */
package com.fenvato.smarthome.moudle.home.finder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;

public class FinderFragment_ViewBinding implements Unbinder {
  private FinderFragment target;

  @UiThread
  public FinderFragment_ViewBinding(FinderFragment target, View source) {
    this.target = target;

    target.rclContent = Utils.findRequiredViewAsType(source, R.id.rcl_content, "field 'rclContent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rclContent = null;
  }
}
