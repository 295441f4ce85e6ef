/*
 * Wires the doorbell detail activity's view fields to views from its layout, then clears them
 * again. The constructor looks up each required view by id under a source view and assigns it
 * straight into the target's fields. unbind nulls the same fields and may run only once, since a
 * second call throws. The target's fields must not be private, because these direct assignments
 * reach into them.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class GalaxyDoorbellDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; a null value afterward marks the bindings as
   * already cleared.
   */
  private GalaxyDoorbellDetailActivity target;

  @UiThread
  public GalaxyDoorbellDetailActivity_ViewBinding(GalaxyDoorbellDetailActivity target) {
    // Uses the activity window's decor view as the lookup root, so the activity's content view
    // must be set before this runs or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GalaxyDoorbellDetailActivity_ViewBinding(GalaxyDoorbellDetailActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws if the id is not found under source or the view is
    // not of the given class; the quoted field name goes into that error message.
    target.ctbTitle = Utils.findRequiredViewAsType(source, R.id.ctb_title, "field 'ctbTitle'", CustomTitleBar.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.loginAccount = Utils.findRequiredViewAsType(source, R.id.login_account, "field 'loginAccount'", TextView.class);
    target.ivCodeTime = Utils.findRequiredViewAsType(source, R.id.iv_code_time, "field 'ivCodeTime'", ImageView.class);
    target.rlDeviceName = Utils.findRequiredViewAsType(source, R.id.rl_device_name, "field 'rlDeviceName'", RelativeLayout.class);
    target.cbPushState = Utils.findRequiredViewAsType(source, R.id.cb_push_state, "field 'cbPushState'", CheckBox.class);
    target.rlMessagePush = Utils.findRequiredViewAsType(source, R.id.rl_message_push, "field 'rlMessagePush'", RelativeLayout.class);
    target.tvDeviceCode = Utils.findRequiredViewAsType(source, R.id.tv_device_code, "field 'tvDeviceCode'", TextView.class);
    target.rlDeviceid = Utils.findRequiredViewAsType(source, R.id.rl_deviceid, "field 'rlDeviceid'", RelativeLayout.class);
    target.rlStorageManegement = Utils.findRequiredViewAsType(source, R.id.rl_storage_manegement, "field 'rlStorageManegement'", RelativeLayout.class);
    target.cbCheckMovestate = Utils.findRequiredViewAsType(source, R.id.cb_check_movestate, "field 'cbCheckMovestate'", CheckBox.class);
    target.rlMovementCheck = Utils.findRequiredViewAsType(source, R.id.rl_movement_check, "field 'rlMovementCheck'", RelativeLayout.class);
    target.btnSendMessage = Utils.findRequiredViewAsType(source, R.id.btn_send_message, "field 'btnSendMessage'", Button.class);
    target.rlStayNotice = Utils.findRequiredViewAsType(source, R.id.rl_stay_notice, "field 'rlStayNotice'", RelativeLayout.class);
    target.tvMainVersion = Utils.findRequiredViewAsType(source, R.id.tv_main_version, "field 'tvMainVersion'", TextView.class);
    target.tvMainVersionName = Utils.findRequiredViewAsType(source, R.id.tv_main_version_name, "field 'tvMainVersionName'", TextView.class);
    target.tvMcuVersion = Utils.findRequiredViewAsType(source, R.id.tv_mcu_version, "field 'tvMcuVersion'", TextView.class);
    target.tvMcuVersionName = Utils.findRequiredViewAsType(source, R.id.tv_mcu_version_name, "field 'tvMcuVersionName'", TextView.class);
    // This field alone is bound as a plain View with no class check, so any view type with this id
    // satisfies it.
    target.view_cloud_storage = Utils.findRequiredView(source, R.id.view_cloud_storage, "field 'view_cloud_storage'");
    target.rlCheckUpdate = Utils.findRequiredViewAsType(source, R.id.rl_check_update, "field 'rlCheckUpdate'", RelativeLayout.class);
    target.cbCloudStorage = Utils.findRequiredViewAsType(source, R.id.cb_cloud_storage, "field 'cbCloudStorage'", CheckBox.class);
    target.rlCloudStorage = Utils.findRequiredViewAsType(source, R.id.rl_cloud_storage, "field 'rlCloudStorage'", RelativeLayout.class);
    target.ivUpgrate = Utils.findRequiredViewAsType(source, R.id.iv_upgrate, "field 'ivUpgrate'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GalaxyDoorbellDetailActivity target = this.target;
    // A second unbind call ends here with IllegalStateException, because the first call nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so this binding no longer refers to the activity.
    this.target = null;

    // Nulling each bound field drops the activity's references to its view tree; any use of these
    // fields after unbind sees null.
    target.ctbTitle = null;
    target.tvDeviceName = null;
    target.loginAccount = null;
    target.ivCodeTime = null;
    target.rlDeviceName = null;
    target.cbPushState = null;
    target.rlMessagePush = null;
    target.tvDeviceCode = null;
    target.rlDeviceid = null;
    target.rlStorageManegement = null;
    target.cbCheckMovestate = null;
    target.rlMovementCheck = null;
    target.btnSendMessage = null;
    target.rlStayNotice = null;
    target.tvMainVersion = null;
    target.tvMainVersionName = null;
    target.tvMcuVersion = null;
    target.tvMcuVersionName = null;
    target.view_cloud_storage = null;
    target.rlCheckUpdate = null;
    target.cbCloudStorage = null;
    target.rlCloudStorage = null;
    target.ivUpgrate = null;
  }
}
