/*
 * Connects FindPasswordOneFragment's title, account field and next button to the layout by id, and
 * sends clicks on the next button to the fragment's onClick through a debouncing listener. unbind
 * reverses this once; a second call throws.
 */
package com.fenvato.smarthome.moudle.login.password;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.ClearEditText;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class FindPasswordOneFragment_ViewBinding implements Unbinder {
  private FindPasswordOneFragment target;

  private View nextClickView;

  @UiThread
  public FindPasswordOneFragment_ViewBinding(final FindPasswordOneFragment target, View source) {
    this.target = target;

    // A required lookup throws, naming the quoted field, if the id is absent or has a different
    // type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.et_account = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'et_account'", ClearEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'bt_next' and method 'onClick'");
    target.bt_next = Utils.castView(view, R.id.bt_next, "field 'bt_next'", Button.class);
    // Kept so unbind can remove its click listener.
    nextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FindPasswordOneFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.et_account = null;
    target.bt_next = null;

    // Detaching the listener drops the reference from the button back to the fragment.
    nextClickView.setOnClickListener(null);
    nextClickView = null;
  }
}
