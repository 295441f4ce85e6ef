/*
 * Lists the device kinds a user can add and starts the matching bind flow for the tapped entry.
 * Each tap first passes a fast-click guard and an admin check, so only admins proceed. Most flows
 * are started for result with ADD_DEVIEC, and most carry the platform type in the iot_type extra.
 * When a flow reports RESULT_OK, this screen passes that result to its own caller and closes. Two
 * door-lock entries instead open a QR scanner through the zxing IntentIntegrator.
 */
package com.fenvato.smarthome.moudle.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.utils.StatusBarUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.dialog.SelectDialog;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.moudle.common.AdminChecker;
import com.fenvato.smarthome.moudle.device.ixnezo.AddGatewayActivity;
import com.fenvato.smarthome.moudle.device.gaoshi.bind.AddGaoshiDoorlockActivity;
import com.fenvato.smarthome.moudle.device.hechang.doorbell.bind.AddDoorbellNoticeActivity;
import com.fenvato.smarthome.moudle.device.horn.shuijin.bind.BindBoxHelpActivity;
import com.fenvato.smarthome.moudle.device.horn.shuijin.bind.BindNoBoxActivity;
import com.fenvato.smarthome.moudle.device.horn.shuijin.bind.BindNoWifiAcitivy;
import com.fenvato.smarthome.moudle.device.horn.shuijin.bind.BindshuijinActivity;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.device.xunsu.doorlock.bean.DoorLockVo;
import com.fenvato.smarthome.moudle.device.xunsu.doorlock.bind.AddXunsuDoorlockOneActivity;
import com.fenvato.smarthome.moudle.device.xunsu.doorlock.bind.AddXunsuDoorlockScanActivity;

import java.util.List;

public class AddDeviceManagerActivity extends BaseActivity {
    /**
     * Extra key for the IotPlatformTypeEnums value handed to the bind flows.
     */
    public static final String ADD_DEVIEC_IOT_TYPE = "iot_type";//平台类型的 extra 键
    /**
     * Request code shared by every flow started for result here; onActivityResult reacts only to
     * this code.
     */
    public static final int ADD_DEVIEC = 100;

    @BindView(R.id.title)
    CustomTitleBar title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_manager);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        //返回
        title.setIvLeftClickListener(view -> finish());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful bind forwards RESULT_OK to whoever started this picker and closes it; any
        // other result leaves the picker open.
        if (requestCode == ADD_DEVIEC && resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }

    @OnClick({R.id.ll_lock_one, R.id.ll_lock_two, R.id.ll_lock_three, R.id.ll_lock_four, R.id.ll_menling_one, R.id.ll_menling_two, R.id.ll_shuij_one, R.id.ll_box_one, R.id.ll_box_two})
    public void onViewClicked(View view) {
        // Repeated taps are dropped first; then non-admins get the admin_operate_tips2 toast and
        // nothing starts.
        if (ClickUtils.isFastClick(view))
            return;
        if (!AdminChecker.checkAdminWithTip(getString(R.string.admin_operate_tips2)))
            return;
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ll_box_two:
                // The platform extra is set before the Wi-Fi check, so the gateway screen and the
                // no-Wi-Fi screen both receive it.
                intent.putExtra(ADD_DEVIEC_IOT_TYPE, IotPlatformTypeEnums.GALAXY_WIND);
                if (StatusBarUtils.isWifiConnected(this))
                    intent.setClass(this, AddGatewayActivity.class);
                else intent.setClass(this, BindNoWifiAcitivy.class);
                startActivityForResult(intent, ADD_DEVIEC);
                break;
            case R.id.ll_box_one:
                intent.putExtra(ADD_DEVIEC_IOT_TYPE, IotPlatformTypeEnums.ANDLINK);
                if (StatusBarUtils.isWifiConnected(this))
                    intent.setClass(this, BindBoxHelpActivity.class);
                else intent.setClass(this, BindNoWifiAcitivy.class);
                startActivityForResult(intent, ADD_DEVIEC);
                break;
            case R.id.ll_lock_two://讯速门锁直接打开相机
                // The scan uses a custom capture screen locked to its orientation; its result
                // returns under the integrator's own request code, not ADD_DEVIEC, so the check in
                // onActivityResult does not act on it.
                new com.google.zxing.integration.android.IntentIntegrator(this).setOrientationLocked(true).setCaptureActivity(AddXunsuDoorlockScanActivity.class).initiateScan();
                break;
            case R.id.ll_lock_one:
                intent.setClass(this, AddGaoshiDoorlockActivity.class);
                intent.putExtra(ADD_DEVIEC_IOT_TYPE, IotPlatformTypeEnums.GAOSHI);
                startActivityForResult(intent, ADD_DEVIEC);
                break;
            case R.id.ll_lock_three://讯速门锁直接打开相机
                // Same scan flow as ll_lock_two.
                new com.google.zxing.integration.android.IntentIntegrator(this).setOrientationLocked(true).setCaptureActivity(AddXunsuDoorlockScanActivity.class).initiateScan();
                break;
            case R.id.ll_lock_four://讯速门锁普通添加
                intent.setClass(this, AddXunsuDoorlockOneActivity.class);
                // This lock flow gets a DoorLockVo seeded with the current family code under
                // ADD_DATA instead of a platform extra.
                DoorLockVo doorLockVo = new DoorLockVo();
                doorLockVo.familyCode = SessionManager.getCurrentFamilyCode();
                intent.putExtra("ADD_DATA", doorLockVo);
                startActivityForResult(intent, ADD_DEVIEC);
                break;
            // Both doorbell entries open the same screen and differ only in the platform extra:
            // HECHANG here, GALAXY_WIND for ll_menling_two.
            case R.id.ll_menling_one:
                intent.setClass(this, AddDoorbellNoticeActivity.class);
                intent.putExtra(ADD_DEVIEC_IOT_TYPE, IotPlatformTypeEnums.HECHANG);
                startActivityForResult(intent, ADD_DEVIEC);
                break;
            case R.id.ll_menling_two:
                intent.setClass(this, AddDoorbellNoticeActivity.class);
                intent.putExtra(ADD_DEVIEC_IOT_TYPE, IotPlatformTypeEnums.GALAXY_WIND);
                startActivityForResult(intent, ADD_DEVIEC);
                break;
            case R.id.ll_shuij_one:
                // The raw List holds ECommDevice items, hence the casts. The number of bound
                // HORN_BOX devices picks the flow: none opens BindNoBoxActivity, one binds
                // straight to that device's id, and several show a picker.
                List devices = DeviceManager.getInstance().getDevicesByType(DeviceTypeEnums.HORN_BOX);

                intent.putExtra(ADD_DEVIEC_IOT_TYPE, IotPlatformTypeEnums.ANDLINK);
                if (devices.isEmpty()) {//未绑定
                    intent.setClass(this, BindNoBoxActivity.class);
                    startActivityForResult(intent, ADD_DEVIEC);
                } else if (devices.size() == 1) {//一个
                    intent.setClass(this, BindshuijinActivity.class);
                    intent.putExtra("device_id", ((ECommDevice) devices.get(0)).deviceId);
                    startActivityForResult(intent, ADD_DEVIEC);
                } else {//多个
                    // The dialog lists each box by deviceName and, on a tap, starts the bind for
                    // devices.get(position); e.g. with three boxes, tapping the third row sends
                    // the deviceId at index 2. That fresh Intent holds only device_id.
                    new SelectDialog<ECommDevice>(this, new SelectDialog.SelectDialogCallback() {
                        @Override
                        public void dialogClickCallBack(int position, View view) {
                            Intent intent = new Intent(AddDeviceManagerActivity.this, BindshuijinActivity.class);
                            intent.putExtra("device_id", ((ECommDevice) devices.get(position)).deviceId);
                            startActivityForResult(intent, ADD_DEVIEC);
                        }

                        @Override
                        public void setTextData(int position, TextView textView) {
                            textView.setText(((ECommDevice) devices.get(position)).deviceName);
                        }
                    }, devices).show();
                }
                break;
        }
    }
}
