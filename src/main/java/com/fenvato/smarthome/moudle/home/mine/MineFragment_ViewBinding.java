/*
 * Binds MineFragment's sixteen view fields from the inflated root and gives nine of them a click
 * listener that forwards to onViewClicked; unbind reverses all of this. Each lookup is required,
 * so a missing id or a view of the wrong type fails while the binding is built. The nine clickable
 * views are also kept in private fields here, because unbind needs them to detach listeners after
 * the fragment's own fields are already null. Each binding instance can be cleared only once, and
 * a second unbind throws.
 */
package com.fenvato.smarthome.moudle.home.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.CircleImageView;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which uses it as a one-shot flag.
   */
  private MineFragment target;

  /**
   * Private references to the nine clickable views, kept so unbind can remove their listeners
   * without relying on the fragment's fields.
   */
  private View llTopView;
  private View ctlFamilyView;
  private View viewAddresView;
  private View viewRepireView;
  private View viewFeedbackView;
  private View viewHelpView;
  private View viewHelp2View;
  private View viewAboutView;
  private View llMineTopView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // A scratch variable reused for each clickable view: the view is found as a plain View, then
    // cast, stored and given a listener.
    View view;
    // Display-only views are found and type-checked in one step and get no listener.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.familyImage = Utils.findRequiredViewAsType(source, R.id.family_image, "field 'familyImage'", CircleImageView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    // Clickable views are found as a plain View first, with a description naming both the field
    // and the method. castView then checks the LinearLayout type for the field.
    view = Utils.findRequiredView(source, R.id.ll_top, "field 'llTop' and method 'onViewClicked'");
    target.llTop = Utils.castView(view, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    llTopView = view;
    // The debouncing listener filters rapid repeated clicks, then passes the clicked view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // These three family-card views are display-only, so they get no click listener.
    target.ivFamily = Utils.findRequiredViewAsType(source, R.id.iv_family, "field 'ivFamily'", ImageView.class);
    target.tvFamilyTitle = Utils.findRequiredViewAsType(source, R.id.tv_family_title, "field 'tvFamilyTitle'", TextView.class);
    target.tvFamilyTips = Utils.findRequiredViewAsType(source, R.id.tv_family_tips, "field 'tvFamilyTips'", TextView.class);
    // The same find, cast, store and listen sequence repeats for each remaining clickable view.
    // Each one forwards to the same onViewClicked.
    view = Utils.findRequiredView(source, R.id.ctl_family, "field 'ctlFamily' and method 'onViewClicked'");
    target.ctlFamily = Utils.castView(view, R.id.ctl_family, "field 'ctlFamily'", ConstraintLayout.class);
    ctlFamilyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_addres, "field 'viewAddres' and method 'onViewClicked'");
    target.viewAddres = Utils.castView(view, R.id.view_addres, "field 'viewAddres'", FrameLayout.class);
    viewAddresView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_repire, "field 'viewRepire' and method 'onViewClicked'");
    target.viewRepire = Utils.castView(view, R.id.view_repire, "field 'viewRepire'", FrameLayout.class);
    viewRepireView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_feedback, "field 'viewFeedback' and method 'onViewClicked'");
    target.viewFeedback = Utils.castView(view, R.id.view_feedback, "field 'viewFeedback'", FrameLayout.class);
    viewFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_help, "field 'viewHelp' and method 'onViewClicked'");
    target.viewHelp = Utils.castView(view, R.id.view_help, "field 'viewHelp'", FrameLayout.class);
    viewHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_help2, "field 'viewHelp2' and method 'onViewClicked'");
    target.viewHelp2 = Utils.castView(view, R.id.view_help2, "field 'viewHelp2'", FrameLayout.class);
    viewHelp2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_about, "field 'viewAbout' and method 'onViewClicked'");
    target.viewAbout = Utils.castView(view, R.id.view_about, "field 'viewAbout'", FrameLayout.class);
    viewAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_top, "field 'llMineTop' and method 'onViewClicked'");
    target.llMineTop = Utils.castView(view, R.id.ll_mine_top, "field 'llMineTop'", LinearLayout.class);
    llMineTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // Throws on a second unbind, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are nulled first. Listener removal below then uses the private references,
    // since the fragment's fields are already null by then.
    target.title = null;
    target.familyImage = null;
    target.tvNick = null;
    target.tvPhone = null;
    target.llTop = null;
    target.ivFamily = null;
    target.tvFamilyTitle = null;
    target.tvFamilyTips = null;
    target.ctlFamily = null;
    target.viewAddres = null;
    target.viewRepire = null;
    target.viewFeedback = null;
    target.viewHelp = null;
    target.viewHelp2 = null;
    target.viewAbout = null;
    target.llMineTop = null;

    // Setting the listener to null drops the anonymous listener, which holds the fragment, so this
    // view no longer keeps the fragment reachable. Nulling the private field afterwards releases
    // the view itself.
    llTopView.setOnClickListener(null);
    llTopView = null;
    ctlFamilyView.setOnClickListener(null);
    ctlFamilyView = null;
    viewAddresView.setOnClickListener(null);
    viewAddresView = null;
    viewRepireView.setOnClickListener(null);
    viewRepireView = null;
    viewFeedbackView.setOnClickListener(null);
    viewFeedbackView = null;
    viewHelpView.setOnClickListener(null);
    viewHelpView = null;
    viewHelp2View.setOnClickListener(null);
    viewHelp2View = null;
    viewAboutView.setOnClickListener(null);
    viewAboutView = null;
    llMineTopView.setOnClickListener(null);
    llMineTopView = null;
  }
}
