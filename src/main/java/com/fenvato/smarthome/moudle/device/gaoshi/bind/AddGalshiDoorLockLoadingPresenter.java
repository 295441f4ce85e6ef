/*
 * Runs the final step of adding a door lock, inside the shared bind-loading screen that is given
 * this class as its presenter. initData reads the device id and the rebind flag from the launching
 * intent. startBindingDevice uses them to report success or failure and to set the activity
 * result. bindSuccessNext then either renames the found device and opens its lock screen, or
 * returns to the main screen. The device field is filled only on the success path, and
 * bindSuccessNext checks it to choose between these two routes.
 */
package com.fenvato.smarthome.moudle.device.gaoshi.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.base.BasePresenter;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.ArgsMessage;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.device.gaoshi.doorlock.GaoshiDoorlockMainActivity;
import com.fenvato.smarthome.moudle.device.normal.contract.BaseBindDeviceLoadingContract;
import com.fenvato.smarthome.moudle.main.MainActivity;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsDeviceService;

import org.greenrobot.eventbus.EventBus;

public class AddGalshiDoorLockLoadingPresenter extends BasePresenter<BaseBindDeviceLoadingContract.IView> implements BaseBindDeviceLoadingContract.IPresenter {
    /**
     * Set only by startBindingDevice when a device id was passed; it stays null on the failure
     * path.
     */
    ECommDevice device;
    /**
     * Taken from the "DEVICE_ID" extra. An empty string means no device was found, which is what
     * AddGaoshiDoorlock2Activity sends on timeout or rebind.
     */
    String deviceID;
    /**
     * Intent extra key. Only its presence is checked; its boolean value is ignored.
     */
    public static final String ERROR_REBIND = "ERROR_REBIND";
    BaseActivity activity;
    boolean isRebind;

    public AddGalshiDoorLockLoadingPresenter(BaseBindDeviceLoadingContract.IView view, Context context) {
        super(view, context);
        // The context passed in must be a BaseActivity, or this cast throws; result setting and
        // navigation all go through this reference.
        activity = (BaseActivity) context;
    }

    @Override
    public void initData(Intent intent) {
        deviceID = intent.getStringExtra("DEVICE_ID");
        view.intViewText("智能门锁", null, "重新添加设备");
        // hasExtra is enough here, because the sender adds this key only when the flow is a
        // rebind.
        isRebind = intent.hasExtra(ERROR_REBIND);
    }

    @Override
    public void startBindingDevice() {
        if (!TextUtils.isEmpty(deviceID)) {
            // The lookup expects the device to be in DeviceManager already;
            // AddGaoshiDoorlock2Activity adds it to that list before it opens this screen.
            device = DeviceManager.getInstance().findDevice(deviceID);
            view.setDeviceName(device.deviceName);
            view.onSuccess("设备添加成功");
            // RESULT_OK travels back through AddGaoshiDoorlock2Activity to
            // AddGaoshiDoorlockActivity, and both then finish.
            activity.setResult(Activity.RESULT_OK);
        } else {
            // RESULT_CANCELED, so the screens earlier in the flow do not treat this as success.
            activity.setResult(Activity.RESULT_CANCELED);
            // With no id, the rebind flag picks the already-bound message; otherwise the failure
            // is reported as a timeout.
            if (isRebind) {
                view.onFailed(ResUtils.getString4(R.string.device_already_bind_tips));
            } else {
                view.onFailed("绑定失败，绑定超时");
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void stopBindingDevice() {
        view.onFailed("绑定失败，绑定超时");
    }

    @Override
    public void bindSuccessNext(String newDeviceName) {
        // A null device means the failure branch ran, so there is nothing to rename.
        if (device != null) {
            view.showLoading();
            // The new name is saved on the server for the current family before it is applied
            // locally.
            SzsDeviceService.updateDeviceName(device.deviceId, newDeviceName, SessionManager.getCurrentFamilyCode(), new HttpCallback<DataResult<Void>>() {
                @Override
                public void onResponse(DataResult<Void> result) {
                    view.closeLoading();
                    // The local name changes only after the server accepts it.
                    device.deviceName = newDeviceName;
                    // 添加设备成功通知
                    EventBus.getDefault().post(new ArgsMessage(1002));
                    Intent intent = new Intent(activity, GaoshiDoorlockMainActivity.class);
                    intent.putExtra("DEVICE_ID", device.deviceId);
                    activity.startActivity(intent);
                    activity.finish();
                }

                @Override
                public void onError(AppException e) {
                    LogUtils.error(TAG, e.getMessage());
                    view.closeLoading();
                    Intent intent = new Intent(context, GaoshiDoorlockMainActivity.class);
                    intent.putExtra("DEVICE_ID", device.deviceId);
                    activity.startActivity(intent);
                    activity.finish();
                }
            });
        } else {
            // context and activity are the same object here, because the constructor cast one to
            // get the other.
            context.startActivity(new Intent(context, MainActivity.class));
            activity.finish();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false tells the caller that this presenter handled no result.
        return false;
    }

    @Override
    public void bindChildDevice() {
    }

    @Override
    public void bindAgagin() {
        // Finishing with the result set by the failure branch makes AddGaoshiDoorlock2Activity
        // finish as well, because it finishes on any result. The first screen then stays open, so
        // the user can retry.
        activity.finish();
    }
}
