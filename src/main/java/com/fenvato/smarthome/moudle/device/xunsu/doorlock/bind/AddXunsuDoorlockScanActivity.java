package com.fenvato.smarthome.moudle.device.xunsu.doorlock.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixnezo.wukit.kits.GWkitEventHandler;
import com.ixnezo.wukit.kits.clibevent.BaseEventMapper;
import com.ixnezo.wukit.support_devs.config.GWOneKeyConfigKit;
import com.fenvato.common.activity.BaseScanActivity;
import com.fenvato.common.utils.JsonUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.device.ixnezo.vo.BindGateWayVo;
import com.fenvato.smarthome.moudle.device.xunsu.doorlock.bean.DoorLockVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 勋速门锁扫描界面
 */
public class AddXunsuDoorlockScanActivity extends BaseScanActivity implements GWkitEventHandler {
    /**
     * Holds the lock built from the latest scan. callback reads it when CE_SYNC_SUCCESS or
     * CE_SYNC_FAILED arrives, so it must be set before bindInWuYun runs.
     */
    DoorLockVo doorLockVo;
    GWOneKeyConfigKit kit;

    IotPlatformTypeEnums iotPlatformTypeEnums;

    @Override
    protected void initData(Bundle savedInstanceState) {
        kit = GWOneKeyConfigKit.getInstance();
        // Event ranges 0–99, 100–199 and 400–499 all go to callback. onStop removes every
        // registration of this handler, and onStart restores only CE_SYNC_SUCCESS–CE_SYNC_FAILED.
        GWOneKeyConfigKit.getInstance().registerEvent(BaseEventMapper.PE_BEGIN, BaseEventMapper.PE_END, HANDLE_ALL, this);
        GWOneKeyConfigKit.getInstance().registerEvent(BaseEventMapper.UE_BEGIN, BaseEventMapper.UE_END, HANDLE_ALL, this);
        GWOneKeyConfigKit.getInstance().registerEvent(BaseEventMapper.CE_BEGIN, BaseEventMapper.CE_END, HANDLE_ALL, this);
    }

    @Override
    public void scanResult(String result) {
        try {
            // The scan must be a JSON object. If parsing or anything later in this try fails, the
            // same toast is shown and scanning resumes.
            Map<String, String> params = JsonUtils.jsonToMap(result);
            String serialNumber = params.get("SerialNumber");
            if (TextUtils.isEmpty(serialNumber)) {
                ResUtils.showToast("\u626b\u63cf\u7684\u4e8c\u7ef4\u7801\u975e\u95e8\u9501\u8bbe\u5907", Toast.LENGTH_LONG);
                scanResume();
            } else {
                showToast(serialNumber);
                doorLockVo = new DoorLockVo();
                doorLockVo.deviceId = serialNumber;
                getIntent().hasExtra("iot_type");
                // Serials containing PPPL01 or PPPL02 become HIT and all others GALAXY_WIND.
                // sendCode applies the same test for CHANGENOTICE.
                if (serialNumber.contains("PPPL01") || serialNumber.contains("PPPL02")) {
                    iotPlatformTypeEnums = IotPlatformTypeEnums.HIT;
                } else {
                    iotPlatformTypeEnums = IotPlatformTypeEnums.GALAXY_WIND;
                }
                doorLockVo.devicePlatform = iotPlatformTypeEnums;

                doorLockVo.deviceType = DeviceTypeEnums.DOOR_LOCK;
                doorLockVo.familyCode = SessionManager.getCurrentFamilyCode();
                doorLockVo.deviceModelNumber = params.get("ModelNumber");
                doorLockVo.deviceName = "\u667a\u80fd\u95e8\u9501";
                // Loading stays up until callback receives 415 or 416.
                showLoading();

                bindInWuYun(doorLockVo.deviceId);
            }

        } catch (Exception e) {
            closeLoading();
            ResUtils.showToast("\u626b\u63cf\u7684\u4e8c\u7ef4\u7801\u975e\u95e8\u9501\u8bbe\u5907", Toast.LENGTH_LONG);
            scanResume();
        }
    }

    private void checkDevice(String deviceId){
        showLoading();
        DoorLockVo doorlockVo=new DoorLockVo();
        doorlockVo.deviceId = deviceId;
    }

    /**
     * Sends the kit the full list of known GALAXY_WIND devices plus this lock. Gateways go by full
     * id as type 1. Other devices go by their last 12 characters as type 2; ids shorter than 12
     * are left out.
     */
    private void bindInWuYun(String deviceId) {
        List<BindGateWayVo> dev_list = new ArrayList();
        for (ECommDevice device : DeviceManager.getInstance().getDevices()) {
            if (device.devicePlatform == IotPlatformTypeEnums.GALAXY_WIND) {
                if (device.deviceType == DeviceTypeEnums.GATEWAY) {
                    dev_list.add(new BindGateWayVo(device.deviceId, 1));
                } else {
                    if (device.deviceId.length() >= 12) {
                        // Example: "ABCDEF123456789012" (18 chars) gives substring(6) =
                        // "123456789012".
                        String deviceId12 = device.deviceId.substring(device.deviceId.length() - 12);
                        dev_list.add(new BindGateWayVo(deviceId12, 2));
                    }
                }
            }
        }
        // The scanned serial is cut the same way. A serial under 12 characters throws here, which
        // scanResult's catch turns into the toast and a rescan.
        String doorlockDeviceId12 = deviceId.substring(deviceId.length() - 12);
        dev_list.add(new BindGateWayVo(doorlockDeviceId12, 2));
        Map map = new HashMap();
        // The current user id serves as familyid and as both leading arguments below.
        map.put("familyid", SessionManager.getCurrentUserId());
        map.put("dev_list", dev_list);
        LogUtils.debug(TAG, "NetAppSetDevList data :" + JsonUtils.toJson(map));
        GWOneKeyConfigKit.getInstance().NetAppSetDevList(SessionManager.getCurrentUserId(), SessionManager.getCurrentUserId(), JsonUtils.toJson(map));
    }


    public void sendCode(String deviceId,DoorLockVo doorlockAddData) {
        Intent intent = new Intent(this, AddXunsuDoorlockOneActivity.class);
        if (deviceId.contains("PPPL01") || deviceId.contains("PPPL02")) {
            intent.putExtra("CHANGENOTICE", true);
        } else {
            intent.putExtra("CHANGENOTICE", false);
        }
        intent.putExtra("ADD_DATA", doorlockAddData);
        startActivityForResult(intent, 100);

    }

    /**
     * This screen always closes when the next step returns. RESULT_OK is passed back to the caller
     * only on success.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(resultCode);
        }
        finish();
    }


    @Override
    protected void onStart() {
        super.onStart();
        kit.registerEvent(BaseEventMapper.CE_SYNC_SUCCESS, BaseEventMapper.CE_SYNC_FAILED, HANDLE_ALL, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        kit.unRegisterEvent(this);
    }

    @Override
    public void callback(int eid, int errorCode, int value) {
        LogUtils.debug(TAG, "xxxddd sdk event = " + eid + " hanlde = " + errorCode + " errno = " + value+",getAllDevSns size = " + kit.getAllDevSns().size());

        //这里对所收到的事件作出处理
        switch (eid) {
            // Success (CE_SYNC_SUCCESS) and failure (CE_SYNC_FAILED) both close loading and
            // continue to the next step, so a failed sync does not stop binding.
            case BaseEventMapper.CE_SYNC_SUCCESS:
                LogUtils.debug(TAG, "CE_SYNC_SUCCESS");
                closeLoading();
                sendCode(doorLockVo.deviceId, doorLockVo);
                break;


            case BaseEventMapper.CE_SYNC_FAILED:
                closeLoading();
                LogUtils.debug(TAG, "CE_SYNC_FAILED");
                sendCode(doorLockVo.deviceId, doorLockVo);
                break;

            default:
                break;
        }
    }
}
