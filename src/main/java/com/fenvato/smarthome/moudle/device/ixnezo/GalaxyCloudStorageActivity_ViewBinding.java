/*
 * Fills each view field of GalaxyCloudStorageActivity by looking up its ID under a root view and
 * casting it to the field's type, and clears them all again on unbind. The activity's
 * ButterKnife.bind call in onCreate creates it; the one-argument constructor uses the window's
 * decor view as the root. A lookup throws if a view is missing or has the wrong type, so a layout
 * without any of these IDs fails at bind time, not at first use.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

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

public class GalaxyCloudStorageActivity_ViewBinding implements Unbinder {
  /**
   * Held only between binding and unbind; null afterwards marks the binding as cleared.
   */
  private GalaxyCloudStorageActivity target;

  @UiThread
  public GalaxyCloudStorageActivity_ViewBinding(GalaxyCloudStorageActivity target) {
    // The decor view covers the whole window, so IDs anywhere in the content layout are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GalaxyCloudStorageActivity_ViewBinding(GalaxyCloudStorageActivity target, View source) {
    this.target = target;

    // The field-name text passed in only appears in the error raised when the view is missing or
    // of the wrong type.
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
    target.llAddDeviceOuter = Utils.findRequiredViewAsType(source, R.id.ll_add_device_outer, "field 'llAddDeviceOuter'", RadioGroup.class);
    target.ivVedio = Utils.findRequiredViewAsType(source, R.id.iv_vedio, "field 'ivVedio'", ImageView.class);
    target.ivPicture = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'ivPicture'", ImageView.class);
    target.llStorageStatus = Utils.findRequiredViewAsType(source, R.id.ll_storage_status, "field 'llStorageStatus'", LinearLayout.class);
    target.ivNoneStatus = Utils.findRequiredViewAsType(source, R.id.iv_none_status, "field 'ivNoneStatus'", ImageView.class);
    target.tvNoneStatus = Utils.findRequiredViewAsType(source, R.id.tv_none_status, "field 'tvNoneStatus'", TextView.class);
    target.rlNoneStatus = Utils.findRequiredViewAsType(source, R.id.rl_none_status, "field 'rlNoneStatus'", RelativeLayout.class);
    target.llMedialistOuter = Utils.findRequiredViewAsType(source, R.id.ll_medialist_outer, "field 'llMedialistOuter'", LinearLayout.class);
    target.rlDeleteNotice = Utils.findRequiredViewAsType(source, R.id.rl_delete_notice, "field 'rlDeleteNotice'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GalaxyCloudStorageActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields, so the activity is no longer held once
    // unbind returns.
    this.target = null;

    // Any activity code that reads these fields after unbind gets null and must not run.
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
    target.rlDeleteNotice = null;
  }
}
