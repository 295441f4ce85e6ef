/*
 * Shows one family device's name, id and message-push switch, and lets the user rename it, delete
 * it from the family or open a repair report. onCreate binds the views and fills them from the
 * DeviceManager entry for the DEVICE_ID extra, then asks the server for the per-user push switch.
 * The checkbox, the rename dialog and the delete dialog each start a request, and its callback
 * closes the loading indicator and updates the screen. commDevice and isAdmin are set once in
 * initData and read by every later handler, so initData must run before queryDevicesStatus and
 * before any click is handled.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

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

public class GatewayDetailActivity extends BaseActivity {
    @BindView(R.id.ctb_title)
    CustomTitleBar        ctbTitle;
    @BindView(R.id.tv_device_name)
    TextView              tvDeviceName;
    @BindView(R.id.cb_push_state)
    CheckBox              cbPushState;
    @BindView(R.id.tv_device_id)
    TextView              tvDeviceId;
    @BindView(R.id.btn_send_message)
    Button                btnSendMessage;
    /**
     * Device record found in initData from the DEVICE_ID extra. Its deviceId keys every request on
     * this screen, and its switch fields back the checkbox.
     */
    ECommDevice           commDevice;
    /**
     * True only when the current family's adminUserId equals the current user's id. It stays false
     * when there is no current family or no admin id.
     */
    boolean               isAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commen_device_detail);
        ButterKnife.bind(this);
        // The back arrow on the title bar only closes this screen.
        ctbTitle.setIvLeftClickListener(view -> finish());
        initData();
        // By the time the click arrives the checkbox has already toggled, so isChecked is the
        // state the user wants. The request callbacks then keep or undo it.
        cbPushState.setOnClickListener(v -> updateMessageState(cbPushState.isChecked()
                                                              ));
        // Runs after initData because it reads commDevice.deviceId.
        queryDevicesStatus();
    }

    private void initData() {
        String deviceSn = getIntent().getStringExtra("DEVICE_ID");
        if (SessionManager.currentFamily != null &&
            SessionManager.currentFamily.adminUserId != null) {
            isAdmin = SessionManager.currentFamily.adminUserId.equals(SessionManager.getCurrentUser().id);
        }
        commDevice = DeviceManager.getInstance()
                .findDevice(deviceSn);
        tvDeviceName.setText(commDevice.deviceName);
        tvDeviceId.setText(commDevice.deviceId);
        // INVISIBLE rather than GONE, so non-admins keep the same layout with the delete button's
        // space left empty.
        btnSendMessage.setVisibility(isAdmin ? View.VISIBLE : View.INVISIBLE);
        // This is only the local value. queryDevicesStatus replaces it once the server answers.
        cbPushState.setChecked(commDevice.isMsgSwitchOn());
    }

    private void queryDevicesStatus() {
        showLoading();
        // On success, only userMsgSwitch is copied from the server record, and only when data is
        // present. Success and error both end by showing isUserSwitchOn, so a failed query leaves
        // the locally held value on screen.
        SzsDeviceService.queryFamilyDeviceDetail(SessionManager.getCurrentFamilyCode(), commDevice.deviceId, new HttpCallback<DataResult<ECommDevice>>() {
            @Override public void onResponse(DataResult<ECommDevice> data) {
                closeLoading();
                if (data.data != null) {
                    commDevice.userMsgSwitch = data.data.userMsgSwitch;
                }
                cbPushState.setChecked(commDevice.isUserSwitchOn());
            }

            @Override public void onError(AppException exception) {
                closeLoading();
                LogUtils.error(TAG, exception.getMessage());
                cbPushState.setChecked(commDevice.isUserSwitchOn());
            }
        });
    }

    private void updateMessageState(final boolean isChecked) {
        showLoading();
        // The family id is turned into a string by concatenation. On success the new state is
        // written into commDevice. On failure the checkbox is set to !isChecked, which undoes the
        // user's toggle.
        SzsDeviceService.setUserMsgSwitch("" +SessionManager.currentFamily.id, commDevice.deviceId, SessionManager.getCurrentUserId(), isChecked, new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> data) {
                closeLoading();
                showToast(R.string.error_app_5000002);
                commDevice.setMsgSwitch(isChecked);
            }

            @Override
            public void onError(AppException exception) {
                closeLoading();
                LogUtils.error(TAG, exception.getMessage());
                showToast(R.string.error_app_5000003);
                cbPushState.setChecked(!isChecked);
            }
        });
    }

    /**
     * Both the fast-click check below and the debouncing listeners installed by the binding class
     * filter out repeated taps.
     */
    @OnClick({R.id.tv_device_name, R.id.btn_send_message, R.id.fl_quickfix})
    public void onViewClicked(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_device_name:
                // Renaming must pass AdminChecker.checkAdmin and also the local isAdmin flag. When
                // checkAdmin passes but isAdmin is false, the tap does nothing.
                if (!AdminChecker.checkAdmin()) {
                    return;
                }
                if (isAdmin) {
                    final AppBasicDialog basicDialog = DialogUtils
                            .showDialogWithExtraItems(this, R.string.rename, R.string.update_device_name,
                                    16, R.string.length_tips_by_device_name, 1, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            showLoading();
                                            // The listener's dialog is cast to AppBasicDialog to
                                            // read the typed name, so DialogUtils must hand back
                                            // the AppBasicDialog it created.
                                            final AppBasicDialog inputDialog = (AppBasicDialog) dialog;
                                            DeviceManager.getInstance()
                                                    .updateDeviceName(commDevice.deviceId, inputDialog.getInputText(
                                                            ), SessionManager.getCurrentFamilyCode(), new HttpCallback<DataResult<Void>>() {
                                                                @Override public void onResponse(DataResult<Void> data) {
                                                                    closeLoading();
                                                                    showToast(R.string.update_device_name_success);
                                                                    // The label changes only after the server accepts
                                                                    // the new name. An ArgsMessage with code 1002 is
                                                                    // then posted on the default EventBus for
                                                                    // subscribers outside this screen.
                                                                    tvDeviceName.setText(inputDialog.getInputText());
                                                                    EventBus.getDefault()
                                                                            .post(new ArgsMessage(1002
                                                                            ));
                                                                }

                                                                @Override public void onError(AppException exception) {
                                                                    LogUtils.error(TAG, exception.getMessage());
                                                                    closeLoading();
                                                                    showToast(R.string.update_device_name_failed);
                                                                }
                                                            });
                                        }
                                    });
                    basicDialog.show();
                }
                break;
            case R.id.btn_send_message:
                if (!AdminChecker.checkAdmin()) {
                    return;
                }
                DialogUtils.showDialog(this, R.string.delete_tips, R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // showLoading is called before unBindInWeb, and both of unBindInWeb's
                        // callbacks close the indicator.
                        showLoading();
                        unBindInWeb();
                    }
                });
                break;
            case R.id.fl_quickfix:
                Intent intent = new Intent(this, ReportRepireActivity.class);
                // The repair screen receives the serial under the same DEVICE_ID key this screen
                // reads.
                intent.putExtra("DEVICE_ID",commDevice.deviceId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * On success it posts an ArgsMessage with code 1001 and opens HomeActivity; this activity is
     * not finished here. On error, a business error shows the generic delete_failed text, and any
     * other error shows the exception's own message.
     */
    private synchronized void unBindInWeb() {
        DeviceManager.getInstance().unbindDevice(commDevice.deviceId, SessionManager.getCurrentFamilyCode(), new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> data) {
                closeLoading();
                showToast("删除成功");
                EventBus.getDefault().post(new ArgsMessage(1001));
                startActivity(new Intent(GatewayDetailActivity.this, HomeActivity.class));
            }

            @Override
            public void onError(AppException exception) {
                closeLoading();
                LogUtils.error(TAG, exception.getMessage());
                if (exception.isBussinessError()) {
                    showToast(R.string.delete_failed);
                } else {
                    showToast(exception.getErrorMessage());
                }
            }
        });
    }
}
