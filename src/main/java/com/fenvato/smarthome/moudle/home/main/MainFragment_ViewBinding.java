/*
 * Connects a MainFragment's views to its fields and sends clicks on four of them to its
 * onViewClicked, then undoes both in unbind. The constructor looks up each view under source by id
 * and casts it where the field has a narrower type. It keeps the four clickable views in its own
 * fields so unbind can detach their listeners after the target's fields are cleared. The
 * constructor must run before unbind, and unbind may run only once, since a second call throws.
 */
package com.fenvato.smarthome.moudle.home.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenvato.common.views.CircleImageView;
import com.fenvato.smarthome.R;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null here is how a repeated unbind is detected.
   */
  private MainFragment target;

  /**
   * Kept apart from the target's fields because unbind clears the target before detaching
   * listeners, and the message view has no target field at all.
   */
  private View titleView;
  private View addDeviceView;
  private View headView;
  private View messageView;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tv_title' and method 'onViewClicked'");
    target.tv_title = Utils.castView(view, R.id.tv_title, "field 'tv_title'", TextView.class);
    titleView = view;
    // The listener ignores repeat clicks that arrive before it re-enables itself. All four
    // clickable views call the same onViewClicked, so that method must tell them apart by the view
    // it is passed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_add_device, "field 'rl_add_device' and method 'onViewClicked'");
    // The field is a plain View, so no cast is needed here.
    target.rl_add_device = view;
    addDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rcl_content = Utils.findRequiredViewAsType(source, R.id.rcl_content, "field 'rcl_content'", XRecyclerView.class);
    target.iv_main_head = Utils.findRequiredViewAsType(source, R.id.iv_main_head, "field 'iv_main_head'", ImageView.class);
    target.tvMainHeadTips = Utils.findRequiredViewAsType(source, R.id.tv_main_head_tips, "field 'tvMainHeadTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.civ_main_head, "field 'civMainHead' and method 'onViewClicked'");
    target.civMainHead = Utils.castView(view, R.id.civ_main_head, "field 'civMainHead'", CircleImageView.class);
    headView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iv_main_state = Utils.findRequiredViewAsType(source, R.id.iv_main_state, "field 'iv_main_state'", ImageView.class);
    target.civMainHeads = Utils.findRequiredViewAsType(source, R.id.civ_main_heads, "field 'civMainHeads'", CircleImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", LinearLayout.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
    target.llHomeTitle = Utils.findRequiredViewAsType(source, R.id.ll_home_title, "field 'llHomeTitle'", LinearLayout.class);
    // This view is bound only for its click; no target field receives it.
    view = Utils.findRequiredView(source, R.id.rl_message, "method 'onViewClicked'");
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind throw at the check above.
    this.target = null;

    target.tv_title = null;
    target.rl_add_device = null;
    target.rcl_content = null;
    target.iv_main_head = null;
    target.tvMainHeadTips = null;
    target.civMainHead = null;
    target.iv_main_state = null;
    target.civMainHeads = null;
    target.toolbar = null;
    target.appBar = null;
    target.toolbarLayout = null;
    target.llHomeTitle = null;

    // Each anonymous listener captured target, so removing the listeners stops the views from
    // keeping the fragment reachable.
    titleView.setOnClickListener(null);
    titleView = null;
    addDeviceView.setOnClickListener(null);
    addDeviceView = null;
    headView.setOnClickListener(null);
    headView = null;
    messageView.setOnClickListener(null);
    messageView = null;
  }
}
