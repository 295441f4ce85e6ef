/*
 * Drives the doorbell configuration run shown on the loading screen. initData reads the Wi-Fi SSID
 * and password. startBindingDevice asks for fine location, then starts one-key doorbell
 * configuration with this object as the callback. GWOnConfigStatus receives the outcome: on code 0
 * it registers the device with the cloud through bindInWeb and stores the device id, and either
 * outcome stops configuration. After the user names the device, bindSuccessNext renames it on the
 * server, opens the video screen and closes the host activity with RESULT_OK.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixnezo.wukit.support_devs.bell.GWDoorbellCallbackApi;
import com.ixnezo.wukit.support_devs.config.GWOneKeyConfigKit;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.base.BasePresenter;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.PermissionHelper;
import com.fenvato.common.utils.ToastUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.event.ArgsMessage;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.moudle.device.normal.contract.BaseBindDeviceLoadingContract;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsDeviceService;

import org.greenrobot.eventbus.EventBus;

public class BindGalaxyDoorPresenter extends BasePresenter<BaseBindDeviceLoadingContract.IView> implements GWDoorbellCallbackApi, BaseBindDeviceLoadingContract.IPresenter {
    /**
     * Handed to the view's setTimeOut in initData.
     */
    int timeOut = 180;
    /**
     * Set only after the cloud bind succeeds, and used to update the local name after a rename.
     */
    ECommDevice device;
    private String ssid;
    private String ssidPwd;
    /**
     * Decimal string of the id from GWOnConfigStatus. It stays null until configuration succeeds,
     * and bindSuccessNext and bindAgagin branch on it.
     */
    private String deviceId;
    private final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,};
    PermissionHelper permissionsUtils;

    public BindGalaxyDoorPresenter(BaseBindDeviceLoadingContract.IView iView, Context context) {
        super(iView, context);
    }

    @Override
    public void initData(Intent intent) {
        ssid = intent.getStringExtra("SSID");
        ssidPwd = intent.getStringExtra("SSID_PWD");
        view.intViewText(ResUtils.getString4(R.string.add_device), null, "重新发现设备");
        view.setTimeOut(timeOut);
    }

    private void requestPermission() {
        if (permissionsUtils == null) {
            permissionsUtils = new PermissionHelper(context);
        }
        // On refusal, the refused permission names are joined with commas into a toast and the
        // hosting activity closes, so context must be an Activity.
        permissionsUtils.requestPermissions(authedSuccessPermissions -> startBind(), authedFailPermissions -> {
            ResUtils.showToast(context.getString(R.string.not_authed_tips, TextUtils.join(",", authedFailPermissions)));
            ((Activity) context).finish();
        }, PERMISSIONS);
    }

    @Override
    public void startBindingDevice() {
        view.onStartLoading();
        requestPermission();
    }

    private void startBind() {
        // Progress and the outcome come back through this presenter's GW callback methods.
        GWOneKeyConfigKit.getInstance().startDoorbellConfig(ssid, ssidPwd, this, 20000, 5000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping here keeps configuration from outliving the screen.
        stopBind();
    }

    private void stopBind() {
        GWOneKeyConfigKit.getInstance().stopDoorbellConfig();
    }

    @Override
    public void stopBindingDevice() {
        stopBind();
        view.onFailed("停止绑定");
    }

    @Override
    public void bindChildDevice() {

    }

    private void bindInWeb(String deviceId) {
        ECommDevice device = new ECommDevice();
        device.deviceId = deviceId;
        device.devicePlatform = IotPlatformTypeEnums.GALAXY_WIND;
        device.deviceType = DeviceTypeEnums.DOORBELL;
        device.deviceName = "智能门铃";
        // The same fixed code is passed as DEVICE_PWD in gotoVedio.
        device.secVcode = "123456";
        device.familyCode = SessionManager.getCurrentFamilyCode();
        DeviceManager.getInstance().bindDevice(device, new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> voidDataResult) {
                // A response that is not successful causes no view call, so the view hears neither
                // onSuccess nor onFailed from this path.
                if (voidDataResult.isSuccess()) {
                    BindGalaxyDoorPresenter.this.device = device;
                    view.onSuccess("设备添加成功");
                    view.setDeviceName(device.deviceName);
                    EventBus.getDefault().post(new ArgsMessage(1000));
                }
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, "bind exception =" + e.getCloudErrorMessage());
                // Only error code "-400" shows the cloud's own message; every other error shows a
                // generic one.
                if ("-400".equals(e.getErrorCode())) {
                    view.onFailed(e.getCloudErrorMessage());
                } else {
                    view.onFailed("绑定门铃失败");
                }
            }
        });
    }

    @Override
    public void bindSuccessNext(String deviceName) {
        view.showLoading();
        if (!TextUtils.isEmpty(deviceId)) {
            // Success and error both open the video screen and finish with RESULT_OK. Only success
            // updates the local device, posts message 1002 and saves the Wi-Fi password under the
            // SSID, which BindGalaxyDoorBellActivity fills in next time.
            SzsDeviceService.updateDeviceName(deviceId, deviceName, SessionManager.getCurrentFamilyCode(), new HttpCallback<DataResult<Void>>() {
                @Override
                public void onResponse(DataResult<Void> voidDataResult) {
                    view.closeLoading();
                    if (device != null) {
                        device.deviceName = deviceName;
                    }
                    EventBus.getDefault().post(new ArgsMessage(1002));
                    AppSp.putString(ssid, ssidPwd);
                    gotoVedio(deviceName);
                    BaseActivity activity = (BaseActivity) context;
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }

                @Override
                public void onError(AppException e) {
                    LogUtils.error(TAG, e.getMessage());
                    view.closeLoading();
                    gotoVedio(deviceName);
                    BaseActivity activity = (BaseActivity) context;
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            });
        } else {
            // No device id means configuration never succeeded, so the screen stays open after the
            // toast.
            view.closeLoading();
            ToastUtils.getInstance().showToast("数据异常");
        }
    }

    private void gotoVedio(String deviceName) {
        Intent intent = new Intent();
        intent.putExtra("DEVICE_ID", deviceId);
        intent.putExtra("DEVICE_PWD", "123456");
        intent.putExtra("DEVICE_NAME", deviceName);
        intent.setClass(context, GalaxyVedioActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void bindAgagin() {
        // With a device id, configuration reruns in place. Otherwise the input screen is brought
        // back on top, the screens above it are cleared, and this one closes.
        if (!TextUtils.isEmpty(deviceId)) {
            startBind();
        } else {
            BaseActivity activity = (BaseActivity) context;
            Intent intent = new Intent(activity, BindGalaxyDoorBellActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10086 with result 0 restarts configuration and returns true. Any other case
        // returns false so the caller handles it.
        if (requestCode == 10086) {
            if (resultCode == 0) {
                view.showToast(R.string.authed_success);
                startBind();
                return true;
            } else {
                view.showToast(R.string.not_authed_tips);
            }
        }
        return false;
    }

    /**
     * The network callbacks below are not used by this flow; each returns 0.
     */
    @Override
    public int GWOnNetLanDetect(int status, int devType, String address, int port, String name, long gatewayId) {
        return 0;
    }

    @Override
    public int GWOnNetAppConnectEvent(long gatewayId, int devType, int addConfig) {
        return 0;
    }

    @Override
    public int GWOnNetAppNotify(String ip, int port, byte[] data) {
        return 0;
    }

    @Override
    public int GWOnNetAppRecvData(long gatewayId, int dataType, byte[] data) {
        return 0;
    }

    @Override
    public int GWOnNetAppDeviceStatus(long gatewayId, int status) {
        return 0;
    }

    @Override
    public int GWOnConfigStatus(int code, long deviceId) {
        // Example: device id 123 is sent to the cloud as "123". onSuccess is shown right after
        // that request is issued, and bindInWeb's callback can call onSuccess again when the cloud
        // answers.
        if (code == 0) {
            LogUtils.debug(TAG, "bind in galaxy success,deciceID =" + deviceId);
            bindInWeb(deviceId + "");
            // Stored after bindInWeb is called, so later calls to bindSuccessNext and bindAgagin
            // see the id.
            this.deviceId = deviceId + "";
            view.onSuccess("绑定成功");
            stopBind();
        } else {
            LogUtils.debug(TAG, "bind in galaxy failed");
            view.onFailed("添加失败");
            stopBind();
        }
        return 0;
    }
}
