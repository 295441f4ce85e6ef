/*
 * Binds MessageFragment's four views from the inflated layout and sends delete-button clicks to
 * onViewClicked through a debouncing listener. unbind nulls each of those fields, detaches the
 * listener and drops the target, and a second unbind throws IllegalStateException.
 */
package com.fenvato.smarthome.moudle.home.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomSwipeRefreshLayout;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View viewFbtDelete;

  @UiThread
  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.rclContent = Utils.findRequiredViewAsType(source, R.id.rcl_content, "field 'rclContent'", RecyclerView.class);
    // Throws naming the quoted field and method when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.fbt_delete, "field 'fbtDelete' and method 'onViewClicked'");
    target.fbtDelete = Utils.castView(view, R.id.fbt_delete, "field 'fbtDelete'", FloatingActionButton.class);
    viewFbtDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    target.swlContent = Utils.findRequiredViewAsType(source, R.id.swl_content, "field 'swlContent'", CustomSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above.
    this.target = null;

    target.title = null;
    target.rclContent = null;
    target.fbtDelete = null;
    target.swlContent = null;

    viewFbtDelete.setOnClickListener(null);
    viewFbtDelete = null;
  }
}
