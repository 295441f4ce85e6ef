/*
 * Shows and edits one doorbell's settings. The launching Intent supplies the device id, password
 * and name, and the id is used to build a doorbell API handle. The screen is filled from the local
 * device list, then from cached JSON in AppSp, then from a server query. After that, status JSON
 * pushed through GWOnNetAppNotify keeps the motion-detection and cloud-storage checkboxes, the
 * version label and the connection flag current. Toggles and the firmware check send commands
 * through GWNetAppPushCmd only after a notify with online == 1 has set isConnected. onResume
 * registers the handle and onPause unregisters it, which limits callbacks to the time the screen
 * is in the foreground. A firmware upgrade runs in this order: check command, "check" reply,
 * confirm dialog, download, upgrade command, then a later notify whose old and new chip versions
 * differ.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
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

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixnezo.utils.LogHelp.LogHelper;
import com.ixnezo.wukit.kits.GWkitEventHandler;
import com.ixnezo.wukit.kits.clibevent.BaseEventMapper;
import com.ixnezo.wukit.support_devs.bell.GWDoorbellApi;
import com.ixnezo.wukit.support_devs.bell.GWDoorbellCallbackApi;
import com.ixnezo.wukit.support_devs.config.GWOneKeyConfigKit;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.JsonUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.PermissionHelper;
import com.fenvato.common.utils.ToastUtils;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.dialog.AppBasicDialog;
import com.fenvato.common.views.dialog.LoadingDialog2;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.ArgsMessage;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.device.doorbell.DoorbellBaseData;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.device.hechang.doorbell.IncommingCallSettingActivity;
import com.fenvato.smarthome.moudle.device.hechang.doorbell.StorageMangementActivity;
import com.fenvato.smarthome.moudle.home.HomeActivity;
import com.fenvato.smarthome.moudle.quickfix.ReportRepireActivity;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsDeviceService;

import java.io.File;
import java.util.Locale;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements GWDoorbellCallbackApi so that buildDoorbellApi(this, ...) sends device callbacks to
 * this activity. Only the notify and connect-event callbacks do any work.
 */
public class GalaxyDoorbellDetailActivity extends BaseActivity implements View.OnClickListener, GWDoorbellCallbackApi {

    String TAG = "GalaxyDoorbellDetailActivity";

    @BindView(R.id.ctb_title)
    CustomTitleBar ctbTitle;

    @BindView(R.id.iv_code_time)
    ImageView ivCodeTime;
    @BindView(R.id.iv_upgrate)
    ImageView ivUpgrate;
    @BindView(R.id.login_account)
    TextView loginAccount;
    @BindView(R.id.tv_device_code)
    TextView tvDeviceCode;

    @BindView(R.id.rl_message_push)
    RelativeLayout rlMessagePush;
    @BindView(R.id.rl_device_name)
    RelativeLayout rlDeviceName;
    @BindView(R.id.rl_deviceid)
    RelativeLayout rlDeviceid;
    @BindView(R.id.rl_check_update)
    RelativeLayout rlCheckUpdate;
    @BindView(R.id.rl_movement_check)
    RelativeLayout rlMovementCheck;
    @BindView(R.id.rl_stay_notice)
    RelativeLayout rlStayNotice;
    @BindView(R.id.rl_cloud_storage)
    RelativeLayout rlCloudStorage;
    @BindView(R.id.view_cloud_storage)
    View view_cloud_storage;
    @BindView(R.id.rl_storage_manegement)
    RelativeLayout rlStorageManegement;
    @BindView(R.id.btn_send_message)
    Button btnSendMessage;
    @BindView(R.id.cb_push_state)
    CheckBox cbPushState;
    @BindView(R.id.cb_check_movestate)
    CheckBox cbCheckMovestate;
    @BindView(R.id.cb_cloud_storage)
    CheckBox cbCloudStorage;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.tv_main_version_name)
    TextView tvMainVersionName;
    @BindView(R.id.tv_main_version)
    TextView tvMainVersion;
    @BindView(R.id.tv_mcu_version)
    TextView tvMcuVersion;
    @BindView(R.id.tv_mcu_version_name)
    TextView tvMcuVersionName;


    /**
     * Holds the record from DeviceManager, or a blank ECommDevice when none is found. After
     * initData it is never null, which queryDevicesStatus, updateMessageState, onClick and
     * unBindInWeb all rely on.
     */
    ECommDevice commDevice;

    /**
     * Read once in initData and used only to hide the delete button. The click handlers call
     * SessionManager.isAdmin() again each time instead of reading this field.
     */
    boolean isAdmin;
    String deviceName;
    AppBasicDialog upgrateDialog;
    /**
     * Built in onCreate from the numeric device id. It is registered in onResume and unregistered
     * in onPause, and refreshApi replaces it with a freshly built handle.
     */
    private GWDoorbellApi mApiImpl;
    /**
     * These are local copies of the two switch states, seeded by initData from the cache. The
     * toggle methods restore them when a command cannot be sent.
     */
    private boolean pirOpen = false;
    private boolean cloudOpen = true;
    /**
     * These keys name the Intent extras. DEVICEID also prefixes the AppSp cache key, so device
     * 12345 is cached under "DEVICE_ID12345".
     */
    private String DEVICEID = "DEVICE_ID";
    private String DEVICEPWD = "DEVICE_PWD";
    private String DEVICENAME = "DEVICE_NAME";
    private String deviceId;
    private String devicePwd;
    /**
     * Set to true only in GWOnNetAppNotify when a status reports online == 1. It is cleared by
     * onPause, by connect events 1007 and 2007, and by disconnectedDevice. The toggles and the
     * update check refuse to act while it is false.
     */
    private boolean isConnected = false;
    private boolean isFriendAlame = true;
    /**
     * Upgrade flags. isUpgrating runs from a finished download until a notify shows a changed chip
     * version. isCheckUpdate marks an outstanding "check" request. isUpdateSuccess stops later
     * status messages from overwriting the new version label.
     */
    private boolean isUpgrating = false;
    private boolean isCheckUpdate = false;
    private boolean isUpdateSuccess = false;
    /**
     * Stays 0 unless the cached friend-alarm time is zero or more. It is passed on to
     * GalaxyStayNotifyActivity along with isFriendAlame.
     */
    private int alameDuration;
    private DoorbellBaseData doorbellBaseData;
    private final static String FRIENDALAME = "friendAlame";
    private final static String ALAMEDURATION = "alameDuration";
    /**
     * These three values are formatted into the motion-detection command string. mPirInterval
     * keeps its value of 10 throughout this class.
     */
    private int mPirLevel = 0;
    private int mPirInterval = 10;
    private int mPirAlarmEnable = 0;
    private LoadingDialog2 waitUpgrateDialog;
    /**
     * Holds the last positive battery reading from a notify. While it is still 0, the upgrade
     * check always takes the low-battery branch, because 0 < 50.
     */
    private int battery = 0;
    /**
     * Holds the last status parsed in GWOnNetAppNotify. The upgrade dialog reads the firmware URL
     * from it when the user confirms.
     */
    com.ixnezo.wukit.support_devs.bell.trans.DoorbellBaseData mLastData;

    /**
     * Receives every event between UE_BEGIN and UE_END once registerUpgradeEvent has run. It only
     * logs, and treats errNo as the progress figure for UE_DEV_UPGRADE_PROGRESS.
     */
    private GWkitEventHandler mUpgradeEventImpl = new GWkitEventHandler() {
        @Override
        public void callback(int eventID, int objHandle, int errNo) {
            if (BaseEventMapper.UE_DEV_UPGRADE_PROGRESS == eventID) {
                LogHelper.logDebug("upgrade progress=" + errNo);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras are read before anything else because buildDoorbellApi needs the id as a
        // long. Long.valueOf throws NumberFormatException if the id is missing or not numeric.
        deviceId = getIntent().getStringExtra(DEVICEID);
        devicePwd = getIntent().getStringExtra(DEVICEPWD);

        deviceName = getIntent().getStringExtra(DEVICENAME);

        mApiImpl = GWOneKeyConfigKit.getInstance().buildDoorbellApi(this, Long.valueOf(deviceId).longValue());
        // An empty password is replaced by a fixed default. This lets the empty-password checks in
        // the checkbox listeners pass, and the default is what gets forwarded to the child
        // screens.
        if (TextUtils.isEmpty(devicePwd))
            devicePwd = "123456";

        setContentView(R.layout.activity_device_detail);
        ButterKnife.bind(this);
        checkPermission();
        // initData must run before queryDevicesStatus, because that query's callback writes into
        // commDevice, which initData guarantees is non-null.
        initData();
        queryDevicesStatus();

        initListener();

    }



    /**
     * Asks the server for this device in the current family and copies only userMsgSwitch into
     * commDevice. The push checkbox is set from commDevice even when the response carries no data.
     * Errors are only logged, and the checkbox keeps its layout state.
     */
    private void queryDevicesStatus() {
        SzsDeviceService.queryFamilyDeviceDetail(SessionManager.getCurrentFamilyCode(), deviceId + "", new HttpCallback<DataResult<ECommDevice>>() {
            @Override
            public void onResponse(DataResult<ECommDevice> response) {
                if (response.data != null) commDevice.userMsgSwitch = response.data.userMsgSwitch;
                cbPushState.setChecked(commDevice.isUserSwitchOn());
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
            }
        });
    }


    /**
     * Unregisters the old handle before building a new one, so callbacks do not arrive through
     * both. It then registers the new handle and asks for fresh status.
     */
    private void refreshApi() {

        if (this.mApiImpl != null) {
            this.mApiImpl.GWUnRegisterApi();
        }
        this.mApiImpl = GWOneKeyConfigKit.getInstance().buildDoorbellApi(this, Long.valueOf(this.deviceId).longValue());
        this.mApiImpl.GWRegisterApi();
        // Command code 1 with uuid "device_data" asks for status. The reply comes back through
        // GWOnNetAppNotify with that same uuid, which that handler accepts.
        this.mApiImpl.GWNetAppPushCmd(Long.valueOf(this.deviceId).longValue(), null, "device_data", 1, 0, null);
    }


    /**
     * Clearing isConnected here makes the toggles refuse commands after returning until a new
     * online status arrives. Unregistering stops callbacks while the screen is paused.
     */
    @Override
    protected void onPause() {
        try {
            isConnected = false;
            if (mApiImpl != null) {
                mApiImpl.GWUnRegisterApi();
            }
            dismissUpdateProgress();
            super.onPause();
        } catch (Exception e) {
            Log.e("nail", "exception =" + e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty id or a missing handle shows a toast and skips registration, so no callbacks
        // arrive for this screen.
        if (TextUtils.isEmpty(deviceId) || mApiImpl == null) {
            ToastUtils.getInstance().showToast("数据异常，请退出重试");
            return;
        }
        mApiImpl.GWRegisterApi();
        mApiImpl.GWNetAppPushCmd(Long.valueOf(deviceId).longValue(), null, "device_data", 1, 0, null);
    }


    /**
     * Asks for write access to external storage, which downloadChipware needs for the public
     * Downloads folder. A denial only shows a toast; the download is still attempted later.
     */
    private void checkPermission() {
        PermissionHelper permissionHelper = new PermissionHelper(this);
        permissionHelper.requestPermissions(
                grantedPermissions -> {
                    Log.e(TAG, "checkPermission: 已经授权！");
                }, deniedPermissions -> {
                    showToast(getString(R.string.none_permission_notice));
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The checkboxes use click listeners rather than checked-change listeners. That way,
     * setChecked calls from initData and GWOnNetAppNotify update the UI without sending commands
     * back to the device.
     */
    private void initListener() {
        rlStorageManegement.setOnClickListener(this);
        rlCheckUpdate.setOnClickListener(this);
        rlStayNotice.setOnClickListener(this);
        rlDeviceName.setOnClickListener(this);
        btnSendMessage.setOnClickListener(this);
        findViewById(R.id.fl_incomming_setting).setOnClickListener(this);
        findViewById(R.id.fl_quickfix).setOnClickListener(this);
        // The click has already flipped the checkbox, so isChecked is the requested new state.
        // updateMessageState reverts it if the server call fails.
        cbPushState.setOnClickListener((v) -> updateMessageState(cbPushState.isChecked()));
        cbCheckMovestate.setOnClickListener((v) -> {
            if (SessionManager.isAdmin()) {
                // With an empty id or password it returns early and leaves the checkbox in its new
                // state without sending anything.
                if (TextUtils.isEmpty(this.deviceId) || TextUtils.isEmpty(this.devicePwd))
                    return;
                startOrClosePir(this.deviceId, this.devicePwd, cbCheckMovestate.isChecked());
            } else {
                // For a non-admin the click has already toggled the box, so it is flipped back to
                // undo the change.
                cbCheckMovestate.setChecked(!cbCheckMovestate.isChecked());
                ToastUtils.getInstance().showToast(R.string.admin_operate_tips);
            }
        });
        cbCloudStorage.setOnClickListener((v) -> {
            if (SessionManager.isAdmin()) {
                if (TextUtils.isEmpty(this.deviceId) || TextUtils.isEmpty(this.devicePwd))
                    return;
                startOrCloseCloudStorage(this.deviceId, this.devicePwd, cbCloudStorage.isChecked());
            } else {
                cbCloudStorage.setChecked(!cbCloudStorage.isChecked());
                ToastUtils.getInstance().showToast(R.string.admin_operate_tips);
            }
        });

        ctbTitle.setIvLeftClickListener((v) -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Saves the firmware as doorbell_<id>.bin in the public Downloads folder; device 12345 gives
     * doorbell_12345.bin. On success it passes that path to the device in an upgrade command,
     * shows a waiting dialog and sets isUpgrating. GWOnNetAppNotify then watches for the chip
     * version change.
     */
    final void downloadChipware(@NonNull String url) {
        File apkDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        final File apkFile = new File(apkDir, "doorbell_" + this.deviceId + ".bin");
        LogHelper.logDebug("doDownload: url=" + url +
                ", path=" + apkFile.getPath());
        // This loading dialog cannot be cancelled. It closes in either onError or onResponse.
        showLoading("下载升级包中", false);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new FileCallBack(apkDir.getPath(), "doorbell_" + this.deviceId + ".bin") {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("下载升级包失败");
                        closeLoading();
                        // A failed download clears isUpgrating, so no later notify is treated as
                        // an upgrade result.
                        isUpgrating = false;
                    }

                    @Override
                    public void onResponse(File file, int id) {

                        closeLoading();
                        // If the activity is finishing, neither the upgrade command nor the
                        // waiting dialog is issued, even though the file has been downloaded.
                        if (GalaxyDoorbellDetailActivity.this.isFinishing()) {
                            return;
                        }

                        // Command code 10 with uuid "upgrade" carries the local path as
                        // "chipFile=<path>". It is skipped when the handle is null, but the
                        // waiting dialog and isUpgrating are still set.
                        if (GalaxyDoorbellDetailActivity.this.mApiImpl != null)
                            GalaxyDoorbellDetailActivity.this.mApiImpl.GWNetAppPushCmd(Long.valueOf(GalaxyDoorbellDetailActivity.this.deviceId).longValue(), null, "upgrade", 10, 0, "chipFile=" + apkFile.getPath());
                        waitUpgrateDialog = new LoadingDialog2(GalaxyDoorbellDetailActivity.this, R.style.base_dialog);
                        waitUpgrateDialog.show();
                        isUpgrating = true;
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // A total of 0 means no usable size is known, so the progress is only
                        // logged and super.inProgress is not called.
                        if (total == 0) {
                            LogUtils.debug("nail", "error progress");
                            return;
                        }
                        // progress is a fraction, so 0.42 is logged as 42.
                        LogUtils.debug("nail", "doDownload: progress=" + ((int) (progress * 100)));
                        super.inProgress(progress, total, id);
                    }
                });
    }


    /**
     * pirOpen is the checkbox's new state. When connected, it sends command code 4 with all three
     * motion values, for example "bPirEnable=1&priAlarmEnable=1&pirTime=10" when opening or
     * "bPirEnable=0&priAlarmEnable=0&pirTime=10" when closing. It also mirrors the state into the
     * cached JSON so initData shows it next time.
     */
    private void startOrClosePir(String devId, String pwd, boolean pirOpen) {

        if (isConnected) {
            this.pirOpen = pirOpen;
            Log.e(TAG, "pushMsg pirOpen =" + pirOpen);

            if (pirOpen) {
                // Opening motion detection while cloud storage is off shows a reminder. This only
                // happens when the family has an address, which is the same condition under which
                // initData shows the cloud-storage row.
                if (!cloudOpen) {
                    if (!TextUtils.isEmpty(SessionManager.currentFamily.address)) {
                        showToast("请打开云存储开关");
                    }
                }
                mPirLevel = 1;
                mPirAlarmEnable = 1;
                mApiImpl.GWNetAppPushCmd(Long.valueOf(devId).longValue(), null, null, 4, 0,
                        String.format(Locale.CHINA, "bPirEnable=%d&priAlarmEnable=%d&pirTime=%d", mPirLevel, mPirAlarmEnable, mPirInterval));
                if (null != doorbellBaseData) {
                    doorbellBaseData.setBPirEnable(1);
                    // The cache is rewritten only when initData found cached data. Without a cache
                    // entry, nothing is stored.
                    AppSp.putString(DEVICEID + devId, JsonUtils.toJson(doorbellBaseData));
                }
            } else {
                mPirLevel = 0;
                mPirAlarmEnable = 0;
                mApiImpl.GWNetAppPushCmd(Long.valueOf(devId).longValue(), null, null, 4, 0,
                        String.format(Locale.CHINA, "bPirEnable=%d&priAlarmEnable=%d&pirTime=%d", mPirLevel, mPirAlarmEnable, mPirInterval));
                if (null != doorbellBaseData) {
                    doorbellBaseData.setBPirEnable(0);
                    AppSp.putString(DEVICEID + devId, JsonUtils.toJson(doorbellBaseData));
                }

            }
        } else {
            // When not connected, both the field and the checkbox go back to their state before
            // the click, and nothing is sent.
            this.pirOpen = !pirOpen;
            cbCheckMovestate.setChecked(!pirOpen);
            showToast("暂未建立连接");
            return;
        }
    }

    /**
     * Works like startOrClosePir, but uses command code 6 with "bCloudStorage=1" or
     * "bCloudStorage=0". It also updates the cached JSON when present, and closing shows a warning
     * toast.
     */
    private void startOrCloseCloudStorage(String devId, String pwd, boolean cloudOpen) {

        if (isConnected) {
            this.cloudOpen = cloudOpen;
            Log.e(TAG, "pushMsg pirOpen =" + pirOpen);
            if (cloudOpen) {
                mApiImpl.GWNetAppPushCmd(Long.valueOf(devId).longValue(), null, null, 6, 0, "bCloudStorage=" + (cloudOpen ? 1 : 0));
                if (null != doorbellBaseData) {
                    doorbellBaseData.setbCloudStorage(1);
                    AppSp.putString(DEVICEID + devId, JsonUtils.toJson(doorbellBaseData));
                }

            } else {
                mApiImpl.GWNetAppPushCmd(Long.valueOf(devId).longValue(), null, null, 6, 0, "bCloudStorage=" + (cloudOpen ? 1 : 0));
                showToast("关闭云存储，门铃录像和图片无法保存到云空间上");
                if (null != doorbellBaseData) {
                    doorbellBaseData.setbCloudStorage(0);
                    AppSp.putString(DEVICEID + devId, JsonUtils.toJson(doorbellBaseData));
                }
            }

        } else {
            // When not connected, the click is undone: the field and checkbox return to their
            // earlier value and no command goes out.
            this.cloudOpen = !cloudOpen;
            cbCloudStorage.setChecked(!cloudOpen);
            showToast("暂未建立连接");
            return;
        }
    }


    /**
     * Sources are applied in order: the device list for name and id, the session for the admin
     * flag, the family address for cloud visibility, then the AppSp cache for versions and switch
     * states. Without a cache entry the flags keep their defaults (motion off, cloud on, friend
     * alarm on, duration 0).
     */
    private void initData() {

        commDevice = DeviceManager.getInstance().findDevice(deviceId + "");
        if (commDevice == null) {
            // A blank record stands in when the device is not in DeviceManager, so later code can
            // read its fields without null checks.
            commDevice = new ECommDevice();
        }


        isAdmin = SessionManager.isAdmin();
        if (!isAdmin) {
            // INVISIBLE keeps the button's space in the layout while hiding it from non-admins.
            btnSendMessage.setVisibility(View.INVISIBLE);
        }

        if (commDevice != null && !TextUtils.isEmpty(commDevice.deviceName)) {
            loginAccount.setText(commDevice.deviceName);
        }

        if (commDevice != null && !TextUtils.isEmpty(commDevice.deviceId)) {
            tvDeviceCode.setText(commDevice.deviceId);
        }

        cbCheckMovestate.setChecked(pirOpen);
        // The cloud row and its divider are hidden when there is no current family or its address
        // is empty.
        if (SessionManager.currentFamily == null || TextUtils.isEmpty(SessionManager.currentFamily.address)) {
            rlCloudStorage.setVisibility(View.GONE);
            view_cloud_storage.setVisibility(View.GONE);
        }

        String deviceMsg = AppSp.getString(DEVICEID + deviceId);
        if (!TextUtils.isEmpty(deviceMsg)) {
            // The cache holds the app's own DoorbellBaseData. This is a different type from the
            // SDK's trans.DoorbellBaseData that GWOnNetAppNotify parses.
            doorbellBaseData = JsonUtils.fromJson(deviceMsg, DoorbellBaseData.class);
            Log.e("nail", "device Version =" + doorbellBaseData.getOldChipVer());
            if (!TextUtils.isEmpty(doorbellBaseData.getOldChipVer())) {
                tvMainVersionName.setText(doorbellBaseData.getOldChipVer());
            }
            if (doorbellBaseData != null && doorbellBaseData.getBPirEnable() == 1) {
                cbCheckMovestate.setChecked(true);
                pirOpen = true;
            } else {
                cbCheckMovestate.setChecked(false);
                pirOpen = false;
            }

            // Any non-zero cached value counts as enabled.
            isFriendAlame = doorbellBaseData == null ? true : doorbellBaseData.getBFriendAlarmEnable() != 0;
            // A negative cached time is ignored and alameDuration stays at 0.
            if (doorbellBaseData != null && doorbellBaseData.getFriendAlarmTime() >= 0) {
                alameDuration = doorbellBaseData.getFriendAlarmTime();
            }
            // Only an exact 0 turns cloud storage off; every other cached value shows it as on.
            if (doorbellBaseData != null && doorbellBaseData.getbCloudStorage() == 0) {
                cbCloudStorage.setChecked(false);
                cloudOpen = false;
            } else {
                cbCloudStorage.setChecked(true);
                cloudOpen = true;
            }
        }
    }

    /**
     * The checkbox has already moved to on when this is called. Success stores the value in
     * commDevice. Failure sets the checkbox back to !on and shows an error toast, so the UI
     * matches the server.
     */
    private void updateMessageState(boolean on) {
        showLoading();
        SzsDeviceService.setUserMsgSwitch(SessionManager.currentFamily.id + "", commDevice.deviceId,
                SessionManager.getCurrentUserId(), on, new HttpCallback<DataResult<Void>>() {
                    @Override
                    public void onResponse(DataResult<Void> data) {
                        closeLoading();
                        commDevice.setMsgSwitch(on);
                    }

                    @Override
                    public void onError(AppException e) {
                        closeLoading();
                        cbPushState.setChecked(!on);
                        LogUtils.error(TAG, e.getMessage());
                        showToast(R.string.error_app_5000001);
                    }
                });
    }

    /**
     * Unbinds on the server first. Only after success does it delete the device from the SDK, post
     * ArgsMessage(1001) on EventBus and open HomeActivity. The loading dialog shown by the caller
     * is closed in both callbacks.
     */
    private synchronized void unBindInWeb() {
        DeviceManager.getInstance().unbindDevice(commDevice.deviceId, SessionManager.getCurrentFamilyCode(),
                new HttpCallback<DataResult<Void>>() {
                    @Override
                    public void onResponse(DataResult<Void> data) {
                        mApiImpl.GWNetAppDeleteDevice(Long.valueOf(deviceId).longValue());
                        closeLoading();
                        showToast("删除成功");

                        EventBus.getDefault().post(new ArgsMessage(1001));
                        startActivity(new Intent(GalaxyDoorbellDetailActivity.this, HomeActivity.class));
                    }

                    @Override
                    public void onError(AppException e) {
                        closeLoading();
                        // Business errors get a generic failure message, while other errors show
                        // the exception's own message.
                        if (e.isBussinessError()) {
                            showToast(R.string.delete_failed);
                        } else {
                            showToast(e.getErrorMessage());
                        }
                        LogUtils.error(TAG, e.getMessage());
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils judges too fast are dropped before any case runs.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.fl_quickfix:
                Intent it = new Intent(this, ReportRepireActivity.class);
                it.putExtra("DEVICE_ID", commDevice.deviceId);
                startActivity(it);
                break;
            case R.id.fl_incomming_setting:
                if (!SessionManager.isAdmin()) {
                    showToast(R.string.admin_operate_tips);
                    return;
                }
                Intent it1 = new Intent(this, IncommingCallSettingActivity.class);
                it1.putExtra("DEVICE_ID", commDevice.deviceId);
                startActivity(it1);
                break;
            case R.id.btn_send_message:
                if (SessionManager.isAdmin()) {
                    DialogUtils.showDialog(this, R.string.delete_tips, R.string.delete, new DialogInterface.OnClickListener() {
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
            case R.id.rl_stay_notice:
                if (SessionManager.isAdmin()) {
                    // The stay-notice screen opens only while motion detection is checked. It
                    // receives the friend-alarm flag, the duration, and the device id and
                    // password.
                    if (cbCheckMovestate.isChecked()) {
                        Intent intent = new Intent(this, GalaxyStayNotifyActivity.class);
                        intent.putExtra(FRIENDALAME, isFriendAlame);
                        intent.putExtra(ALAMEDURATION, alameDuration);
                        intent.putExtra(DEVICEID, deviceId);
                        intent.putExtra(DEVICEPWD, devicePwd);
                        startActivity(intent);
                    } else {
                        showToast("请开启移动侦测，再进行设置");
                        return;
                    }
                } else {
                    ToastUtils.getInstance().showToast(R.string.admin_operate_tips);
                }
                break;
            case R.id.rl_device_name:
            case R.id.login_account:
                if (SessionManager.isAdmin()) {
                    // The trimmed input is checked for emptiness. An empty name shows a toast and
                    // closes the loading dialog opened just before. A saved name updates the label
                    // and deviceName, and posts ArgsMessage(1002) with that name.
                    AppBasicDialog renameDialog = DialogUtils.showDialogWithExtraItems(this, R.string.rename, R.string.update_device_name,
                            16, R.string.length_tips_by_device_name, 1, (dialog, which) -> {
                                dialog.dismiss();
                                showLoading();
                                AppBasicDialog basicDialog = ((AppBasicDialog) dialog);
                                if (!TextUtils.isEmpty(basicDialog.getInputText().trim())) {
                                    DeviceManager.getInstance().updateDeviceName(commDevice.deviceId, basicDialog.getInputText().trim(), SessionManager.getCurrentFamilyCode(),
                                            new HttpCallback<DataResult<Void>>() {
                                                @Override
                                                public void onResponse(DataResult<Void> response) {
                                                    closeLoading();
                                                    showToast(R.string.update_device_name_success);
                                                    loginAccount.setText(basicDialog.getInputText().trim());
                                                    // deviceName is what the storage-management screen
                                                    // receives, so updating it keeps that screen current
                                                    // without a reload.
                                                    deviceName = basicDialog.getInputText().trim();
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
                            });
                    renameDialog.show();
                } else {
                    ToastUtils.getInstance().showToast(R.string.admin_operate_tips);
                }
                break;
            case R.id.rl_storage_manegement:
                Intent intent1 = new Intent(this, StorageMangementActivity.class);
                intent1.putExtra(DEVICEID, deviceId);
                intent1.putExtra(DEVICEPWD, devicePwd);
                intent1.putExtra(DEVICENAME, deviceName);
                startActivity(intent1);
                break;

            case R.id.rl_check_update:
                if (SessionManager.isAdmin()) {
                    // Command code 9 with uuid "check" asks the device for firmware info.
                    // isCheckUpdate lets GWOnNetAppNotify tell the reply apart from routine
                    // status. The loading dialog can be cancelled here.
                    if (isConnected) {
                        showLoading("检查是否需要更新", true);
                        mApiImpl.GWNetAppPushCmd(Long.valueOf(deviceId), null, "check", 9, 0, null);
                        isCheckUpdate = true;
                    } else {
                        showToast("等待建立连接后，再进行操作");
                    }
                } else {
                    ToastUtils.getInstance().showToast(R.string.admin_operate_tips);
                }
                break;
        }
    }

    /**
     * Closes the SDK link only when it was connected and an id is given; the id is parsed as a
     * long. In every case it clears isConnected and closes any loading dialog.
     */
    private void disconnectedDevice(String ssid) {

        if (isConnected && !TextUtils.isEmpty(ssid))
            mApiImpl.GWNetAppClose(Long.valueOf(ssid).longValue());
        isConnected = false;
        closeLoading();
    }


    /**
     * Safe to call repeatedly and before any upgrade. It skips when the dialog was never created
     * or the activity is finishing, and the field keeps the old dialog after dismissal.
     */
    private void dismissUpdateProgress() {
        if (null != waitUpgrateDialog && !isFinishing()) {
            waitUpgrateDialog.dismiss();
        }
    }

    /**
     * Registers mUpgradeEventImpl for the full event range on every handle. unregisterUpgradeEvent
     * removes it again.
     */
    private void registerUpgradeEvent() {
        GWOneKeyConfigKit.getInstance().registerEvent(BaseEventMapper.UE_BEGIN, BaseEventMapper.UE_END, GWkitEventHandler.HANDLE_ALL, mUpgradeEventImpl);
    }

    private void unregisterUpgradeEvent() {
        GWOneKeyConfigKit.getInstance().unRegisterEvent(mUpgradeEventImpl);
    }


    /**
     * These callbacks are required by GWDoorbellCallbackApi but do nothing here and return 0.
     */
    @Override
    public int GWOnNetAppRecvData(long arg0, int arg1, byte[] arg2) {
        return 0;
    }

    @Override
    public int GWOnNetAppDeviceStatus(long arg0, int arg1) {
        return 0;
    }

    /**
     * Only uuids "device_data" and "check", or an empty uuid, are handled; others are ignored. The
     * parsing and all view updates run on the UI thread through runOnUiThread.
     */
    @Override
    public int GWOnNetAppNotify(String uuid, int len, byte[] msg) {
        if (msg == null)
            return 0;

        if ("device_data".equals(uuid) || "check".equals(uuid) || TextUtils.isEmpty(uuid)) {
            runOnUiThread(() -> {
                // The payload must be a JSON object whose "data" field holds the status JSON.
                // fastjson throws on anything else.
                String jsonObject = JSONObject.parseObject(new String(msg)).getString("data");
                Log.e("nail", "detail msg =" + jsonObject + ",uuid =" + uuid);
                com.ixnezo.wukit.support_devs.bell.trans.DoorbellBaseData data = JSON.parseObject(jsonObject,
                        com.ixnezo.wukit.support_devs.bell.trans.DoorbellBaseData.class);

                if (null != data) {
                    mLastData = data;
                    // Only online == 1 sets the flag. Other values leave it unchanged, because
                    // clearing is done by onPause and the connect events.
                    if (data.getOnline() == 1) {
                        this.isConnected = true;
                    }
                    // A battery value of 0 or less keeps the previous reading. So a device
                    // reporting 80, then 0, still passes the check at 50.
                    if (data.getBattery() > 0) {
                        battery = data.getBattery();
                    }
                    // The checkboxes change only when they differ from the device. Because the
                    // listeners are click listeners, these changes send no commands back.
                    if (cbCheckMovestate.isChecked() != (data.getbPirEnable() == 1)) {
                        cbCheckMovestate.setChecked(data.getbPirEnable() == 1);
                    }
                    if (cbCloudStorage.isChecked() != (data.getbCloudStorage() == 1)) {
                        cbCloudStorage.setChecked(data.getbCloudStorage() == 1);
                    }
                    // After a successful upgrade, status messages no longer overwrite the label
                    // that shows the new chip version.
                    if (!tvMainVersionName.getText().equals(data.getVersion()) && !isUpdateSuccess) {
                        tvMainVersionName.setText(data.getVersion());
                    }
                    // While an upgrade is pending, the first status whose old and new chip
                    // versions differ counts as completion. It clears isUpgrating, closes the
                    // waiting dialog, shows the new version and sets isUpdateSuccess.
                    if (!data.getOldChipVer().equals(data.getNewChipVer()) && isUpgrating) {
                        isUpgrating = !isUpgrating;
                        this.dismissUpdateProgress();
                        ToastUtils.getInstance().showToast("升级成功");
                        tvMainVersionName.setText(data.getNewChipVer());
                        isUpdateSuccess = true;
                    }
                    // This handles the answer to the check command. No firmware URL or chip == 0
                    // means already up to date. Otherwise a battery below 50 blocks the upgrade;
                    // for example, 45 blocks and 50 is allowed. Otherwise the confirm dialog is
                    // shown.
                    if (isCheckUpdate && "check".equals(uuid)) {
                        closeLoading();
                        if (null == mLastData || TextUtils.isEmpty(mLastData.getChipUrl()) || mLastData.getChip() == 0) {
                            showToast("最新固件，无需升级");
                        } else {
                            if (battery < 50) {
                                showToast("门铃电量过低，请充电后再升级");
                            } else {
                                upgrateDialog = DialogUtils.showUpgradeDialog(this, R.string.upgrate_notice, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The URL comes from mLastData at the moment of
                                        // confirmation, so a newer status received meanwhile
                                        // supplies the URL.
                                        downloadChipware(mLastData.getChipUrl());
                                        if (upgrateDialog != null) {
                                            upgrateDialog.dismiss();
                                        }
                                    }
                                });
                                upgrateDialog.show();
                            }
                        }
                        // This branch runs only while isCheckUpdate is true, so flipping it clears
                        // it and later "check" messages are ignored.
                        isCheckUpdate = !isCheckUpdate;
                    }
                } else {
                    LogUtils.debug(TAG, "device Message ==null，isCheckUpdata =" + isCheckUpdate);
                    // When the status body has no data, only a "check" reply is answered: the
                    // loading dialog closes, the device is reported as up to date and the check
                    // flag is cleared.
                    if ("check".equals(uuid)) {
                        closeLoading();
                        showToast("最新固件，无需升级");
                        isCheckUpdate = false;
                    }
                }

            });
        }
        return 0;
    }

    /**
     * arg2 carries the status code. Events 1005 and 1007 both close the upgrade wait dialog, and
     * only 1007 and 2007 clear the connection. 2002 does not set isConnected, which only an online
     * status in GWOnNetAppNotify does.
     */
    @Override
    public int GWOnNetAppConnectEvent(long arg0, int arg1, int arg2) {
        LogUtils.debug(TAG, "galaxy vedio connect status =" + arg2);

        // 1005: device online, 1007: device offline, 2002: connected, 2007: disconnected
        switch (arg2) {
            case 2002:
                Log.e("nail", "Detail门铃连接");
                break;
            case 1005:
                LogUtils.debug(TAG, "设备上线");
                dismissUpdateProgress();
                break;
            case 1007:
                LogUtils.debug(TAG, "设备离线");
                dismissUpdateProgress();
                isConnected = false;
                break;
            case 2007:
                LogUtils.debug(TAG, "断开连接");
                // The device id is passed as the ssid, so GWNetAppClose receives it as a long when
                // a connection was open.
                disconnectedDevice(deviceId);
                break;
        }
        return 0;
    }

    /**
     * These are also required by GWDoorbellCallbackApi, take no action on this screen, and return
     * 0.
     */
    @Override
    public int GWOnConfigStatus(int arg0, long arg1) {
        return 0;
    }

    @Override
    public int GWOnNetLanDetect(int arg0, int arg1, String arg2, int arg3, String arg4, long arg5) {
        return 0;
    }

}
