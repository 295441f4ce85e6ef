/*
 * Binds the cloud video player screen's views into the activity's fields and clears them again.
 * The one-argument constructor searches under the window's decor view, while the two-argument one
 * takes any root view. Each id is looked up, cast and stored straight into a field of the
 * activity. unbind() may run only once after binding: it drops the activity reference first, so a
 * second call finds null and throws, and then it sets every bound field back to null so the
 * activity no longer holds its views.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class CloudVedioPlayerActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind() sets it to null, and that is also how a repeated
   * unbind is detected.
   */
  private CloudVedioPlayerActivity target;

  @UiThread
  public CloudVedioPlayerActivity_ViewBinding(CloudVedioPlayerActivity target) {
    // The decor view is the window's root, so the search covers the whole layout set with
    // setContentView; binding before the layout is set makes the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudVedioPlayerActivity_ViewBinding(CloudVedioPlayerActivity target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException if the id is absent from the layout or the
    // view is not of the given class, and the message names the field from the quoted text. A
    // layout edit that drops or retypes one of these views therefore fails here at bind time.
    target.ctbTitle = Utils.findRequiredViewAsType(source, R.id.ctb_title, "field 'ctbTitle'", CustomTitleBar.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
    target.ivFullscreenBack = Utils.findRequiredViewAsType(source, R.id.iv_fullscreen_back, "field 'ivFullscreenBack'", ImageView.class);
    target.rlFullscreenTop = Utils.findRequiredViewAsType(source, R.id.rl_fullscreen_top, "field 'rlFullscreenTop'", RelativeLayout.class);
    target.ivFullscreenVolum = Utils.findRequiredViewAsType(source, R.id.iv_fullscreen_volum, "field 'ivFullscreenVolum'", ImageView.class);
    target.ivNormalScreen = Utils.findRequiredViewAsType(source, R.id.iv_normal_screen, "field 'ivNormalScreen'", ImageView.class);
    target.rlFullscreenBottom = Utils.findRequiredViewAsType(source, R.id.rl_fullscreen_bottom, "field 'rlFullscreenBottom'", RelativeLayout.class);
    target.rlSurfaceRoot = Utils.findRequiredViewAsType(source, R.id.rl_surface_root, "field 'rlSurfaceRoot'", RelativeLayout.class);
    target.llPause = Utils.findRequiredViewAsType(source, R.id.ll_pause, "field 'llPause'", LinearLayout.class);
    target.llFullscreen = Utils.findRequiredViewAsType(source, R.id.ll_fullscreen, "field 'llFullscreen'", LinearLayout.class);
    target.llAddDeviceOuter = Utils.findRequiredViewAsType(source, R.id.ll_add_device_outer, "field 'llAddDeviceOuter'", LinearLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.ivReviewVolum = Utils.findRequiredViewAsType(source, R.id.iv_review_volum, "field 'ivReviewVolum'", ImageView.class);
    target.llReviewVolum = Utils.findRequiredViewAsType(source, R.id.ll_review_volum, "field 'llReviewVolum'", LinearLayout.class);
    target.ivPlayerState = Utils.findRequiredViewAsType(source, R.id.iv_player_state, "field 'ivPlayerState'", ImageView.class);
    target.ivPlayerLoading = Utils.findRequiredViewAsType(source, R.id.iv_player_loading, "field 'ivPlayerLoading'", ImageView.class);
    target.btnPlayPrevious = Utils.findRequiredViewAsType(source, R.id.btn_play_previous, "field 'btnPlayPrevious'", Button.class);
    target.btnPlayNext = Utils.findRequiredViewAsType(source, R.id.btn_play_next, "field 'btnPlayNext'", Button.class);
    target.ivFullscreen = Utils.findRequiredViewAsType(source, R.id.iv_fullscreen, "field 'ivFullscreen'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared so the activity's fields below can still be
    // reset after this binding lets go of it.
    CloudVedioPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here; a view added to the constructor needs a
    // matching line in this list.
    target.ctbTitle = null;
    target.surfaceView = null;
    target.ivFullscreenBack = null;
    target.rlFullscreenTop = null;
    target.ivFullscreenVolum = null;
    target.ivNormalScreen = null;
    target.rlFullscreenBottom = null;
    target.rlSurfaceRoot = null;
    target.llPause = null;
    target.llFullscreen = null;
    target.llAddDeviceOuter = null;
    target.container = null;
    target.ivReviewVolum = null;
    target.llReviewVolum = null;
    target.ivPlayerState = null;
    target.ivPlayerLoading = null;
    target.btnPlayPrevious = null;
    target.btnPlayNext = null;
    target.ivFullscreen = null;
  }
}
