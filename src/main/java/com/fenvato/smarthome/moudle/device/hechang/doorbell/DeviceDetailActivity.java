/*
 * Shows and edits the settings of one doorbell, identified by the numeric id and password in the
 * launching intent. Settings cached in AppSp are shown first, the push switch is fetched from the
 * server, and onResume opens a BizPlayer media connection. Connection events reach the handler.
 * Settings and upgrade replies reach UI code through runOnUiThread. The first connected event asks
 * the device for its settings, and the reply refreshes the checkboxes and rewrites the cache.
 * Upgrades run as a chain of pushed commands. A background thread reconnects every 10 seconds
 * until a connected event arrives or its attempt budget runs out.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.JsonUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.PermissionHelper;
import com.fenvato.common.utils.PendingTask;
import com.fenvato.common.utils.ToastUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.dialog.AppBasicDialog;
import com.fenvato.common.views.dialog.LoadingDialog2;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.ArgsMessage;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.device.doorbell.DoorbellBaseData;
import com.fenvato.smarthome.entity.device.doorbell.DoorbellData;
import com.fenvato.smarthome.manager.BizPlayerManeger;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.home.HomeActivity;
import com.fenvato.smarthome.moudle.quickfix.ReportRepireActivity;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsDeviceService;
import com.wanshi.player.BizPlayer;
import com.yanzhenjie.permission.Action;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Intent extra keys. DEVICEID is also the prefix of the AppSp key for the cached settings, as
     * DEVICEID + deviceId.
     */
    private static final String DEVICEID = "deviceID";
    private static final String DEVICEPWD = "devicePwd";
    private static final String ALAMEDURATION = "alameDuration";
    private static final String DEVICENAME="deviceName";
    /**
     * Zero when the intent has no id. Settings requests and the two switch toggles are skipped
     * while it is 0.
     */
    long deviceId;
    String devicePwd;
    boolean isAdmin;
    /**
     * True while the device reboots after an upgrade. The handler clears it on the next connected
     * event (2011 or 1005) or on the offline event 2014.
     */
    boolean isUpgrating;
    LoadingDialog2 waitUpgrateDialog;
    String TAG = "DeviceDetailActivity";

    private BizPlayerManeger bizPlayerManeger;
    /**
     * Mirror the motion-detection and cloud-storage checkboxes. A toggle that cannot be sent uses
     * them to put the box back.
     */
    boolean pirOpen=false;
    boolean cloudOpen=true;
    @BindView(R.id.rl_message_push)
    RelativeLayout rlMessagePush;
    @BindView(R.id.rl_movement_check)
    RelativeLayout rlMovementCheck;
    @BindView(R.id.rl_stay_notice)
    RelativeLayout rlStayNotice;
    @BindView(R.id.tv_device_code)
    TextView tvDeviceCode;
    @BindView(R.id.cb_push_state)
    CheckBox cbPushState;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.rl_device_name)
    RelativeLayout rlDeviceName;
    @BindView(R.id.cb_check_movestate)
    CheckBox cbCheckMovestate;
    @BindView(R.id.ctb_title)
    CustomTitleBar ctbTitle;
    @BindView(R.id.btn_send_message)
    Button btnSendMessage;


    @BindView(R.id.iv_code_time)
    ImageView ivCodeTime;
    @BindView(R.id.rl_check_update)
    RelativeLayout rlCheckUpdate;

    ECommDevice commDevice;
    @BindView(R.id.view_cloud_storage)
    View view_cloud_storage;
    @BindView(R.id.rl_cloud_storage)
    RelativeLayout rlCloudStorage;
    @BindView(R.id.rl_deviceid)
    RelativeLayout rlDeviceid;
    @BindView(R.id.cb_cloud_storage)
    CheckBox cbCloudStorage;
    @BindView(R.id.login_account)
    TextView loginAccount;
    @BindView(R.id.tv_main_version_name)
    TextView tvMainVersionName;
    @BindView(R.id.tv_main_version)
    TextView tvMainVersion;
    @BindView(R.id.tv_mcu_version)
    TextView tvMcuVersion;
    @BindView(R.id.tv_mcu_version_name)
    TextView tvMcuVersionName;
    @BindView(R.id.iv_upgrate)
    ImageView ivUpgrate;
    @BindView(R.id.rl_storage_manegement)
    RelativeLayout rlStorageManegement;
    /**
     * Set by the handler on connected events and cleared on failure events and in onPause. The
     * connect thread's loop also reads it.
     */
    boolean isConnected = false;
    /**
     * Friend-alarm time from the device settings. It is only overwritten by values of 0 or more,
     * and is passed to StayNotifyActivity.
     */
    int alameDuration;
    boolean isFriendAlame = true;
    /**
     * Set to -1 until an upgrade-check reply arrives. The value 1 marks the main chip or the MCU
     * as needing an upgrade.
     */
    int chip = -1;
    int mcu = -1;
   private DoorbellBaseData doorbellBaseData;
    private Thread upgrateThread;
    private Thread connectThread;
    /**
     * onPause posts the stream close here instead of calling it directly, so onResume can force it
     * through before reconnecting.
     */
    private final PendingTask vodClose = new PendingTask();
    /**
     * Budget for the reconnect loop of the upgrade thread. The value -1 means stopped, and only
     * takeConnectTime and stopConnectTimes change it under the lock.
     */
    private int connectTimes = 18;
    /**
     * Seconds the initial connect thread waits before hiding the loading spinner. onDestroy sets
     * it to -1 to end that loop.
     */
    private int restTime=15;
    String deviceName;
    private static final String FRIENDALAME = "friendAlame";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        ButterKnife.bind(this);
        // Defaults to 0 when the extra is absent, which disables the settings commands.
        deviceId = getIntent().getLongExtra(DEVICEID, 0);
        devicePwd=getIntent().getStringExtra(DEVICEPWD);
        deviceName=getIntent().getStringExtra(DEVICENAME);
        // initData must run before queryDevicesStatus, because the status callback writes into
        // commDevice, which initData creates.
        checkPermission();
        initData();
        queryDevicesStatus();
        initListener();

        // Only a countdown for the spinner. The actual connect call is made by initBizplayer from
        // onResume, which runs right after onCreate because isConnected is still false.
        startConnectThread();
    }


    /**
     * Copies only userMsgSwitch from the server reply. If data is null, the checkbox still
     * reflects the cached or default commDevice.
     */
    private void queryDevicesStatus() {
        SzsDeviceService.queryFamilyDeviceDetail(SessionManager.getCurrentFamilyCode(), "" + deviceId, new HttpCallback<DataResult<ECommDevice>>() {

            @Override
            public void onResponse(DataResult<ECommDevice> result) {
                if (result.data != null) {
                    commDevice.userMsgSwitch = result.data.userMsgSwitch;
                }
                cbPushState.setChecked(commDevice.isUserSwitchOn());
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                if (e.isBussinessError()) {
                    showToast(e.getCloudErrorMessage());
                } else {
                    showToast(e.getErrorMessage());
                }
            }
        });
    }

    /**
     * Created during construction on the main thread, so messages are handled on the UI thread.
     * The what values are connection types from OnBizNetAppConnectEvent, plus 123 from each
     * notify. 123 matches no branch and only logs an empty string.
     */
    Handler handler = new Handler(Looper.myLooper()) {



        @Override
        public void handleMessage(Message msg) {

            String string = "";

            // Per the log texts, 2xxx codes are app-side connection stages and 1xxx codes are
            // device-side stages. Only a few of them change state.
            if (msg.what == 2010) {
                string = "APP握手成功\r\n";
            } else if (msg.what == 2011) {
                string = "APP媒体连接设备成功\r\n";
                closeLoading();
                // The guard sends the settings request once per connection. Repeated connected
                // events do not resend it until a failure or onPause clears isConnected.
                if(!isConnected){
                    isConnected = true;
                    if(deviceId!=0&&!TextUtils.isEmpty(devicePwd)){
                        getSettlement(deviceId,devicePwd);


                    }
                }
                // During an upgrade wait, a new connection means the device came back.
                // stopConnectTimes makes the upgrade thread exit on its next takeConnectTime call,
                // and the settings request refreshes the shown versions.
                if (isUpgrating) {
                    stopConnectTimes();
                    isUpgrating = false;
                    if (waitUpgrateDialog != null && !isFinishing()) {
                        waitUpgrateDialog.dismiss();
                    }
                    ToastUtils.getInstance().showToast("升级成功");
                    getSettlement(deviceId,devicePwd);
                }

            } else if (msg.what == 2012) {
                string = "APP媒体连接断开\r\n";
            } else if (msg.what == 2000) {
                string = "APP连接成功\r\n";
            } else if (msg.what == 2001) {
                string = "APP获取设备地址成功\r\n";
            } else if (msg.what == 2002) {
                string = "APP已经在推流\r\n";
            } else if (msg.what == 2003) {
                string = "APP创建结构成功\r\n";
            } else if (msg.what == 2004) {
                string = "APP开始连接\t\r\n";
            } else if (msg.what == 2005) {
                string = "APP连接成功\r\n";
            } else if (msg.what == 2006) {
                string = "APP连接失败\r\n";
                // Clearing the flag lets the next connected event request settings again.
                DeviceDetailActivity.this.isConnected = false;
                closeLoading();
                ToastUtils.getInstance().showToast("与门铃建立连接失败");
            } else if (msg.what == 2007) {
                string = "APP连接失败\t\r\n";
                isConnected = false;

            } else if (msg.what == 2008) {
                string = "APP网络初始化OK\r\n";
            } else if (msg.what == 2009) {
                string = "APP发送握手命令\r\n";
            } else if (msg.what == 2013) {
                string = "APP服务器系统错误\r\n";
            } else if (msg.what == 2014) {
                string = "APP设备不在线\r\n";
                DeviceDetailActivity.this.isConnected = false;
                closeLoading();
                // An offline device during an upgrade wait is treated as a finished upgrade that
                // needs an MCU restart, not as a failure.
                if (isUpgrating) {
                    stopConnectTimes();
                    isUpgrating = false;
                    if (waitUpgrateDialog != null && !isFinishing()) {
                        waitUpgrateDialog.dismiss();
                    }
                    ToastUtils.getInstance().showToast("升级成功,检查MCU硬件后重启");
                }else {
                    ToastUtils.getInstance().showToast("门铃不在线");
                }

            } else if (msg.what == 1000) {
                string = "设备连接成功\r\n";
            } else if (msg.what == 1001) {
                string = "设备收到连接命令\r\n";
            } else if (msg.what == 1002) {
                string = "设备已经再推流\r\n";
            } else if (msg.what == 1003) {
                string = "设备创建结构成功\r\n";
            } else if (msg.what == 1004) {
                string = "设备开始连接\r\n";
            } else if (msg.what == 1005) {
                string = "设备连接成功\r\n";
                closeLoading();
                if(!isConnected){
                    isConnected = true;
                    if(deviceId!=0&&!TextUtils.isEmpty(devicePwd)){
                        getSettlement(deviceId,devicePwd);
                    }
                }

                if (isUpgrating) {
                    stopConnectTimes();
                    isUpgrating = false;
                    if (waitUpgrateDialog != null && !isFinishing()) {
                        waitUpgrateDialog.dismiss();
                    }
                    ToastUtils.getInstance().showToast("升级成功");
                    getSettlement(deviceId, devicePwd);
                }
            } else if (msg.what == 1006) {
                string = "设备连接失败\r\n";
                DeviceDetailActivity.this.isConnected = false;
            } else if (msg.what == 1007) {
                string = "设备连接断开\r\n";
            } else if (msg.what == 1008) {
                string = "设备网络初始化OK\r\n";
            } else if (msg.what == 1009) {
                string = "设备发送握手命令\r\n";
            }

            // Codes with no branch log an empty status text.
            Log.e("nail","device detail connect status =" + string);
        }


    };


    /**
     * 开启升级线程
      * @param deviceId
     * @param devicePwd
     */
    final void startUpgrateThread(long deviceId, String devicePwd) {
        // Resets the budget, so each upgrade gets a fresh 18 attempts even if an earlier wait was
        // stopped.
        connectTimes = 18;
        // Traced: takeConnectTime returns 18, 17 and so on down to 1, and each value triggers a
        // reconnect and a 10 second sleep, about 180 seconds in all. Then it returns 0, which
        // shows the timeout. A stop leaves it at -1, so the loop ends silently.
        upgrateThread = new Thread(()->{
            while (true){
                int times = takeConnectTime();
                // A negative value means stopConnectTimes ran, because a connected or offline
                // event already ended the wait.
                if(times < 0) {
                    return;
                }
                if(times > 0){
                    try {
                        // Re-registers the listener and calls BizNetAppVodConnect from this
                        // background thread. The sleep keeps attempts 10 seconds apart.
                        initBizplayer();
                        Thread.sleep(10*1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // The dialog and the toast must be touched on the UI thread. The dialog reference
                // is dropped so a later upgrade creates a new one.
                runOnUiThread(()->{
                    isUpgrating = false;
                    if (waitUpgrateDialog != null && waitUpgrateDialog.isShowing()) {
                        waitUpgrateDialog.dismiss();
                        waitUpgrateDialog = null;
                    }
                    ToastUtils.getInstance().showToast("升级超时");
                });


                return;

            }
        });
        upgrateThread.start();
    }

    /**
     * Synchronized so the UI thread's stop and this decrement cannot interleave. Trace: at 0 it
     * returns 0 and leaves -1, and at -1 it returns -1 unchanged, so the count never goes below
     * -1.
     */
    private synchronized int takeConnectTime() {
        int times = connectTimes;
        if (times >= 0) {
            connectTimes--;
        }
        return times;
    }

    /**
     * Makes the next takeConnectTime return -1, which ends the upgrade loop.
     */
    private synchronized void stopConnectTimes() {
        connectTimes = -1;
    }

    /**
     * 开启连接线程
     */

    private void startConnectThread() {
        // Counts down one second at a time. With restTime 15, the spinner closes after 15 sleeps
        // unless a connected event ended the loop earlier. An interrupt is only logged, so
        // onDestroy ends the loop through restTime.
        connectThread = new Thread(()->{
            while(!isConnected && restTime > 0){
                try {
                    Thread.sleep(1*1000);
                    restTime--;
                    if(restTime == 0){
                        runOnUiThread(()->{
                            closeLoading();
                        });
                    }else {
                        Log.e("nail","connecting");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        connectThread.start();
    }


    @Override
    protected void onPause() {
        try {
            // Marks the link as down so onResume takes the reconnect path.
            isConnected = false;
            vodClose.post(() -> {
                BizPlayer.BizNetAppVodClose(deviceId);
                LogUtils.info(TAG, "BizNetAppVodClose");
            });
            // The upgrade dialog is closed while paused, but isUpgrating stays set, so a later
            // connected event still finishes the upgrade.
            if (waitUpgrateDialog != null && !isFinishing()) {
                waitUpgrateDialog.dismiss();
            }
            // super.onPause sits inside the try, so an exception anywhere above it is only logged.
            super.onPause();

        }catch (Exception e){
            Log.e("nail","exception =" + e);
        }
    }

    @Override
    protected void onResume() {
        // True only if a connected event arrived after the last onPause. In that case only the
        // settings are refreshed over the existing link.
        if (isConnected) {
            Log.e("nail","isPauseConnected");
            if (deviceId != 0 && !TextUtils.isEmpty(devicePwd)) {
                getSettlement(deviceId, devicePwd);
            }
        } else {
            Log.e("nail","isPauseDisconnected");
            // The spinner is shown only when nothing is cached. With a cache, initData has already
            // filled the screen.
            if (TextUtils.isEmpty(AppSp.getString(DEVICEID + deviceId))) {
                showLoading();
            }
            // A close queued by onPause that has not run yet runs now, before the new connect.
            vodClose.runIfPending();
            // Also the first connect after onCreate. The listener is replaced before the connect
            // call.
            initBizplayer();

        }
        super.onResume();

    }

    private void checkPermission() {
        // Asks for external-storage write access. Both outcomes only log or show a toast, and the
        // screen goes on either way.
        new PermissionHelper(this).requestPermissions(new Action<List<String>>() {
            @Override
            public void onAction(List<String> strings) {
                Log.e(TAG, "checkPermission: 已经授权！");
            }
        }, new Action<List<String>>() {
            @Override
            public void onAction(List<String> strings) {
                showToast(getString(R.string.none_permission_notice));
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void initBizplayer() {

        // A new listener is built on each call and replaces the previous one on the shared
        // manager, so only the latest call receives callbacks.
        final BizPlayerManeger.BizPlayerListener listener = new BizPlayerManeger.BizPlayerListener() {
            @Override
            public int OnBizNetAppNotify(String status, int cmd, byte[] data) {
                // The payload is JSON text decoded into DoorbellData. Its data field may carry a
                // nested JSON string of device settings.
                Log.i(TAG, "OnBizNetAppNotify:" + new String(data));
                // Sends code 123 to the handler, which only logs it.
                Message message = new Message();
                message.what = 123;
                handler.sendMessage(message);

                DoorbellData doorbellData = new Gson().fromJson(new String(data), DoorbellData.class);
                // Packets with a non-empty nested payload carry settings or upgrade-check data.
                // All other packets are matched below by command, packet type and result only.
                if (doorbellData != null && !TextUtils.isEmpty(doorbellData.getData())) {

                    final DoorbellBaseData doorbellBaseData = JsonUtils.fromJson(doorbellData.getData(), DoorbellBaseData.class);
                    // Reply with payload to isShouldUpdate's (5,7) request. Example: chip 1 and
                    // mcu 1 upgrade the main chip first, and the success path then sees mcu == 1
                    // and starts the MCU check.
                    if (doorbellData.getNCmd() == 5 && doorbellData.getNPacketType() == 7) {
                        //判斷是否需要升級
                        runOnUiThread(() -> {
                            closeLoading();

                            // The MCU version label changes only when the reply carries a
                            // non-empty value.
                            if (!TextUtils.isEmpty(doorbellBaseData.getOldMcuVer())) {
                                tvMcuVersionName.setText(doorbellBaseData.getOldMcuVer());
                            }
                            chip = doorbellBaseData.getChip();
                            mcu = doorbellBaseData.getMcu();
                            if (chip == 1 || mcu == 1) {
                                DialogUtils.showDialogWithSubtitle(DeviceDetailActivity.this,
                                        R.string.upgrate_device,
                                        R.string.click_upgrate_device,
                                        R.string.upgrate,
                                        (dialog, which) -> {
                                            // The link is checked again at click time, because the
                                            // dialog can stay open after the connection drops.
                                            if (isConnected) {
                                                dialog.dismiss();
                                                if (chip == 1) {
                                                    showLoading("开始主芯片升级", false);
                                                    updateClip(deviceId, devicePwd);
                                                } else if (chip == 0 && mcu == 1) {
                                                    // Reached only when chip is 0 and mcu is 1. A chip
                                                    // value other than 0 or 1 with mcu 1 sends nothing.
                                                    updateMcu(deviceId, devicePwd);
                                                }

                                            } else {
                                                ToastUtils.getInstance().showToast("与门铃连接断开,请退出界面重新建立连接");

                                            }


                                        });
                            } else {
                                // Neither part is flagged, so the device is up to date.
                                ToastUtils.getInstance().showToast("已是最新版本");
                            }


                        });

                    }

                    else if (doorbellData.getNCmd() == 2 && doorbellData.getNPacketType() == 1) {

                        // Reply to getSettlement's (2,1) request. It rewrites the AppSp cache and
                        // fills the same fields initData fills from that cache.
                        runOnUiThread(() -> {

                            //存储设备信息
                            AppSp.putString(DEVICEID + deviceId, JsonUtils.toJson(doorbellBaseData));
                            // Kept so later toggles can change and re-cache this object.
                            DeviceDetailActivity.this.doorbellBaseData = doorbellBaseData;


                            if (!TextUtils.isEmpty(doorbellBaseData.getVersion())) {
                                tvMainVersionName.setText(doorbellBaseData.getVersion());
                            }
                            //移动侦测
                            if (doorbellBaseData != null && doorbellBaseData.getBPirEnable() == 1) {
                                // Motion detection is on only when the flag is exactly 1.
                                cbCheckMovestate.setChecked(true);
                                pirOpen = true;
                            } else {
                                cbCheckMovestate.setChecked(false);
                                pirOpen = false;
                            }
                            //留守提醒
                            isFriendAlame = doorbellBaseData == null || doorbellBaseData.getBFriendAlarmEnable() != 0;
                            // Isfriendalame stays true unless the flag is exactly 0. A negative
                            // alarm time keeps the earlier duration.
                            if (doorbellBaseData != null && doorbellBaseData.getFriendAlarmTime() >= 0) {
                                alameDuration = doorbellBaseData.getFriendAlarmTime();
                            }
                            // Cloud storage shows as on unless the flag is exactly 0, which
                            // matches the true default of cloudOpen.
                            if (doorbellBaseData != null && doorbellBaseData.getbCloudStorage() == 0) {
                                cbCloudStorage.setChecked(false);
                                cloudOpen = false;
                            } else {
                                cbCloudStorage.setChecked(true);
                                cloudOpen = true;
                            }

                        });
                    }


                } else {
                    // Reply to checkUpdateMcu's (5,9) request. Result 1 starts the MCU upgrade.
                    // Result 0 only closes the loading view.
                    if (doorbellData != null && doorbellData.getNCmd() == 5 && doorbellData.getNPacketType() == 9) {
                        runOnUiThread(() -> {

                            closeLoading();
                            if (doorbellData.getResult() == 0) {

                            } else if (doorbellData.getResult() == 1) {
                                ToastUtils.getInstance().showToast("MCU需要升级,等待升级");
                                LogUtils.debug(TAG, "MCU需要升级,等待升级");
                                updateMcu(deviceId, devicePwd);
                            }

                        });


                    } else if (doorbellData != null && doorbellData.getNCmd() == 5 && doorbellData.getNPacketType() == 8) {
                        // Result of the main-chip upgrade. Only result 1 acts. If the MCU also
                        // needs work, the chain moves to the MCU check. Otherwise the device is
                        // rebooted and the reconnect wait starts.
                        if (doorbellData.getResult() == 0) {
                        } else if (doorbellData.getResult() == 1) {
                            runOnUiThread(() -> {
                                closeLoading();
                                if (mcu == 1) {
                                    ToastUtils.getInstance().showToast("升级主芯片成功,开始升级MCU");
                                    LogUtils.debug(TAG, "升级主芯片成功,开始升级MCU");
                                    checkUpdateMcu(deviceId, devicePwd);
                                } else {
                                    reBootDevice(deviceId, devicePwd);
                                    waitUpgrateDialog = new LoadingDialog2(DeviceDetailActivity.this, R.style.base_dialog);
                                    waitUpgrateDialog.show();
                                    isUpgrating = true;

                                    startUpgrateThread(deviceId, devicePwd);
                                    LogUtils.debug(TAG, "升级主芯片成功,等待设备重启");
                                    ToastUtils.getInstance().showToast("升级主芯片成功,等待设备重启,需等待20秒左右");
                                }

                            });
                        }

                    } else if (doorbellData != null && doorbellData.getNCmd() == 5 && doorbellData.getNPacketType() == 7) {
                        // An upgrade-check reply without a payload is shown as already up to date.
                        runOnUiThread(() -> {
                            closeLoading();

                            ToastUtils.getInstance().showToast("已是最新版本");

                        });
                    } else if (doorbellData != null) {
                        // Settings packets of command 8 reach here with no payload and cause no
                        // action.
                        if (doorbellData.getNCmd() == 8 && doorbellData.getNPacketType() == 3) {
                        } else if (doorbellData.getNCmd() == 8) {
                            doorbellData.getNPacketType();
                        }
                    }
                    // Logged for every packet without a payload, including those handled above.
                    LogUtils.debug(TAG, "OnBizNetAppNotify: data =null");
                }
                // The command number is returned unchanged to the manager.
                return cmd;
            }

            @Override
            public int OnBizNetAppConnectEvent(long body, int status, int type) {
                // Each connection type becomes a handler message whose what equals the type, so
                // the handler's codes are these type values.
                LogUtils.debug(TAG, "OnBizNetAppConnectEvent:" + type);
                Message message = new Message();
                message.what = type;
                handler.sendMessage(message);
                return type;
            }

            @Override
            public int OnBizNetAppRecvData(long body, int status, byte[] data) {
                LogUtils.debug(TAG, "OnBizNetAppRecvData:" + new String(data));
                // Raw data packets are checked only for a result code. Result 1 runs the same
                // success path as the (5,8) notify, and any result other than 0 or 1 shows the
                // main-chip failure toast.
                DoorbellData doorbellData = new Gson().fromJson(new String(data), DoorbellData.class);
                if (doorbellData != null) {
                    if (doorbellData.getResult() == 0) {

                    } else if (doorbellData.getResult() == 1) {
                        runOnUiThread(() -> {

                            closeLoading();
                            if (mcu == 1) {
                                ToastUtils.getInstance().showToast("升级主芯片成功,开始升级MCU");
                                LogUtils.debug(TAG, "升级主芯片成功,开始升级MCU");
                                checkUpdateMcu(deviceId, devicePwd);
                            } else {
                                reBootDevice(deviceId, devicePwd);
                                waitUpgrateDialog = new LoadingDialog2(DeviceDetailActivity.this, R.style.base_dialog);
                                if (waitUpgrateDialog != null && !waitUpgrateDialog.isShowing()) {

                                    waitUpgrateDialog.show();
                                }
                                // Set after reBootDevice, so a connected event from before the
                                // reboot cannot end the wait early.
                                isUpgrating = true;

                                startUpgrateThread(deviceId, devicePwd);
                                LogUtils.debug(TAG, "升级主芯片成功,等待设备重启");
                                ToastUtils.getInstance().showToast("升级主芯片成功,等待设备重启,需等待20秒左右");
                            }

                        });
                    } else {
                        ToastUtils.getInstance().showToast("升级主芯片失败");
                    }
                }
                return 0;
            }

            @Override
            public int OnBizNetLanDetect(int i, int i1, String s, int i2, String s1, long l) {
                return 0;
            }

            @Override
            public int OnBizNetAppDeviceStatus(long l, int i) {
                return 0;
            }

            @Override
            public int OnBizNetAppTalk(long l, int i, int i1) {
                return 0;
            }
        };

        // The listener is set before connecting, so events from this connect reach it.
        bizPlayerManeger = BizPlayerManeger.getInstance();
        bizPlayerManeger.setBizListener(listener);
        BizPlayer.BizNetAppVodConnect(deviceId, devicePwd);
        LogUtils.info(TAG, "BizNetAppVodConnect");
    }

    private void initListener() {
        rlStorageManegement.setOnClickListener(this);
        rlCheckUpdate.setOnClickListener(this);
        rlStayNotice.setOnClickListener(this);
        rlDeviceName.setOnClickListener(this);
        btnSendMessage.setOnClickListener(this);
        findViewById(R.id.fl_incomming_setting).setOnClickListener(this);
        findViewById(R.id.fl_quickfix).setOnClickListener(this);
        // By the time the click listener runs, the checkbox has already toggled, so isChecked is
        // the new state the user asked for.
        cbPushState.setOnClickListener((view)->{
            updateMessageState(cbPushState.isChecked());
        } );
        cbCheckMovestate.setOnClickListener((View) ->
        {
                // Non-admins get the box flipped back to its state before the click, and nothing
                // is sent.
                if (SessionManager.isAdmin()) {
                    if (deviceId != 0 && !TextUtils.isEmpty(devicePwd)) {
                        startOrClosePir(deviceId, devicePwd, cbCheckMovestate.isChecked());
                    }
                } else {
                    cbCheckMovestate.setChecked(!cbCheckMovestate.isChecked());
                    ToastUtils.getInstance().showToast(R.string.admin_operate_tips);
                }
        });

        // Same admin gate and revert rule as motion detection, applied to cloud storage.
        cbCloudStorage.setOnClickListener((View) ->
                {
                    if (SessionManager.isAdmin()) {
                        if (deviceId != 0 && !TextUtils.isEmpty(devicePwd)) {
                            startOrCloseCloudStorage(deviceId, devicePwd, cbCloudStorage.isChecked());
                        }
                    } else {
                        cbCloudStorage.setChecked(!cbCloudStorage.isChecked());
                        ToastUtils.getInstance().showToast(R.string.admin_operate_tips);
                    }
                }
        );
        ctbTitle.setIvLeftClickListener((view) -> {
            finish();
        });
    }


    @Override
    protected void onDestroy() {
        // Stopping the budget comes first. Interrupting the upgrade thread's sleep alone would
        // only be caught and retried, but a budget of -1 makes it return.
        stopConnectTimes();
        // Ends the connect thread's while condition, since its interrupt is also only caught.
        restTime = -1;
        if(upgrateThread != null){
            upgrateThread.interrupt();
        }
        if(connectThread != null){
            connectThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * 获取设备当前信息--开放
     */
    private void getSettlement(long deviceId, String devicePwd) {
        // Kind 2, action 1. The device answers with a settings payload, handled in the (2,1)
        // notify branch.
        pushMsg(deviceId, devicePwd, 2, 1, "");
    }

    /**
     * 门铃升级 检测
     */
    public void isShouldUpdate(long deviceId, String devicePwd) {
        // Kind 5, action 7. The reply goes to the (5,7) notify branches, with or without a
        // payload.
        pushMsg(deviceId, devicePwd, 5, 7, "");
    }

    /**
     * 主芯片升级
     */

    public void updateClip(long deviceId, String devicePwd) {
        // Goes through BizVodSendData with code 103 and an empty payload instead of pushMsg.
        // Success is handled where result 1 is checked in the listener.
        Log.e("nail","主芯片升级");
        BizPlayer.BizVodSendData(deviceId, 103, new byte[0]);
    }

    /**
     * MCU检测升级
     */
    public void checkUpdateMcu(long deviceId, String devicePwd) {
        // Kind 5, action 9. The (5,9) reply closes this loading view.
        Log.e("nail","检查MCU升级");
        showLoading("检查MCU升级", false);
        pushMsg(deviceId, devicePwd, 5, 9, "");
    }

    /**
     * MCU升级
     */
    public void updateMcu(long deviceId, String devicePwd) {
        // The dialog, the flag and the reconnect thread start before the (5,10) command. The
        // device restarts while upgrading, and the first connected event afterwards ends the wait.
        Log.e("nail","MCU 升级");
        waitUpgrateDialog = new LoadingDialog2(this, R.style.base_dialog);
        waitUpgrateDialog.show();
        isUpgrating = true;

        startUpgrateThread(deviceId, devicePwd);
        pushMsg(deviceId, devicePwd, 5, 10, "");
    }

    /**
     * 软重启设备
     */
    public void reBootDevice(long deviceId, String devicePwd) {
        // Kind 9, action 2.
        pushMsg(deviceId, devicePwd, 9, 2, "");
    }

    //start or close
    private void startOrClosePir(long deviceId, String devicePwd, boolean pirOPen) {
        // pirOPen is the new checkbox state. When connected, it is sent as kind 8, action 3, and
        // the cached settings are updated without waiting for any reply.
        if(isConnected) {
            pirOpen = pirOPen;
            Log.e(TAG, "pushMsg pirOpen =" + pirOPen);
            if (pirOPen) {
                // This is only a warning and the command is still sent. It appears when cloud
                // storage is off for a family that has an address, the case in which initData
                // keeps the cloud row visible.
                if(!cloudOpen && !TextUtils.isEmpty(SessionManager.currentFamily.address)){
                    showToast("请打开云存储开关");
                }
                pushMsg(deviceId, devicePwd, 8, 3, "bPirEnable=1");

                if(doorbellBaseData != null ){
                    doorbellBaseData.setBPirEnable(1);
                    AppSp.putString(DEVICEID + deviceId, JsonUtils.toJson(doorbellBaseData));
                }
            } else {
                pushMsg(deviceId, devicePwd, 8, 3, "bPirEnable=0");

                if(doorbellBaseData != null ){
                    doorbellBaseData.setBPirEnable(0);
                    AppSp.putString(DEVICEID + deviceId, JsonUtils.toJson(doorbellBaseData));
                }

            }
        }else{
            // Reverts the box to its state before the click. Example: checking the box while
            // disconnected passes true, so pirOpen becomes false and the box is unchecked again.
            pirOpen = !pirOPen;
            cbCheckMovestate.setChecked(pirOpen);
            showToast("暂未建立连接");
        }
    }

    private void startOrCloseCloudStorage(long deviceId, String devicePwd, boolean cloudOPen) {
        // Same pattern as the motion toggle, using kind 8, action 7 and the bCloudStorage flag.
        if(isConnected) {
            cloudOpen = cloudOPen;
            Log.e(TAG, "pushMsg pirOpen =" + pirOpen);
            if (cloudOPen) {
                pushMsg(deviceId, devicePwd, 8, 7, "bCloudStorage=1");

                if(doorbellBaseData != null ){
                    doorbellBaseData.setbCloudStorage(1);
                    AppSp.putString(DEVICEID + deviceId,JsonUtils.toJson(doorbellBaseData));
                }
            } else {
                pushMsg(deviceId, devicePwd, 8, 7, "bCloudStorage=0");
                showToast("关闭云存储，门铃录像和图片无法保存到云空间上");
                if(doorbellBaseData != null ){
                    doorbellBaseData.setbCloudStorage(0);
                    AppSp.putString(DEVICEID + deviceId, JsonUtils.toJson(doorbellBaseData));
                }

            }
        }else{
            // Puts the cloud box back to its state before the click, in the same way as the motion
            // toggle.
            cloudOpen = !cloudOPen;
            cbCloudStorage.setChecked(cloudOpen);
            showToast("暂未建立连接");
        }

    }

    private int pushMsg(long deviceId, String devicePwd, int kind, int action, String description) {

        // The id is passed both as a number and as text. The pairs used in this class are (2,1),
        // (5,7), (5,9), (5,10), (8,3), (8,7) and (9,2). Callers here ignore the returned result.
        int pushResult = BizPlayer.BizNetAppPushCmd(deviceId,
                devicePwd,
                "" + deviceId,
                kind, action,
                description);

        Log.e(TAG, "pushMsg result =" + pushResult);
        return pushResult;
    }

    private void initData() {
        // Falls back to an empty ECommDevice, so later reads of its fields do not depend on the
        // device list.
        commDevice = DeviceManager.getInstance().findDevice("" + deviceId);
        if (commDevice == null) {
            commDevice = new ECommDevice();
        }

        isAdmin = SessionManager.isAdmin();
        if (!isAdmin) {
            // The delete button is hidden for non-admins. The same check is repeated on click.
            btnSendMessage.setVisibility(View.INVISIBLE);
        }
        if (commDevice != null && !TextUtils.isEmpty(commDevice.deviceName)) {
            loginAccount.setText(commDevice.deviceName);
        }
        if (commDevice != null && !TextUtils.isEmpty(commDevice.deviceId)) {
            tvDeviceCode.setText(commDevice.deviceId);
        }
        cbCheckMovestate.setChecked(pirOpen);
        // The cloud-storage row is hidden when there is no current family or it has no address.
        if (SessionManager.currentFamily == null  || TextUtils.isEmpty(SessionManager.currentFamily.address)) {
            rlCloudStorage.setVisibility(View.GONE);
            view_cloud_storage.setVisibility(View.GONE);
        }
            // Cached settings from an earlier session are shown before any connection exists. The
            // same key is rewritten by each settings reply and each toggle.
            String doorbellDataString = AppSp.getString(DEVICEID + deviceId);
            if(!TextUtils.isEmpty(doorbellDataString)){
                doorbellBaseData = JsonUtils.fromJson(doorbellDataString, DoorbellBaseData.class);
                Log.e("nail","device Version =" + doorbellBaseData.getVersion());
                if (!TextUtils.isEmpty(doorbellBaseData.getVersion())) {
                    tvMainVersionName.setText(doorbellBaseData.getVersion());
                }

                //移动侦测
                if (doorbellBaseData != null && doorbellBaseData.getBPirEnable() == 1) {
                    cbCheckMovestate.setChecked(true);
                    pirOpen = true;
                } else {
                    cbCheckMovestate.setChecked(false);
                    pirOpen = false;
                }
                //留守提醒
                isFriendAlame = doorbellBaseData == null || doorbellBaseData.getBFriendAlarmEnable() != 0;
                if (doorbellBaseData != null && doorbellBaseData.getFriendAlarmTime() >= 0) {
                    alameDuration = doorbellBaseData.getFriendAlarmTime();
                }
                if (doorbellBaseData != null && doorbellBaseData.getbCloudStorage() == 0) {
                    cbCloudStorage.setChecked(false);
                    cloudOpen = false;
                } else {
                    cbCloudStorage.setChecked(true);
                    cloudOpen = true;
                }
            }


    }

    private void updateMessageState(boolean on) {
        // The checkbox already shows the new state. Success records it in commDevice, and failure
        // reverts the box to !on.
        showLoading();
        // Uses the current family's id here, while the other server calls in this class use the
        // family code.
        SzsDeviceService.setUserMsgSwitch("" + SessionManager.currentFamily.id, commDevice.deviceId, SessionManager.getCurrentUserId(), on, new HttpCallback<DataResult<Void>>() {

            @Override
            public void onResponse(DataResult<Void> result) {
                closeLoading();
                commDevice.setMsgSwitch(on);
            }

            @Override
            public void onError(AppException e) {
                closeLoading();
                LogUtils.error(TAG, e.getMessage());
                cbPushState.setChecked(!on);
                showToast(R.string.error_app_5000001);
            }
        });
    }

    private void pingServer() {
        try {
            // Reads the ping output to its end on the calling thread, so this blocks until the
            // process closes its output.
            java.lang.Process p = Runtime.getRuntime().exec("ping " + "203.0.113.10");
            InputStreamReader r = new InputStreamReader(p.getInputStream());
            LineNumberReader returnData = new LineNumberReader(r);

            String returnMsg = "";
            String line = "";
            while ((line = returnData.readLine()) != null) {
                LogUtils.debug(TAG, line);
                returnMsg += line;
            }

            // Treated as unreachable only when the joined output contains the text "100% loss".
            if (returnMsg.indexOf("100% loss") != -1) {
                LogUtils.debug(TAG, "与 " + "203.0.113.10" + " 连接不畅通.");
            } else {
                LogUtils.debug(TAG, "与 " + "203.0.113.10" + " 连接畅通.");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized void unBindInWeb() {

        // Removes the device on the server for the current family.
        DeviceManager.getInstance().unbindDevice(commDevice.deviceId,
                SessionManager.getCurrentFamilyCode(),
                new HttpCallback<DataResult<Void>>() {

                    @Override
                    public void onResponse(DataResult<Void> result) {
                        closeLoading();
                        showToast("删除成功");
                        // On success, code 1001 is posted on the event bus and HomeActivity is
                        // started. This screen is not finished here.
                        EventBus.getDefault().post(new ArgsMessage(1001));
                        startActivity(new Intent(DeviceDetailActivity.this,
                                HomeActivity.class));
                    }

                    @Override
                    public void onError(AppException e) {
                        closeLoading();

                        if (e.isBussinessError()) {
                            showToast(R.string.delete_failed);
                        } else {
                            showToast(e.getErrorMessage());
                        }
                        LogUtils.error(TAG,
                                e.getMessage());
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Repeated fast clicks on a view are dropped before any handling.
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_storage_manegement:
                // Passes the id, the password and the current name. After a rename, deviceName
                // holds the new name.
                Intent intent = new Intent(this, StorageMangementActivity.class);
                intent.putExtra(DEVICEID, deviceId);
                intent.putExtra(DEVICEPWD, devicePwd);
                intent.putExtra(DEVICENAME,deviceName);
                startActivity(intent);
                break;
            case R.id.rl_check_update:
                if(!SessionManager.isAdmin()){
                    ToastUtils.getInstance().showToast(R.string.admin_operate_tips);
                }else{
                    // Needs a live link because the check is a pushed command. The reply to
                    // isShouldUpdate closes this loading view.
                    if (isConnected) {
                        showLoading("检查是否需要更新", true);
                        isShouldUpdate(deviceId, devicePwd);
                    } else {
                        showToast("等待建立连接后，再进行操作");
                    }
                }
                break;
            case R.id.rl_stay_notice:
                if(!SessionManager.isAdmin()){
                    ToastUtils.getInstance().showToast(R.string.admin_operate_tips);
                }else{
                    // Opens only while the motion-detection checkbox is on. It passes the
                    // friend-alarm flag and duration from the latest settings.
                    if (cbCheckMovestate.isChecked()) {
                        Intent alameTimeIntent = new Intent(DeviceDetailActivity.this, StayNotifyActivity.class);
                        alameTimeIntent.putExtra(FRIENDALAME, isFriendAlame);
                        alameTimeIntent.putExtra(ALAMEDURATION, alameDuration);
                        alameTimeIntent.putExtra(DEVICEID, deviceId);
                        alameTimeIntent.putExtra(DEVICEPWD, devicePwd);
                        startActivity(alameTimeIntent);
                    } else {
                        showToast("请开启移动侦测，再进行设置");
                    }
                }
                break;
            case R.id.fl_incomming_setting:
                if(!SessionManager.isAdmin()){
                    showToast(R.string.admin_operate_tips);
                    return;
                }
                // This screen and the repair screen get the device id as text from commDevice
                // under "DEVICE_ID", not the numeric id.
                Intent incommingIntent = new Intent(DeviceDetailActivity.this,IncommingCallSettingActivity.class);
                incommingIntent.putExtra("DEVICE_ID",commDevice.deviceId);
                startActivity(incommingIntent);
                break;
            case R.id.fl_quickfix:
                Intent reportrepirIntent = new Intent(DeviceDetailActivity.this, ReportRepireActivity.class);
                reportrepirIntent.putExtra("DEVICE_ID",commDevice.deviceId);
                startActivity(reportrepirIntent);
                break;
            case R.id.rl_device_name:
            case R.id.login_account:
                if (SessionManager.isAdmin()) {
                    // The name dialog's input is trimmed before use.
                    DialogUtils.showDialogWithExtraItems(this, R.string.rename, R.string.update_device_name, 16, R.string.length_tips_by_device_name, 1, (dialog, which) -> {
                        dialog.dismiss();
                        // Loading is shown before the input is checked, so the empty-name branch
                        // closes it again.
                        showLoading();
                        AppBasicDialog basicDialog = (AppBasicDialog) dialog;
                        if (!TextUtils.isEmpty(basicDialog.getInputText().trim())) {
                            DeviceManager.getInstance().updateDeviceName(commDevice.deviceId, basicDialog.getInputText().trim(),
                                    SessionManager.getCurrentFamilyCode(),
                                    new HttpCallback<DataResult<Void>>() {

                                        @Override
                                        public void onResponse(DataResult<Void> result) {
                                            closeLoading();
                                            showToast(R.string.update_device_name_success);
                                            // On success, the label and deviceName take the new
                                            // name, and code 1002 is posted with it on the event
                                            // bus.
                                            loginAccount.setText(basicDialog.getInputText().trim());
                                            deviceName=basicDialog.getInputText().trim();
                                            EventBus.getDefault().post(new ArgsMessage(1002, basicDialog.getInputText().trim(), new Object[]{""}));
                                        }

                                        @Override
                                        public void onError(AppException e) {
                                            LogUtils.error(TAG, e.getMessage());
                                            closeLoading();
                                            showToast(R.string.update_device_name_failed);
                                        }
                                    });
                        } else {
                            ToastUtils.getInstance().showToast("设备名不能为空");
                            closeLoading();
                        }
                    }).show();

                } else {
                    ToastUtils.getInstance().showToast(R.string.admin_operate_tips);
                }
                break;
            case R.id.btn_send_message:
                if (SessionManager.isAdmin()) {
                    // Deleting asks for confirmation first. Loading stays visible until the server
                    // call closes it.
                    DialogUtils.showDialog(DeviceDetailActivity.this, R.string.delete_tips, R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showLoading();
                            unBindInWeb();
                        }
                    });
                } else {
                    ToastUtils.getInstance().showToast("家庭管理员才具备此操作权限");
                }
                break;
            default:
                break;
        }
    }



}
