/*
 * Binds each @BindView field of GalaxyVedioReviewActivity to its view, found by id under a root
 * view, and sets all of them to null again on unbind. ButterKnife.bind in onCreate runs after
 * setContentView, so each lookup searches the inflated layout. findRequiredViewAsType throws an
 * error that quotes the field name if an id is missing or the view has the wrong type.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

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

public class GalaxyVedioReviewActivity_ViewBinding implements Unbinder {
  private GalaxyVedioReviewActivity target;

  @UiThread
  public GalaxyVedioReviewActivity_ViewBinding(GalaxyVedioReviewActivity target) {
    // Uses the window's decor view as the root, so an id anywhere in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GalaxyVedioReviewActivity_ViewBinding(GalaxyVedioReviewActivity target, View source) {
    this.target = target;

    // Each view must match the declared field type. The quoted string names the field in the error
    // message.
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
    GalaxyVedioReviewActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once the fields are null, the views can be collected while the activity object lives on. Any
    // access to them after unbind sees null.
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
