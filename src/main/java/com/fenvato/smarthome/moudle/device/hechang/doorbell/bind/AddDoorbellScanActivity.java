/*
 * Handles QR scans for adding a doorbell by parsing the scanned text as JSON into a DoorbellQRcode
 * and checking it. Codes that don't parse, lack a device password or name an already known device
 * show a toast, and scanning resumes after 500 ms. A valid new code opens AddDoorbellActivity with
 * the code attached for admins; a non-admin gets a toast and the screen closes. An OK result from
 * that flow is passed back and this screen finishes.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.fenvato.common.activity.BaseScanActivity;
import com.fenvato.common.utils.JsonUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.utils.ToastUtils;
import com.fenvato.smarthome.entity.device.doorbell.DoorbellQRcode;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;

public class AddDoorbellScanActivity extends BaseScanActivity {
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void scanResult(String result) {
        // A null result here is treated as not being a doorbell code.
        DoorbellQRcode doorbellQRcode = JsonUtils.fromJson(result, DoorbellQRcode.class);
        if (doorbellQRcode == null) {
            ToastUtils.getInstance().showToast("扫描的二维码非门铃设备");
            ResUtils.runOnUiThreadDelayed(() -> scanResume(), 500L);
        } else {
            Log.e("nail", "scan result =" + result);
            // A code with an empty device password counts as not a doorbell code and gets the same
            // toast as a failed parse.
            if (!TextUtils.isEmpty(doorbellQRcode.getDEVICEPWD())) {
                // DEVICEID is turned into a string by concatenation, so the known-device lookup
                // uses its text form.
                if (DeviceManager.getInstance().findDevice(doorbellQRcode.getDEVICEID() + "") != null) {
                    ToastUtils.getInstance().showToast("该设备已添加");
                    ResUtils.runOnUiThreadDelayed(() -> {
                        scanResume();
                    }, 500L);
                } else {
                    if (SessionManager.isAdmin()) {
                        Intent intent = new Intent(this, AddDoorbellActivity.class);
                        intent.putExtra(AddDoorbellActivity.SCAN_DATA, doorbellQRcode);
                        startActivityForResult(intent, 100);
                    } else {
                        ToastUtils.getInstance().showToast("您不是管理员,暂时无法添加设备");
                        finish();
                    }
                }
            } else {
                ToastUtils.getInstance().showToast("扫描的二维码非门铃设备");
                ResUtils.runOnUiThreadDelayed(() -> scanResume(), 500L);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code counts here, and a non-OK result leaves this screen open.
        if (resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * When this activity is brought back on top, as bindAgagin in BindDoorbellPresenter does with
     * CLEAR_TOP and SINGLE_TOP, scanning resumes after 500 ms.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ResUtils.runOnUiThreadDelayed(() -> {
            scanResume();
        }, 500L);
    }

}
