/*
 * Shows a device's name and ID and offers three actions: rename, delete, and opening the quick-fix
 * report screen. initData reads DEVICE_ID, works out whether the current user is the family admin,
 * and looks the device up in SmartHomeDeviceManager and DeviceManager. Every tap goes to
 * onViewClicked, which drops fast repeats and then branches on the view ID. Rename and delete each
 * call DeviceManager with the current family code and show a loading indicator until the callback.
 * On success they post ArgsMessage codes 1002 and 1001 on the default EventBus.
 */
package com.fenvato.smarthome.moudle.device.horn.shuijin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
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
import com.fenvato.smarthome.event.ArgsMessage;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.SmartHomeDeviceManager;
import com.fenvato.smarthome.moudle.common.AdminChecker;
import com.fenvato.smarthome.moudle.home.HomeActivity;
import com.fenvato.smarthome.moudle.quickfix.ReportRepireActivity;
import com.fenvato.smarthome.storage.szs.HttpCallback;

import org.greenrobot.eventbus.EventBus;

public class BoxDetailActivity extends BaseActivity {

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

    @BindView(R.id.fl_msg)
    FrameLayout flMsg;

    @BindView(R.id.view_msg)
    View viewMsg;

    /**
     * Supplies the name and ID shown on screen and the ID sent in every server call in this class.
     */
    ECommDevice commDevice;

    SmartHomeDevice homeDevice;

    /**
     * True only when the current family's admin user ID equals the current user's ID; it gates the
     * rename dialog and the delete button's visibility.
     */
    boolean isAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commen_device_detail);
        ButterKnife.bind(this);
        ctbTitle.setIvLeftClickListener(v -> finish());
        // The message frame and its view are hidden on every open, so this screen never shows that
        // part of the layout.
        ClickUtils.setVisibility(flMsg, View.GONE);
        ClickUtils.setVisibility(viewMsg, View.GONE);
        initData();
    }

    private void initData() {
        String deviceID = getIntent().getStringExtra("DEVICE_ID");
        // Computed by comparing IDs instead of calling SessionManager.isAdmin, which the control
        // screen uses.
        isAdmin = SessionManager.currentFamily.adminUserId.equals(SessionManager.getCurrentUser().id);
        homeDevice = SmartHomeDeviceManager.getInstance().findDevice(deviceID);
        commDevice = DeviceManager.getInstance().findDevice(deviceID);

        tvDeviceName.setText(commDevice.deviceName);
        tvDeviceId.setText(commDevice.deviceId);

        // INVISIBLE instead of GONE keeps the button's space in the layout for non-admins.
        btnSendMessage.setVisibility(isAdmin ? View.VISIBLE : View.INVISIBLE);
    }

    @OnClick({R.id.tv_device_name, R.id.btn_send_message, R.id.fl_quickfix})
    public void onViewClicked(View view) {
        // ClickUtils.isFastClick adds a second filter for quick repeat taps, on top of the
        // debouncing set up in the binding class.
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.fl_quickfix: //快速排障
                Intent intent = new Intent(this, ReportRepireActivity.class);
                intent.putExtra("DEVICE_ID", commDevice.deviceId);
                startActivity(intent);
                break;
            case R.id.tv_device_name:
                // Renaming passes two gates: AdminChecker.checkAdmin first, then the local isAdmin
                // flag. The dialog opens only when both pass.
                if (!AdminChecker.checkAdmin()) {
                    break;
                }
                if (isAdmin) {
                    AppBasicDialog appDialog = DialogUtils.showDialogWithExtraItems(this, R.string.rename, R.string.update_device_name, 16, R.string.length_tips_by_device_name, 1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showLoading();
                            // The listener receives the dialog itself, which is cast back to
                            // AppBasicDialog so the typed name can be read.
                            AppBasicDialog basicDialog = (AppBasicDialog) dialog;
                            DeviceManager.getInstance().updateDeviceName(commDevice.deviceId, basicDialog.getInputText(), SessionManager.getCurrentFamilyCode(), new HttpCallback<DataResult<Void>>() {
                                @Override
                                public void onResponse(DataResult<Void> response) {
                                    closeLoading();
                                    showToast(R.string.update_device_name_success);
                                    // The label changes only after the server accepts the name,
                                    // and it is read from the same dialog input that was sent.
                                    tvDeviceName.setText(basicDialog.getInputText());
                                    // Code 1002 goes to EventBus subscribers only after a
                                    // successful rename; a failure posts nothing.
                                    EventBus.getDefault().post(new ArgsMessage(1002));
                                }

                                @Override
                                public void onError(AppException error) {
                                    LogUtils.error(TAG, error.getMessage());
                                    closeLoading();
                                    showToast(R.string.update_device_name_failed);
                                }
                            });
                        }
                    });
                    appDialog.show();
                }
                break;
            case R.id.btn_send_message:
                if (!AdminChecker.checkAdmin()) {
                    break;
                }
                // Delete needs a confirmation. The loading indicator is shown before unBindInWeb,
                // and both of its callbacks close it.
                DialogUtils.showDialog(this, R.string.delete_tips, R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showLoading();
                        unBindInWeb();
                    }
                });
                break;
        }
    }

    /**
     * Removes the device from the current family on the server. On success it posts code 1001 and
     * starts HomeActivity; this activity itself is not finished here.
     */
    private synchronized void unBindInWeb() {
        DeviceManager.getInstance().unbindDevice(commDevice.deviceId, SessionManager.getCurrentFamilyCode(), new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> response) {
                closeLoading();
                showToast("删除成功");
                EventBus.getDefault().post(new ArgsMessage(1001));
                startActivity(new Intent(BoxDetailActivity.this, HomeActivity.class));
            }

            @Override
            public void onError(AppException error) {
                closeLoading();
                LogUtils.error(TAG, error.getMessage());
                // Business errors get the fixed delete-failed text, and any other error shows its
                // own error message.
                if (error.isBussinessError()) {
                    showToast(R.string.delete_failed);
                } else {
                    showToast(error.getErrorMessage());
                }
            }
        });
    }
}
