/*
 * Shows the six-character security code that the user enters on the lock and waits up to 180
 * seconds for the lock to show up on the server. A main-thread Handler ticks once a second,
 * updates the countdown and polls the server on every fifth tick. There are three ways out: a
 * polled device is added to DeviceManager and its id is passed on; the countdown runs out and an
 * empty id is passed on; or a CodeArgs event with code 1000 marks a repeat bind. Each of them
 * calls toResult, which opens the shared loading screen, and any result that comes back closes
 * this screen.
 */
package com.fenvato.smarthome.moudle.device.gaoshi.bind;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.ActivityStack;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.ArgsMessage;
import com.fenvato.smarthome.event.CodeArgs;
import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.moudle.device.normal.BindLoadingActivity;
import com.fenvato.smarthome.moudle.device.xunsu.doorlock.bean.DoorLockVo;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsDeviceService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddGaoshiDoorlock2Activity extends BaseActivity {
    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.tv_confirm_one)
    EditText tvConfirmOne;
    @BindView(R.id.tv_confirm_two)
    EditText tvConfirmTwo;
    @BindView(R.id.tv_confirm_three)
    EditText tvConfirmThree;
    @BindView(R.id.tv_confirm_four)
    EditText tvConfirmFour;
    @BindView(R.id.tv_confirm_five)
    EditText tvConfirmFive;
    @BindView(R.id.tv_confirm_six)
    EditText tvConfirmSix;
    @BindView(R.id.tv_time_count)
    TextView tv_time_count;
    DoorLockVo doorLockVo;
    /**
     * Seconds left. A tick shows the current value and then decrements it, so the first tick shows
     * 180 and the last one shows 1 before the timeout fires.
     */
    int count = 180;
    Handler handler;
    /**
     * Set when the repeat-bind event arrives while another activity is in front, so that onResume
     * can route to the result then.
     */
    private boolean isRepeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gaoshi_doorlock2);
        ButterKnife.bind(this);
        // Registered before the countdown starts, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        title.setIvLeftClickListener(v -> finish());
        initData();
        // initData must run first, because each poll reads the security code and family fields
        // from doorLockVo.
        queryStatus();
    }

    private void queryStatus() {
        // dispatchMessage is overridden. It still calls super so normal handling runs, then it
        // applies the countdown logic for message 100.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (msg.what == 100) {
                    tv_time_count.setText("请稍后（" + count-- + "S）");
                    // At zero the loop stops and the timeout is reported with an empty id and no
                    // rebind flag.
                    if (count <= 0) {
                        handler.removeMessages(100);
                        toResult("", false);
                    } else {
                        // With the start at 180, the first poll happens when count has dropped to
                        // 175, then at 170, and so on.
                        if (count % 5 == 0) {
                            searchDataState();
                        }
                        // Each tick schedules the next one, so removing message 100 is enough to
                        // stop the loop.
                        handler.sendEmptyMessageDelayed(100, 1000);
                    }
                }
            }
        };
        handler.sendEmptyMessage(100);
    }

    private void searchDataState() {
        // 5秒一查，查看添加设备的状态
        SzsDeviceService.searchAddNewDevice(doorLockVo.deviceType, doorLockVo.familyCode, doorLockVo.devicePlatform, doorLockVo.secCode, new HttpCallback<DataPageResult<ECommDevice>>() {
            @Override
            public void onResponse(DataPageResult<ECommDevice> result) {
                ECommDevice data = result.data;
                // A null data field means the lock has not registered yet, and the countdown goes
                // on.
                if (data != null) {
                    // Stops the countdown so the timeout path cannot also open the result screen.
                    handler.removeMessages(100);
                    data.deviceName = "智能门锁";
                    // The device is added to the shared list so that the presenter's findDevice
                    // can find it by id.
                    DeviceManager.getInstance().getDevices().add(data);
                    EventBus.getDefault().post(new ArgsMessage(1000));
                    toResult(data.deviceId, false);
                }
            }

            @Override
            public void onError(AppException e) {
                // Failures are only logged; the next poll comes five ticks later.
                LogUtils.error(TAG, e.getMessage());
            }
        });
    }

    private void initData() {
        // The "data" extra comes from AddGaoshiDoorlockActivity. secCode must have at least six
        // characters, or charAt throws.
        doorLockVo = (DoorLockVo) getIntent().getSerializableExtra("data");
        tvConfirmOne.setText(doorLockVo.secCode.charAt(0) + "");
        tvConfirmTwo.setText(doorLockVo.secCode.charAt(1) + "");
        tvConfirmThree.setText(doorLockVo.secCode.charAt(2) + "");
        tvConfirmFour.setText(doorLockVo.secCode.charAt(3) + "");
        tvConfirmFive.setText(doorLockVo.secCode.charAt(4) + "");
        tvConfirmSix.setText(doorLockVo.secCode.charAt(5) + "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is passed upward, but this screen finishes on any result, so leaving the
        // loading screen also leaves this one.
        if (resultCode==RESULT_OK) {
            setResult(resultCode);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(100);
        // Clears every pending message and callback, not only the countdown ticks.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Handles a repeat-bind event that arrived while this screen was in the background.
        if (isRepeat) {
            toResult("", true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDoorLockEvent(CodeArgs messgae) {
        if (1000 == messgae.code) {
            // The countdown is stopped even when the result screen is deferred, so a timeout
            // cannot override the repeat-bind outcome.
            handler.removeMessages(100);
            isRepeat = true;
            if (ActivityStack.currentActivity!=this) {
                return;
            }
            // 此时发现改设备，说明已经重复添加了
            toResult("", true);
        }
    }

    private void toResult(String deviceId, boolean rebind) {
        Intent intent = new Intent(this, BindLoadingActivity.class);
        // The loading screen is handed this presenter class, which reads DEVICE_ID and the rebind
        // key.
        intent.putExtra("PresenterClass", AddGalshiDoorLockLoadingPresenter.class);
        intent.putExtra("DEVICE_ID", deviceId);
        if (rebind){
            // The key is added only for a rebind, because the presenter tests for its presence.
            intent.putExtra(AddGalshiDoorLockLoadingPresenter.ERROR_REBIND, rebind);
        }
        // Request code 100; onActivityResult does not check the code.
        startActivityForResult(intent,100);
    }


}
