/*
 * Shows a doorbell's live video on a SurfaceView and lets the user talk to it, take snapshots,
 * switch stream quality, toggle fullscreen and send a door-lock password. onCreate reads the
 * intent extras, sets the title, registers for EventBus and asks for microphone permission. Each
 * onResume installs a listener on the shared BizPlayerManeger and adds the device to BizPlayer;
 * for an incoming call it also starts a background retry loop that connects. BizPlayer callbacks
 * post status codes to the handler, which calls connectDevice() or disconnectedDevice() on the
 * handler's thread to flip isConnected and update the UI, while notify payloads update the battery
 * icon and storage sizes. Talking needs a play-state claim through DoorBellService before
 * BizNetAppTalk, and onPause stops talk, queues the close and resets the flags.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.utils.DateUtils;
import com.fenvato.common.utils.DateUtils2;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.PendingTask;
import com.fenvato.common.utils.PermissionHelper;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.utils.ThreadPools;
import com.fenvato.common.utils.ToastUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.dialog.AppBasicDialog;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.constant.AppConstants;
import com.fenvato.smarthome.event.ArgsMessage;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.device.doorbell.DoorBellPlayState;
import com.fenvato.smarthome.entity.device.doorbell.DoorbellBaseData;
import com.fenvato.smarthome.entity.device.doorbell.DoorbellData;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.manager.BizPlayerManeger;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.device.gaoshi.doorlock.GaoshiDoorlockSendPasswordActivity;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.DoorBellService;
import com.fenvato.smarthome.storage.szs.services.SzsUserService;
import com.wanshi.player.BizPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频预览界面
 */
public class PlayVedioActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * ButterKnife fills these in onCreate, so they are null before that call. Many controls come
     * in pairs, one portrait and one fullscreen, and the handlers update both members of a pair.
     */
    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.ctb_title)
    CustomTitleBar ctbTitle;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.rl_surface_root)
    RelativeLayout rlSurfaceRoot;
    @BindView(R.id.iv_player_state)
    ImageView ivPlayerState;
    @BindView(R.id.iv_player_loading)
    ImageView ivPlayerLoading;
    @BindView(R.id.tv_connecting_msg)
    TextView tvConnectingMsg;
    @BindView(R.id.rl_fullscreen_top)
    RelativeLayout rlFullscreenTop;
    @BindView(R.id.tv_vedio_type)
    TextView tvVedioType;
    @BindView(R.id.iv_fullscreen_back)
    ImageView ivFullscreenBack;
    @BindView(R.id.tv_fullscreen_type)
    TextView tvFullscreenType;
    @BindView(R.id.iv_fullscreen_volum)
    ImageView ivFullscreenVolum;
    @BindView(R.id.iv_fullscreen_more)
    ImageView ivFullscreenMore;
    @BindView(R.id.iv_fullscreen_take_picture)
    ImageView ivFullscreenTakePicture;
    @BindView(R.id.rl_fullscreen_bottom)
    RelativeLayout rlFullscreenBottom;
    @BindView(R.id.iv_fullscreen_talk)
    ImageView ivFullscreenTalk;
    @BindView(R.id.ll_fullscreen_right)
    LinearLayout llFullscreenRight;
    @BindView(R.id.ll_screen_size)
    LinearLayout llScreenSize;
    @BindView(R.id.ll_fullscreen)
    LinearLayout llFullscreen;
    @BindView(R.id.iv_voice_state)
    ImageView ivVoiceState;
    @BindView(R.id.ll_voice_control)
    LinearLayout llVoiceControl;
    @BindView(R.id.ll_take_picture)
    LinearLayout llTakePicture;
    @BindView(R.id.ll_press_talk)
    LinearLayout llPressTalk;
    @BindView(R.id.iv_hold_talk)
    ImageView ivHoldTalk;
    @BindView(R.id.ll_vedio_record)
    LinearLayout llVedioRecord;
    @BindView(R.id.ll_vedio_type)
    LinearLayout llVedioType;
    @BindView(R.id.iv_normal_screen)
    ImageView ivNormalScreen;
    @BindView(R.id.ll_add_device_outer)
    LinearLayout llAddDeviceOuter;
    //键名
    private static final String DEVICEID = "deviceID";
    /**
     * DEVICEPWD, DEVICENAME and FROMWHERE are read from the launching intent. DEVICEID, DEVICEPWD
     * and DEVICENAME label the extras sent to DeviceDetailActivity and CloudStorageActivity.
     */
    private static final String DEVICEPWD = "devicePwd";
    private static final String DEVICENAME = "deviceName";
    private static final String FROMWHERE = "fromWhere";
    //门铃设备id
    private long deviceId;
    /**
     * Passed to every BizPlayer call. initData swaps an empty value for a fixed default.
     */
    private String devicePwd;
    /**
     * The shared manager instance, fetched again on every resume by initBizPlayer.
     */
    private BizPlayerManeger bizPlayerManeger;
    String TAG = "PlayVedioActivity";
    //门铃设备名
    private String deviceName;
    /**
     * True while talk is open. openTalkToDevice and the incoming-call claim set it;
     * stopTalkToDevice and disconnectedDevice clear it.
     */
    private boolean btalk = false;
    /**
     * A click counter whose value modulo 3 picks the stream quality. It starts at 0, so the first
     * switch goes to high.
     */
    private int vedioType = 0;
    private boolean isMute = false;
    /**
     * Mirrors the orientation last requested by this screen. The back key uses it to leave
     * fullscreen instead of finishing.
     */
    private boolean isProtrite = true;
    /**
     * Runs the 2-second talk-button re-enable tasks. onDestroy cancels it.
     */
    private Timer timer = new Timer();
    private boolean canClick = true;//方法对讲标志位
    private TimerTask timerTask;
    private boolean isConnected;//连接标志位
    /**
     * The retry thread in onResume writes this from the BizNetAppConnect result and reads it in
     * its loop condition.
     */
    private boolean deviceConnected;//设备连接标志位
    /**
     * Set to 3 on each incoming-call resume as the remaining attempts. onPause sets it to 0 so the
     * loop stops at its next check.
     */
    private int deviceConnectTimes;//设备连接次数
    private boolean isFromIncommin;//设备是否是来电过来的
    /**
     * Static, so every instance of this activity shares it. onPause sets it, onResume clears it.
     * The retry thread and both connectDevice methods read it to avoid connecting while in the
     * background.
     */
    private static boolean isPause = false;
    /**
     * onPause queues the device close here rather than running it at once. onResume then runs any
     * close still queued before it connects again.
     */
    private final PendingTask pendingDisconnect = new PendingTask();
    List<ECommDevice> deviceByType;
    /**
     * Built with the looper of the thread that constructs the activity, which is the main thread,
     * so these branches may touch views. Each message's what is a status code from
     * OnBizNetAppConnectEvent, or 123 from OnBizNetAppNotify.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String tag = "nail";
            String status = "";
            if (msg.what == 2010)
                status = "APP握手成功\r\n";
            else if (msg.what == 2011) {
                status = "APP媒体连接设备成功\r\n";
                // Codes 2011, 1000, 1002 and 1005 all lead here. connectDevice() returns early
                // once isConnected is set, so only the first of them does any work.
                connectDevice();
            } else if (msg.what == 2012) {
                status = "APP媒体连接断开\r\n";
                // Codes 2012 and 2006 both tear down through disconnectedDevice(), which does
                // nothing unless a connection was marked.
                disconnectedDevice();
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
                disconnectedDevice();
            } else if (msg.what == 2007) {
                status = "APP连接失败\t\r\n";
            } else if (msg.what == 2008) {
                status = "APP网络初始化OK\r\n";
            } else if (msg.what == 2009) {
                status = "APP发送握手命令\r\n";
            } else if (msg.what == 2013) {
                status = "APP服务器系统错误\r\n";
            } else if (msg.what == 2014) {
                status = "APP设备不在线\r\n";
                // An offline device clears the flag directly and shows the play button again, so
                // the user can retry with a tap.
                isConnected = false;
                ivPlayerState.setVisibility(View.VISIBLE);
                hidePlayerLoading();
                ToastUtils.getInstance().showToast(getString(R.string.doorbell_offline));
            } else if (msg.what == 1000) {
                status = "设备连接成功\r\n";
                connectDevice();
            } else if (msg.what == 1001)
                status = "设备收到连接命令\r\n";
            else if (msg.what == 1002) {
                status = "设备已经在推流\r\n";
                connectDevice();
            } else if (msg.what == 1003)
                status = "设备创建结构成功\r\n";
            else if (msg.what == 1004)
                status = "设备开始连接\r\n";
            else if (msg.what == 1005) {
                status = "设备连接成功\r\n";
                connectDevice();
            } else if (msg.what == 1006) {
                status = "设备连接失败\r\n";
            } else if (msg.what == 1007) {
                status = "设备连接断开\r\n";
            } else if (msg.what == 1008) {
                status = "设备网络初始化OK\r\n";
            } else if (msg.what == 1009) {
                status = "设备发送握手命令\r\n";
            }


            // Codes with no branch, such as 123, still reach this log with an empty status.
            LogUtils.error(tag, "player status =" + status + "," + msg.what);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorbell_play);
        ButterKnife.bind(PlayVedioActivity.this);
        // Long.valueOf throws NumberFormatException when the extra is absent or not numeric, so a
        // launcher must pass the id as a numeric string under this key.
        deviceId = Long.valueOf(getIntent().getStringExtra("DEVICE_ID"));
        devicePwd = getIntent().getStringExtra(DEVICEPWD);
        deviceName = getIntent().getStringExtra(DEVICENAME);
        // Defaults to false. Only incoming-call launches get the auto-connect loop, the auto-talk
        // claim and the password button.
        isFromIncommin = getIntent().getBooleanExtra(FROMWHERE, false);
        // The field initializer already ran, so doorBellPlayState exists here. Its ids are set
        // here (the device id again on a new intent) and used for the incoming-call claim and
        // the talk check.
        doorBellPlayState.userId = SessionManager.getCurrentUserId();
        doorBellPlayState.deviceId = deviceId + "";
        // initData needs devicePwd and isFromIncommin set above, because it fills in the password
        // and decides whether the send-password button shows.
        initData();
        initListener();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The permission check is delayed 300 ms and runs on the UI thread.
        ResUtils.runOnUiThreadDelayed(this::checkPermission, 300);
    }

    /**
     * 初始化播放控件
     */
    private void initBizPlayer() {
        bizPlayerManeger = BizPlayerManeger.getInstance();
        // Every callback returns synchronously. Only notify and connect-event do work; they
        // forward to the UI thread or the handler.
        bizPlayerManeger.setBizListener(new BizPlayerManeger.BizPlayerListener() {
            @Override
            public int OnBizNetAppRecvData(long deviceID, int cmd, byte[] data) {
                return 0;
            }

            @Override
            public int OnBizNetAppNotify(String s, int channel, byte[] data) {
                Log.i(TAG, "OnBizNetAppNotify:" + new String(data));
                // The bytes are decoded with the platform default charset and parsed as JSON. The
                // inner data string is parsed a second time only when it contains a "{".
                DoorbellData doorbellData = new Gson().fromJson(new String(data), DoorbellData.class);
                if (doorbellData != null && !TextUtils.isEmpty(doorbellData.getData()) && doorbellData.getData().contains("{")) {
                    DoorbellBaseData baseData = new Gson().fromJson(doorbellData.getData(), DoorbellBaseData.class);

                    // Command 19 with packet type 5 answers getBetteryCharge, and command 6 with
                    // packet type 1 answers getStorageMsg.
                    if (doorbellData.getNCmd() == 19 && doorbellData.getNPacketType() == 5) {

                        bettery = baseData.getBattery();
                        Log.e("nail", "bettery =" + bettery);
                        // The battery level picks one icon for both views by upper bound. For
                        // example, 35 fails the 10 and 20 checks and shows white_battery_4. Values
                        // above 100 get the same icon as 100.
                        runOnUiThread(() -> {
                            if (bettery <= 10) {
                                ivVoiceState.setImageResource(R.drawable.white_battery_0);
                                ivFullscreenVolum.setImageResource(R.drawable.white_battery_0);
                            } else if (bettery <= 20) {
                                ivVoiceState.setImageResource(R.drawable.white_battery_2);
                                ivFullscreenVolum.setImageResource(R.drawable.white_battery_2);
                            } else if (bettery <= 40) {
                                ivVoiceState.setImageResource(R.drawable.white_battery_4);
                                ivFullscreenVolum.setImageResource(R.drawable.white_battery_4);

                            } else if (bettery <= 60) {
                                ivVoiceState.setImageResource(R.drawable.white_battery_6);
                                ivFullscreenVolum.setImageResource(R.drawable.white_battery_6);

                            } else if (bettery <= 80) {
                                ivVoiceState.setImageResource(R.drawable.white_battery_8);
                                ivFullscreenVolum.setImageResource(R.drawable.white_battery_8);
                            } else if (bettery <= 100) {
                                ivVoiceState.setImageResource(R.drawable.white_battery_10);
                                ivFullscreenVolum.setImageResource(R.drawable.white_battery_10);
                            } else {
                                ivVoiceState.setImageResource(R.drawable.white_battery_10);
                                ivFullscreenVolum.setImageResource(R.drawable.white_battery_10);
                            }
                        });
                    } else if (doorbellData.getNCmd() == 6 && doorbellData.getNPacketType() == 1) {
                        Log.e("nail", "total size =" + baseData.getNTotalSize() + ",usrable size =" + baseData.getNUsedSize());
                        runOnUiThread(() -> {
                            // Both sizes are saved as strings in AppSp under the keys TotalSize
                            // and UsedSize.
                            AppSp.putString("TotalSize", baseData.getNTotalSize());
                            AppSp.putString("UsedSize", baseData.getNUsedSize());

                        });
                    }

                } else if (doorbellData != null) {
                    // A reply to command 19 with packet type 1 whose data is not JSON is taken as
                    // the quality-switch acknowledgement sent after changeCode.
                    if (doorbellData.getNCmd() == 19 && doorbellData.getNPacketType() == 1) {
                        ToastUtils.getInstance().showToast("切换码流成功");

                    }
                }

                // Every notify, parsed or not, ends with a message 123, which the handler only
                // logs.
                Message msg = new Message();
                msg.what = 123;
                handler.sendMessage(msg);
                return channel;
            }

            @Override
            public int OnBizNetAppDeviceStatus(long l, int i) {
                return 0;
            }

            @Override
            public int OnBizNetAppConnectEvent(long deviceId, int vod, int channel) {
                Log.i(TAG, "OnBizNetAppConnectEvent:" + channel + ",vod =" + vod);
                Message msg = new Message();
                // The third argument is used as the message code that drives the handler's connect
                // and disconnect branches.
                msg.what = channel;
                handler.sendMessage(msg);
                return channel;
            }

            @Override
            public int OnBizNetLanDetect(int event, int value, String info, int extra, String detail, long deviceID) {
                return 0;
            }

            @Override
            public int OnBizNetAppTalk(long deviceID, int channel, int state) {
                return 0;
            }
        });
        // Registers the device id and password with the player. The connection itself starts
        // later, through BizNetAppConnect.
        BizPlayer.BizNetAppAddDevice(deviceId, devicePwd);
    }


    @Override
    protected void onResume() {
        // isPause is cleared first so the retry thread and connectDevice() accept work. The queued
        // close runs before initBizPlayer adds the device again.
        isPause = false;
        // A close queued by onPause that has not run yet runs now, before the new connect.
        pendingDisconnect.runIfPending();
        initBizPlayer();
        LogUtils.info(TAG, "onResume");
        // An incoming call connects without a tap. The play button is hidden while the attempts
        // run.
        if (isFromIncommin) {
            deviceConnected = false;
            deviceConnectTimes = 3;
            ivPlayerState.setVisibility(View.INVISIBLE);

            new Thread(() -> {
                try {
                    Log.e("nail", "deviceConnected =" + deviceConnected + ",deviceConnectedTime =" + deviceConnectTimes);
                    // Up to three attempts, each after a 1-second sleep. It stops on the first 0
                    // result, on pause or when onPause zeroes the counter. For example, a failure
                    // then a success makes two attempts, about 2 seconds in total.
                    while (!deviceConnected && deviceConnectTimes > 0&&!isPause) {
                        deviceConnectTimes--;
                        Thread.sleep(1000);
                        connectDevice(deviceId, devicePwd);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();
        }
        super.onResume();
    }

    /**
     * 检测代码执行的相应权限
     */
    private void checkPermission() {
        // The microphone is needed for talk. Below Android M the grant comes at install, so no
        // request is made.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1001);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1001:
                // Finds the RECORD_AUDIO entry among the results. A denial opens the helper's
                // always-failed dialog, and the loop stops after that entry.
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            new PermissionHelper(this)
                                    .showAlwaysFailedDialog(list -> Log.e(TAG, "checkPermission: 已经授权！"),
                                            list -> showToast(getString(R.string.none_permission_notice)),
                                            Manifest.permission.RECORD_AUDIO);
                        }
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initListener() {
        // Surface creation and destruction switch the player between foreground and background.
        surfaceView.getHolder().addCallback(PlayVedioActivity.this);
        //点击播放
        ivPlayerState.setOnClickListener(this);
        //视频截屏
        llTakePicture.setOnClickListener(this);
        //视频录像
        llVedioRecord.setOnClickListener(this);
        llPressTalk.setOnClickListener(this);
        llVedioType.setOnClickListener(this);
        //全屏
        llScreenSize.setOnClickListener(this);
        llFullscreen.setOnClickListener(this);
        //退出全屏
        ivNormalScreen.setOnClickListener(this);
        ivFullscreenBack.setOnClickListener(this);
        ivFullscreenMore.setOnClickListener(this);
        ivFullscreenTakePicture.setOnClickListener(this);
        ivFullscreenTalk.setOnClickListener(this);
        tvFullscreenType.setOnClickListener(this);
        //发送密码
        btnSubmit.setOnClickListener(this);
        ctbTitle.setIvLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the device details and leaves this screen on the stack, unlike the fullscreen
        // "more" button.
        ctbTitle.setIvRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlayVedioActivity.this, DeviceDetailActivity.class);
                intent.putExtra(DEVICEID, deviceId);
                intent.putExtra(DEVICEPWD, devicePwd);
                intent.putExtra(DEVICENAME, deviceName);
                startActivity(intent);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceEvent(ArgsMessage event) {
        // Code 1002 carries a new device name. It updates both the title and deviceName, which is
        // later passed to the details screen.
        if (event.code == 1002) {
            if (event.tag != null) {
                ctbTitle.setTitle(event.tag);
                deviceName = event.tag;
                Log.e("nail", "title =" + event.tag);
            }

        }
    }


    /**
     * 显示加载中
     */
    private void showPlayerLoading() {
        // Spins the loader about its centre: 2000 ms per turn, repeated 100 times after the first,
        // about 202 seconds in all unless hidePlayerLoading clears it sooner.
        AnimationSet animationSet = new AnimationSet(true);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(100);
        animationSet.addAnimation(rotateAnimation);
        ivPlayerLoading.setAnimation(animationSet);
    }

    /*
     * 隐藏加载中
     */
    private void hidePlayerLoading() {
        // Clears the animation and also hides the view, so the play-button handler must make it
        // visible again.
        ivPlayerLoading.clearAnimation();
        ivPlayerLoading.setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // An empty or missing password becomes a fixed default before any BizPlayer call uses it.
        if (TextUtils.isEmpty(devicePwd)) {
            devicePwd = "666666";
        }
        // Device ids in the list are strings, so the numeric id is turned into text to compare.
        String id = deviceId + "";
        List<ECommDevice> dataList = DeviceManager.getInstance().getDevicesByType(DeviceTypeEnums.DOORBELL);
        //初始化title的数据
        if (!TextUtils.isEmpty(deviceName)) {
            ctbTitle.setTitle(deviceName);
        } else {
            // Title choice: the name from the intent, else the only doorbell's name, else the name
            // of the doorbell with a matching id. With no list or no match the title stays
            // unchanged.
            if (dataList != null && dataList.size() > 0) {
                if (dataList.size() == 1) {
                    ctbTitle.setTitle(dataList.get(0).deviceName);
                } else {
                    // The loop does not break, so with duplicate ids the last match sets the
                    // title.
                    for (int i = 0; i < dataList.size(); i++) {
                        if (id.equals(dataList.get(i).deviceId)) {
                            ctbTitle.setTitle(dataList.get(i).deviceName);
                        }
                    }
                }
            }
        }
        initSendPassword();
    }

    /**
     * 发送密码
     */
    public void initSendPassword() {
        // The send-password button shows only for an incoming call when at least one door lock
        // exists. The same list is reused by the click handler.
        deviceByType = DeviceManager.getInstance().getDevicesByType(DeviceTypeEnums.DOOR_LOCK);
        if (deviceByType == null || deviceByType.isEmpty() || !isFromIncommin) {
            btnSubmit.setVisibility(View.GONE);
        } else {
            btnSubmit.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 连接设备
     */
    private void connectDevice() {
        // Sets isConnected once, so the duplicate success codes cost nothing.
        if (isConnected) return;
        if (!isPause) {
            isConnected = true;
            ivPlayerState.setVisibility(View.GONE);
            hidePlayerLoading();
            if (isConnected) {
                getStorageMsg(deviceId, devicePwd);
                getBetteryCharge(deviceId, devicePwd);
                if (isFromIncommin) {
                    // For an incoming call, the play state is claimed for 15 * 1000 = 15000 ms. On
                    // success, talk starts in mode 2 and the claim is stretched to 15 * 60 * 1000
                    // = 900000 ms.
                    doorBellPlayState.exprie = 15 * 1000L;
                    DoorBellService.setDoorBellPlayState(doorBellPlayState, new HttpCallback<DataResult<Void>>() {
                        @Override
                        public void onResponse(DataResult<Void> result) {
                            BizPlayer.BizNetAppTalk(deviceId, devicePwd, 2);
                            ivHoldTalk.setImageResource(R.mipmap.btn_holdandtalk1);
                            ivFullscreenTalk.setImageResource(R.mipmap.btn_white_talk1);
                            btalk = true;
                            setPlayStateToWebServer(deviceId, 15 * 60 * 1000L);
                        }

                        @Override
                        public void onError(AppException exception) {
                            // A failed claim leaves talk closed and tells the user another family
                            // member already answered.
                            LogUtils.error(TAG, exception.getMessage());
                            showToast("已有其他家庭成员接听对讲");
                        }
                    });
                }

            }
        } else {
                // A success that arrives after onPause closes the device on a pool thread instead
                // of showing the stream.
                ThreadPools.execute(() -> disconnectDevice(deviceId));
        }
    }

    private void disconnectedDevice() {
        // Runs only after a connection was marked, so repeated failure codes reset the UI once.
        if (isConnected) {
            isConnected = false;
            ivPlayerState.setVisibility(View.VISIBLE);
            hidePlayerLoading();
            //断开连接的时候结束监听事件
            if (btalk) {
                ivHoldTalk.setImageResource(R.mipmap.btn_holdandtalk);
                ivFullscreenTalk.setImageResource(R.mipmap.btn_white_holdandtalk);
                btalk = false;
                // Releases the play state by writing an expiry of 0, so the server no longer holds
                // this user as the talker.
                setPlayStateToWebServer(deviceId, 0);
            }
        }
    }


    /**
     * Written in the notify callback and read inside the UI-thread lambda that picks the icon.
     */
    int bettery;


    /**
     * 获取电量信息
     *
     * @param deviceId
     * @param devicePwd
     */
    private void getBetteryCharge(long deviceId, String devicePwd) {
        // Asks for the battery level with command 19, packet type 5. The reply comes back through
        // OnBizNetAppNotify.
        int ret = pushMsg(deviceId, devicePwd, 19, 5, "");

        Log.e(TAG, "getStorageMsg =" + ret);
    }

    private void getStorageMsg(long deviceId, String devicePwd) {
        // Asks for storage sizes with command 6, packet type 1. The reply is stored by the notify
        // callback.
        int ret = pushMsg(deviceId, devicePwd, 6, 1, "");
        Log.e(TAG, "getStorageMsg =" + ret);
    }

    private int pushMsg(long deviceId, String devicePwd, int nCmd, int packetType, String msg) {
        // The target user string is the device id in text form.
        String sToUser = deviceId + "";
        int ret = BizPlayer.BizNetAppPushCmd(deviceId, devicePwd, sToUser, nCmd, packetType, msg);
        Log.e(TAG, "pushMsg result =" + ret);
        return ret;
    }

    @Override
    public void onBackPressedSupport() {
        // In landscape, back returns to portrait. Only in portrait does it finish.
        if (isProtrite) {
            finish();
        } else {
            isProtrite = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    /**
     * 连接设备
     *
     * @param deviceId
     */
    private void connectDevice(long deviceId, String devicePwd) {
        Log.e("nail", "start conncect");
        // Skips the call while paused. The result updates deviceConnected, which the retry loop
        // reads; success code 0 is the only one it accepts.
        if (isPause) return;
        int result = BizPlayer.BizNetAppConnect(deviceId, devicePwd);
        deviceConnected = result == 0;
        LogUtils.info(TAG, "BizNetAppConnect connect result =" + result + ",deviceConnected =" + deviceConnected);
    }


    @Override
    protected void onPause() {
        // isPause is set before anything else so a retry in flight stops connecting. Open talk is
        // closed and released on the server before the device close is queued.
        isPause = true;
        LogUtils.info(TAG, getLocalClassName() + " onPause ");
        //离开设备的时候结束监听事件
        if (btalk) {
            stopTalkToDevice(deviceId);
        }
        pendingDisconnect.post(() -> disconnectDevice(deviceId));
        // Cleared here so the next resume's success codes can run connectDevice() again.
        isConnected = false;
        deviceConnectTimes = 0;
        ivPlayerState.setVisibility(View.VISIBLE);
        hidePlayerLoading();
        super.onPause();
    }

    /**
     * 断开设备
     *
     * @param deviceId
     */
    private void disconnectDevice(long deviceId) {
        LogUtils.info(TAG, "BizNetAppClose deviceId : " + deviceId);
        // Closes the device's player session. onPause reaches it through pendingDisconnect, and
        // connectDevice() through a pool thread.
        BizPlayer.BizNetAppClose(deviceId);

    }

    /*
     * 对讲功能
     */
    private void talkToDevice(long deviceId, String devicePwd) {
        // A toggle on btalk. The log below always prints 0, whatever the branch did.
        if (btalk) {
            stopTalkToDevice(deviceId);
        } else {
            openTalkToDevice(deviceId, devicePwd);
        }
        Log.i(TAG, "BizNetAppTcpTalk:" + 0);
    }

    /*
     *开启对讲
     */
    private void openTalkToDevice(long deviceId, String devicePwd) {

        // Talk opens only after the server confirms this user may claim the device, using the ids
        // stored on doorBellPlayState.
        DoorBellService.checkDoorBellPlayState(doorBellPlayState.deviceId, doorBellPlayState.userId, new HttpCallback<DataResult<DoorBellPlayState>>() {
            @Override
            public void onResponse(DataResult<DoorBellPlayState> result) {
                if (result.isSuccess()) {
                    // Mode 2 opens talk. The claim is then stretched to 900000 ms.
                    BizPlayer.BizNetAppTalk(deviceId, devicePwd, 2);
                    ivHoldTalk.setImageResource(R.mipmap.btn_holdandtalk1);
                    ivFullscreenTalk.setImageResource(R.mipmap.btn_white_talk1);
                    btalk = true;
                    setPlayStateToWebServer(deviceId, 15 * 60 * 1000L);
                } else {
                    showToast("已有其他家庭成员接听对讲");
                }
            }

            @Override
            public void onError(AppException exception) {
                LogUtils.error(TAG, exception.getMessage());
                showToast("已有其他家庭成员接听对讲");
            }
        });
    }

    /*
     *结束对讲
     */
    private void stopTalkToDevice(long deviceId) {
        // Mode 0 closes talk. Both icons revert, and the server entry gets an expiry of 1.
        BizPlayer.BizNetAppTalk(deviceId, devicePwd, 0);
        ivHoldTalk.setImageResource(R.mipmap.btn_holdandtalk);
        ivFullscreenTalk.setImageResource(R.mipmap.btn_white_holdandtalk);
        btalk = false;
        setPlayStateToWebServer(deviceId, 1);
    }


    private void setPlayStateToWebServer(final long deviceId, final long exprie) {
        // Builds a fresh state object, so these updates leave the shared doorBellPlayState field
        // as it was. A failure is only logged.
        DoorBellPlayState doorBellPlayState = new DoorBellPlayState();
        doorBellPlayState.userId = SessionManager.getCurrentUserId();
        doorBellPlayState.deviceId = deviceId + "";
        doorBellPlayState.exprie = exprie;
        DoorBellService.setDoorBellPlayState(doorBellPlayState, new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> result) {
                LogUtils.debug(TAG, "setDoorBellPlayState success deviceId:" + deviceId + ",exprie:" + exprie);
            }

            @Override
            public void onError(AppException exception) {
                LogUtils.error(TAG, exception.getMessage());
            }
        });
    }

    /**
     * Created when the activity is built. onCreate and onNewIntent fill its ids, and the
     * incoming-call claim and the talk check use it.
     */
    DoorBellPlayState doorBellPlayState = new DoorBellPlayState();

    private void getSettlement(long deviceId, String devicePwd) {
        // Sends command 2 with packet type 1 and no payload.
        pushMsg(deviceId, devicePwd, 2, 1, "");
    }

    //切换码流
    private void changeCode(long deviceId, String devicePwd, int quality) {
        // The payload text is "nMobileQuality=" plus the level. For example, the high option sends
        // "nMobileQuality=3".
        int ret = pushMsg(deviceId, devicePwd, 19, 1, "nMobileQuality=" + quality);
        Log.e(TAG, "changeCode =" + ret);
    }

    /**
     * 截图
     */
    private void takeSnape(int channelId, String snapedName, int popuLevel) {

        // Writes a frame from player channel 1 to the given path with level 50. A return of 0
        // counts as success.
        int ret = BizPlayer.BizPlayerScreenshot(channelId, snapedName, popuLevel);

        if (ret == 0) {
            ToastUtils.getInstance().showToast(getString(R.string.takesnape_success));
        } else {
            ToastUtils.getInstance().showToast(getString(R.string.takesnape_fail));

        }
        Log.i(TAG, "takeSnape:" + ret);
    }


    private void takeVedioRecord(int channelId, String recordName, int bHD, int nFraRate) {
        // Starts recording on the channel and only logs the return value.
        int ret = BizPlayer.BizPlayerRecordStart(channelId, recordName, bHD, nFraRate);
        Log.i(TAG, "takeVedioRecord:" + ret);
    }


    private void pushToDevice(long deviceId, String devicePwd, String vFrom) {
        // Each push carries a new random id from getMyUUID and sends the text as bytes in the
        // platform default charset.
        BizPlayer.BizNetAppPush(deviceId, devicePwd, getMyUUID(), 0, vFrom.getBytes());
    }


    //获取唯一标识符
    private String getMyUUID() {
        // A fresh random UUID on every call, so no two pushes share an id.
        UUID uuid = UUID.randomUUID();
        String uniqueId = uuid.toString();
        Log.d("debug", "----->UUID" + uuid);
        return uniqueId;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.debug(TAG, "surfaceCreated--------");
        // Hands the new surface to the player. Rendering depends on this after every surface
        // recreation, such as a rotation.
        BizPlayer.BizPlayerForeground(surfaceView.getHolder().getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.debug(TAG, "surfaceDestroyed--------");
        // The player is put in the background whenever the surface goes away.
        BizPlayer.BizPlayerBackground();
    }

    @Override
    protected void onDestroy() {
        // The registration made in onCreate is undone. Cancelling the timer drops any pending
        // re-enable of the talk button.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        timer.cancel();
        super.onDestroy();
    }

    private void saveToCamera(String savedPhotoPath) {
        try {
            String imagePath = "";
            // One brand gets a DCIM/Camera folder and all others get DCIM. The file name is the
            // current time in milliseconds plus ".jpeg".
            if (Build.BRAND.equals("Xiaomi")) { // 小米手机
                imagePath =
                        Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpeg";
            } else {
                imagePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + System.currentTimeMillis() + ".jpeg";
            }
            // 把文件插入到系统图库
            File saveFile = new File(imagePath);
            // A file already at the target is removed first, so the length check below compares
            // only the new copy.
            if (saveFile.exists()) {
                saveFile.delete();
            }
            copyFile(savedPhotoPath, saveFile.getAbsolutePath());
            // Stops quietly when the copy is missing or its length differs from the source, so a
            // snapshot not yet written is never added to the gallery.
            if (!saveFile.exists() || saveFile.length() != new File(savedPhotoPath).length()) {
                return;
            }
            // Adds the copy to the system image store. The FileNotFoundException this can throw is
            // caught below.
            MediaStore.Images.Media.insertImage(getContentResolver(), saveFile.getAbsolutePath(), savedPhotoPath,
                    "description");
            // 通知图库更新
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Asks the media scanner to index the copied file so the gallery shows it.
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(saveFile);
                scannerIntent.setData(contentUri);
                sendBroadcast(scannerIntent);
            } else {
                // Older releases get a media-mounted broadcast for the whole path instead.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + imagePath)));
            }
            showToast(R.string.save_success);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


    }

    public void copyFile(String oldPath, String newPath) {
        try {
            // Any exception is printed and swallowed. Callers learn of the result only by checking
            // the destination file.
            int byteRead;
            File oldFile = new File(oldPath);
            if (oldFile.exists()) { //文件存在时
                try (InputStream inputStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fileOutputStream = new FileOutputStream(newPath)) {
                    // Copies in 1444-byte chunks until read returns -1. try-with-resources closes
                    // both streams.
                    byte[] buffer = new byte[1444];
                    while ((byteRead = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, byteRead);
                    }
                }
            } else {
                // When the source is missing, mkdirs runs on the source path and nothing is
                // copied. saveToCamera's existence check then returns early.
                File file = new File(oldPath);
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat tap on the same view is ignored before any branch runs.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_submit:
                // Reuses the door-lock list loaded by initSendPassword. The dialog's input must be
                // non-empty before the account check runs.
                if (deviceByType != null && !deviceByType.isEmpty()) {
                    DialogUtils.showDialogWithAllItems(PlayVedioActivity.this, R.string.dialog_send_pwd_title, R.string.dialog_send_pwd_tips, R.string.dialog_send_pwd_hint_tips, 16, R.string.password_check_length, 1, (dialog, which) -> {
                        String pwd = ((AppBasicDialog) dialog).getInputText();
                        if (DateUtils.isEmpty(pwd)) {
                            showToast(R.string.checked_pwd_null);
                        } else {
                            dialog.dismiss();

                            showLoading();
                            // Checks the entered password with the server first. Only on success
                            // does the lock-password screen open.
                            SzsUserService.checkUser(pwd, new HttpCallback<DataResult<Void>>() {

                                @Override

                                public void onResponse(DataResult<Void> result) {
                                    closeLoading();
                                    Intent intent = new Intent(PlayVedioActivity.this, GaoshiDoorlockSendPasswordActivity.class);
                                    // Always targets the first door lock in the list.
                                    intent.putExtra("DEVICE_ID", deviceByType.get(0).deviceId);
                                    startActivity(intent);
                                }
                                @Override
                                public void onError(AppException exception) {
                                    LogUtils.error(TAG, exception.getMessage());
                                    closeLoading();
                                    // Business errors show the cloud message. Other failures show
                                    // the generic error message.
                                    if (exception.isBussinessError()) {
                                        showToast(exception.getCloudErrorMessage());
                                    } else {
                                        showToast(exception.getErrorMessage());
                                    }
                                }
                            });
                        }
                    }).show();
                }
                break;
            case R.id.ll_fullscreen:
            case R.id.ll_screen_size:
                // Flips between landscape and portrait and keeps isProtrite in step for the back
                // key.
                if (isProtrite) {
                    isProtrite = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    isProtrite = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.ll_take_picture:
            case R.id.iv_fullscreen_take_picture:
                //截屏
                if (isConnected) {
                    // The current date-time string is split at its first space: the first part
                    // names the folder under PHOTO_PATH, the second part the file. For "A B", the
                    // path is PHOTO_PATH/A/B.jpg.
                    String name = DateUtils2.getCurrentDateTime();
                    File file = new File(AppConstants.PHOTO_PATH + name.split(" ")[0] + File.separator);
                    Log.e("nail", "year =" + name.split(" ")[0] + ",day =" + name.split(" ")[1]);
                    // Both branches take the same snapshot and save. The first only creates the
                    // missing folder beforehand.
                    if (!file.exists()) {
                        Log.e(TAG, "file not exsited");
                        file.mkdirs();
                        takeSnape(1, AppConstants.PHOTO_PATH + name.split(" ")[0] + File.separator + name.split(" ")[1] + ".jpg", 50);
                        saveToCamera(AppConstants.PHOTO_PATH + name.split(" ")[0] + File.separator + name.split(" ")[1] + ".jpg");
                    } else {
                        Log.e(TAG, "file exsited");
                        takeSnape(1, AppConstants.PHOTO_PATH + name.split(" ")[0] + File.separator + name.split(" ")[1] + ".jpg", 50);
                        saveToCamera(AppConstants.PHOTO_PATH + name.split(" ")[0] + File.separator + name.split(" ")[1] + ".jpg");
                    }
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.error_play));
                }
                break;
            case R.id.iv_fullscreen_talk:
            case R.id.ll_press_talk:
                if (isConnected) {
                    // Besides the fast-click filter, talk clicks are blocked until a timer task
                    // sets canClick back to true 2000 ms later.
                    if (canClick) {
                        canClick = false;
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                canClick = true;
                            }
                        };
                        timer.schedule(timerTask, 2000);

                        //对讲
                        talkToDevice(deviceId, devicePwd);
                    }
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.error_play));
                }

                break;
            case R.id.iv_fullscreen_back:
            case R.id.iv_normal_screen:
                // The fullscreen back and normal-screen buttons toggle orientation exactly like
                // the size buttons.
                if (isProtrite) {
                    isProtrite = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    isProtrite = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                break;

            case R.id.iv_fullscreen_more:
                // Opens the details and finishes this screen, so onPause closes the stream.
                Intent intent = new Intent(PlayVedioActivity.this, DeviceDetailActivity.class);
                intent.putExtra(DEVICEID, deviceId);
                intent.putExtra(DEVICEPWD, devicePwd);
                intent.putExtra(DEVICENAME, deviceName);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_player_state:
                //点击空白 播放视频
                ivPlayerState.setVisibility(View.INVISIBLE);
                ivPlayerLoading.setVisibility(View.VISIBLE);
                showPlayerLoading();
                connectDevice(deviceId, devicePwd);
                break;
            case R.id.ll_vedio_record:
                // Opens cloud storage with the device id and password. This screen stays on the
                // stack.
                Intent intent1 = new Intent(PlayVedioActivity.this, CloudStorageActivity.class);
                intent1.putExtra(DEVICEID, deviceId);
                intent1.putExtra(DEVICEPWD, devicePwd);
                startActivity(intent1);
                break;
            case R.id.tv_fullscreen_type:
            case R.id.ll_vedio_type:
                if (isConnected) {
                    // The counter picks the level by modulo 3: 1 is high (3), 2 is low (1), 0 is
                    // standard (2). The fourth click comes back to high.
                    vedioType++;
                    if (vedioType % 3 == 1) {
                        tvVedioType.setText(getString(R.string.high_qulity));
                        tvFullscreenType.setText(getString(R.string.high_qulity));
                        changeCode(deviceId, devicePwd, 3);
                    } else if (vedioType % 3 == 2) {
                        tvVedioType.setText(getString(R.string.low_qulity));
                        tvFullscreenType.setText(getString(R.string.low_qulity));
                        changeCode(deviceId, devicePwd, 1);
                    } else if (vedioType % 3 == 0) {
                        tvVedioType.setText(getString(R.string.standard_qulity));
                        tvFullscreenType.setText(getString(R.string.standard_qulity));
                        changeCode(deviceId, devicePwd, 2);
                    }
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.error_play));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only an intent carrying a device id retargets this screen. It refreshes the ids and the
        // title through initData, and the resume that follows adds the new device to the player.
        if(intent.hasExtra("DEVICE_ID")){
            Log.e("nail","onNewIntent");
            deviceId = Long.valueOf(intent.getStringExtra("DEVICE_ID"));
            doorBellPlayState.deviceId = deviceId + "";
            devicePwd = intent.getStringExtra(DEVICEPWD);
            deviceName = intent.getStringExtra(DEVICENAME);
            isFromIncommin = intent.getBooleanExtra(FROMWHERE, false);
            initData();
        }

        super.onNewIntent(intent);
    }
}
