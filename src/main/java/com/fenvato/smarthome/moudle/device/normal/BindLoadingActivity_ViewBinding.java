/*
 * Connects a BindLoadingActivity to the views of its layout. The constructor looks up each
 * required view by id and assigns it to the matching activity field. It also gives four buttons a
 * debouncing click listener, and each listener forwards to the same onViewClicked(View), so that
 * method must tell the buttons apart by the view it receives. unbind undoes this by clearing the
 * fields and listeners. It works once per binding, and a second call throws. The button views are
 * kept here so unbind can still detach their listeners after the activity's fields are cleared.
 */
package com.fenvato.smarthome.moudle.device.normal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class BindLoadingActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private BindLoadingActivity target;

  /**
   * Button views held only so that unbind can remove the click listeners set in the constructor.
   */
  private View btFailedView;
  private View btFailed2View;
  private View btSuccessView;
  private View btSuccessNextView;

  @UiThread
  public BindLoadingActivity_ViewBinding(BindLoadingActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set,
    // or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindLoadingActivity_ViewBinding(final BindLoadingActivity target, View source) {
    this.target = target;

    // Each required lookup throws if source lacks the id or the view is not of the given class;
    // the quoted text names the field in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
    target.tvLoadingTips = Utils.findRequiredViewAsType(source, R.id.tv_loading_tips, "field 'tvLoadingTips'", TextView.class);
    target.tv_loading_count = Utils.findRequiredViewAsType(source, R.id.tv_loading_count, "field 'tv_loading_count'", TextView.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", ConstraintLayout.class);
    target.ivFailed = Utils.findRequiredViewAsType(source, R.id.iv_failed, "field 'ivFailed'", ImageView.class);
    target.tvFaield = Utils.findRequiredViewAsType(source, R.id.tv_faield, "field 'tvFaield'", TextView.class);
    // Buttons are fetched as a plain View first, so the same view can be cast into the field and
    // also receive a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.bt_failed, "field 'btFailed' and method 'onViewClicked'");
    target.btFailed = Utils.castView(view, R.id.bt_failed, "field 'btFailed'", Button.class);
    btFailedView = view;
    // The debouncing listener ignores further clicks that arrive in quick succession, so a double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_failed2, "field 'btFailed2' and method 'onViewClicked'");
    target.btFailed2 = Utils.castView(view, R.id.bt_failed2, "field 'btFailed2'", Button.class);
    btFailed2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ctlFailed = Utils.findRequiredViewAsType(source, R.id.ctl_failed, "field 'ctlFailed'", ConstraintLayout.class);
    target.ivSuccess = Utils.findRequiredViewAsType(source, R.id.iv_success, "field 'ivSuccess'", ImageView.class);
    target.tvSuccess = Utils.findRequiredViewAsType(source, R.id.tv_success, "field 'tvSuccess'", TextView.class);
    target.etSuccessName = Utils.findRequiredViewAsType(source, R.id.et_success_name, "field 'etSuccessName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_success, "field 'btSuccess' and method 'onViewClicked'");
    target.btSuccess = Utils.castView(view, R.id.bt_success, "field 'btSuccess'", Button.class);
    btSuccessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_success_next, "field 'btSuccessNext' and method 'onViewClicked'");
    target.btSuccessNext = Utils.castView(view, R.id.bt_success_next, "field 'btSuccessNext'", Button.class);
    btSuccessNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // ctlSuccess is fetched without a type check, unlike ctlFailed, which is checked as a
    // ConstraintLayout.
    target.ctlSuccess = Utils.findRequiredView(source, R.id.ctl_success, "field 'ctlSuccess'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BindLoadingActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.ivLoading = null;
    target.tvLoadingTips = null;
    target.tv_loading_count = null;
    target.llLoading = null;
    target.ivFailed = null;
    target.tvFaield = null;
    target.btFailed = null;
    target.btFailed2 = null;
    target.ctlFailed = null;
    target.ivSuccess = null;
    target.tvSuccess = null;
    target.etSuccessName = null;
    target.btSuccess = null;
    target.btSuccessNext = null;
    target.ctlSuccess = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener classes.
    btFailedView.setOnClickListener(null);
    btFailedView = null;
    btFailed2View.setOnClickListener(null);
    btFailed2View = null;
    btSuccessView.setOnClickListener(null);
    btSuccessView = null;
    btSuccessNextView.setOnClickListener(null);
    btSuccessNextView = null;
  }
}
