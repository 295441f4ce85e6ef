/*
 * Shows live video from a Wi‑Fi doorbell through the GWDoorbellApi SDK on a SurfaceView, and adds
 * two-way talk, stream quality switching, screenshots copied into the gallery, landscape full
 * screen and a shortcut for sending a door lock password. onCreate reads the device id, password
 * and name from the intent, builds the SDK api object and wakes the device. onResume registers
 * that api and, for launches flagged by the fromWhere extra, starts connecting; onPause
 * disconnects and unregisters it. Connection results come back through the GWDoorbellCallbackApi
 * methods, which set isConnected and swap the loading and retry views; most buttons check
 * isConnected before acting. Opening or closing talk is also reported to a web service, and a
 * server check run before talk opens lets only one user hold the talk session.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixnezo.utils.LogHelp.LogHelper;
import com.ixnezo.wukit.support_devs.bell.GWDoorbellApi;
import com.ixnezo.wukit.support_devs.bell.GWDoorbellCallbackApi;
import com.ixnezo.wukit.support_devs.bell.trans.DoorbellBaseData;
import com.ixnezo.wukit.support_devs.config.GWOneKeyConfigKit;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.base.BaseApplication;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.DateUtils;
import com.fenvato.common.utils.DateUtils2;
import com.fenvato.common.utils.ToastUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.dialog.AppBasicDialog;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.constant.AppConstants;
import com.fenvato.smarthome.event.ArgsMessage;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.device.doorbell.DoorBellPlayState;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.moudle.device.gaoshi.doorlock.GaoshiDoorlockSendPasswordActivity;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.DoorBellService;
import com.fenvato.smarthome.storage.szs.services.SzsUserService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 银河视频设备播放
 **/
public class GalaxyVedioActivity extends BaseActivity implements View.OnClickListener,GWDoorbellCallbackApi {

    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;//视频
    @BindView(R.id.ll_voice_control)
    LinearLayout llVoiceControl;//声音控制
    @BindView(R.id.iv_voice_state)
    ImageView ivVoiceState;//电量显示
    @BindView(R.id.tv_vedio_type)
    TextView tvVedioType;//分辨率
    @BindView(R.id.ll_vedio_type)
    LinearLayout llVedioType;//分辨率点击事件
    @BindView(R.id.ll_screen_size)
    LinearLayout llScreenSize;//全屏
    @BindView(R.id.iv_hold_talk)
    ImageView ivHoldTalk;//对讲
    @BindView(R.id.iv_fullscreen_volum)
    ImageView ivFullscreenVolum;//全屏电量显示
    @BindView(R.id.tv_fullscreen_type)
    TextView tvFullscreenType;//全屏分辨率显示
    @BindView(R.id.rl_surface_root)
    RelativeLayout rlSurfaceRoot;//surfaceview容器
    @BindView(R.id.iv_player_loading)
    ImageView ivPlayerLoading;//加载中UI
    @BindView(R.id.iv_player_state)
    ImageView ivPlayerState;//播放状态
    @BindView(R.id.rl_fullscreen_top)
    RelativeLayout rlFullscreenTop;//全屏头部
    @BindView(R.id.iv_fullscreen_talk)
    ImageView ivFullscreenTalk;//全屏对讲图片
    @BindView(R.id.iv_fullscreen_more)
    ImageView ivFullscreenMore;//全屏更多
    @BindView(R.id.iv_fullscreen_back)
    ImageView ivFullscreenBack;//全屏返回
    @BindView(R.id.ll_fullscreen)
    LinearLayout llFullscreen;//全屏显示全屏退出按钮
    @BindView(R.id.iv_fullscreen)
    ImageView ivFullscreen;//全屏
    @BindView(R.id.iv_fullscreen_take_picture)
    ImageView ivFullscreenTakePicture;//全屏拍照
    @BindView(R.id.ll_fullscreen_right)
    LinearLayout llFullscreenRight;//全屏右侧区
    @BindView(R.id.ll_press_talk)
    LinearLayout llPressTalk;//按住说话
    @BindView(R.id.iv_normal_screen)
    ImageView ivNormalScreen;//退出全屏
    @BindView(R.id.ll_take_picture)
    LinearLayout llTakePicture;//视频截图
    @BindView(R.id.rl_fullscreen_bottom)
    RelativeLayout rlFullscreenBottom;//全屏底部
    @BindView(R.id.container)
    LinearLayout container;//总容器，用来隐藏控件
    @BindView(R.id.ll_add_device_outer)
    LinearLayout llAddDeviceOuter;//添加门铃按钮
    @BindView(R.id.ctb_title)
    CustomTitleBar ctbTitle;//标题栏，显示设备名称，相当于setting
    @BindView(R.id.btn_submit)
    Button btnSubmit;//发送开门密码
    @BindView(R.id.ll_vedio_record)
    LinearLayout llVedioRecord;//视频录制，跳转到回放
    @BindView(R.id.tv_connecting_msg)
    TextView tvConnectingMsg;//连接中
    /**
     * Tracks the orientation this activity last requested, not what the sensor reports; the
     * fullscreen buttons and the back press flip it together with setRequestedOrientation.
     */
    private boolean isProtrite = true;//当前是否是正屏
    /**
     * Becomes true only after openTalkToDevice's server check succeeds; disconnectedDevice reads
     * it to decide whether talk must be closed before the connection is.
     */
    private boolean btalk = false;//是否开启对讲模式
    /**
     * Set by connectedDevice on connect event 2002, cleared on events 1007 and 2007 and by
     * disconnectedDevice; the quality, screenshot and talk buttons only show an error toast while
     * it is false.
     */
    private boolean isConnected;//是否已连接
    /**
     * Read from the fromWhere extra, false when absent; when true, onResume connects at once, talk
     * opens by itself after the connect event, and the send-password button may be shown.
     */
    private boolean isFromIncommin;//该用户是否可以接听消息
    /**
     * One Timer serves the whole activity; onDestroy cancels it, which also drops any pending
     * canClick reset.
     */
    private Timer timer = new Timer();//喊话按钮时间间隔
    private TimerTask timerTask;//喊话按钮任务
    /**
     * Cleared on a talk tap and set back by timerTask 2000 ms later, so further talk taps inside
     * those 2 s are ignored.
     */
    private boolean canClick = true;//是否可以操作喊话
    private GWDoorbellApi mApiImpl;//银河sdk的接口对象
    List<ECommDevice> deviceByType;//当前门锁的设备
    private LinearLayout.LayoutParams preSurfaceLayoutParam;//surfaceview参数对象
    private int vedioType = 0;//分辨率切换计数，对3取余：1高清，2流畅，0标准
    /**
     * Static, so the value is shared by every instance of this activity; connectDevice and
     * connectedDevice read it so no connection is started or kept while the page is in the
     * background.
     */
    private static boolean isPause;//当前页面是否暂停
    private DoorbellBaseData mLastData;//门铃的基本信息的data
    /**
     * Result of the last wake_up push; connectDevice repeats the wake only while this is false.
     */
    private boolean isActived = false;//是否激活设备
    private String mDid;//设备id
    private String mPwd;//设备密码
    private String mName;//设备name
    /**
     * Intent extra keys; the same keys are put on the intents for the detail and cloud storage
     * screens, so they must match what those screens read.
     */
    private String DEVICEID = "DEVICE_ID";
    private String DEVICEPWD = "DEVICE_PWD";
    private String DEVICENAME = "DEVICE_NAME";
    private static final String FROMWHERE = "fromWhere";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Must run before initGWvedio, which parses mDid with Long.valueOf.
        getLocalData();
        // Touches no views, so it can run before setContentView and ButterKnife binding.
        initGWvedio();
        setContentView(R.layout.activity_doorbell_play);
        ButterKnife.bind(this);
        // Captured from the inflated portrait layout right after binding; onConfigurationChanged
        // puts this same object back when leaving landscape.
        preSurfaceLayoutParam = (LinearLayout.LayoutParams) rlSurfaceRoot.getLayoutParams();
        initData();
        initListener();
        // The audio permission request is posted to the UI thread 300 ms later rather than made
        // during onCreate.
        ResUtils.runOnUiThreadDelayed(() -> checkPermission(), 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling the timer discards a scheduled canClick reset along with the timer thread.
        timer.cancel();
        // Drops the device connection through the config kit singleton as well; skipped when no
        // device id was passed.
        if (!TextUtils.isEmpty(mDid)) GWOneKeyConfigKit.getInstance().disconnectDev(mDid);
    }

    //取到上个界面传过来的数据
    private void getLocalData() {
        mDid = getIntent().getStringExtra(DEVICEID);
        mPwd = getIntent().getStringExtra(DEVICEPWD);
        mName = getIntent().getStringExtra(DEVICENAME);
        // A missing or empty password extra is replaced by a fixed default, so connectDevice
        // always receives a non-empty value.
        if (TextUtils.isEmpty(mPwd)) mPwd = "123456";
        isFromIncommin = getIntent().getBooleanExtra(FROMWHERE, false);
    }

    //初始化银河wifi视频设备
    private void initGWvedio() {
        LogHelper.SetAllDebugEnable(true);
        // Connects through the application's shared config kit with a fixed password rather than
        // mPwd; the returned code is only logged.
        int rest = BaseApplication.getInstance().getConfigKit().connectDev(String.valueOf(mDid), "123456");
        LogUtils.debug("nail", "playVedio connect result =" + rest);
        //构建银河视频设备操作接口
        mApiImpl = GWOneKeyConfigKit.getInstance().buildDoorbellApi(this, Long.valueOf(mDid));
        if (!TextUtils.isEmpty(mDid)) {
            wakeUpDevice();
        }
        if (mApiImpl != null) {
            // Pushes the "device_data" command; GWOnNetAppNotify handles notifications with this
            // same type string and turns their payload into the battery icons.
            mApiImpl.GWNetAppPushCmd(Long.valueOf(mDid), null, "device_data", 1, 0, null);
        }
    }

    //唤醒设备
    private void wakeUpDevice() {
        // A return of 0 counts as woken; any other value leaves isActived false so the next
        // connectDevice sends wake_up again.
        int res = mApiImpl.GWNetAppPushCmd(Long.valueOf(mDid), null, "wake_up", 7, 0, null);
        if (res == 0) {
            isActived = true;
            LogUtils.debug("nail", "唤醒成功");
        } else {
            isActived = false;
            LogUtils.debug("nail", "唤醒失败,result =" + res);
        }
    }

    //检查是否有录音权限
    private void checkPermission() {
        //检查录音权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Below API 23 nothing is requested, because on those releases permissions are granted
            // at install time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1001);
            }
        }
    }

    //多次点击跳转到一个界面
    @Override
    protected void onNewIntent(Intent intent) {
        // Called when the activity is brought back with a new intent; the extras are re-read the
        // same way getLocalData does, and the following onResume registers the newly built api.
        LogUtils.debug(TAG, "onNewIntent");
        //重新赋值
        mDid = intent.getStringExtra(DEVICEID);
        mPwd = intent.getStringExtra(DEVICEPWD);
        mName = intent.getStringExtra(DEVICENAME);
        if (TextUtils.isEmpty(mPwd)) mPwd = "123456";
        isFromIncommin = intent.getBooleanExtra(FROMWHERE, false);
        // The previous api object is released before initGWvedio replaces mApiImpl with one built
        // for the new device id.
        if (mApiImpl != null) mApiImpl.GWReleaseApi();
        initGWvedio();
        if (!TextUtils.isEmpty(mName)) ctbTitle.setTitle(mName);
        // Recomputed because isFromIncommin and the door lock list may differ for the new intent.
        initSendPassword();
        super.onNewIntent(intent);
    }

    //初始化点击事件
    private void initListener() {
        // Every click below lands in onClick, which first filters fast repeated taps through
        // ClickUtils.
        ivPlayerState.setOnClickListener(this);//重连
        llTakePicture.setOnClickListener(this);//拍照
        llVedioRecord.setOnClickListener(this);//录制-》跳转到视频回放
        llPressTalk.setOnClickListener(this);//长按说话
        llVedioType.setOnClickListener(this);//视频分辨率
        llScreenSize.setOnClickListener(this);//全屏
        llFullscreen.setOnClickListener(this);//关闭按钮
        ivNormalScreen.setOnClickListener(this);//退出全屏
        ivFullscreenBack.setOnClickListener(this);//退出全屏
        ivFullscreenMore.setOnClickListener(this);//全屏继续设置
        ivFullscreenTakePicture.setOnClickListener(this);//全屏拍照
        ivFullscreenTalk.setOnClickListener(this);//全屏说话
        tvFullscreenType.setOnClickListener(this);//全屏分辨率
        btnSubmit.setOnClickListener(this);//发送密码
        ctbTitle.setIvLeftClickListener(v -> {
            // The title back icon releases the api and finishes directly, the same as a portrait
            // back press in onBackPressedSupport.
            mApiImpl.GWReleaseApi();
            finish();
        });
        ctbTitle.setIvRightClickListener(v -> {
            // Opens the device detail screen with the same id, password and name extras that this
            // screen received.
            Intent intent = new Intent(this, GalaxyDoorbellDetailActivity.class);
            intent.putExtra(DEVICEID, mDid);
            intent.putExtra(DEVICEPWD, mPwd);
            intent.putExtra(DEVICENAME, mName);
            startActivity(intent);
        });

    }

    //初始化数据
    private void initData() {
        // The SDK player follows the surface lifecycle: every create or size change hands it the
        // current Surface, and destruction moves it to the background; mApiImpl already exists
        // because initGWvedio ran earlier in onCreate.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                //设置surfaceview画面
                mApiImpl.GWPlayerForeground(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                //设置surfaceview画面
                mApiImpl.GWPlayerForeground(holder.getSurface());

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

                //设置surfaceview后台
                mApiImpl.GWPlayerBackground();
            }
        });
        if (!TextUtils.isEmpty(mName)) {
            ctbTitle.setTitle(mName);
        }
        //是否显示发送密码
        initSendPassword();
    }

    private void initSetting() {
        // Sends command type 2 with nMobileQuality fixed at 1, the same value changeCode sends for
        // the low-quality step.
        mApiImpl.GWNetAppPushCmd(Long.valueOf(mDid), null, null, 2, 0, "nMobileQuality=1");
    }

    //从后台切回前台要重新连接
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        // Cleared before connecting, because connectDevice returns early while isPause is true.
        isPause = false;
        // Registered on every resume because onPause unregisters it.
        mApiImpl.GWRegisterApi();
        // Only launches flagged by fromWhere connect automatically; others wait for a tap on the
        // retry icon.
        if (isFromIncommin) {
            showPlayerLoading();
            connectDevice(mDid, mPwd);
        }
    }

    //后台停止，要断开长连接
    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");
        isPause = true;
        // Disconnect runs first, while the api is still registered, and unregistration follows.
        disconnectedDevice(mDid);
        mApiImpl.GWUnRegisterApi();
    }

    //断开连接
    private void disconnectedDevice(String deviceId) {
        // The device is closed only when a connection was recorded; the state reset and the retry
        // icon below happen in every case, so this also serves as "show the retry state".
        if (isConnected) {
            if (btalk) {//断开连接，要停止对讲
                stopTalkToDevice(deviceId);
            }
            if (!TextUtils.isEmpty(deviceId)) {
                mApiImpl.GWNetAppClose(Long.valueOf(deviceId));//断开对设备的长连接
            }
        }
        isConnected = false;
        ivPlayerState.setVisibility(View.VISIBLE);
        hidePlayerLoading();
    }

    //隐藏加载动画
    private void hidePlayerLoading() {
        ivPlayerLoading.clearAnimation();
        ivPlayerLoading.setVisibility(View.GONE);
    }

    //喊话
    private void talkToDevice(String deviceId) {
        // Each call toggles talk: an open session is closed, otherwise an open is attempted
        // through the server check.
        if (btalk) {
            stopTalkToDevice(deviceId);
        } else {
            openTalkToDevice(deviceId);
        }
        int i = 0;
        Log.i(TAG, "BizNetAppTcpTalk:" + i);
    }

    //开启喊话
    private void openTalkToDevice(String deviceId) {
        // Asks the server whether the current user may take the talk session; only a successful
        // answer opens talk on the device, while a failed answer or a network error shows the
        // already-answered toast.
        DoorBellService.checkDoorBellPlayState(deviceId, SessionManager.getCurrentUserId(), new HttpCallback<DataResult<DoorBellPlayState>>() {
            @Override
            public void onResponse(DataResult<DoorBellPlayState> doorBellPlayState) {
                if (doorBellPlayState.isSuccess()) {
                    int res = 0;
                    // Talk mode 2 opens the device talk channel and the player is switched to the
                    // matching talk mode; the return code is only logged, so the icons change
                    // whatever it is.
                    res = mApiImpl.GWNetAppTalk(0, "", 2);
                    //设置视频播放为对讲模式
                    mApiImpl.GWPlayerTalkSetMode(2);
                    LogUtils.debug(TAG, "open talk result =" + res);
                    ivHoldTalk.setImageResource(R.mipmap.btn_holdandtalk1);
                    ivFullscreenTalk.setImageResource(R.mipmap.btn_white_talk1);
                    btalk = true;
                    // The expiry sent when talk opens is 15 * 60 = 900, against 1 when it closes.
                    setPlayStateToWebServer(deviceId, 15 * 60);
                } else {
                    showToast("已有其他家庭成员接听对讲");
                }
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                showToast("已有其他家庭成员接听对讲");
            }
        });
    }


    //关闭对讲功能
    private void stopTalkToDevice(String deviceId) {
        // Closing uses talk mode 0, needs no server check, and resets the icons and btalk whatever
        // the call returns.
        int result = mApiImpl.GWNetAppTalk(0, "", 0);
        LogUtils.debug(TAG, "close talk result =" + result);
        ivHoldTalk.setImageResource(R.mipmap.btn_holdandtalk);
        ivFullscreenTalk.setImageResource(R.mipmap.btn_white_holdandtalk);
        btalk = false;
        setPlayStateToWebServer(deviceId, 1);
    }

    //更新播放状态到后台
    private void setPlayStateToWebServer(String deviceId, long exprie) {
        // Builds the state record for the current user and device; the server reply is only
        // logged, so a failed update leaves the local talk state unchanged.
        DoorBellPlayState doorBellPlayState = new DoorBellPlayState();
        doorBellPlayState.userId = SessionManager.getCurrentUserId();
        doorBellPlayState.deviceId = deviceId + "";
        doorBellPlayState.exprie = exprie;
        DoorBellService.setDoorBellPlayState(doorBellPlayState, new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> voidDataResult) {
                LogUtils.debug(TAG, "setDoorBellPlayState success deviceId:" + deviceId + ",exprie:" + exprie);
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
            }
        });
    }

    //已连接上长连接,隐藏重新连接按钮
    private void connectedDevice() {
        // The isConnected guard makes repeated connect events do nothing after the first.
        if (!isConnected) {
            if (!isPause) {
                isConnected = true;
                ivPlayerState.setVisibility(View.GONE);
                hidePlayerLoading();
                // On auto-connect launches btalk is reset so talkToDevice takes the open branch
                // and talk starts without a tap.
                if (isFromIncommin) {
                    btalk = false;
                    talkToDevice(mDid);
                }
            } else {
                // When the connect event arrives while paused, isConnected is set first so
                // disconnectedDevice passes its own check and closes the connection that just
                // opened.
                isConnected = true;
                disconnectedDevice(mDid);
            }
        }
    }

    //连接设备
    private void connectDevice(String deviceId, String mPwd) {
        // No connection is started while paused; a failed earlier wake is retried before
        // GWNetAppConnect.
        if (isPause) return;
        if (!isActived) wakeUpDevice();
        mApiImpl.GWNetAppConnect(Long.valueOf(deviceId), mPwd);
    }

    //切换码流
    private void changeCode(int type) {
        // Type values follow the cycle in onClick: 3 for high, 1 for low, 2 for standard; a result
        // of 0 shows the success toast.
        int reset = mApiImpl.GWNetAppPushCmd(Long.valueOf(mDid), null, null, 2, 0, "nMobileQuality=" + type);
        if (reset == 0) ToastUtils.getInstance().showToast("切换码流成功");
        else ToastUtils.getInstance().showToast("切换码流失败");
        Log.e(TAG, "changeCode =" + reset);
    }

    //显示加载动画
    private void showPlayerLoading() {
        // INVISIBLE hides the retry icon but keeps its layout space while the spinner shows.
        ivPlayerState.setVisibility(View.INVISIBLE);
        ivPlayerLoading.setVisibility(View.VISIBLE);
        //旋转的集合动画
        AnimationSet animationSet = new AnimationSet(true);
        //某个具体条目旋转的动画
        RotateAnimation ra = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(2000);
        // A repeat count of 30 means 31 turns of 2000 ms, about 62 s, before onAnimationEnd runs.
        ra.setRepeatCount(30);
        animationSet.addAnimation(ra);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If no connect event arrived during the spin, the retry icon comes back; if one
                // did, connectedDevice already hid the spinner.
                if (!isConnected) {
                    isConnected = false;
                    ivPlayerState.setVisibility(View.VISIBLE);
                    hidePlayerLoading();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivPlayerLoading.setAnimation(animationSet);
    }

    //拷贝文件
    public void copyFile(String oldPath, String newPath) {
        // Streams the file in 1444-byte chunks; when the source is missing it only creates the
        // source's parent folders and copies nothing, and any exception is printed and swallowed,
        // so the caller carries on either way.
        try {
            int byteread;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            } else {
                oldfile.getParentFile().mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    //保存到相册中
    private void saveToCamera(String path) {
        try {
            String savePath;
            // The brand string picks DCIM/Camera or plain DCIM; the file name is the current time
            // in milliseconds plus ".jpeg", so two saves in the same millisecond would target one
            // file, which the delete below clears first.
            if (Build.BRAND.equals("Xiaomi")) { // 小米手机
                savePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpeg";
            } else {
                savePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + System.currentTimeMillis() + ".jpeg";
            }
            File saveFile = new File(savePath);
            if (saveFile.exists()) {
                saveFile.delete();
            }
            copyFile(path, saveFile.getAbsolutePath());
            // Also inserts the copy into MediaStore, using the source path as the title;
            // insertImage declares the FileNotFoundException caught below, while copy errors never
            // reach that catch.
            MediaStore.Images.Media.insertImage(getContentResolver(), saveFile.getAbsolutePath(), path, "description");
            // From KitKat a scan broadcast is sent for the single file, and older releases get a
            // media-mounted broadcast with the file URI.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(saveFile);
                intent.setData(uri);
                sendBroadcast(intent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + saveFile.getAbsolutePath())));
            }
            showToast(R.string.save_success);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showToast("保存失败");
        }
    }

    @Override
    public void onClick(View v) {
        // Taps judged too fast by ClickUtils for this view are dropped before any case runs.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_submit://发送密码
                // Without a door lock the tap does nothing; initSendPassword keeps the button
                // hidden in that case anyway.
                if (deviceByType == null || deviceByType.isEmpty()) return;
                DialogUtils.showDialogWithAllItems(GalaxyVedioActivity.this, R.string.dialog_send_pwd_title,
                        R.string.dialog_send_pwd_tips, R.string.dialog_send_pwd_hint_tips, 16, R.string.password_check_length,
                        InputType.TYPE_CLASS_NUMBER, (dialog, which) -> {
                            String trim = ((AppBasicDialog) dialog).getInputText();
                            // Returning before dismiss keeps the dialog open with a toast when the
                            // input is empty.
                            if (DateUtils.isEmpty(trim)) {
                                showToast(R.string.checked_pwd_null);
                                return;
                            }
                            dialog.dismiss();
                            showLoading();
                            // The typed text goes to checkUser; on success the send-password
                            // screen opens for the first door lock in the list, and on failure
                            // business errors show the cloud message while other errors show the
                            // generic message.
                            SzsUserService.checkUser(trim, new HttpCallback<DataResult<Void>>() {
                                @Override
                                public void onResponse(DataResult<Void> sendCodeDataResult) {
                                    closeLoading();
                                    Intent intent1 = new Intent(GalaxyVedioActivity.this, GaoshiDoorlockSendPasswordActivity.class);
                                    intent1.putExtra("DEVICE_ID", deviceByType.get(0).deviceId);
                                    startActivity(intent1);
                                }

                                @Override
                                public void onError(AppException e) {
                                    LogUtils.error(TAG, e.getMessage());
                                    closeLoading();
                                    if (e.isBussinessError()) {
                                        showToast(e.getCloudErrorMessage());
                                    } else {
                                        showToast(e.getErrorMessage());
                                    }
                                }
                            });
                        }).show();
                break;
            case R.id.ll_vedio_record://视频录制->跳转视频回放
                // The playback screen gets the id and password but no name.
                Intent intent = new Intent(GalaxyVedioActivity.this, GalaxyCloudStorageActivity.class);
                intent.putExtra(DEVICEID, mDid);
                intent.putExtra(DEVICEPWD, mPwd);
                startActivity(intent);
                break;
            case R.id.iv_fullscreen_back://全屏界面退出全屏
            case R.id.ll_fullscreen://初始界面全屏点击
            case R.id.ll_screen_size://全屏按钮
            case R.id.iv_normal_screen://全屏界面的退出全屏点击
                // All four buttons share one toggle; only the requested orientation changes here,
                // and the view swap happens in onConfigurationChanged.
                if (isProtrite) {
                    isProtrite = false;
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    isProtrite = true;
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.tv_fullscreen_type:
            case R.id.ll_vedio_type://分辨率，切换分辨率
                if (isConnected) {
                    // vedioType starts at 0, so taps cycle: 1 % 3 gives high (type 3), 2 gives low
                    // (type 1), 3 % 3 == 0 gives standard (type 2), then 4 gives high again.
                    vedioType++;
                    if (vedioType % 3 == 1) {
                        tvVedioType.setText(getString(R.string.high_qulity));
                        tvFullscreenType.setText(getString(R.string.high_qulity));
                        changeCode(3);
                    } else if (vedioType % 3 == 2) {
                        tvVedioType.setText(getString(R.string.low_qulity));
                        tvFullscreenType.setText(getString(R.string.low_qulity));
                        changeCode(1);
                    } else if (vedioType % 3 == 0) {
                        tvVedioType.setText(getString(R.string.standard_qulity));
                        tvFullscreenType.setText(getString(R.string.standard_qulity));
                        changeCode(2);
                    }
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.error_play));
                }
                break;
            case R.id.iv_player_state://重新连接，长连接
                showPlayerLoading();
                connectDevice(mDid, mPwd);
                break;
            case R.id.iv_fullscreen_take_picture://全屏拍照
            case R.id.ll_take_picture://视频截图
                if (isConnected) {
                    // The date-time string is split on spaces: part 0 names the folder under
                    // PHOTO_PATH and part 1 the file, so "D T" gives PHOTO_PATH + D + separator +
                    // T + ".jpg".
                    String mCurrentDate = DateUtils2.getCurrentDateTime();
                    File file = new File(AppConstants.PHOTO_PATH + mCurrentDate.split(" ")[0] + File.separator);
                    // Both branches capture and save the same way; the first only creates the
                    // dated folder beforehand.
                    if (!file.exists()) {
                        file.mkdirs();
                        int result = mApiImpl.GWPlayerScreenshot(0, AppConstants.PHOTO_PATH + mCurrentDate.split(" ")[0] + File.separator + mCurrentDate.split(" ")[1] + ".jpg", 100);
                        if (result == 0) {
                            LogUtils.debug(TAG, "截图成功:" + AppConstants.PHOTO_PATH + mCurrentDate.split(" ")[0] + File.separator + mCurrentDate.split(" ")[1] + ".jpg");
                        } else {
                            LogUtils.debug(TAG, "截图失败");
                        }
                        // The captured file is then copied into the gallery by saveToCamera,
                        // whatever the screenshot call returned.
                        saveToCamera(AppConstants.PHOTO_PATH + mCurrentDate.split(" ")[0] + File.separator + mCurrentDate.split(" ")[1] + ".jpg");
                    } else {
                        int result = mApiImpl.GWPlayerScreenshot(0, AppConstants.PHOTO_PATH + mCurrentDate.split(" ")[0] + File.separator + mCurrentDate.split(" ")[1] + ".jpg", 100);
                        if (result == 0) {
                            LogUtils.debug(TAG, "截图成功:" + AppConstants.PHOTO_PATH + mCurrentDate.split(" ")[0] + File.separator + mCurrentDate.split(" ")[1] + ".jpg");
                        } else {
                            LogUtils.debug(TAG, "截图失败");
                        }
                        saveToCamera(AppConstants.PHOTO_PATH + mCurrentDate.split(" ")[0] + File.separator + mCurrentDate.split(" ")[1] + ".jpg");
                    }
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.error_play));
                }
                break;
            case R.id.ll_press_talk://对讲
            case R.id.iv_fullscreen_talk:
                // Without the audio permission the tap only triggers the request; the user must
                // tap again after granting.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) { //检查权限是否开启
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //检查系统版本，6以下默认授权
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1001);
                    }
                } else {
                    if (isConnected) {
                        if (canClick) {
                            canClick = false;
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    canClick = true;
                                }
                            };
                            // Re-enables talk taps after 2000 ms; the reset runs on the timer's
                            // thread.
                            timer.schedule(timerTask, 2000);
                            talkToDevice(mDid);
                        }
                    } else {
                        ToastUtils.getInstance().showToast(getString(R.string.error_play));
                    }
                }
                break;
            case R.id.iv_fullscreen_more://全屏的设置点击
                // Forces portrait before opening the detail screen with the same three extras.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Intent intent1 = new Intent(this, GalaxyDoorbellDetailActivity.class);
                intent1.putExtra(DEVICEID, mDid);
                intent1.putExtra(DEVICEPWD, mPwd);
                intent1.putExtra(DEVICENAME, mName);
                startActivity(intent1);
                break;
        }
    }

    //判断是否是横屏还是正屏
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait brings back the hidden views and the saved portrait layout params; landscape
        // hides them and stretches the surface container to match the parent in both directions,
        // then shows the fullscreen overlay.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            //显示其他控件
            hiddenExtras(false);
            rlSurfaceRoot.setLayoutParams(preSurfaceLayoutParam);
            //隐藏全屏控件
            showFullScreenView(false);

        } else {//点击全屏后是横屏时
            //隐藏点击外的其他控件
            hiddenExtras(true);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rlSurfaceRoot.setLayoutParams(linearParams);
            //显示全屏控件
            showFullScreenView(true);
        }
    }

    //全屏时，显示全屏控件
    private void showFullScreenView(boolean isShow) {
        if (isShow) {
            rlFullscreenTop.setVisibility(View.VISIBLE);
            rlFullscreenBottom.setVisibility(View.VISIBLE);
            llFullscreenRight.setVisibility(View.VISIBLE);
        } else {
            rlFullscreenTop.setVisibility(View.GONE);
            rlFullscreenBottom.setVisibility(View.GONE);
            llFullscreenRight.setVisibility(View.GONE);
        }
    }

    //初始化发送密码的按钮是否展示
    public void initSendPassword() {
        // The button is visible only when at least one door lock exists and the launch is flagged
        // by fromWhere.
        deviceByType = DeviceManager.getInstance().getDevicesByType(DeviceTypeEnums.DOOR_LOCK);
        if (deviceByType == null || deviceByType.isEmpty() || !isFromIncommin) {
            btnSubmit.setVisibility(View.GONE);
        } else {
            btnSubmit.setVisibility(View.VISIBLE);
        }
    }

    //隐藏view的公共方法
    private void hiddenExtras(boolean isHidden) {
        // Children of container that are RelativeLayouts are never touched here, so those stay on
        // screen in both orientations.
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            if (!(v instanceof RelativeLayout)) {
                if (isHidden) v.setVisibility(View.GONE);
                else v.setVisibility(View.VISIBLE);
            }
        }
    }

    //退出时分两步走，先取消全屏，在退出
    @Override
    public void onBackPressedSupport() {
        // In landscape the first back press only returns to portrait; the next press releases the
        // api and leaves.
        if (isProtrite) {
            LogUtils.debug(TAG, "onBackPressedSupport GWReleaseApi");
            mApiImpl.GWReleaseApi();
            super.onBackPressedSupport();
        } else {
            isProtrite = true;
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /*EventBus传递的event*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceEvent(ArgsMessage msg) {
        // Event code 1001 releases the api but leaves this screen open.
        switch (msg.code) {
            case 1001:
                if (null != mApiImpl) mApiImpl.GWReleaseApi();
                break;
        }
    }

    //银河平台
    @Override
    public int GWOnNetAppConnectEvent(long l, int unread_msg_num, final int err_status) {
        // Codes other than the four handled below are only logged; the method returns 0 in every
        // case.
        LogUtils.debug(TAG, "galaxy vedio connect status =" + err_status);
        switch (err_status) {
            case 1005:
                LogUtils.debug(TAG, "设备上线");
                break;
            case 1007:
                LogUtils.debug(TAG, "设备离线");
                // Only the flag is cleared here; the retry icon stays as it was until a later
                // disconnect event or loading timeout.
                isConnected = false;
                break;
            case 2002:
                LogUtils.debug(TAG, "开始连接");
                connectedDevice();
                break;
            case 2007:
                LogUtils.debug(TAG, "断开连接");
                disconnectedDevice(mDid);
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public int GWOnNetAppNotify(String type, int op_code, final byte[] data_buf) {
        // Null payloads are ignored; accepted ones are parsed on the UI thread because the result
        // updates views.
        if (data_buf == null) return 0;
        LogUtils.debug("nail", "vedio msg =" + new String(data_buf) + ",uuid =" + type);
        // Only types "device_data", "check" or an empty type are parsed; other notifications are
        // logged and dropped.
        if ("device_data".equals(type) || "check".equals(type) || TextUtils.isEmpty(type)) {
            runOnUiThread(() -> {
                String s = new String(data_buf);
                JSONObject jsonObject = JSONObject.parseObject(s);
                // The device state sits in the "data" field of the outer JSON object; a null parse
                // result shows the device-error toast.
                DoorbellBaseData data = JSON.parseObject(jsonObject.getString("data"), DoorbellBaseData.class);
                if (data == null) {
                    ToastUtils.getInstance().showToast("设备异常");
                } else {
                    mLastData = data;
                    int battery = data.getBattery();
                    // Battery maps to the first threshold it does not exceed, for example 35 fails
                    // 10 and 20 and gets the 40 icon; values above 100 reuse the full icon.
                    if (battery <= 10) {
                        ivVoiceState.setImageResource(R.drawable.white_battery_0);
                        ivFullscreenVolum.setImageResource(R.drawable.white_battery_0);
                    } else if (battery <= 20) {
                        ivVoiceState.setImageResource(R.drawable.white_battery_2);
                        ivFullscreenVolum.setImageResource(R.drawable.white_battery_2);
                    } else if (battery <= 40) {
                        ivVoiceState.setImageResource(R.drawable.white_battery_4);
                        ivFullscreenVolum.setImageResource(R.drawable.white_battery_4);
                    } else if (battery <= 60) {
                        ivVoiceState.setImageResource(R.drawable.white_battery_6);
                        ivFullscreenVolum.setImageResource(R.drawable.white_battery_6);
                    } else if (battery <= 80) {
                        ivVoiceState.setImageResource(R.drawable.white_battery_8);
                        ivFullscreenVolum.setImageResource(R.drawable.white_battery_8);
                    } else if (battery <= 100) {
                        ivVoiceState.setImageResource(R.drawable.white_battery_10);
                        ivFullscreenVolum.setImageResource(R.drawable.white_battery_10);
                    } else {
                        ivVoiceState.setImageResource(R.drawable.white_battery_10);
                        ivFullscreenVolum.setImageResource(R.drawable.white_battery_10);
                    }
                }
            });
        }
        return 0;
    }

    @Override
    public int GWOnConfigStatus(int err, long arg1) {
        // Config status, device status, raw data and LAN detection callbacks are not used by this
        // screen and all return 0.
        return 0;
    }

    @Override
    public int GWOnNetAppDeviceStatus(long l, int i) {
        return 0;
    }

    @Override
    public int GWOnNetAppRecvData(long l, int i, byte[] bytes) {
        return 0;
    }

    @Override
    public int GWOnNetLanDetect(int i, int i1, String s, int i2, String s1, long l) {
        return 0;
    }
}
