/*
 * Presenter for the door-lock binding progress screen. initData reads a DoorLockVo from the
 * intent. startBindingDevice turns it into an ECommDevice with the session's family code and sends
 * it to DeviceManager.bindDevice. On success it updates the view, then gathers the GALAXY_WIND
 * devices that DeviceManager holds and pushes them as JSON to GWOneKeyConfigKit. bindSuccessNext
 * renames the device and opens the lock screen when a bind was attempted, and otherwise returns to
 * MainActivity. bindAgagin restarts the flow at AddXunsuDoorlockOneActivity.
 */
package com.fenvato.smarthome.moudle.device.xunsu.doorlock.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixnezo.wukit.support_devs.config.GWOneKeyConfigKit;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.base.BasePresenter;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.JsonUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.event.ArgsMessage;
import com.fenvato.smarthome.moudle.device.ixnezo.vo.BindGateWayVo;
import com.fenvato.smarthome.moudle.device.gaoshi.doorlock.GaoshiDoorlockMainActivity;
import com.fenvato.smarthome.moudle.device.normal.constant.DeviceConstant;
import com.fenvato.smarthome.moudle.device.normal.contract.BaseBindDeviceLoadingContract;
import com.fenvato.smarthome.moudle.device.xunsu.doorlock.bean.DoorLockVo;
import com.fenvato.smarthome.moudle.main.MainActivity;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsDeviceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddXunsuDoorLockLoadingPresenter extends BasePresenter<BaseBindDeviceLoadingContract.IView> implements BaseBindDeviceLoadingContract.IPresenter {
    /**
     * Set each time startBindingDevice runs, whatever the outcome. bindSuccessNext treats null
     * here as "no bind attempted".
     */
    ECommDevice commDevice;
    DoorLockVo doorLockVo;
    public AddXunsuDoorLockLoadingPresenter(BaseBindDeviceLoadingContract.IView iView, Context context) {
        super(iView, context);

    }

    @Override
    public void initData(Intent intent) {
        // Uses the same ADD_DATA key as AddXunsuDoorlockOneActivity; startBindingDevice
        // dereferences doorLockVo, so it must be present.
        doorLockVo = (DoorLockVo) intent.getSerializableExtra("ADD_DATA");
        view.intViewText("智能门锁","","");


    }


    @Override
    public void startBindingDevice() {
        //开始加载
        view.onStartLoading();
        commDevice = new ECommDevice();
        commDevice.deviceId=doorLockVo.deviceId;
        commDevice.devicePlatform=doorLockVo.devicePlatform;
        commDevice.deviceName=doorLockVo.deviceName;
        // The family code comes from the session, not from doorLockVo.familyCode.
        String currentFamilyCode = SessionManager.getCurrentFamilyCode();
        commDevice.familyCode =currentFamilyCode;
        commDevice.deviceType=doorLockVo.deviceType;
        commDevice.secVcode=doorLockVo.secCode;
        commDevice.deviceModelNumber=doorLockVo.deviceModelNumber;
        DeviceManager.getInstance().bindDevice(commDevice, new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> response) {
                view.setDeviceName(commDevice.deviceName);
                view.onSuccess("设备绑定成功");

                // 获取当前用户下所欲诶绑定的网关
                List<BindGateWayVo> data = new ArrayList<>();
                // The list covers every device DeviceManager currently holds, not only the one
                // just bound.
                List<ECommDevice> devices =  DeviceManager.getInstance().getDevices();
                for (ECommDevice comm : devices) {
                    if(comm.devicePlatform == IotPlatformTypeEnums.GALAXY_WIND){
                        if(comm.deviceType == DeviceTypeEnums.GATEWAY){
                            // Gateways are sent with their full id and the value 1. Other
                            // GALAXY_WIND devices are sent with the last 12 characters of the id
                            // and the value 2; for example, id XY0123456789AB (14 characters)
                            // gives 0123456789AB.
                            data.add(new BindGateWayVo(comm.deviceId,1));
                        }else{
                            // Ids shorter than 12 characters are skipped, which also keeps
                            // substring from getting a negative start index.
                            if (comm.deviceId.length()>=12){
                                String deviceId = comm.deviceId.substring(comm.deviceId.length()-12);
                                data.add(new BindGateWayVo(deviceId,2));
                            }
                        }
                    }
                }
                // The map is serialized by JsonUtils with the list under dev_list and the current
                // user id under familyid; the same JSON is logged and then sent.
                Map<String,Object> map = new HashMap<>();
                map.put("familyid",SessionManager.getCurrentUserId());
                map.put("dev_list",data);

                LogUtils.debug(TAG,"NetAppSetDevList data :"+JsonUtils.toJson(map));

                GWOneKeyConfigKit.getInstance().NetAppSetDevList(SessionManager.getCurrentUserId(),SessionManager.getCurrentUserId(),JsonUtils.toJson(map));


            }

            @Override
            public void onError(AppException error) {
                LogUtils.error(TAG, error.getMessage());
                // Business errors show the cloud's own message, and any other failure shows a
                // fixed failure text.
                if (error.isBussinessError()) {
                    view.onFailed(error.getCloudErrorMessage());
                } else {
                    view.onFailed("设备绑定失败");
                }


            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void stopBindingDevice() {
        // Stopping is reported through onFailed, so the view shows its failure state.
        view.onFailed("停止绑定");
    }

    @Override
    public void bindSuccessNext(final String newDeviceName) {
        // The constructor's context must be a BaseActivity, or this cast throws
        // ClassCastException.
        final BaseActivity activity = (BaseActivity) context;

        if (commDevice != null) {
            view.showLoading();
            // commDevice.deviceName is changed only after the server accepts the new name.
            SzsDeviceService.updateDeviceName(commDevice.deviceId,newDeviceName,SessionManager.getCurrentFamilyCode(), new HttpCallback<DataResult<Void>>() {
                @Override
                public void onResponse(DataResult<Void> response) {
                    view.closeLoading();
                    commDevice.deviceName=newDeviceName;
                    // ArgsMessage 1002 is posted on the default EventBus only when the rename
                    // succeeds.
                    EventBus.getDefault().post(new ArgsMessage(1002));
                    Intent intent = new Intent(activity, GaoshiDoorlockMainActivity.class);
                    intent.putExtra(DeviceConstant.DEVICE_ID,commDevice.deviceId);
                    // RESULT_OK goes to whichever activity started this screen for result before
                    // the lock screen opens and this one finishes.
                    activity.setResult(Activity.RESULT_OK);
                    activity.startActivity(intent);
                    activity.finish();
                }

                @Override
                public void onError(AppException error) {
                    // A failed rename still opens the same lock screen; it only skips the local
                    // name change and the event.
                    LogUtils.error(TAG, error.getMessage());
                    view.closeLoading();
                    // 改名失败时仍然进入门锁页面
                    Intent intent = new Intent(context, GaoshiDoorlockMainActivity.class);
                    intent.putExtra(DeviceConstant.DEVICE_ID,commDevice.deviceId);
                    activity.setResult(Activity.RESULT_OK);
                    activity.startActivity(intent);
                    activity.finish();
                }
            });
        } else {
            //跳转首页
            activity.setResult(Activity.RESULT_OK);
            // With no bind attempted, the user goes back to MainActivity instead of the lock
            // screen.
            context.startActivity(new Intent(context, MainActivity.class));
            activity.finish();
        }
    }

    @Override
    public void bindAgagin() {
        //重新绑定,重新走流程
        BaseActivity activity= (BaseActivity) context;
        Intent intent = new Intent(activity, AddXunsuDoorlockOneActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing AddXunsuDoorlockOneActivity in the task and
        // closes the screens above it, delivering the intent to onNewIntent instead of stacking a
        // new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void bindChildDevice() {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for every request, since this presenter takes nothing from activity
        // results.
        return false;
    }
}
