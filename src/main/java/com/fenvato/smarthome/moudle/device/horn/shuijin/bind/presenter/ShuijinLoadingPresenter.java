/*
 * Adds a water-logging sensor under an existing parent device. It first records the parent's
 * current children, then asks the parent to permit joining, then checks the device list every 10
 * seconds for a child it has not seen before. The first new child found is registered with the
 * server through bindInWeb, which retries on failure, and the outcome goes to the shared loading
 * view. initData must run before startBindingDevice, because the polling callbacks read
 * parentDeviceId and oldDevice. After success, bindSuccessNext renames the device and opens its
 * control screen.
 */
package com.fenvato.smarthome.moudle.device.horn.shuijin.bind.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.sdk.SmartGuide;
import com.evrerel.universalapp.sdk.SmartHomePublicListener;
import com.evrerel.universalapp.sdk.model.Param;
import com.evrerel.universalapp.sdk.model.SmartHomeDevice;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.base.BasePresenter;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SmartHomeDeviceManager;
import com.fenvato.smarthome.event.ArgsMessage;
import com.fenvato.smarthome.moudle.device.horn.shuijin.ShuijinControlActivity;
import com.fenvato.smarthome.moudle.device.normal.contract.BaseBindDeviceLoadingContract;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsDeviceService;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class ShuijinLoadingPresenter extends BasePresenter<BaseBindDeviceLoadingContract.IView> implements BaseBindDeviceLoadingContract.IPresenter {
    public final static String TAG_PARAM = "param";
    public final static String TAG_PARAMETERS = "parameters";
    public final static String DATA_TAG_ADD_SENSOR = "permitJoining";
    private Handler handler;
    private String parentDeviceId;
    private String deviceId;
    /**
     * Poll rounds left. With 15, checks run from about 10 to 150 seconds after the join command,
     * and failure is reported about 10 seconds later. That is inside BindLoadingActivity's default
     * 180 second countdown.
     */
    private int count = 15;
    /**
     * Server bind attempts left for bindInWeb. With 3, bindDevice is called at most three times
     * before the child is given up and deleted from the parent.
     */
    private int bindInWebCount = 3;
    ECommDevice device;
    /**
     * Sensors of this type already known to DeviceManager when initData ran. CheckData treats
     * their ids as old as well.
     */
    List<ECommDevice> oldDevice;
    /**
     * Ids of the parent's children that existed before joining was permitted. It is null until the
     * first device list arrives, and CheckData ignores results while it is null. It is volatile
     * because one list callback writes it and later callbacks read it.
     */
    private volatile List<String> oldChildIds;
    private SmartHomeDevice smartHomeDevice;
    public ShuijinLoadingPresenter(BaseBindDeviceLoadingContract.IView iView, Context context) {
        super(iView, context);
        // Runs on the main looper, so the view calls made by the polling loop happen on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 100) {
                    // Post-decrement. Starting from 15, this branch runs 15 times (15 down to 1),
                    // and the next message finds 0 and reports failure.
                    if (count-- > 0) {
                        CheckData();
                        // The next round is queued before CheckData's asynchronous result arrives.
                        // When a new child is found, CheckData removes this pending message, which
                        // ends the loop.
                        handler.sendEmptyMessageDelayed(100, 10000);
                    } else {
                        // Resets the count so a later run gets the full 15 rounds again.
                        count = 15;
                        view.onFailed("绑定失败");
                    }
                }
            }
        };
    }

    @Override
    public void initData(Intent intent) {
        parentDeviceId = intent.getStringExtra("device_id");
        smartHomeDevice = SmartHomeDeviceManager.getInstance().findDevice(parentDeviceId);
        // Taken once, so sensors bound after this point are not in the list.
        oldDevice = DeviceManager.getInstance().getDevicesByType(DeviceTypeEnums.WATER_LOGGING_SENSOR);
        // The null button texts keep the layout's own labels, because intViewText skips empty
        // values.
        view.intViewText("添加水浸", null, null);
    }

    @Override
    public void startBindingDevice() {
        view.onStartLoading();
        // Children of the parent of any type that already exist are recorded before joining is
        // permitted, so a sensor that joins at once is not taken for an old child.
        SmartHomeDeviceManager.getInstance().loadDeviceList(new SmartHomePublicListener() {
            @Override
            public void onGetDeviceList(List<SmartHomeDevice> devices) {
                List<String> ids = new ArrayList<>();
                if (devices != null) {
                    for (SmartHomeDevice d : devices) {
                        if (parentDeviceId.equals(d.getProxyId())) {
                            ids.add(d.getId());
                        }
                    }
                }
                oldChildIds = ids;
                // Joining is requested only after the record of old children is stored, so polls
                // started from here never see a null oldChildIds.
                sendCompair();
            }
        });
    }

    /**
     * Returns false so the activity applies its own RESULT_OK handling.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void sendCompair() {
        List<Param> paramList = new ArrayList<>();
        // A single parameter, permitJoining=1, sent to the parent. The body shape comes from
        // getControlRequestBody.
        paramList.add(new Param(DATA_TAG_ADD_SENSOR,null,"1"));
        SmartGuide.getInstance().controlDevice(parentDeviceId,getControlRequestBody(paramList),success->{
            if (success) {
                view.showToast("发送配网指令成功");
                // Polling starts only once the parent accepts the command. On failure only a toast
                // is shown, and the view's own countdown later times out.
                handler.sendEmptyMessageDelayed(100, 10000);
            } else {
                view.showToast("发送配网指令失败");
            }
        });
    }

    private void CheckData() {
        SmartHomeDeviceManager.getInstance().loadDeviceList(new SmartHomePublicListener() {
            @Override
            public void onGetDeviceList(List<SmartHomeDevice> devices) {
                if (devices == null || oldChildIds == null) {
                    return;
                }
                for (SmartHomeDevice d : devices) {
                    if (parentDeviceId.equals(d.getProxyId())) {
                        // A child counts as old if it was among the parent's children before
                        // joining or is already a known sensor of this type.
                        boolean hasDev = oldChildIds.contains(d.getId());
                        for (ECommDevice device : oldDevice) {
                            if (device.deviceId.equals(d.getId())) {
                                hasDev = true;
                                break;
                            }
                        }
                        if (!hasDev) {
                            // Stops polling. Only the first unknown child in this list is bound.
                            handler.removeMessages(100);
                            bindInWeb(d);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * synchronized because retries re-enter from the HTTP error callback. The parameter device is
     * the SmartHomeDevice, not the field this.device. Example: a count of 3 allows attempts at 3,
     * 2 and 1; the fourth call sees 0, reports failure and asks the parent to delete the child.
     */
    private synchronized void bindInWeb(SmartHomeDevice device) {
        if (bindInWebCount-- > 0) {
            this.device = new ECommDevice();
            this.device.deviceId = device.getId();
            this.device.devicePlatform = IotPlatformTypeEnums.ANDLINK;
            this.device.deviceType = DeviceTypeEnums.WATER_LOGGING_SENSOR;
            this.device.deviceName = "智能水浸";
            this.device.deviceParentId = parentDeviceId;
            this.device.familyCode = SessionManager.getCurrentFamilyCode();
            DeviceManager.getInstance().bindDevice(this.device, new HttpCallback<DataResult<Void>>() {
                @Override
                public void onResponse(DataResult<Void> response) {
                    // The id is kept for bindSuccessNext, which renames and opens this device.
                    ShuijinLoadingPresenter.this.deviceId = ShuijinLoadingPresenter.this.device.deviceId;
                    view.onSuccess("设备添加成功");
                    view.setDeviceName(ShuijinLoadingPresenter.this.device.deviceName);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ArgsMessage(1000));
                }

                @Override
                public void onError(AppException e) {
                    LogUtils.error(TAG, e.getMessage());
                    // Error code -400 stops retrying and tells the user the device is already
                    // bound. Any other error retries with the same child until the attempts run
                    // out.
                    if ("-400".equals(e.getErrorCode())) {
                        view.onFailed(ResUtils.getString4(R.string.device_already_bind_tips));
                    } else {
                        bindInWeb(device);
                    }
                }
            });
        } else {
            view.onFailed("设备绑定失败,请重新绑定设备");
            // The result is only logged. The string "1" counts as a successful deletion.
            SmartHomeDeviceManager.getInstance().deleteDevice2(device.getId(), deleted -> {
                if ("1".equals(deleted)) {
                    LogUtils.debug(TAG, "delRemoteDevice : 删除成功 deviceId " + device.getId());
                } else {
                    LogUtils.debug(TAG, "delRemoteDevice : 删除失败 deviceId " + device.getId());
                }
            });
        }

    }

    @Override
    public void bindChildDevice() {

    }

    /**
     * Builds {"parameters":{"param":[...]}} from each Param's toJsonObject. A null list gives an
     * empty param array.
     */
    public static RequestBody getControlRequestBody(List<Param> params) {

        JSONObject jsonObjectBody = new JSONObject();
        JSONObject jsonObjectParam = new JSONObject();
        JSONArray jsonArrayParams = new JSONArray();
        if (params != null) {
            for (Param param : params) {
                jsonArrayParams.add(param.toJsonObject());
            }
        }

        jsonObjectParam.put(TAG_PARAM, jsonArrayParams);
        jsonObjectBody.put(TAG_PARAMETERS, jsonObjectParam);
        return RequestBody.create(MediaType.parse("application/json"), jsonObjectBody.toJSONString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending message, not just the poll, so no further rounds run once the view
        // is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void stopBindingDevice() {
        // Called by the view on timeout, and on destroy while still loading. A CheckData result
        // already in flight can still go on to bind.
        handler.removeMessages(100);
    }

    @Override
    public void bindSuccessNext(String deviceName) {
        view.showLoading();
        // Either outcome opens the control screen for deviceId and finishes with RESULT_OK. Only
        // success updates the local name and posts event 1002. context must be a BaseActivity for
        // the casts below.
        SzsDeviceService.updateDeviceName(deviceId, deviceName, SessionManager.getCurrentFamilyCode(), new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> response) {
                view.closeLoading();
                if (device != null) {
                    device.deviceName = deviceName;
                }
                EventBus.getDefault().post(new ArgsMessage(1002));
                Intent intent = new Intent(context, ShuijinControlActivity.class);
                intent.putExtra("DEVICE_ID", deviceId);
                context.startActivity(intent);
                BaseActivity baseActivity = (BaseActivity) context;
                baseActivity.setResult(Activity.RESULT_OK);
                baseActivity.finish();
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                view.closeLoading();
                Intent intent = new Intent(context, ShuijinControlActivity.class);
                intent.putExtra("DEVICE_ID", deviceId);
                context.startActivity(intent);
                BaseActivity baseActivity = (BaseActivity) context;
                baseActivity.setResult(Activity.RESULT_OK);
                baseActivity.finish();
            }
        });
    }

    @Override
    public void bindAgagin() {
        ((BaseActivity) context).finish();
    }
}
