/*
 * Shows storage figures for a doorbell, switching between a cloud tab whose sizes come from an
 * HTTP request for the current family and a local tab whose card sizes come from the device. The
 * local tab first reads sizes cached in AppSp. Only when none are cached and no empty-card reply
 * has arrived does it open a player SDK connection, start a 15-second countdown thread and wait
 * for a connect event that sends the storage query. The reply arrives in OnBizNetAppNotify, which
 * caches the sizes and fills the views. The tab handlers, SDK callbacks, handler and countdown
 * thread share isCloud, isConnected, restTime and the size fields.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ThreadPools;
import com.fenvato.common.utils.ToastUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.doorbell.CloudCommonData;
import com.fenvato.smarthome.entity.device.doorbell.DoorbellBaseData;
import com.fenvato.smarthome.entity.device.doorbell.DoorbellData;
import com.fenvato.smarthome.manager.BizPlayerManeger;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.wanshi.player.BizPlayer;

public class CloudStorageActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.ctb_title)
    CustomTitleBar ctbTitle;
    @BindView(R.id.tv_total_storage)
    TextView tvTotalStorage;
    @BindView(R.id.tv_lasted_storage)
    TextView tvLastedStorage;
    @BindView(R.id.tv_used_storage)
    TextView tvUsedStorage;
    @BindView(R.id.btn_cloud)
    RadioButton btnCloud;
    @BindView(R.id.btn_local)
    RadioButton btnLocal;
    @BindView(R.id.ll_add_device_outer)
    RadioGroup llAddDeviceOuter;
    @BindView(R.id.iv_vedio)
    ImageView ivVedio;
    @BindView(R.id.rl_review_vedio)
    RelativeLayout rlReviewVedio;
    @BindView(R.id.iv_picture)
    ImageView ivPicture;
    @BindView(R.id.rl_review_picture)
    RelativeLayout rlReviewPicture;
    @BindView(R.id.ll_medialist_outer)
    LinearLayout llMedialistOuter;
    @BindView(R.id.rl_total_storage)
    RelativeLayout rlTotalStorage;
    @BindView(R.id.rl_lasted_storage)
    RelativeLayout rlLastedStorage;
    @BindView(R.id.rl_used_storage)
    RelativeLayout rlUsedStorage;
    @BindView(R.id.ll_storage_status)
    LinearLayout llStorageStatus;
    @BindView(R.id.rl_none_status)
    RelativeLayout rlNoneStatus;
    @BindView(R.id.iv_none_status)
    ImageView ivNoneStatus;
    @BindView(R.id.tv_none_status)
    TextView tvNoneStatus;
    /**
     * Countdown thread created by startConnectThread; kept so onDestroy can interrupt its sleep.
     */
    private Thread connectThread;

    private long deviceId;
    private String devicePwd;
    private String familyCode;
    private static final String DEVICEID = "deviceID";
    private static final String DEVICEPWD = "devicePwd";
    private BizPlayerManeger bizPlayerManeger;
    /**
     * Set by the handler when a connect event arrives and cleared on failure or in onPause; it
     * stops the countdown loop and lets the storage query go out only once per connection.
     */
    private boolean isConnected = false;
    /**
     * Seconds left before the connection attempt is reported as timed out; onDestroy sets it to -1
     * so the countdown loop ends.
     */
    private int restTime = 15;
    /**
     * True once initBizplayer has run; only then do onPause and onDestroy tear the SDK connection
     * down, and a late cloud response does not start a second connection.
     */
    private boolean isInitBiz = false;
    /**
     * Raw sizes as reported, shown after dividing by 1024 with a G suffix.
     */
    long totalSize, usedSize, sdSize;
    /**
     * Only hasMemory has an initialiser, so isCloud starts false and the local tab is shown first;
     * hasMemory goes false after the device reports a total of zero.
     */
    boolean isCloud,hasMemory = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_storage);
        ButterKnife.bind(this);
        initData();
        initListener();

    }

    @Override
    protected void onPause() {
        // Teardown only applies if a connection was opened; clearing isConnected first lets a
        // later reconnect send the storage query again.
        if (isInitBiz) {
            try {
                isConnected = false;
                // The VOD close call runs on a pool thread rather than on the main thread.
                ThreadPools.execute(() -> {
                    BizPlayer.BizNetAppVodClose(deviceId);
                    LogUtils.info(TAG, "BizNetAppVodClose");
                });
            } catch(Exception e){
                Log.e("nail","exception ="+e);
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (isInitBiz) {
            // The countdown lambda also locks on the activity (a lambda's this is the enclosing
            // instance), so this write and its decrement do not interleave.
            synchronized (this) {
                restTime = -1;
            }
            if (connectThread != null) {
                // The interrupt wakes Thread.sleep; the InterruptedException is caught, and the
                // loop then sees restTime of -1 and exits.
                connectThread.interrupt();
            }
        }
        super.onDestroy();
    }


    private void getStorageMsg(long deviceId, String devicePwd) {
        // Command 6 with packet type 1 is the pair OnBizNetAppNotify matches to recognise the
        // storage reply.
        int result = pushMsg(deviceId, devicePwd, 6, 1, "");
        Log.e(TAG, "getStorageMsg =" + result);
    }

    private int pushMsg(long deviceId, String devicePwd, int command, int packet, String data) {
        // The device id is passed twice, once as a long and once converted to a string; the return
        // code is only logged by callers.
        int result = BizPlayer.BizNetAppPushCmd(deviceId, devicePwd, deviceId + "", command, packet, data);
        Log.e(TAG, "pushMsg result =" + result);
        return result;
    }

    // Receives the connection event codes reported by the player SDK
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String status = "";
            // Only codes 2011, 2006 and 2014 (app side) and 1005, 1006 and 2007 (device side)
            // change state; every other code only sets the log text, and an unmatched code logs an
            // empty status.
            if (msg.what == 2010) {
                status = "APP握手成功\r\n";
            } else if (msg.what == 2011) {
                status = "APP媒体连接设备成功\r\n";
                closeLoading();
                // Both 2011 and 1005 can arrive for one connection; this guard sends the storage
                // query only for the first, and only if initData received a non-zero id and a
                // password.
                if (!isConnected) {
                    isConnected = true;
                    if (deviceId != 0 && !TextUtils.isEmpty(devicePwd)) {
                        getStorageMsg(deviceId, devicePwd);
                    }
                }
            } else if (msg.what == 2012) {
                status = "APP媒体连接断开\r\n";
            } else if (msg.what == 2000) {
                status = "APP连接成功\r\n";
            } else if (msg.what == 2001) {
                status = "APP获取设备地址成功\r\n";
            } else if (msg.what == 2002) {
                status = "APP已经在推流\r\n";
            } else if (msg.what == 2003) {
                status = "APP创建结构成功\r\n";
            } else if (msg.what == 2004) {
                status = "APP开始连接\t\r\n";
            } else if (msg.what == 2005) {
                status = "APP连接成功\r\n";
            } else if (msg.what == 2006) {
                status = "APP连接失败\r\n";

                // Clearing isConnected keeps the countdown running, so the timeout toast can still
                // follow the failure toast.
                isConnected = false;

                closeLoading();
                ToastUtils.getInstance().showToast(getString(R.string.doorbell_connect_fail));
            } else if (msg.what == 2007) {
                status = "APP连接失败\t\r\n";
                isConnected = false;
            } else if (msg.what == 2008) {
                status = "APP网络初始化OK\r\n";
            } else if (msg.what == 2009) {
                status = "APP发送握手命令\r\n";
            } else if (msg.what == 2013) {
                status = "APP服务器系统错误\r\n";
            } else if (msg.what == 2014) {
                status = "APP设备不在线\r\n";
                isConnected = false;
                closeLoading();
            } else if (msg.what == 1000) {
                status = "设备连接成功\r\n";
            } else if (msg.what == 1001) {
                status = "设备收到连接命令\r\n";
            } else if (msg.what == 1002) {
                status = "设备已经再推流\r\n";
            } else if (msg.what == 1003) {
                status = "设备创建结构成功\r\n";
            } else if (msg.what == 1004) {
                status = "设备开始连接\r\n";
            } else if (msg.what == 1005) {
                status = "设备连接成功\r\n";
                closeLoading();
                if (!isConnected) {
                    isConnected = true;
                    if (deviceId != 0 && !TextUtils.isEmpty(devicePwd)) {
                        getStorageMsg(deviceId, devicePwd);
                    }
                }
            } else if (msg.what == 1006) {
                status = "设备连接失败\r\n";
                isConnected = false;
            } else if (msg.what == 1007) {
                status = "设备连接断开\r\n";
            } else if (msg.what == 1008) {
                status = "设备网络初始化OK\r\n";
            } else if (msg.what == 1009) {
                status = "设备发送握手命令\r\n";
            }
            Log.e("nail", "device detail connect status =" + status);
        }
    };

    private void initBizplayer() {
        // The flag is set before connecting so lifecycle teardown happens even if no connect event
        // ever comes.
        isInitBiz = true;
        bizPlayerManeger = BizPlayerManeger.getInstance();
        // The listener is installed on a shared manager instance; only the connect and notify
        // callbacks do work, the others return 0.
        bizPlayerManeger.setBizListener(new BizPlayerManeger.BizPlayerListener() {
            @Override
            public int OnBizNetLanDetect(int i, int i1, String s, int i2, String s1, long l) {
                return 0;
            }

            @Override
            public int OnBizNetAppConnectEvent(long deviceId, int vod, int channel) {
                Log.i(TAG, "OnBizNetAppConnectEvent:" + channel + ",vod =" + vod);
                Message msg = new Message();
                // The SDK's channel value becomes the message code that the handler switches on.
                msg.what = channel;
                handler.sendMessage(msg);
                return channel;
            }

            @Override
            public int OnBizNetAppDeviceStatus(long l, int i) {
                return 0;
            }

            @Override
            public int OnBizNetAppNotify(String s, int channel, byte[] bytes) {
                Log.i(TAG, "OnBizNetAppNotify:" + new String(bytes));
                // The payload is JSON whose data field holds a second JSON string; the inner part
                // is parsed only when it is non-empty and contains a brace.
                DoorbellData data = new Gson().fromJson(new String(bytes), DoorbellData.class);
                if (!TextUtils.isEmpty(data.getData()) && data.getData().contains("{")) {
                    DoorbellBaseData baseData = new Gson().fromJson(data.getData(), DoorbellBaseData.class);
                    // Matches the command 6, packet 1 request sent by getStorageMsg; other
                    // notifications fall through to the final message.
                    if (data.getNCmd() == 6 && data.getNPacketType() == 1) {
                        Log.e("nail", "total size =" + baseData.getNTotalSize() + ",usrable size =" + baseData.getNUsedSize());
                        // Caching these strings lets later visits to the local tab show sizes from
                        // initLocalSize without connecting again.
                        AppSp.putString("TotalSize", baseData.getNTotalSize());
                        AppSp.putString("UsedSize", baseData.getNUsedSize());

                        // Long.valueOf throws NumberFormatException if a reported size is not a
                        // whole number.
                        totalSize = Long.valueOf(baseData.getNTotalSize());
                        sdSize = Long.valueOf(baseData.getNUsedSize());
                        // For total 8192 and "UsedSize" 6144, usedSize is 2048.
                        usedSize = totalSize - sdSize;

                        if (totalSize != 0) {
                            // The isCloud check inside the posted block keeps a late reply from
                            // overwriting cloud figures if the user switched tabs; the fields and
                            // cache are still updated.
                            runOnUiThread(() -> {
                                if(!isCloud){
                                    // With the example above, the three rows read 6.00G (sdSize),
                                    // 2.00G (usedSize) and 4.00G (sdSize minus usedSize).
                                    tvTotalStorage.setText(String.format("%.2f", (float) sdSize / 1024) + "G");
                                    tvLastedStorage.setText(String.format("%.2f", (float) usedSize / 1024) + "G");
                                    tvUsedStorage.setText(String.format("%.2f", (float) (sdSize - usedSize) / 1024) + "G");
                                }
                            });
                        } else {
                            // Set outside the posted block, so a later initLocalSize shows the
                            // no-card state instead of reconnecting, even if the cloud tab was
                            // showing when the reply came.
                            hasMemory = false;
                            runOnUiThread(() -> {
                                if(!isCloud){
                                    llMedialistOuter.setVisibility(View.GONE);
                                    rlNoneStatus.setVisibility(View.VISIBLE);
                                    llStorageStatus.setVisibility(View.GONE);
                                    tvNoneStatus.setText(R.string.none_tcards);
                                    ivNoneStatus.setImageResource(R.mipmap.bg_tf);
                                }
                            });

                        }
                    }
                }
                Message msg = new Message();
                msg.what = 123;
                handler.sendMessage(msg);
                return channel;
            }

            @Override
            public int OnBizNetAppRecvData(long l, int i, byte[] bytes) {
                return 0;
            }

            @Override
            public int OnBizNetAppTalk(long l, int i, int i1) {
                return 0;
            }
        });
        // The callbacks above must be registered before this call so that no connect event is
        // missed.
        BizPlayer.BizNetAppVodConnect(deviceId, devicePwd);
        LogUtils.info(TAG, "BizNetAppVodConnect");
    }

    private void initListener() {

        // The title bar's back icon closes the screen.
        ctbTitle.setIvLeftClickListener(v -> {
            finish();
        });

        btnLocal.setOnClickListener(this);
        btnCloud.setOnClickListener(this);
        rlReviewVedio.setOnClickListener(this);
        rlReviewPicture.setOnClickListener(this);
    }

    private void initData() {
        familyCode = SessionManager.getCurrentFamilyCode();

        // A missing extra leaves deviceId at 0, and the handler then never sends the storage
        // query.
        deviceId = getIntent().getLongExtra(DEVICEID, 0);
        devicePwd = getIntent().getStringExtra(DEVICEPWD);

        changeData();
    }

    /**
     * Rebuilds the screen for the current value of isCloud; called on startup and on every tab
     * switch.
     */
    private void changeData() {

        // Sizes are zeroed so the other tab's numbers do not remain in the fields.
        totalSize = 0;
        usedSize = 0;
        sdSize = 0;

        // Visibility is reset to the normal layout first; each branch below may switch to the
        // empty state.
        rlNoneStatus.setVisibility(View.GONE);
        llMedialistOuter.setVisibility(View.VISIBLE);
        llStorageStatus.setVisibility(View.VISIBLE);

        if(isCloud){
            // The cloud tab needs a current family with a non-empty address; otherwise the
            // empty-cloud state is shown and no request is made.
            if (SessionManager.currentFamily == null || TextUtils.isEmpty(SessionManager.currentFamily.address)) {
                rlNoneStatus.setVisibility(View.VISIBLE);
                llMedialistOuter.setVisibility(View.GONE);
                llStorageStatus.setVisibility(View.GONE);
                tvNoneStatus.setText(R.string.none_clouds);
                ivNoneStatus.setImageResource(R.mipmap.bg_cloud);
            } else {
                initCloudSize();
            }
        }else{
            initLocalSize();
        }

    }

    private void initLocalSize() {
        // A missing cache entry defaults to "0", which leads to the connect path below while
        // hasMemory is still true.
        totalSize = Long.valueOf(AppSp.getString("TotalSize", "0"));
        sdSize = Long.valueOf(AppSp.getString("UsedSize", "0"));
        usedSize = totalSize - sdSize;

        // A non-zero cached total is shown straight away with the same mapping as the notify
        // callback, and no connection is opened.
        if (totalSize != 0) {
            tvTotalStorage.setText(String.format("%.2f", (float) sdSize / 1024) + "G");
            tvLastedStorage.setText(String.format("%.2f", (float) usedSize / 1024) + "G");
            tvUsedStorage.setText(String.format("%.2f", (float) (sdSize - usedSize) / 1024) + "G");
        } else {
            if(hasMemory){
                tvTotalStorage.setText("0.00G");
                tvUsedStorage.setText("0.00G");
                tvLastedStorage.setText("0.00G");

                // The loading indicator is closed by a connect, failure or offline event, or by
                // the countdown reaching zero.
                showLoading();
                initBizplayer();
                startConnectThread();
            }else{
                rlNoneStatus.setVisibility(View.VISIBLE);
                llMedialistOuter.setVisibility(View.GONE);
                llStorageStatus.setVisibility(View.GONE);
                tvNoneStatus.setText(R.string.none_tcards);
                ivNoneStatus.setImageResource(R.mipmap.bg_tf);
            }

        }
    }

    private void startConnectThread() {
        // Resetting to 15 gives each attempt about 15 one-second sleeps before the timeout toast.
        restTime = 15;
        connectThread = new Thread(() -> {
            Log.e("nail", "start connecting, isconncted =" + isConnected + ",restTime =" + restTime);
            // The loop ends when a connect event sets isConnected or when restTime is no longer
            // positive, including the -1 set by onDestroy.
            while (!isConnected && restTime > 0) {
                try {
                    Thread.sleep(1000);
                    synchronized (this) {
                        restTime--;
                    }
                    // Only the step that reaches exactly 0 shows the toast; the UI work is posted
                    // because this runs on the countdown thread.
                    if (restTime == 0) {
                        runOnUiThread(() -> {
                            closeLoading();
                            ToastUtils.getInstance().showToast(getString(R.string.connect_timeout));
                        });
                    } else {
                        Log.e("nail", "connecting");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        });
        connectThread.start();
    }

    private void initCloudSize() {
        // With a null familyCode no request is made, and the views keep the zeros and normal
        // layout from changeData.
        if (familyCode != null) {
            DeviceManager.getInstance().getCloudSize(familyCode, new HttpCallback<DataResult<CloudCommonData>>() {
                @Override
                public void onResponse(DataResult<CloudCommonData> cloudCommonDataDataResult) {
                    // The user may have switched to the local tab while the request was pending.
                    // In that case the local view is rebuilt instead, unless a device connection
                    // was already started for it.
                    if(isCloud){
                        if (cloudCommonDataDataResult != null) {
                            // For a disk size of 10240 and a free size of 4096, the rows read
                            // 10.00G total, 4.00G remaining and 6.00G used.
                            tvTotalStorage.setText(String.format("%.2f", (float) cloudCommonDataDataResult.data.getDiskSize() / 1024) + "G");
                            tvLastedStorage.setText(String.format("%.2f", (float) cloudCommonDataDataResult.data.getFreeDiskSize() / 1024) + "G");
                            tvUsedStorage.setText(String.format("%.2f", (float) (cloudCommonDataDataResult.data.getDiskSize() - cloudCommonDataDataResult.data.getFreeDiskSize()) / 1024) + "G");
                        }
                    }else if (!isInitBiz) {
                        initLocalSize();
                    }

                    LogUtils.debug(TAG, "get cloud disk size ");
                }

                @Override
                public void onError(AppException error) {
                    LogUtils.error(TAG, "get cloud disk size error:" + error.getMessage());
                    // The empty state is only drawn if the cloud tab is still showing when the
                    // error comes back.
                    if (isCloud) {
                        rlNoneStatus.setVisibility(View.VISIBLE);
                        llMedialistOuter.setVisibility(View.GONE);
                        llStorageStatus.setVisibility(View.GONE);
                        tvNoneStatus.setText(R.string.none_clouds);
                        ivNoneStatus.setImageResource(R.mipmap.bg_cloud);
                    }
                    // Business errors show the server's own message; other errors fall through to
                    // the code check below.
                    if (error.isBussinessError()) {
                        showToast(error.getCloudErrorMessage());
                    } else {
                        // Among non-business errors, only code "-500" produces a toast. Every
                        // error shows the empty cloud state while the cloud tab is shown.
                        if ("-500".equals(error.getErrorCode())) {
                            showToast(R.string.error_app_yec0001);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cloud:
                // Each tab acts only when it is not already selected, so tapping the current tab
                // does not reload or reconnect.
                if (!isCloud) {
                    isCloud = !isCloud;
                    btnCloud.setChecked(true);
                    changeData();
                }
                break;
            case R.id.btn_local:
                if (isCloud) {
                    isCloud = !isCloud;
                    btnLocal.setChecked(true);
                    changeData();
                }
                break;
            case R.id.rl_review_vedio:
                if(isCloud){
                    // Cloud video passes the isVedio flag; the cloud picture branch below passes
                    // only the device id.
                    Intent intent = new Intent(this, CloudMediaActivity.class);
                    intent.putExtra("deviceID", deviceId);
                    intent.putExtra("isVedio", true);
                    startActivity(intent);
                }else{
                    // Local video playback also needs the device password, so both extras are
                    // passed.
                    Intent intent = new Intent(this, VedioListActivity.class);
                    intent.putExtra("deviceID", deviceId);
                    intent.putExtra("devicePwd", devicePwd);
                    startActivity(intent);
                }
                break;
            case R.id.rl_review_picture:
                if(isCloud){
                    Intent intent = new Intent(this, CloudMediaActivity.class);
                    intent.putExtra(DEVICEID, deviceId);
                    startActivity(intent);
                }else{
                    // The local photo list is opened without any extras.
                    Intent intent = new Intent(this, PhotoListActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
