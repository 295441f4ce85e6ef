/*
 * Shows the detail screen for one device. It reads the device id from the launching intent, takes
 * the cached device from DeviceManager to fill the name and id, then asks the server for the
 * current user's message switch to set the push checkbox. Tapping the checkbox sends the new state
 * to the server and reverts the box if the call fails. Two admin-gated actions, rename and delete,
 * each go through a dialog and report success over EventBus, and a third tap opens the repair
 * report screen. Each server call shows the loading indicator first and closes it in both
 * callbacks, except rename, which shows it inside the dialog action.
 */
package com.fenvato.smarthome.moudle.device.gaoshi.doorlock;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.dialog.AppBasicDialog;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.ArgsMessage;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.common.AdminChecker;
import com.fenvato.smarthome.moudle.home.HomeActivity;
import com.fenvato.smarthome.moudle.quickfix.ReportRepireActivity;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsDeviceService;

import org.greenrobot.eventbus.EventBus;

/**
 *    Desc   : 通用设备详情页
 *
 */

public class GaoshiDetailActivity extends BaseActivity {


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

    ECommDevice commDevice;
    boolean isAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commen_device_detail);
        // Binding must follow setContentView, because ButterKnife looks up the required views in
        // the layout that is already inflated.
        ButterKnife.bind(this);
        ctbTitle.setIvLeftClickListener((v) -> finish());
        // initData must run before the checkbox listener and queryDevicesStatus, since both read
        // commDevice, which it assigns.
        initData();
        // The click fires after the checkbox has already toggled itself, so isChecked is the state
        // the user wants to send.
        cbPushState.setOnClickListener((v) -> updateMessageState(cbPushState.isChecked()));
        queryDevicesStatus();
    }

    private void initData() {
        String deviceId = getIntent().getStringExtra("DEVICE_ID");
        // isAdmin stays false when there is no current family or no admin id, which keeps the
        // delete button hidden.
        if (SessionManager.currentFamily != null && SessionManager.currentFamily.adminUserId != null) {
            isAdmin = SessionManager.currentFamily.adminUserId.equals(SessionManager.getCurrentUser().id);
        }
        // The device must already be cached under this id, because its fields are read right
        // after.
        commDevice = DeviceManager.getInstance().findDevice(deviceId);
        tvDeviceName.setText(commDevice.deviceName);
        tvDeviceId.setText(commDevice.deviceId);
        // INVISIBLE hides the button but keeps its space in the layout.
        btnSendMessage.setVisibility(isAdmin ? View.VISIBLE : View.INVISIBLE);
        // Until the server answers, the checkbox reflects the cached device.
        cbPushState.setChecked(commDevice.isMsgSwitchOn());
    }

    private void queryDevicesStatus() {
        showLoading();
        SzsDeviceService.queryFamilyDeviceDetail(SessionManager.getCurrentFamilyCode(),
                commDevice.deviceId,
                new HttpCallback<DataResult<ECommDevice>>() {
                    @Override
                    public void onResponse(DataResult<ECommDevice> response) {
                        closeLoading();
                        // Only userMsgSwitch is taken from the reply. When data is null, the
                        // cached value stays and the checkbox is still refreshed from it.
                        if (response.data != null) {
                            commDevice.userMsgSwitch = response.data.userMsgSwitch;
                        }
                        cbPushState.setChecked(commDevice.isUserSwitchOn());
                    }

                    @Override
                    public void onError(AppException e) {
                        closeLoading();
                        LogUtils.error(TAG, e.getMessage());
                        // On failure the checkbox is resynced from the cached device so it does
                        // not keep an unconfirmed state.
                        cbPushState.setChecked(commDevice.isUserSwitchOn());
                    }
                });
    }


    private void updateMessageState(boolean on) {
        showLoading();
        // The family id is turned into a string by concatenation. currentFamily must be non-null
        // here.
        SzsDeviceService.setUserMsgSwitch("" + SessionManager.currentFamily.id,
                commDevice.deviceId, SessionManager.getCurrentUserId(), on,
                new HttpCallback<DataResult<Void>>() {
                    @Override
                    public void onResponse(DataResult<Void> response) {
                        closeLoading();
                        showToast(R.string.error_app_5000002);
                        // The cached device is updated only after the server accepts the change.
                        commDevice.setMsgSwitch(on);
                    }

                    @Override
                    public void onError(AppException e) {
                        closeLoading();
                        LogUtils.error(TAG, e.getMessage());
                        showToast(R.string.error_app_5000003);
                        // The tap already flipped the box, so setting it to !on restores the state
                        // from before the tap.
                        cbPushState.setChecked(!on);
                    }
                });
    }


    @OnClick({R.id.tv_device_name, R.id.btn_send_message, R.id.fl_quickfix})
    public void onViewClicked(View view) {
        // Repeated fast taps on the same view are dropped so that a dialog or request does not
        // open twice.
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_device_name://修改设备名称
                // Two checks gate renaming: AdminChecker.checkAdmin must pass, and so must the
                // isAdmin flag computed in initData.
                if (!AdminChecker.checkAdmin()) break;
                if (isAdmin) {
                    DialogUtils.showDialogWithExtraItems(this,
                            R.string.rename, R.string.update_device_name,
                            16, R.string.length_tips_by_device_name, InputType.TYPE_CLASS_TEXT,
                            (dialog, which) -> {
                                dialog.dismiss();
                                showLoading();
                                // The dialog from showDialogWithExtraItems is an AppBasicDialog,
                                // and the cast is needed to read the text the user typed.
                                AppBasicDialog dialog1 = (AppBasicDialog) dialog;
                                //在线修改设备名称
                                DeviceManager.getInstance().updateDeviceName(commDevice.deviceId,
                                        dialog1.getInputText(),
                                        SessionManager.getCurrentFamilyCode(),
                                        new HttpCallback<DataResult<Void>>() {
                                            @Override
                                            public void onResponse(DataResult<Void> response) {
                                                closeLoading();
                                                showToast(R.string.update_device_name_success);
                                                // The label is set from the typed text, not from the
                                                // server reply, which carries no data.
                                                tvDeviceName.setText(dialog1.getInputText());
                                                // Code 1002 tells EventBus subscribers that a device
                                                // name changed.
                                                EventBus.getDefault().post(new ArgsMessage(1002));
                                            }

                                            @Override
                                            public void onError(AppException e) {
                                                LogUtils.error(TAG, e.getMessage());
                                                closeLoading();
                                                showToast(R.string.update_device_name_failed);
                                            }
                                        });

                            }).show();
                }
                break;
            case R.id.btn_send_message://删除设备
                if (!AdminChecker.checkAdmin()) break;
                DialogUtils.showDialog(this, R.string.delete_tips, R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The loading indicator is shown here because unBindInWeb closes it in
                        // both of its callbacks.
                        showLoading();
                        unBindInWeb();
                    }
                });
                break;
            case R.id.fl_quickfix://上报维修记录

                Intent intent = new Intent(GaoshiDetailActivity.this, ReportRepireActivity.class);
                // The repair screen receives the device id under the same "DEVICE_ID" key this
                // screen reads.
                intent.putExtra("DEVICE_ID", commDevice.deviceId);
                startActivity(intent);
                break;
        }
    }


    /**
     * 删除设备
     */
    private synchronized void unBindInWeb() {
        // synchronized locks the activity only while the request is started; the callbacks run
        // later, outside the lock.
        DeviceManager.getInstance()
                .unbindDevice(commDevice.deviceId, SessionManager.getCurrentFamilyCode(),
                        new HttpCallback<DataResult<Void>>() {
                            @Override
                            public void onResponse(DataResult<Void> response) {
                                closeLoading();
                                showToast("删除成功");
                                // Code 1001 tells EventBus subscribers that a device was removed
                                // before the home screen is opened.
                                EventBus.getDefault().post(new ArgsMessage(1001));
                                startActivity(new Intent(GaoshiDetailActivity.this, HomeActivity.class));
                            }

                            @Override
                            public void onError(AppException e) {
                                closeLoading();
                                LogUtils.error(TAG, e.getMessage());
                                // Business errors get a generic delete-failed message, and all
                                // other errors show the exception's own message.
                                if (e.isBussinessError()) {
                                    showToast(R.string.delete_failed);
                                } else {
                                    showToast(e.getErrorMessage());
                                }
                            }
                        });
    }
}
