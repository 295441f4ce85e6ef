/*
 * Main screen for one door lock: it shows the lock image, battery and signal state, and opens the
 * detail, help, user-management, open-record and send-password screens. initData looks up the
 * device by the DEVICE_ID extra, and initView wires the title-bar buttons. onResume refreshes the
 * title and state, but only if a device was found. The send-password entry first asks for a
 * password in a dialog and checks it through the user service. The next screen opens only after
 * that check succeeds.
 */
package com.fenvato.smarthome.moudle.device.gaoshi.doorlock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.DateUtils;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.dialog.AppBasicDialog;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.device.EDeviceDetail;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.moudle.common.WebActivity;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsUserService;

public class GaoshiDoorlockMainActivity extends BaseActivity {
    @BindView(R.id.title)
    CustomTitleBar title;
    /**
     * Stays null if the id matches no known device. The help button and onResume both check for
     * that case.
     */
    ECommDevice device;
    EDeviceDetail deviceDetail;
    @BindView(R.id.iv_battery)
    ImageView ivBattery;
    @BindView(R.id.iv_wifi_power)
    ImageView ivWifiPower;
    @BindView(R.id.iv_doorlock)
    ImageView ivDoorlock;
    @BindView(R.id.tv_battery)
    TextView tvBattery;
    @BindView(R.id.tv_wifi_power)
    TextView tvWifiPower;
    String deviceId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorlock);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    /**
     * Runs on every return to the foreground, so the title and the battery and signal state are
     * re-read each time a device was found for the id.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (device == null) {
            return;
        }
        title.setTitle(device.deviceName);
        queryDeviceState();
    }

    private void initView() {
        title.setIvLeftClickListener(v -> {
            finish();
        });
        // The detail screen gets the raw id, even if no device was found for it.
        title.setIvRightClickListener(v -> {
            Intent intent = new Intent(this, GaoshiDetailActivity.class);
            intent.putExtra("DEVICE_ID", deviceId);
            startActivity(intent);
        });
        title.setIv2RightClickListener( v -> {
            if(device==null) {
                return ;
            }
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("TITLE", "\u5e2e\u52a9");

            // Picks the help page by platform. Any other platform leaves the URL extra unset, but
            // the web screen still opens.
            switch (device.devicePlatform) {
                case GAOSHI:
                    intent.putExtra("URL", "http://app.doorlock.example/lock/kkq6/");
                    break;
                case GALAXY_WIND:
                case HIT:
                    intent.putExtra("URL", "http://app.doorlock.example/lock/nb-p01/");
                    break;

                default:
                    break;
            }

            startActivity(intent);});
        // Every platform listed here uses the same lock image, and an unlisted platform keeps the
        // one from the layout.
        if (device != null) {
            switch (device.devicePlatform) {
                case GAOSHI:
                    ivDoorlock.setImageResource(R.drawable.bg_lock);
                    break;
                case GALAXY_WIND:
                case HIT:
                    ivDoorlock.setImageResource(R.drawable.bg_lock);
                    break;

                default:
                    break;
            }
        }

    }

    private void initData() {
        deviceId = getIntent().getStringExtra("DEVICE_ID");
        device = DeviceManager.getInstance().findDevice(deviceId);
        // Shows a full battery until the state query returns a value.
        ivBattery.setImageResource(R.drawable.battery_100);
    }

    private void queryDeviceState() {
        DeviceManager.getInstance().fetchOnlineStatus(device, new HttpCallback<DataPageResult<EDeviceDetail>>() {
            @Override
            public void onResponse(DataPageResult<EDeviceDetail> result) {
                deviceDetail = result.data;
                // A response without detail data leaves the icons as they were.
                if (deviceDetail == null) {
                    return;
                }

                // Each branch covers the range above the previous limit. For example, battery 30
                // is not <= 10 or <= 25 but is <= 50, so battery_50 is shown. Anything above 75
                // shows battery_100.
                if (deviceDetail.getBattery() <= 10) {
                    ivBattery.setImageResource(R.drawable.battery_0);
                } else if (deviceDetail.getBattery() <= 25) {
                    ivBattery.setImageResource(R.drawable.battery_25);
                } else if (deviceDetail.getBattery() <= 50) {
                    ivBattery.setImageResource(R.drawable.battery_50);
                } else if (deviceDetail.getBattery() <= 75) {
                    ivBattery.setImageResource(R.drawable.battery_75);
                } else {
                    ivBattery.setImageResource(R.drawable.battery_100);
                }
                // The same banding applies to signal. For example, signal 20 falls in the <= 20
                // band and shows signal_1, while 81 and above show signal_5.
                if (deviceDetail.getSignal() <= 5) {
                    ivWifiPower.setImageResource(R.drawable.signal_0);
                } else if (deviceDetail.getSignal() <= 20) {
                    ivWifiPower.setImageResource(R.drawable.signal_1);
                } else if (deviceDetail.getSignal() <= 40) {
                    ivWifiPower.setImageResource(R.drawable.signal_2);
                } else if (deviceDetail.getSignal() <= 60) {
                    ivWifiPower.setImageResource(R.drawable.signal_3);
                } else if (deviceDetail.getSignal() <= 80) {
                    ivWifiPower.setImageResource(R.drawable.signal_4);
                } else {
                    ivWifiPower.setImageResource(R.drawable.signal_5);
                }
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                // A failed query leaves the current icons unchanged.
                showToast(R.string.query_failed);
            }
        });
    }


    @OnClick({R.id.ll_send_passwrod, R.id.ll_open_door, R.id.ll_user_manege})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Both the user-management and record screens get the DEVICE_ID extra, which they use
            // to find the device again.
            case R.id.ll_user_manege:
                Intent intent = new Intent(this, GaoshiDoorLockUserManegerActivity.class);
                intent.putExtra("DEVICE_ID", deviceId);
                startActivity(intent);
                break;
            case R.id.ll_open_door:
                Intent recordIntent = new Intent(this, GaoshiDoorLoockRecordActivity.class);
                recordIntent.putExtra("DEVICE_ID", deviceId);
                startActivity(recordIntent);
                break;
            case R.id.ll_send_passwrod:
                DialogUtils.showDialogWithAllItems(this, R.string.dialog_send_pwd_title, R.string.dialog_send_pwd_tips, R.string.dialog_send_pwd_hint_tips,
                        16, R.string.password_check_length,
                        1, (dialog, which) -> {
                            String pwd = ((AppBasicDialog) dialog).getInputText();

                            // Returns before dismiss, so an empty entry keeps the dialog open with
                            // a warning.
                            if (DateUtils.isEmpty(pwd)) {
                                showToast(R.string.checked_pwd_null);
                                return;
                            }

                            dialog.dismiss();

                            showLoading();

                            // The send-password screen opens only if the server accepts this
                            // password.
                            SzsUserService.checkUser(pwd, new HttpCallback<DataResult<Void>>() {
                                @Override
                                public void onResponse(DataResult<Void> result) {
                                    closeLoading();

                                    Intent intent = new Intent(GaoshiDoorlockMainActivity.this, GaoshiDoorlockSendPasswordActivity.class);
                                    intent.putExtra("DEVICE_ID", deviceId);
                                    startActivity(intent);
                                }

                                @Override
                                public void onError(AppException e) {
                                    LogUtils.error(TAG, e.getMessage());
                                    closeLoading();
                                    // A business error shows the server's message, and any other
                                    // failure shows the general error text.
                                    if (e.isBussinessError())
                                        showToast(e.getCloudErrorMessage());
                                    else
                                        showToast(e.getErrorMessage());
                                }
                            });

                        }).show();
                break;
            default:
                break;
        }
    }

}
