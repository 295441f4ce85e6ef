/*
 * Butter Knife binder for the result screen. The constructor looks up the title bar, icon and text
 * views from the source view and stores them in the activity's fields. It also attaches debouncing
 * click listeners to both buttons, and these forward to onViewClicked. unbind reverses this once,
 * clearing the fields and the listeners.
 */
package com.fenvato.smarthome.moudle.family.member.lockpwd;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class FamilyMemberSetLockPwdResultActivity_ViewBinding implements Unbinder {
  private FamilyMemberSetLockPwdResultActivity target;

  /**
   * Kept so unbind can detach the listener from the same view it was set on.
   */
  private View rebackView;

  private View goonView;

  @UiThread
  public FamilyMemberSetLockPwdResultActivity_ViewBinding(final FamilyMemberSetLockPwdResultActivity target,
      View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.ivFailed = Utils.findRequiredViewAsType(source, R.id.iv_failed, "field 'ivFailed'", ImageView.class);
    target.tvFaield = Utils.findRequiredViewAsType(source, R.id.tv_faield, "field 'tvFaield'", TextView.class);
    // A required lookup throws when the id is missing from the layout, and the message names the
    // field or method that needed it.
    view = Utils.findRequiredView(source, R.id.bt_reback, "method 'onViewClicked'");
    rebackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_goon, "method 'onViewClicked'");
    goonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyMemberSetLockPwdResultActivity target = this.target;
    // Clearing target on the first call makes any second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.ivFailed = null;
    target.tvFaield = null;

    rebackView.setOnClickListener(null);
    rebackView = null;
    goonView.setOnClickListener(null);
    goonView = null;
  }
}
