/*
 * Shows one device's detail screen with its name, id and a per-user message push switch, and
 * offers repair reporting, renaming and removal. onCreate binds the views first. Next, initData
 * looks the device up by the DEVICE_ID extra and fills the labels. Only then does
 * queryDevicesStatus ask the server for the current switch value, so commDevice is set before any
 * network call reads it. Each server call shows a loading indicator and closes it in both callback
 * branches. The switch, rename and unbind paths all work on the shared commDevice, and a
 * successful rename or unbind posts an ArgsMessage on EventBus.
 */
package com.fenvato.smarthome.moudle.device.horn.shuijin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrerel.universalapp.sdk.model.SmartHomeDevice;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.dialog.AppBasicDialog;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.event.ArgsMessage;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.SmartHomeDeviceManager;
import com.fenvato.smarthome.moudle.common.AdminChecker;
import com.fenvato.smarthome.moudle.home.HomeActivity;
import com.fenvato.smarthome.moudle.quickfix.ReportRepireActivity;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsDeviceService;

import org.greenrobot.eventbus.EventBus;

public class ShuijinDetailActivity extends BaseActivity {
    @BindView(R.id.ctb_title)
    CustomTitleBar ctbTitle;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.cb_push_state)
    CheckBox cbPushState;
    @BindView(R.id.tv_device_id)
    TextView tvDeviceId;
    @BindView(R.id.btn_send_message)
    Button btnSendMessage;
    SmartHomeDevice homeDevice;
    /**
     * App-side device record used by every handler; its userMsgSwitch is the local copy of the
     * push setting that the checkbox is reset from after each server call.
     */
    ECommDevice commDevice;
    /**
     * True when the current user id equals the current family's admin id; it decides whether the
     * delete button is visible and whether renaming opens a dialog.
     */
    boolean isAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commen_device_detail);
        ButterKnife.bind(this);
        ctbTitle.setIvLeftClickListener(v -> finish());
        // A click listener is used rather than a checked-change listener, so the setChecked calls
        // in the callbacks below do not send another update; the box has already toggled when this
        // runs, so isChecked is the requested new state.
        cbPushState.setOnClickListener(v -> updateMessageState(cbPushState.isChecked()));
        // initData must run before queryDevicesStatus, which reads commDevice.deviceId.
        initData();
        queryDevicesStatus();
    }


    private void initData() {
        // The launching Intent must carry DEVICE_ID, and DeviceManager must hold a device with
        // that id, because commDevice is read directly below.
        final String deviceId = getIntent().getStringExtra("DEVICE_ID");
        isAdmin = SessionManager.currentFamily.adminUserId.equals(SessionManager.getCurrentUser().id);
        homeDevice = SmartHomeDeviceManager.getInstance().findDevice(deviceId);
        commDevice = DeviceManager.getInstance().findDevice(deviceId);
        tvDeviceName.setText(commDevice.deviceName);
        tvDeviceId.setText(commDevice.deviceId);
        // INVISIBLE rather than GONE keeps the button's layout space for non-admins.
        btnSendMessage.setVisibility(isAdmin ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 查询云服务中设备的消息推送开见状态
     */
    private void queryDevicesStatus() {
        showLoading();
        // The query is keyed by the family code, while updateMessageState sends the numeric family
        // id instead.
        SzsDeviceService.queryFamilyDeviceDetail(SessionManager.getCurrentFamilyCode(), commDevice.deviceId,
                new HttpCallback<DataResult<ECommDevice>>() {
                    @Override
                    public void onResponse(DataResult<ECommDevice> param) {
                        closeLoading();
                        // A reply without data leaves the cached userMsgSwitch unchanged; in
                        // either case the checkbox is then set from the cached value.
                        if (param.data != null) {
                            commDevice.userMsgSwitch = param.data.userMsgSwitch;
                        }
                        cbPushState.setChecked(commDevice.isUserSwitchOn());
                    }

                    @Override
                    public void onError(AppException e) {
                        closeLoading();
                        LogUtils.error(TAG, e.getMessage());
                        // On failure the checkbox still falls back to the cached value in
                        // DeviceManager's record.
                        cbPushState.setChecked(commDevice.isUserSwitchOn());
                    }
                });
    }

    /**
     * 更新设备的消息推送状态
     *
     * @param on 是否开启消息推送
     */
    private void updateMessageState(boolean on) {
        showLoading();
        // The family id becomes a String by concatenation with an empty string; the switch is sent
        // together with the device id and the current user id.
        SzsDeviceService.setUserMsgSwitch(SessionManager.currentFamily.id + "", commDevice.deviceId, SessionManager.getCurrentUserId(),
                on, new HttpCallback<DataResult<Void>>() {
                    @Override
                    public void onResponse(DataResult<Void> param) {
                        closeLoading();
                        // The cached record changes only after the server accepts; the checkbox
                        // already shows the new state from the user's tap.
                        commDevice.setMsgSwitch(on);
                    }

                    @Override
                    public void onError(AppException e) {
                        closeLoading();
                        LogUtils.error(TAG, e.getMessage());
                        showToast(R.string.error_app_5000001);
                        // Reverts the checkbox to the last accepted state, undoing the user's
                        // toggle on screen.
                        cbPushState.setChecked(commDevice.isUserSwitchOn());
                    }
                });
    }

    /**
     * Handles the three bound clicks; ClickUtils.isFastClick drops repeated taps before any branch
     * runs.
     */
    @OnClick({R.id.fl_quickfix, R.id.btn_send_message, R.id.tv_device_name})
    public void onViewClicked(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.fl_quickfix:
                final Intent intent = new Intent(this, ReportRepireActivity.class);
                // Passes the id under the same DEVICE_ID key that this screen reads.
                intent.putExtra("DEVICE_ID", commDevice.deviceId);
                startActivity(intent);
                break;
            case R.id.btn_send_message:
                // When AdminChecker.checkAdmin returns false, the tap does nothing here.
                if (!AdminChecker.checkAdmin()) {
                    return;
                }
                // The button bound to btn_send_message opens a delete confirmation; the loading
                // indicator is shown in the confirm handler and closed by unBindInWeb's callbacks.
                DialogUtils.showDialog(this, R.string.delete_tips, R.string.delete, (dialog, which) -> {
                    dialog.dismiss();
                    showLoading();
                    unBindInWeb();
                });
                break;
            case R.id.tv_device_name:
                if (!AdminChecker.checkAdmin()) {
                    return;
                }
                // Renaming needs both checkAdmin and the isAdmin field from initData to pass; if
                // only the first passes, the tap does nothing.
                if (isAdmin) {
                    DialogUtils.showDialogWithExtraItems(this, R.string.rename, R.string.update_device_name,
                            16, R.string.length_tips_by_device_name,
                            1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showLoading();
                                    // The dialog handed back is cast to AppBasicDialog to read the
                                    // typed name, so showDialogWithExtraItems must build that
                                    // type.
                                    AppBasicDialog dlg = (AppBasicDialog) dialog;
                                    DeviceManager.getInstance().updateDeviceName(commDevice.deviceId, dlg.getInputText(), SessionManager.getCurrentFamilyCode(), new HttpCallback<DataResult<Void>>() {
                                        @Override
                                        public void onResponse(DataResult<Void> param) {
                                            closeLoading();
                                            showToast(R.string.update_device_name_success);
                                            // The label takes the dialog text only after the
                                            // server confirms; commDevice.deviceName itself is not
                                            // changed here, and ArgsMessage 1002 is posted
                                            // afterwards.
                                            tvDeviceName.setText(dlg.getInputText());
                                            EventBus.getDefault().post(new ArgsMessage(1002));
                                        }

                                        @Override
                                        public void onError(AppException e) {
                                            LogUtils.error(TAG, e.getMessage());
                                            closeLoading();
                                            showToast(R.string.update_device_name_failed);
                                        }
                                    });
                                }
                            }).show();
                }
                break;
        }
    }


    /**
     * 从服务器中解绑该设备
     */
    private synchronized void unBindInWeb() {
        // The device id and family code identify the binding to remove; showLoading was already
        // called by the confirm handler, so both branches only close it.
        DeviceManager.getInstance().unbindDevice(commDevice.deviceId, SessionManager.getCurrentFamilyCode(), new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> param) {
                closeLoading();
                showToast("删除成功");
                // ArgsMessage 1001 is posted before HomeActivity is started, and this activity
                // does not call finish here.
                EventBus.getDefault().post(new ArgsMessage(1001));
                startActivity(new Intent(ShuijinDetailActivity.this, HomeActivity.class));
            }

            @Override
            public void onError(AppException e) {
                closeLoading();
                LogUtils.error(TAG, e.getMessage());
                // Business errors get a fixed failure string; any other error shows the message
                // carried by the exception.
                if (e.isBussinessError()) {
                    showToast(R.string.delete_failed);
                } else {
                    showToast(e.getErrorMessage());
                }
            }
        });
    }
}
