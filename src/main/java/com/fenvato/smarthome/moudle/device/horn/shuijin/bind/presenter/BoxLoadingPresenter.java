/*
 * Presenter that pairs an Andlink device of type mDeviceTypeId and then registers it with the
 * server. After the fine-location permission is granted, a pool thread starts the Andlink service
 * with a 180 countdown and scans for that device type. The first device found gets the Wi-Fi
 * credentials and is connected wirelessly or by cable. A "qlink/regist" reply stops the local
 * pairing and passes the reported id to bindInWeb, which retries the server bind. Pairing state is
 * shared between the pool thread, SDK callbacks and UI calls through bindLock/bindStopped,
 * deviceId, device and count.
 */
package com.fenvato.smarthome.moudle.device.horn.shuijin.bind.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrerel.universalapp.sdk.AndlinkManager3;
import com.evrerel.universalapp.sdk.SearchDevice;
import com.evrerel.universalapp.sdk.model.IResultListener;
import com.evrerel.universalapp.sdk.model.ScanIotDevicesListener;
import com.evrerel.universalapp.smarthome.SmartHomeModule;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.base.BasePresenter;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.PermissionHelper;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.utils.ThreadPools;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.ArgsMessage;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.SmartHomeDeviceManager;
import com.fenvato.smarthome.moudle.device.horn.shuijin.BoxControlActivity;
import com.fenvato.smarthome.moudle.device.horn.shuijin.bind.BindBoxHelpActivity;
import com.fenvato.smarthome.moudle.device.horn.shuijin.bind.BindshuijinActivity;
import com.fenvato.smarthome.moudle.device.normal.contract.BaseBindDeviceLoadingContract;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsDeviceService;
import com.yanzhenjie.permission.Action;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BoxLoadingPresenter extends BasePresenter<BaseBindDeviceLoadingContract.IView> implements BaseBindDeviceLoadingContract.IPresenter {

    /**
     * Wi-Fi password and SSID come from initData and are passed unchanged to setNetInfo once a
     * device is found.
     */
    String ssidPwd;
    String ssid;
    /**
     * Set only from the "device.id" extra of a "qlink/regist" message; every server call and
     * follow-up screen uses it.
     */
    String deviceId;
    int mDeviceTypeId = 30531;
    /**
     * Stays null until a server bind succeeds; once set, bindInWeb skips the server and only
     * repeats the success UI.
     */
    ECommDevice device;


    AndlinkManager3 mAndlinkManager;
    SearchDevice searchDevice;

    /**
     * Guards bindStopped and the creation of mAndlinkManager/searchDevice, so a stop racing with
     * the pool task is either seen by the task or finds the fields set.
     */
    private final Object bindLock = new Object();
    private boolean bindStopped;

    private final String[] PERMISSIONS = new String[]{
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };
    PermissionHelper permissionsUtils;

    public BoxLoadingPresenter(BaseBindDeviceLoadingContract.IView view, Context context) {
        super(view, context);
    }

    /**
     * getStringExtra returns null for a missing key, so an absent "SSID" or "SSID_PWD" reaches
     * setNetInfo as null.
     */
    @Override
    public void initData(Intent data) {
        ssid = data.getStringExtra("SSID");
        ssidPwd = data.getStringExtra("SSID_PWD");
        view.intViewText("添加报警盒子", null, "重新发现设备");

    }

    /**
     * The helper is created once and reused. On grant, binding starts; on denial, the denied names
     * are joined into the toast and the hosting Activity finishes, so context must be an Activity.
     */
    private void requestPermission() {
        if (permissionsUtils == null) {
            permissionsUtils = new PermissionHelper(context);
        }

        permissionsUtils.requestPermissions(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                startBind();
            }
        }, new Action<List<String>>() {
            @SuppressLint("StringFormatInvalid")
            @Override
            public void onAction(List<String> data) {
                ResUtils.showToast(context.getString(R.string.not_authed_tips,
                        TextUtils.join(",", data)));
                ((Activity) (context)).finish();
            }
        }, PERMISSIONS);
    }

    @Override
    public void startBindingDevice() {
        // Loading is shown before the permission prompt, so a denial ends with the screen
        // finishing rather than an idle view.
        view.onStartLoading();
        requestPermission();
    }

    private void startBind() {

        // The fields below are assigned on a pool thread, so stopBind may find them still null
        // even after binding has started; the task then checks whether stopBind has run.
        synchronized (bindLock) {
            // Clearing the flag lets a restart, such as the one from onActivityResult, run after
            // an earlier stopBind.
            bindStopped = false;
        }
        ThreadPools.execute(() -> {
            synchronized (bindLock) {
                if (bindStopped) {
                    return;
                }
                // 初始化框架
                mAndlinkManager = new AndlinkManager3(context);
                searchDevice = new SearchDevice(context);
            }
            // The service and countdown share mAndlinkListener, so countdown ticks arrive as
            // "time.left.update" progress.
            mAndlinkManager.startService(mAndlinkListener);
            mAndlinkManager.startCountdown(180, mAndlinkListener);

            LogUtils.debug(TAG, "开始扫描指定设备类型：" + mDeviceTypeId);
            searchDevice.searchCertainDeviceTypeWithinTimeLimit(30, mDeviceTypeId, new ScanIotDevicesListener() {
                @Override
                public void onScanning(IotDevice scannedDevice) {
                }

                @Override
                public void onResult(List<IotDevice> devices) {
                    // An empty or null result only logs; the scan is not restarted here.
                    if (devices == null || devices.size() == 0) {
                        LogUtils.debug(TAG, "没有扫描到可添加的设备");
                        return;
                    }

                    // Only the first scanned device is used. Device, type, gateway flag and
                    // network info are all set before either connect call.
                    IotDevice device = devices.get(0);
                    LogUtils.debug(TAG, "扫描到可添加的设备：" + device.toString());
                    mAndlinkManager.setIotDevice(device);
                    mAndlinkManager.setCurrentDeviceTypeId(mDeviceTypeId);
                    mAndlinkManager.setIsWithGateway(false);
                    mAndlinkManager.setNetInfo(ssid, ssidPwd, "", new HashMap<>());

                    //关闭扫描
                    searchDevice.cancelSearch();

                    if (device.isWifiDevice()) {
                        LogUtils.debug(TAG, "开始连接无线设备");
                        // 链接设备
                        mAndlinkManager.connectViaWireless(mAndlinkListener);
                    } else {
                        LogUtils.debug(TAG, "开始连接有线设备");
                        // 链接设备
                        mAndlinkManager.connectViaCable(mAndlinkListener);
                    }
                }
            });

            // If stopBind ran after the fields were assigned but before startService/search, its
            // cleanup came too early; calling it again tears down what was just started.
            boolean stopped;
            synchronized (bindLock) {
                stopped = bindStopped;
            }
            if (stopped) {
                stopBind();
            }
        });


    }

    /**
     * Receives the SDK's service, countdown and connection callbacks. Only "qlink/regist" changes
     * state; the other messages are only logged.
     */
    IResultListener mAndlinkListener = new IResultListener() {
        @Override
        public void onSuccess(final String msgType, final Map<String, String> extras) {
            switch (msgType) {
                case "qlink/regist":
                    LogUtils.debug(TAG, "收到qlink/regist消息：" + "deviceType=" + extras.get("device.type") + ", deviceId=" + extras.get("device.id"));
                    //需要绑定到服务端
                    LogUtils.debug(TAG, "******* 添加成功");

                    deviceId = extras.get("device.id");
                    // Each registration gets three fresh server attempts, even if an earlier one
                    // used some up.
                    count = 3; // 3次机会

                    //--------------------------停止------------
                    stopBind();

                    bindInWeb();

                    break;
                case "qlink/success":
                    LogUtils.debug(TAG, "收到qlink/success消息：" + "deviceType=" + extras.get("device.type") + ", deviceMac=" + extras.get("device.mac"));
                    break;
                case "qlink/netinfo":
                    LogUtils.debug(TAG, "下发配网信息成功");
                    break;
            }
        }

        @Override
        public void onFailed(String msgType, Map<String, String> extras) {
            String log = "";
            switch (msgType) {
                case "qlink/wlantest?1":
                    log = "获取云网关地址失败或apikey为空";
                    break;
                case "action.key.switch.wifi":
                    log = "切换WIFI失败";
                    break;
                case "qlink/netinfo":
                    log = "下发配网信息失败";
                    break;
                default:
                    break;
            }
            LogUtils.debug(TAG, log);
            stopBind();
            ResUtils.runOnUiThread(() -> view.onFailed("设备绑定失败,请重新绑定设备"));
        }

        @Override
        public void onProgress(final String msgType, Map<String, String> value) {
            switch (msgType) {
                case "action.key.switch.wifi":
                    LogUtils.debug(TAG, "成功切换到设备AP");
                    break;
                case "log":
                    LogUtils.debug(TAG, value.get("log"));
                    break;
                case "time.left.update":
                    LogUtils.debug(TAG, "countdown " + value.get("time.left"));
                    break;
            }
        }
    };


    @Override
    public void onDestroy() {
        // Stopping here keeps the service, countdown and scan from outliving the screen.
        super.onDestroy();
        stopBind();
    }

    /**
     * Can run any number of times and before the managers exist. The flag is set first, so a
     * pending pool task returns without creating them. The module-wide scan is cancelled whether
     * or not searchDevice was created.
     */
    final void stopBind() {
        synchronized (bindLock) {
            bindStopped = true;
        }
        if (searchDevice != null) {
            searchDevice.cancelSearch();
        }

        SmartHomeModule.getInstance().cancelScan();

        if (mAndlinkManager != null) {
            mAndlinkManager.cancelCountdown();
            mAndlinkManager.stopAndlinkService(null);
        }
    }

    @Override
    public void stopBindingDevice() {
        stopBind();

        // A user-requested stop reports through the same failure path as a real error.
        view.onFailed("停止绑定");
    }

    @Override
    public void bindChildDevice() {
        Intent intent = new Intent(context, BindshuijinActivity.class);
        intent.putExtra("device_id", deviceId);
        context.startActivity(intent);

        BaseActivity temp = (BaseActivity) context;
        temp.setResult(Activity.RESULT_OK);
        temp.finish();
    }

    @Override
    public void bindSuccessNext(String newDeviceName) {
        view.showLoading();
        SzsDeviceService.updateDeviceName(deviceId, newDeviceName, SessionManager.getCurrentFamilyCode(),
                new HttpCallback<DataResult<Void>>() {
                    @Override
                    public void onResponse(DataResult<Void> dataResult) {
                        view.closeLoading();
                        if (device != null) {
                            device.deviceName = newDeviceName;
                        }

                        EventBus.getDefault().post(new ArgsMessage(1002));
                        Intent intent = new Intent(context, BoxControlActivity.class);
                        intent.putExtra("DEVICE_ID", deviceId);
                        context.startActivity(intent);

                        BaseActivity temp = (BaseActivity) context;
                        temp.setResult(Activity.RESULT_OK);
                        temp.finish();
                    }

                    @Override
                    public void onError(AppException e) {
                        LogUtils.error(TAG, e.getMessage());
                        view.closeLoading();
                        Intent intent = new Intent(context, BoxControlActivity.class);
                        intent.putExtra("DEVICE_ID", deviceId);

                        context.startActivity(intent);

                        BaseActivity temp = (BaseActivity) context;
                        temp.setResult(Activity.RESULT_OK);
                        temp.finish();
                    }
                });
    }

    @Override
    public void bindAgagin() {
        BaseActivity temp = (BaseActivity) context;
        Intent intent = new Intent(temp, BindBoxHelpActivity.class);
        // With CLEAR_TOP | SINGLE_TOP, an existing BindBoxHelpActivity in the task is brought back
        // and the activities above it are cleared, instead of a new one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        temp.finish();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10086 is handled. Result code 0 shows the success toast, restarts
        // binding and returns true; any other result shows the not-authorized toast and returns
        // false.
        if (requestCode == 10086) {
            if (resultCode == 0) {
                view.showToast(R.string.authed_success);
                startBind();
                return true;
            }
            view.showToast(R.string.not_authed_tips);
        }
        return false;
    }

    /**
     * Server bind attempts left for the current registration; reset to 3 by "qlink/regist".
     */
    int count = 3;

    /**
     * Synchronized on the presenter, so a retry from onError waits while another call runs. Trace
     * with count = 3: the calls see 3, 2 and 1 and each tries the server. A fourth call sees 0,
     * fails the view and asks SmartHomeDeviceManager to delete the device; result "1" is logged as
     * deleted. count ends at -1.
     */
    final synchronized void bindInWeb() {
        if (device != null) {
            view.onSuccess("设备添加成功");
            view.setDeviceName(device.deviceName);
            view.showChildButton();

            EventBus.getDefault().post(new ArgsMessage(1000));

            return;
        }
        if (count-- <= 0) {
            view.onFailed("设备绑定失败,请重新绑定设备");
            SmartHomeDeviceManager deviceManager = SmartHomeDeviceManager.getInstance();
            deviceManager.deleteDevice2(deviceId,
                    result -> {
                        if ("1".equals(result)) {
                            LogUtils.debug(TAG, "delRemoteDevice : 删除成功 deviceId " + deviceId);
                        } else {
                            LogUtils.debug(TAG, "delRemoteDevice : 删除失败 deviceId " + deviceId);
                        }
                    });
            return;
        }
        // The bound record always has type HORN_BOX, platform ANDLINK, the default name and the
        // current family code; bindSuccessNext can rename it later.
        ECommDevice commDevice = new ECommDevice();
        commDevice.deviceId = deviceId;
        commDevice.devicePlatform = IotPlatformTypeEnums.ANDLINK;
        commDevice.deviceType = DeviceTypeEnums.HORN_BOX;
        commDevice.deviceName = "报警盒子";
        commDevice.familyCode = SessionManager.getCurrentFamilyCode();
        DeviceManager.getInstance().bindDevice(commDevice, new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> result) {
                // Saving the device makes any later bindInWeb call skip the server.
                device = commDevice;
                view.onSuccess("设备添加成功");
                view.setDeviceName(commDevice.deviceName);
                view.showChildButton();

                EventBus.getDefault().post(new ArgsMessage(1000));
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                // Error code "-400" shows the already-bound tip and stops: no retry and no delete.
                // Any other error calls bindInWeb again, which uses up count.
                if ("-400".equals(e.getErrorCode())) {
                    view.onFailed(ResUtils.getString4(R.string.device_already_bind_tips));
                } else {
                    bindInWeb();
                }
            }
        });
    }

}
