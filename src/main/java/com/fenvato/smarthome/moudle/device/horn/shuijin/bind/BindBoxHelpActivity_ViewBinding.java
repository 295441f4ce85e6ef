/*
 * Binds BindBoxHelpActivity's title bar and next button by id for ButterKnife and sends debounced
 * taps on next to onViewClicked. unbind clears both fields and the listener, and it throws if
 * called a second time.
 */
package com.fenvato.smarthome.moudle.device.horn.shuijin.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class BindBoxHelpActivity_ViewBinding implements Unbinder {
  private BindBoxHelpActivity target;

  private View viewBtNext;

  @UiThread
  public BindBoxHelpActivity_ViewBinding(BindBoxHelpActivity target) {
    // Binds against the window's decor view, so setContentView must come first, as it does in
    // onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindBoxHelpActivity_ViewBinding(final BindBoxHelpActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    // A missing bt_next id makes findRequiredView fail with the quoted field and method
    // description.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onViewClicked'");
    target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
    viewBtNext = view;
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
    BindBoxHelpActivity target = this.target;
    // target is set to null after the first call, so this check stops a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.btNext = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    viewBtNext.setOnClickListener(null);
    viewBtNext = null;
  }
}
