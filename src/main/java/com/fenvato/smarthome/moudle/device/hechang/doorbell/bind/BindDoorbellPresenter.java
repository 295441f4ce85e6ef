/*
 * Drives the bind-loading screen for a doorbell. It registers the device in the current family's
 * cloud account, then lets the user rename it. If the starting intent carries a DEVICEID, binding
 * goes straight to the web call. Otherwise the presenter registers for the kit's LAN events, and
 * on a device-changed event it takes the serial of the first LAN device with a non-negative
 * success time, binding it unless it is already known. deviceID is the state these paths share:
 * once set it is not replaced, and both the rename and the video screen use it.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell.bind;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixnezo.wukit.kits.GWkitEventHandler;
import com.ixnezo.wukit.kits.clibevent.BaseEventMapper;
import com.ixnezo.wukit.support_devs.config.GWOneKeyConfigKit;
import com.ixnezo.wukit.user.KitLanDev;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.base.BasePresenter;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ToastUtils;
import com.fenvato.smarthome.event.ArgsMessage;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.device.ixnezo.GalaxyVedioActivity;
import com.fenvato.smarthome.moudle.device.normal.contract.BaseBindDeviceLoadingContract;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsDeviceService;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;
import java.util.List;

public class BindDoorbellPresenter extends BasePresenter<BaseBindDeviceLoadingContract.IView> implements GWkitEventHandler,BaseBindDeviceLoadingContract.IPresenter {

    private GWOneKeyConfigKit kit;
    /**
     * This is the device last sent for binding. The rename callback updates its name.
     */
    ECommDevice commDevice;
    BaseActivity activity;
    /**
     * This stays null or empty until the intent or the LAN list supplies it. bindSuccessNext
     * refuses to rename without it.
     */
    private String deviceID;
    public BindDoorbellPresenter(BaseBindDeviceLoadingContract.IView view,  Context context) {
        super(view, context);
        // The context must be a BaseActivity, or this cast throws a ClassCastException at
        // construction.
        activity = (BaseActivity) context;
    }

    @Override
    public void initData(Intent getIntent) {
        // getIntent must not be null. With no DEVICEID extra, deviceID stays null and
        // startBindingDevice takes the LAN path.
        view.intViewText("可视门铃", null, "重新添加设备");
        deviceID = getIntent.getStringExtra("DEVICEID");
    }

    @Override
    public void bindChildDevice() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void initGWkit() {
        kit = GWOneKeyConfigKit.getInstance();
        // listen for the kit's LAN events, codes 100 to 199
        kit.registerEvent(BaseEventMapper.PE_BEGIN, BaseEventMapper.PE_END, HANDLE_ALL, this);
    }

    private void getDoorbellSn(){
        // getLanDevInfo must not return null, because its iterator is taken without a check.
        List<KitLanDev> kitList=GWOneKeyConfigKit.getInstance().getLanDevInfo();
        KitLanDev dev ;
        Iterator<KitLanDev> iterator=kitList.iterator();
        while (iterator.hasNext()){
            dev=iterator.next();
            LogUtils.debug("nail","getLandevSN ="+dev.dev_sn+","+dev.sm_success_time);
            // The empty check means only the first matching device counts; once deviceID is set,
            // later devices and later events are only logged. Example: with success times -1, 3
            // and 5, the first device is skipped, the second supplies the serial, and the third is
            // ignored.
            if(dev.sm_success_time>=0&&TextUtils.isEmpty(deviceID)){
                deviceID=""+dev.dev_sn;
                // A device already in DeviceManager is not bound again, but deviceID keeps its
                // serial.
                if(DeviceManager.getInstance().findDevice(deviceID)==null){
                    starBindInWeb(deviceID);
                }
            }
        }
    }

    private void starBindInWeb(String deviceId) {
        // A new ECommDevice is built on each call and kept in commDevice for the rename step.
        commDevice = new ECommDevice();
        commDevice.deviceId = deviceId;
        commDevice.devicePlatform = IotPlatformTypeEnums.GALAXY_WIND;
        commDevice.deviceType = DeviceTypeEnums.DOORBELL;
        commDevice.deviceName = "智能门铃";
        commDevice.secVcode ="123456" ;
        commDevice.secCode = "123456";
        // The device is filed under whichever family is selected at call time.
        commDevice.familyCode = SessionManager.getCurrentFamilyCode();
        // onResponse only gets a successful result: JsonCallback hands a failed DataResult to
        // onError, so the result is set to OK and event 1000 is posted only after success.
        DeviceManager.getInstance().bindDevice(commDevice,new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> result) {
                if(result.isSuccess()){
                    view.onSuccess("绑定门铃成功");
                    view.setDeviceName(commDevice.deviceName);
                }
                activity.setResult(BaseActivity.RESULT_OK);
                EventBus.getDefault().post(new ArgsMessage(1000));
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                // For error code -400 the cloud's own message is shown; any other failure shows a
                // generic text.
                if ("-400".equals(e.getErrorCode())) {
                    view.onFailed(e.getCloudErrorMessage());
                } else {
                    view.onFailed("绑定门铃失败");
                }
            }
        });
    }

    @Override
    public void startBindingDevice() {
        // Loading starts before either path is taken, and stopBindingDevice ends it as a timeout
        // failure.
        view.onStartLoading();
        if(TextUtils.isEmpty(deviceID)){
            initGWkit();
        }else{
            starBindInWeb(deviceID);
        }
    }

    @Override
    public void stopBindingDevice() {
        view.onFailed("绑定超时");
    }

    @Override
    public void bindSuccessNext(String newDeviceName) {
        view.showLoading();
        if (!TextUtils.isEmpty(deviceID)) {
            // A rename failure is only logged, because both callbacks open the video screen with
            // the new name, set OK and finish. Only success posts event 1002 and updates
            // commDevice.
            SzsDeviceService.updateDeviceName(deviceID, newDeviceName, SessionManager.getCurrentFamilyCode(), new HttpCallback<DataResult<Void>>() {
                @Override
                public void onResponse(DataResult<Void> result) {
                    view.closeLoading();
                    if (commDevice != null) {
                        commDevice.deviceName = newDeviceName;
                    }
                    EventBus.getDefault().post(new ArgsMessage(1002));
                    gotoVedio(newDeviceName);
                    BaseActivity activity = (BaseActivity) context;
                    activity.setResult(BaseActivity.RESULT_OK);
                    activity.finish();
                }

                @Override
                public void onError(AppException e) {
                    LogUtils.error(TAG, e.getMessage());
                    view.closeLoading();
                    gotoVedio(newDeviceName);
                    BaseActivity activity = (BaseActivity) context;
                    activity.setResult(BaseActivity.RESULT_OK);
                    activity.finish();
                }
            });
        } else {
            ToastUtils.getInstance().showToast("数据异常");
        }
    }

    /**
     * The started activity gets the device id, a fixed password and the chosen name as extras.
     */
    private void gotoVedio(String newDeviceName) {
        Intent intent = new Intent();
        intent.putExtra("DEVICE_ID", deviceID);
        intent.putExtra("DEVICE_PWD", "123456");
        intent.putExtra("DEVICE_NAME", newDeviceName);
        intent.setClass(context, GalaxyVedioActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void bindAgagin() {
        // CLEAR_TOP with SINGLE_TOP reuses a scan activity already in the task instead of stacking
        // a new one. That activity then receives onNewIntent and resumes scanning.
        Intent intent = new Intent(activity, AddDoorbellScanActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void callback(int event, int arg1, int arg2) {
        // Only PE_DEV_CHANGED triggers work; the others are only logged.
        switch (event) {
            case BaseEventMapper.UE_LOGOUT:
                LogUtils.debug("nail", "UE_LOGOUT");
                break;
            case BaseEventMapper.UE_LOGIN_ERROR:
                LogUtils.debug("nail", "UE_LOGIN_ERROR");
                break;
            case BaseEventMapper.UE_MODIFY:
                LogUtils.debug("nail", "UE_MODIFY");
                break;
            // Each device-change event walks the whole LAN device list again.
            case BaseEventMapper.PE_DEV_CHANGED:
                LogUtils.debug("nail", "PE_DEV_CHANGED");
                getDoorbellSn();
                break;
        }
    }
}
