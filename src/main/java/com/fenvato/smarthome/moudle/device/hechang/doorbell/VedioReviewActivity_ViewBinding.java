/*
 * Connects the eighteen view fields of VedioReviewActivity to views in its layout, and releases
 * them again. The constructor finds each view by resource id under a root view and stores it on
 * the activity. unbind clears the activity reference and each of those fields. Binding must come
 * before unbind, and unbind may run only once.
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

public class VedioReviewActivity_ViewBinding implements Unbinder {
  /**
   * This holds the activity whose fields are filled. It becomes null once unbind has run, which is
   * how a second unbind is detected.
   */
  private VedioReviewActivity target;

  /**
   * The search starts from the window's decor view, so the activity's content view must already be
   * set, or the lookups below fail.
   */
  @UiThread
  public VedioReviewActivity_ViewBinding(VedioReviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Finds every view under source and writes it into the matching package-visible field of target,
   * on the UI thread.
   */
  @UiThread
  public VedioReviewActivity_ViewBinding(VedioReviewActivity target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field if the id is absent under
    // source or the view has another class. A layout that drops or retypes one of these ids
    // therefore fails here at bind time.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    VedioReviewActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These assignments clear exactly the fields set in the constructor, so a field added there
    // must also be nulled here.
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
  }
}
