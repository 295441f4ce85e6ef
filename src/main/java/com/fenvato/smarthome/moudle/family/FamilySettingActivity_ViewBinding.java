/*
 * Looks up the title bar, name label and grid of FamilySettingActivity by id, routes clicks on the
 * name label to onViewClicked, and undoes all of it on unbind.
 */
package com.fenvato.smarthome.moudle.family;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class FamilySettingActivity_ViewBinding implements Unbinder {
  private FamilySettingActivity target;

  /**
   * Kept so that unbind can still remove the click listener after the activity's field has been
   * nulled.
   */
  private View familyNameView;

  @UiThread
  public FamilySettingActivity_ViewBinding(final FamilySettingActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_set_familyname, "field 'tvSetFamilyname' and method 'onViewClicked'");
    target.tvSetFamilyname = Utils.castView(view, R.id.tv_set_familyname, "field 'tvSetFamilyname'", TextView.class);
    familyNameView = view;
    // The debouncing listener drops repeated clicks that come in quick succession, so a fast
    // double tap calls onViewClicked once and opens a single rename dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.rclContent = Utils.findRequiredViewAsType(source, R.id.rcl_content, "field 'rclContent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilySettingActivity target = this.target;
    // A second unbind fails here, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvSetFamilyname = null;
    target.rclContent = null;

    // Removing the listener stops its closure, which holds the activity, from calling
    // onViewClicked after unbind.
    familyNameView.setOnClickListener(null);
    familyNameView = null;
  }
}
