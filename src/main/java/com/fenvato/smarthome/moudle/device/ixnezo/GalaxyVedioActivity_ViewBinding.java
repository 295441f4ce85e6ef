/*
 * Looks up each view the video screen needs under a given root view and stores it in the matching
 * field of a GalaxyVedioActivity. unbind clears those fields again. Construction fills all thirty
 * fields in one pass, so the activity's layout must already be in place. unbind releases the
 * activity and its views and may run only once per binding. The two constructors differ only in
 * where the search starts: the window's decor view or a view the caller supplies.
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
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class GalaxyVedioActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It is set to null by unbind, and that null is how a
   * repeated unbind is detected.
   */
  private GalaxyVedioActivity target;

  /**
   * Searches the whole window, so every id must be somewhere under the decor view. Call it after
   * setContentView, or the lookups find nothing and throw.
   */
  @UiThread
  public GalaxyVedioActivity_ViewBinding(GalaxyVedioActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GalaxyVedioActivity_ViewBinding(GalaxyVedioActivity target, View source) {
    // Stored before the lookups so unbind can later reach the same activity whose fields were
    // filled here.
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is absent under source
    // or the view is not of the requested class. A layout change that drops or retypes any of
    // these views therefore fails here, at bind time, rather than at first use.
    target.ctbTitle = Utils.findRequiredViewAsType(source, R.id.ctb_title, "field 'ctbTitle'", CustomTitleBar.class);
    // surfaceView is only assigned like the other views; no holder or callback is attached to it
    // here.
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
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
    target.ivPlayerState = Utils.findRequiredViewAsType(source, R.id.iv_player_state, "field 'ivPlayerState'", ImageView.class);
    target.ivPlayerLoading = Utils.findRequiredViewAsType(source, R.id.iv_player_loading, "field 'ivPlayerLoading'", ImageView.class);
    target.rlSurfaceRoot = Utils.findRequiredViewAsType(source, R.id.rl_surface_root, "field 'rlSurfaceRoot'", RelativeLayout.class);
    target.ivVoiceState = Utils.findRequiredViewAsType(source, R.id.iv_voice_state, "field 'ivVoiceState'", ImageView.class);
    target.llVoiceControl = Utils.findRequiredViewAsType(source, R.id.ll_voice_control, "field 'llVoiceControl'", LinearLayout.class);
    target.tvVedioType = Utils.findRequiredViewAsType(source, R.id.tv_vedio_type, "field 'tvVedioType'", TextView.class);
    target.llVedioType = Utils.findRequiredViewAsType(source, R.id.ll_vedio_type, "field 'llVedioType'", LinearLayout.class);
    target.llScreenSize = Utils.findRequiredViewAsType(source, R.id.ll_screen_size, "field 'llScreenSize'", LinearLayout.class);
    target.ivFullscreen = Utils.findRequiredViewAsType(source, R.id.iv_fullscreen, "field 'ivFullscreen'", ImageView.class);
    target.llFullscreen = Utils.findRequiredViewAsType(source, R.id.ll_fullscreen, "field 'llFullscreen'", LinearLayout.class);
    target.llAddDeviceOuter = Utils.findRequiredViewAsType(source, R.id.ll_add_device_outer, "field 'llAddDeviceOuter'", LinearLayout.class);
    target.tvConnectingMsg = Utils.findRequiredViewAsType(source, R.id.tv_connecting_msg, "field 'tvConnectingMsg'", TextView.class);
    target.llVedioRecord = Utils.findRequiredViewAsType(source, R.id.ll_vedio_record, "field 'llVedioRecord'", LinearLayout.class);
    target.ivHoldTalk = Utils.findRequiredViewAsType(source, R.id.iv_hold_talk, "field 'ivHoldTalk'", ImageView.class);
    target.llPressTalk = Utils.findRequiredViewAsType(source, R.id.ll_press_talk, "field 'llPressTalk'", LinearLayout.class);
    target.llTakePicture = Utils.findRequiredViewAsType(source, R.id.ll_take_picture, "field 'llTakePicture'", LinearLayout.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  /**
   * Drops the binding's reference to the activity and nulls all thirty view fields so the views
   * can be released. After this call any activity code that touches these fields must check for
   * null or must have run earlier.
   */
  @Override
  @CallSuper
  public void unbind() {
    GalaxyVedioActivity target = this.target;
    // A second unbind on the same binding throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so the binding stops holding the activity even while
    // the local copy is still used below.
    this.target = null;

    target.ctbTitle = null;
    target.surfaceView = null;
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
    target.ivPlayerState = null;
    target.ivPlayerLoading = null;
    target.rlSurfaceRoot = null;
    target.ivVoiceState = null;
    target.llVoiceControl = null;
    target.tvVedioType = null;
    target.llVedioType = null;
    target.llScreenSize = null;
    target.ivFullscreen = null;
    target.llFullscreen = null;
    target.llAddDeviceOuter = null;
    target.tvConnectingMsg = null;
    target.llVedioRecord = null;
    target.ivHoldTalk = null;
    target.llPressTalk = null;
    target.llTakePicture = null;
    target.btnSubmit = null;
    target.container = null;
  }
}
