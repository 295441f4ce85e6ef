/*
 * Connects PlayVedioActivity to its layout by finding each view by id in a source view, checking
 * its class and storing it in the matching activity field. Only field bindings are made here, and
 * no click listeners are attached. unbind clears every one of those fields and the stored target,
 * after which a second unbind throws.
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
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class PlayVedioActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses null here to detect a repeated
   * call.
   */
  private PlayVedioActivity target;

  @UiThread
  public PlayVedioActivity_ViewBinding(PlayVedioActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayVedioActivity_ViewBinding(PlayVedioActivity target, View source) {
    this.target = target;

    // Classes are checked as well as ids. For example, if iv_hold_talk became a Button in the
    // layout, the ImageView check would fail here rather than at first use.
    target.llVoiceControl = Utils.findRequiredViewAsType(source, R.id.ll_voice_control, "field 'llVoiceControl'", LinearLayout.class);
    target.ivVoiceState = Utils.findRequiredViewAsType(source, R.id.iv_voice_state, "field 'ivVoiceState'", ImageView.class);
    target.ivHoldTalk = Utils.findRequiredViewAsType(source, R.id.iv_hold_talk, "field 'ivHoldTalk'", ImageView.class);
    // Each lookup is independent, so field order here does not matter; only the ids and classes
    // must match the layout.
    target.rlSurfaceRoot = Utils.findRequiredViewAsType(source, R.id.rl_surface_root, "field 'rlSurfaceRoot'", RelativeLayout.class);
    target.ivFullscreenBack = Utils.findRequiredViewAsType(source, R.id.iv_fullscreen_back, "field 'ivFullscreenBack'", ImageView.class);
    target.ivFullscreenMore = Utils.findRequiredViewAsType(source, R.id.iv_fullscreen_more, "field 'ivFullscreenMore'", ImageView.class);
    target.rlFullscreenTop = Utils.findRequiredViewAsType(source, R.id.rl_fullscreen_top, "field 'rlFullscreenTop'", RelativeLayout.class);
    target.ivFullscreenVolum = Utils.findRequiredViewAsType(source, R.id.iv_fullscreen_volum, "field 'ivFullscreenVolum'", ImageView.class);
    target.tvFullscreenType = Utils.findRequiredViewAsType(source, R.id.tv_fullscreen_type, "field 'tvFullscreenType'", TextView.class);
    target.ivNormalScreen = Utils.findRequiredViewAsType(source, R.id.iv_normal_screen, "field 'ivNormalScreen'", ImageView.class);
    target.rlFullscreenBottom = Utils.findRequiredViewAsType(source, R.id.rl_fullscreen_bottom, "field 'rlFullscreenBottom'", RelativeLayout.class);
    target.ivFullscreenTalk = Utils.findRequiredViewAsType(source, R.id.iv_fullscreen_talk, "field 'ivFullscreenTalk'", ImageView.class);
    target.ivFullscreenTakePicture = Utils.findRequiredViewAsType(source, R.id.iv_fullscreen_take_picture, "field 'ivFullscreenTakePicture'", ImageView.class);
    target.llFullscreenRight = Utils.findRequiredViewAsType(source, R.id.ll_fullscreen_right, "field 'llFullscreenRight'", LinearLayout.class);
    // ctbTitle is typed as CustomTitleBar, so the layout must use that class, or a subclass, for
    // ctb_title.
    target.ctbTitle = Utils.findRequiredViewAsType(source, R.id.ctb_title, "field 'ctbTitle'", CustomTitleBar.class);
    target.ivPlayerState = Utils.findRequiredViewAsType(source, R.id.iv_player_state, "field 'ivPlayerState'", ImageView.class);
    // surfaceView is bound as a plain SurfaceView, so any subclass in the layout also passes the
    // check.
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
    target.tvVedioType = Utils.findRequiredViewAsType(source, R.id.tv_vedio_type, "field 'tvVedioType'", TextView.class);
    target.llVedioType = Utils.findRequiredViewAsType(source, R.id.ll_vedio_type, "field 'llVedioType'", LinearLayout.class);
    target.llScreenSize = Utils.findRequiredViewAsType(source, R.id.ll_screen_size, "field 'llScreenSize'", LinearLayout.class);
    target.llFullscreen = Utils.findRequiredViewAsType(source, R.id.ll_fullscreen, "field 'llFullscreen'", LinearLayout.class);
    // The photo list binding also looks up ll_add_device_outer, but each binding searches only its
    // own activity's view tree.
    target.llAddDeviceOuter = Utils.findRequiredViewAsType(source, R.id.ll_add_device_outer, "field 'llAddDeviceOuter'", LinearLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.tvConnectingMsg = Utils.findRequiredViewAsType(source, R.id.tv_connecting_msg, "field 'tvConnectingMsg'", TextView.class);
    target.llVedioRecord = Utils.findRequiredViewAsType(source, R.id.ll_vedio_record, "field 'llVedioRecord'", LinearLayout.class);
    target.llPressTalk = Utils.findRequiredViewAsType(source, R.id.ll_press_talk, "field 'llPressTalk'", LinearLayout.class);
    target.llTakePicture = Utils.findRequiredViewAsType(source, R.id.ll_take_picture, "field 'llTakePicture'", LinearLayout.class);
    target.ivPlayerLoading = Utils.findRequiredViewAsType(source, R.id.iv_player_loading, "field 'ivPlayerLoading'", ImageView.class);
    // btn_submit must be a Button or a subclass of it.
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayVedioActivity target = this.target;
    // Checking target and then nulling it first means a second call fails before touching any
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each of the 29 fields set in the constructor is nulled below. A new binding needs a line in
    // both places, or the activity keeps the view reference after unbind.
    target.llVoiceControl = null;
    target.ivVoiceState = null;
    target.ivHoldTalk = null;
    target.rlSurfaceRoot = null;
    target.ivFullscreenBack = null;
    target.ivFullscreenMore = null;
    target.rlFullscreenTop = null;
    target.ivFullscreenVolum = null;
    target.tvFullscreenType = null;
    target.ivNormalScreen = null;
    target.rlFullscreenBottom = null;
    target.ivFullscreenTalk = null;
    target.ivFullscreenTakePicture = null;
    target.llFullscreenRight = null;
    target.ctbTitle = null;
    target.ivPlayerState = null;
    target.surfaceView = null;
    target.tvVedioType = null;
    target.llVedioType = null;
    target.llScreenSize = null;
    target.llFullscreen = null;
    target.llAddDeviceOuter = null;
    target.container = null;
    target.tvConnectingMsg = null;
    target.llVedioRecord = null;
    target.llPressTalk = null;
    target.llTakePicture = null;
    target.ivPlayerLoading = null;
    target.btnSubmit = null;
  }
}
