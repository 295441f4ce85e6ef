/*
 * Butter Knife binder that fills the list screen's title bar and RecyclerView fields from the
 * source view. unbind clears them and may run only once.
 */
package com.fenvato.smarthome.moudle.family.member.lockpwd;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class FamilyMembersListActivity_ViewBinding implements Unbinder {
  private FamilyMembersListActivity target;

  @UiThread
  public FamilyMembersListActivity_ViewBinding(FamilyMembersListActivity target, View source) {
    this.target = target;

    // Both views are required, so a layout missing either id fails during binding.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.rclContent = Utils.findRequiredViewAsType(source, R.id.rcl_content, "field 'rclContent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyMembersListActivity target = this.target;
    // Clearing target first makes any later unbind throw instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.rclContent = null;
  }
}
