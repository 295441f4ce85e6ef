/*
 * Shows a water sensor's name and online state. When the screen is opened with the water-leakage
 * push type, it shows a red alarm state for five seconds and then reverts. onCreate binds the
 * views and wires the title bar: left closes the screen, right opens ShuijinDetailActivity.
 * initData reads the device and the optional push type, and queryDeviceState requests the online
 * status. setDeviceValue runs from onResume and from the status callback. isFirst limits the alarm
 * display to one per activity instance, and isAlarming keeps status redraws from overwriting it.
 */
package com.fenvato.smarthome.moudle.device.horn.shuijin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.device.EDeviceDetail;
import com.fenvato.smarthome.entity.emun.MessageDeviceTypeEnum;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.storage.szs.HttpCallback;

public class ShuijinControlActivity extends BaseActivity {

    @BindView(R.id.title)
    CustomTitleBar title;

    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    ECommDevice device;
    private String deviceID;
    MessageDeviceTypeEnum typeEnum;

    boolean isAdmin;
    /**
     * Cleared only inside the leakage branch, so any other push type leaves it true without ever
     * showing an alarm.
     */
    boolean isFirst = true;
    /**
     * True while the five-second alarm display is shown, so status updates do not replace it.
     */
    private boolean isAlarming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuijin_control);
        ButterKnife.bind(this);
        title.setIvLeftClickListener(v -> finish());
        title.setIvRightClickListener(v -> {
            Intent intent = new Intent(ShuijinControlActivity.this, ShuijinDetailActivity.class);
            intent.putExtra("DEVICE_ID", deviceID);
            startActivity(intent);
        });
        initData();
        queryDeviceState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setDeviceValue(device);
    }

    private void initData() {
        deviceID = getIntent().getStringExtra("DEVICE_ID");
        device = DeviceManager.getInstance().findDevice(deviceID);

        // push_type is optional; without it typeEnum stays null and setDeviceValue never shows the
        // alarm.
        if (getIntent().hasExtra("push_type"))
            typeEnum = (MessageDeviceTypeEnum) getIntent().getSerializableExtra("push_type");
    }

    private void queryDeviceState() {
        DeviceManager.getInstance().fetchOnlineStatus(device, new HttpCallback<DataPageResult<EDeviceDetail>>() {
            @Override
            public void onResponse(DataPageResult<EDeviceDetail> response) {
                setDeviceValue(device);
            }

            @Override
            public void onError(AppException error) {
                LogUtils.error(TAG, error.getMessage());
            }
        });
    }

    /**
     * With a leakage push, onResume right after onCreate first writes the online state, then the
     * alarm branch overwrites it in red. A status response within five seconds then updates only
     * the title. After 5000 ms the normal state returns.
     */
    private void setDeviceValue(ECommDevice ECommDevice) {
        if (ECommDevice != null) {
            title.setTitle(ECommDevice.deviceName);
            if (!isAlarming) {
                tvStatus.setText(ECommDevice.showOnlineState());
                tvStatus.setEnabled(ECommDevice.isOnline());
            }
        }

        // This check is independent of the null check above, so the alarm shows even when the
        // device was not found; the delayed task then restores the background and images but not
        // the status text.
        if (isFirst && typeEnum != null) {
            if (typeEnum == MessageDeviceTypeEnum.WATER_LOGGING_SENSOR_WATER_LEAKAGE_ALARM) {
                isFirst = false;
                isAlarming = true;
                tvStatus.setText("告警");
                tvStatus.setBackgroundResource(R.drawable.btn_commen_bg_red);
                tvStatus.setEnabled(true);
                ivLeft.setImageResource(R.drawable.bg_prompt1_red);
                ivRight.setImageResource(R.drawable.bg_prompt2_red);

                // The task captures the parameter passed on this first call, not the device field,
                // and uses it to restore the state.
                ResUtils.runOnUiThreadDelayed(() -> {
                    // The flag is cleared before the destroyed check, so it is reset even if the
                    // views are no longer used.
                    isAlarming = false;
                    // Stops the delayed task from touching views after the activity has been
                    // destroyed within the five seconds.
                    if (isDistory()) {
                        return;
                    }

                    if (ECommDevice != null) {
                        tvStatus.setText(ECommDevice.showOnlineState());
                        tvStatus.setEnabled(ECommDevice.isOnline());
                    }
                    tvStatus.setBackgroundResource(R.drawable.btn_commen_bg);
                    ivLeft.setImageResource(R.drawable.bg_prompt1_gray);
                    ivRight.setImageResource(R.drawable.bg_prompt2_gray);
                }, 5000L);
            }
        }
    }
}
