/*
 * Looks up each view of the cloud storage screen by id under a root view and assigns it to the
 * matching field of a CloudStorageActivity, then sets those fields back to null in unbind. The
 * one-argument constructor uses the window's decor view as the root, so the activity's content
 * view must already be set. Each lookup either returns a view of the requested class or throws.
 * The target reference marks a live binding, so unbind can run only once.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class CloudStorageActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views. It is non-null only while the binding is live, and unbind
   * uses that to detect a second call.
   */
  private CloudStorageActivity target;

  @UiThread
  public CloudStorageActivity_ViewBinding(CloudStorageActivity target) {
    // The decor view is the root here, so setContentView must have run before this constructor or
    // every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudStorageActivity_ViewBinding(CloudStorageActivity target, View source) {
    this.target = target;

    // Each lookup throws, with the quoted field name in its message, if the id is absent under
    // source or the view is not of the given class. A missing view therefore stops the whole bind
    // rather than leaving one field null.
    target.ctbTitle = Utils.findRequiredViewAsType(source, R.id.ctb_title, "field 'ctbTitle'", CustomTitleBar.class);
    target.tvTotalStorage = Utils.findRequiredViewAsType(source, R.id.tv_total_storage, "field 'tvTotalStorage'", TextView.class);
    target.rlTotalStorage = Utils.findRequiredViewAsType(source, R.id.rl_total_storage, "field 'rlTotalStorage'", RelativeLayout.class);
    target.tvUsedStorage = Utils.findRequiredViewAsType(source, R.id.tv_used_storage, "field 'tvUsedStorage'", TextView.class);
    target.rlUsedStorage = Utils.findRequiredViewAsType(source, R.id.rl_used_storage, "field 'rlUsedStorage'", RelativeLayout.class);
    target.tvLastedStorage = Utils.findRequiredViewAsType(source, R.id.tv_lasted_storage, "field 'tvLastedStorage'", TextView.class);
    target.rlLastedStorage = Utils.findRequiredViewAsType(source, R.id.rl_lasted_storage, "field 'rlLastedStorage'", RelativeLayout.class);
    target.rlReviewVedio = Utils.findRequiredViewAsType(source, R.id.rl_review_vedio, "field 'rlReviewVedio'", RelativeLayout.class);
    target.rlReviewPicture = Utils.findRequiredViewAsType(source, R.id.rl_review_picture, "field 'rlReviewPicture'", RelativeLayout.class);
    target.btnLocal = Utils.findRequiredViewAsType(source, R.id.btn_local, "field 'btnLocal'", RadioButton.class);
    target.btnCloud = Utils.findRequiredViewAsType(source, R.id.btn_cloud, "field 'btnCloud'", RadioButton.class);
    // This field receives a RadioGroup, so the activity must declare it with a type that a
    // RadioGroup can be assigned to.
    target.llAddDeviceOuter = Utils.findRequiredViewAsType(source, R.id.ll_add_device_outer, "field 'llAddDeviceOuter'", RadioGroup.class);
    target.ivVedio = Utils.findRequiredViewAsType(source, R.id.iv_vedio, "field 'ivVedio'", ImageView.class);
    target.ivPicture = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'ivPicture'", ImageView.class);
    target.llStorageStatus = Utils.findRequiredViewAsType(source, R.id.ll_storage_status, "field 'llStorageStatus'", LinearLayout.class);
    target.ivNoneStatus = Utils.findRequiredViewAsType(source, R.id.iv_none_status, "field 'ivNoneStatus'", ImageView.class);
    target.tvNoneStatus = Utils.findRequiredViewAsType(source, R.id.tv_none_status, "field 'tvNoneStatus'", TextView.class);
    target.rlNoneStatus = Utils.findRequiredViewAsType(source, R.id.rl_none_status, "field 'rlNoneStatus'", RelativeLayout.class);
    target.llMedialistOuter = Utils.findRequiredViewAsType(source, R.id.ll_medialist_outer, "field 'llMedialistOuter'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudStorageActivity target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first marks the binding as cleared; the field resets below work
    // through the local copy.
    this.target = null;

    target.ctbTitle = null;
    target.tvTotalStorage = null;
    target.rlTotalStorage = null;
    target.tvUsedStorage = null;
    target.rlUsedStorage = null;
    target.tvLastedStorage = null;
    target.rlLastedStorage = null;
    target.rlReviewVedio = null;
    target.rlReviewPicture = null;
    target.btnLocal = null;
    target.btnCloud = null;
    target.llAddDeviceOuter = null;
    target.ivVedio = null;
    target.ivPicture = null;
    target.llStorageStatus = null;
    target.ivNoneStatus = null;
    target.tvNoneStatus = null;
    target.rlNoneStatus = null;
    target.llMedialistOuter = null;
  }
}
