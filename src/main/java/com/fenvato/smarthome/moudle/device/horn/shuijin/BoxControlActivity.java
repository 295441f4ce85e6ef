/*
 * Shows one device's name and online state, and lets an admin open the screen that binds
 * sub-devices to it. onCreate binds the views and wires the title bar: the left icon closes the
 * screen and the right icon opens BoxDetailActivity with the same DEVICE_ID. initData then fills
 * the device fields and queryDeviceState asks DeviceManager for the online status. Both the status
 * callback and onResume redraw through setDeviceValue from the cached device object. The add
 * button is hidden for non-admins, and a tap on it is refused with a toast while the device is
 * offline.
 */
package com.fenvato.smarthome.moudle.device.horn.shuijin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.device.EDeviceDetail;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.device.horn.shuijin.bind.BindshuijinActivity;
import com.fenvato.smarthome.storage.szs.HttpCallback;

public class BoxControlActivity extends BaseActivity {

    @BindView(R.id.title)
    CustomTitleBar title;

    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.btn_add_device)
    Button btn_add_device;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    ECommDevice device;
    String deviceID;

    boolean isAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_control);
        ButterKnife.bind(this);
        title.setIvLeftClickListener(v -> finish());
        title.setIvRightClickListener(v -> {
            Intent intent = new Intent(BoxControlActivity.this, BoxDetailActivity.class);
            intent.putExtra("DEVICE_ID", deviceID);
            startActivity(intent);
        });
        // initData must run before queryDeviceState, because the query passes the device field
        // that initData fills.
        initData();
        queryDeviceState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws each time the screen returns to the front, from whatever the device object holds
        // at that moment.
        setDeviceValue(device);
    }

    private void initData() {
        deviceID = getIntent().getStringExtra("DEVICE_ID");
        device = DeviceManager.getInstance().findDevice(deviceID);
        isAdmin = SessionManager.isAdmin();

        if (!isAdmin) {
            btn_add_device.setVisibility(View.GONE);
        }
    }

    private void queryDeviceState() {
        DeviceManager.getInstance().fetchOnlineStatus(device, new HttpCallback<DataPageResult<EDeviceDetail>>() {
            @Override
            public void onResponse(DataPageResult<EDeviceDetail> response) {
                // The response body is not read; the screen is redrawn from the device field, so
                // any new online state has to reach that same object.
                setDeviceValue(device);
            }

            @Override
            public void onError(AppException error) {
                LogUtils.error(TAG, error.getMessage());

            }
        });
    }

    /**
     * Does nothing when the device is null, for example when the intent's ID matched no known
     * device; the status view is enabled only while online.
     */
    private void setDeviceValue(ECommDevice ECommDevice) {
        if (ECommDevice != null) {
            title.setTitle(ECommDevice.deviceName);
            tvStatus.setText(ECommDevice.isOnline() ? R.string.online : R.string.offline);
            tvStatus.setEnabled(ECommDevice.isOnline());
        }
    }

    @OnClick(R.id.btn_add_device)
    public void onViewClicked() {
        // A sub-device can only be added through an online box, so the bind screen opens only when
        // the device reports online.
        if (!device.isOnline()) {
            showToast("报警盒子离线，无法添加子设备");
            return;
        }

        Intent intent = new Intent(BoxControlActivity.this, BindshuijinActivity.class);
        // This extra uses the lowercase key "device_id", not the "DEVICE_ID" key this screen reads
        // from its own intent.
        intent.putExtra("device_id", deviceID);
        startActivityForResult(intent, 100);
    }
}
