/*
 * Screen that turns a doorbell's friend alarm on or off and picks its delay, through a
 * GWDoorbellApi built from the device id in the launching intent. onCreate builds that API, binds
 * the views and asks the device for its current data. onResume registers this activity for
 * callbacks and onPause unregisters it. Replies arrive in GWOnNetAppNotify, which syncs the
 * checkbox and the stored delay on the UI thread. The picker, the checkbox handler and that
 * callback all share alameDuration, and both controls send the same friend command with it.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixnezo.wukit.support_devs.bell.GWDoorbellApi;
import com.ixnezo.wukit.support_devs.bell.GWDoorbellCallbackApi;
import com.ixnezo.wukit.support_devs.bell.trans.DoorbellBaseData;
import com.ixnezo.wukit.support_devs.config.GWOneKeyConfigKit;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ToastUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.RoomPickerPopup;
import com.fenvato.smarthome.R;

public class GalaxyStayNotifyActivity extends BaseActivity implements View.OnClickListener, GWDoorbellCallbackApi {
    private String TAG = "StayNotifyActivity";
    private GWDoorbellApi mApiImpl;
    private static final String ALAMEDURATION = "alameDuration";
    private static final String FRIENDALAME = "friendAlame";
    /**
     * Delay in ten-second units, as initData renders it: 3 shows as 30 s, 6 and above as whole
     * minutes, and 0 means unset and shows as 30 s.
     */
    private int alameDuration;
    private boolean isPirEnable;
    private RoomPickerPopup commonPopWindow;
    @BindView(R.id.ctb_title)
    CustomTitleBar ctbTitle;
    @BindView(R.id.cb_push_state)
    CheckBox cbPushState;
    @BindView(R.id.rl_message_push)
    RelativeLayout rlMessagePush;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.tv_setted_time)
    TextView tvSettedTime;
    @BindView(R.id.iv_settle_time)
    ImageView ivSettleTime;
    @BindView(R.id.rl_device_name)
    RelativeLayout rlDeviceName;

    /**
     * Picker labels; initPopWindow maps positions 0 to 4 onto durations 3, 6, 12, 18 and 24.
     */
    private String[] date = {"30秒", "1分钟", "2分钟", "3分钟", "4分钟"};

    private String DEVICEID = "DEVICE_ID";
    private String DEVICEPWD = "DEVICE_PWD";
    private String deviceId;
    private String devicePwd;
    /**
     * Set true by a successful connect or an online report in the notify callback, and cleared on
     * pause, on offline events and in disconnectedDevice; it decides whether GWNetAppClose is
     * sent.
     */
    private boolean isConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The initial checkbox state comes from this extra, and the device's own report replaces
        // it later.
        isPirEnable = getIntent().getBooleanExtra(FRIENDALAME, false);
        deviceId = getIntent().getStringExtra(DEVICEID);
        devicePwd = getIntent().getStringExtra(DEVICEPWD);
        // A missing or empty password falls back to a fixed default.
        if (TextUtils.isEmpty(devicePwd)) {
            devicePwd = "123456";
        }
        // With no device id the API stays null, and the paths in onCreate, onResume, switchFriend
        // and setFriendAlameDuration show the data-error toast instead; Long.valueOf throws
        // NumberFormatException for a non-numeric id.
        if (!TextUtils.isEmpty(deviceId)) {
            mApiImpl = GWOneKeyConfigKit.getInstance().buildDoorbellApi(this, Long.valueOf(deviceId));
        }
        setContentView(R.layout.activity_stay_notity);
        ButterKnife.bind(this);
        // Runs before any device data arrives, so alameDuration is still 0 and the label starts at
        // the 30 s default.
        initData();
        cbPushState.setChecked(isPirEnable);
        if (!TextUtils.isEmpty(deviceId)&&mApiImpl!=null) {
            // Requests the device's current data; the answer is handled in GWOnNetAppNotify, which
            // accepts notifications tagged device_data, check or with an empty devid.
            mApiImpl.GWNetAppPushCmd(Long.valueOf(deviceId), null, "device_data", 1, 0, null);
        }else {
            ToastUtils.getInstance().showToast("数据异常，请退出重试");
        }
        initPopWindow();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(deviceId)&&mApiImpl!=null){
            // Registration follows the visible lifecycle, so callbacks arrive only between
            // onResume and onPause.
            mApiImpl.GWRegisterApi();
        }else {
                ToastUtils.getInstance().showToast("数据异常，请退出重试");
        }
    }
    private void connectDevice(String device_id,String pwd){
        int gwNetAppConnect = mApiImpl.GWNetAppConnect(Long.valueOf(device_id), pwd);
        if (gwNetAppConnect!=0){
            ToastUtils.getInstance().showToast("连接失败");
            isConnected = false;
        }else {
            isConnected = true;
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Connection state is dropped here because callbacks stop once unregistered, and the flag
        // could no longer be kept current.
        isConnected = false;
        if (mApiImpl!=null){
            mApiImpl.GWUnRegisterApi();
        }
    }

    private void initPopWindow() {
        // Each position stores its duration, pushes it to the device, sets the label from date and
        // closes the popup; for example, position 2 stores 12, which initData would also render as
        // 12 / 6 = 2 minutes.
        commonPopWindow = new RoomPickerPopup(this, date, (view, position, item) -> {
            switch (position) {
                case 0:
                    alameDuration = 3;
                    setFriendAlameDuration(deviceId,devicePwd, alameDuration);
                    tvSettedTime.setText(date[position]);
                    commonPopWindow.dismiss();
                    break;
                case 1:
                    alameDuration = 6;
                    setFriendAlameDuration(deviceId,devicePwd, alameDuration);
                    tvSettedTime.setText(date[position]);
                    commonPopWindow.dismiss();
                    break;
                case 2:
                    alameDuration = 12;
                    setFriendAlameDuration(deviceId,devicePwd, alameDuration);
                    tvSettedTime.setText(date[position]);
                    commonPopWindow.dismiss();
                    break;
                case 3:
                    alameDuration = 18;
                    setFriendAlameDuration(deviceId,devicePwd, alameDuration);
                    tvSettedTime.setText(date[position]);
                    commonPopWindow.dismiss();
                    break;
                case 4:
                    alameDuration = 24;
                    setFriendAlameDuration(deviceId,devicePwd, alameDuration);
                    tvSettedTime.setText(date[position]);
                    commonPopWindow.dismiss();
                    break;
            }
        });
    }

    private void initListener() {
        cbPushState.setOnClickListener(view -> {
            if (cbPushState.isChecked()) {
                // Checking the box with no known delay sends 3, matching the 30 s default label;
                // unchecking it sends 0, which the device's report later reads back as off.
                if (alameDuration == 0) {
                    alameDuration = 3;
                }
                switchFriend(deviceId,devicePwd, alameDuration);
            } else {
                switchFriend(deviceId,devicePwd, 0);
            }
        });
        ctbTitle.setIvLeftClickListener(view -> finish());
        tvSettedTime.setOnClickListener(this);
        ivSettleTime.setOnClickListener(this);
    }

    private void initData() {
        // Values 1 to 5 render as tens of seconds and 0 as the 30 s default; anything else becomes
        // integer minutes, so 18 gives 18 / 6 = 3 minutes and 9 truncates to 1 minute.
        if (alameDuration > 0 && alameDuration < 6) {
            tvSettedTime.setText(alameDuration * 10 + "秒");
        } else if (alameDuration == 0) {
            tvSettedTime.setText("30秒");
        } else {
            tvSettedTime.setText(alameDuration / 6 + "分钟");
        }
    }

    private void switchFriend(String deviceid, String password, int pirEnable) {
        if (mApiImpl == null) {
            ToastUtils.getInstance().showToast("数据异常，请退出重试");
            return;
        }
        // The on/off state and the delay share one key: the value sent is the duration itself,
        // with 0 meaning off. A return of 0 counts as success.
        int operatePIR = mApiImpl.GWNetAppPushCmd(Long.valueOf(deviceid), null, "friend", 11, 0, "bFriendAlarmEnable=" + pirEnable);
        if (operatePIR == 0) {
            ToastUtils.getInstance().showToast("操作成功");
        } else {
            ToastUtils.getInstance().showToast("操作失败");
        }
    }

    /**
     * 设置好友模式延迟时间
     */
    private void setFriendAlameDuration(String deviceid, String password, int pirEnable) {
        if (mApiImpl == null) {
            ToastUtils.getInstance().showToast("数据异常，请退出重试");
            return;
        }
        // Sends the same command as switchFriend, but only success shows a toast; a nonzero result
        // shows nothing.
        int operatePIR = mApiImpl.GWNetAppPushCmd(Long.valueOf(deviceid), null, "friend", 11, 0, "bFriendAlarmEnable=" + pirEnable);
        if (operatePIR == 0) {
            ToastUtils.getInstance().showToast("设置时间成功");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_settle_time:
            case R.id.tv_setted_time:
                // The arrow and the label both open the same picker, anchored under the arrow.
                if (commonPopWindow != null) {
                    commonPopWindow.showAsDropDown((ivSettleTime));
                }
                break;
        }
    }
    private void disconnectedDevice(String deviceId) {
        // Close is sent only while a connection is believed open; the flag is reset and the
        // loading indicator closed either way.
        if (isConnected && !TextUtils.isEmpty(deviceId)) {
            mApiImpl.GWNetAppClose(Long.valueOf(deviceId));
        }
        isConnected = false;
        closeLoading();
    }

    @Override
    public int GWOnNetAppConnectEvent(long dev, int what, int arg1) {
        LogUtils.debug(TAG,"galaxy vedio connect status ="+arg1);
        // Only arg1 is examined; dev and what are ignored, and the method returns 0 in every case.
        switch (arg1) {
            case 1007://设备离线
                LogUtils.debug(TAG,"设备离线");
                isConnected = false;
                break;
            case 2007:
                LogUtils.debug(TAG,"断开连接");
                disconnectedDevice(deviceId);
                break;
            case 1005://设备上线
                LogUtils.debug(TAG,"设备上线");
                break;
            case 2002://门铃连接
                Log.e("nail","Detail门铃连接");
                break;
        }
        return 0;
    }

    @Override
    public int GWOnNetAppNotify(String devid, int cmd, byte[] payload) {
        if (payload==null){
            return 0;
        }
        // Only notifications tagged device_data, check or with an empty devid are parsed; others
        // are dropped.
        if ("device_data".equals(devid) || "check".equals(devid)|| TextUtils.isEmpty(devid)) {
            runOnUiThread(() -> {
                // This parsing and these view updates run inside runOnUiThread because the block
                // touches views; the payload is JSON whose data field holds a DoorbellBaseData
                // object.
                DoorbellBaseData bellData = JSON.parseObject(JSONObject.parseObject(new String(payload)).getString("data"), DoorbellBaseData.class);
                if (bellData!=null) {
                    if (bellData.getOnline() == 1) {
                        isConnected = true;
                    }
                    // The checkbox follows the device, and any nonzero bFriendAlarmEnable counts
                    // as on. The comparison skips setChecked when the state already matches.
                    if (cbPushState.isChecked() != (bellData.getbFriendAlarmEnable()!=0) ){
                        cbPushState.setChecked(bellData.getbFriendAlarmEnable() == 0? false:true);
                    }
                    // The same reported value also serves as the delay. A report of 6 replaces the
                    // stored duration and relabels as 1 minute, and 0 resets the label to the 30 s
                    // default.
                    if (bellData.getbFriendAlarmEnable() >= 0 && alameDuration != bellData.getbFriendAlarmEnable()) {
                        alameDuration = bellData.getbFriendAlarmEnable();
                        initData();
                    }
                }else {
                    ToastUtils.getInstance().showToast("设备异常");
                }
            });
        }
        return 0;
    }

    /**
     * This and the remaining callbacks are required by GWDoorbellCallbackApi but only return 0.
     */
    @Override
    public int GWOnConfigStatus(int arg0, long arg1) {
        return 0;
    }

    @Override
    public int GWOnNetAppDeviceStatus(long arg0, int arg1) {
        return 0;
    }

    @Override
    public int GWOnNetAppRecvData(long arg0, int arg1, byte[] arg2) {
        return 0;
    }

    @Override
    public int GWOnNetLanDetect(int arg0, int arg1, String arg2, int arg3, String arg4, long arg5) {
        return 0;
    }
}
