/*
 * Plays back recorded doorbell clips stored on the device, one at a time, in a SurfaceView. Each
 * time the screen resumes, it registers a player listener, opens a video-on-demand connection and
 * starts a 15-second watchdog thread. Status codes from the player callbacks go through a Handler,
 * and the first "connected" code sends a play request for the clip at filePosition. Pausing stops
 * playback and queues the close of the connection. The previous/next buttons move filePosition
 * through the intent-supplied clip list, and the orientation toggle moves the video between its
 * inline layout and a full-window landscape layout.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.PendingTask;
import com.fenvato.common.utils.ToastUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.device.doorbell.DoorbellData;
import com.fenvato.smarthome.entity.device.doorbell.MediaBean;
import com.fenvato.smarthome.manager.BizPlayerManeger;
import com.wanshi.player.BizPlayer;

import java.util.List;

public class VedioReviewActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    @BindView(R.id.ctb_title)
    CustomTitleBar ctbTitle;
    @BindView(R.id.ll_add_device_outer)
    LinearLayout llAddDeviceOuter;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;
    @BindView(R.id.rl_surface_root)
    RelativeLayout rlSurfaceRoot;
    @BindView(R.id.ll_pause)
    LinearLayout llPause;
    @BindView(R.id.ll_fullscreen)
    LinearLayout llFullscreen;
    @BindView(R.id.iv_review_volum)
    ImageView ivReviewVolum;
    @BindView(R.id.ll_review_volum)
    LinearLayout llReviewVolum;
    @BindView(R.id.iv_normal_screen)
    ImageView ivNormalScreen;
    @BindView(R.id.rl_fullscreen_top)
    RelativeLayout rlFullscreenTop;
    @BindView(R.id.rl_fullscreen_bottom)
    RelativeLayout rlFullscreenBottom;
    @BindView(R.id.iv_fullscreen_back)
    ImageView ivFullscreenBack;
    @BindView(R.id.iv_fullscreen_volum)
    ImageView ivFullscreenVolum;
    @BindView(R.id.btn_play_previous)
    Button btnPlayPrevious;
    @BindView(R.id.btn_play_next)
    Button btnPlayNext;
    @BindView(R.id.iv_player_loading)
    ImageView ivPlayerLoading;
    @BindView(R.id.iv_player_state)
    ImageView ivPlayerState;

    /**
     * Intent extra keys read in onCreate. The FILENAME key carries the whole serialized
     * List<MediaBean>, not a single name.
     */
    private static final String DEVICEID = "deviceID";
    private static final String DEVICEPWD = "devicePwd";
    private static final String FILENAME = "fileName";
    private static final String FILEPOSITION = "filePosition";

    private long deviceId;
    private String devicePwd;
    /**
     * Clip list received from the caller. filePosition indexes into it, and changeBtnState keeps
     * that index inside 0..size-1 by disabling the buttons at the ends.
     */
    private List<MediaBean> mediaBean;
    private int filePosition;

    private String TAG = "VedioReviewActivity";
    private BizPlayerManeger bizPlayerManeger;
    /**
     * Layout params of the surface root as first laid out, saved so the portrait layout can be put
     * back after landscape replaced them with MATCH_PARENT.
     */
    private RelativeLayout.LayoutParams preSurfaceLayoutParam;
    /**
     * Orientation last requested by this screen, not read back from the system; the toggle and
     * back handling flip it together with setRequestedOrientation.
     */
    private boolean isProtrite = true;

    /**
     * Written by the handler on the main thread and read by the watchdog thread, hence volatile;
     * it also guards against sending playPrepare twice when both connect codes arrive.
     */
    private volatile boolean isConnected;
    private boolean isMute = false;
    private Thread connectThread;
    // connection timeout in seconds
    private volatile int restTime = 15;
    private final PendingTask vodClose = new PendingTask();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio_review);
        ButterKnife.bind(this);
        deviceId = getIntent().getLongExtra(DEVICEID, 0);
        devicePwd = getIntent().getStringExtra(DEVICEPWD);
        mediaBean = (List<MediaBean>) getIntent().getSerializableExtra(FILENAME);
        filePosition = getIntent().getIntExtra(FILEPOSITION, 0);
        showTitle();
        changeBtnState();

        surfaceView.getHolder().addCallback(this);

        // Deferred with post so the params are read after the view is attached and laid out,
        // rather than during onCreate.
        rlSurfaceRoot.post(() -> preSurfaceLayoutParam = (RelativeLayout.LayoutParams) rlSurfaceRoot.getLayoutParams());

        getVolumState();
        initListener();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so coming back from pause opens a fresh connection, restarts the
        // watchdog and shows the spinner again.
        initBizplay();
        super.onResume();
    }

    private void initBizplay() {
        bizPlayerManeger = BizPlayerManeger.getInstance();
        // Only two callbacks matter here: connect events forward their channel value as the
        // handler's message code, and notify posts code 123. The rest return 0 and do nothing.
        bizPlayerManeger.setBizListener(new BizPlayerManeger.BizPlayerListener() {
            @Override
            public int OnBizNetAppNotify(String s, int channel, byte[] bytes) {
                Log.i(TAG, "OnBizNetAppNotify:" + new String(bytes));
                // Code 123 matches no branch in the handler, so it only produces a log line with
                // an empty status.
                Message msg = new Message();
                msg.what = 123;
                handler.sendMessage(msg);
                Gson gson = new Gson();
                // The notify payload is parsed as JSON into DoorbellData. The parsed data is read
                // but not kept.
                DoorbellData doorbellData = gson.fromJson(new String(bytes), DoorbellData.class);
                doorbellData.getData();

                return channel;
            }

            @Override
            public int OnBizNetAppConnectEvent(long deviceId, int vod, int channel) {
                Log.i(TAG, "OnBizNetAppConnectEvent:" + channel);
                Message msg = new Message();
                msg.what = channel;
                handler.sendMessage(msg);
                return channel;
            }

            @Override
            public int OnBizNetAppDeviceStatus(long l, int i) {
                return 0;
            }

            @Override
            public int OnBizNetAppTalk(long l, int i, int i1) {
                return 0;
            }

            @Override
            public int OnBizNetLanDetect(int i, int i1, String s, int i2, String s1, long l) {

                return 0;
            }

            @Override
            public int OnBizNetAppRecvData(long l, int i, byte[] bytes) {
                return 0;
            }
        });


        // A close queued by onPause may still be waiting; running it here, before the new connect,
        // keeps the old session's close from arriving after the new session is opened.
        vodClose.runIfPending();
        BizPlayer.BizNetAppVodConnect(deviceId, devicePwd);

        LogUtils.info(TAG, "BizNetAppVodConnect");
        startConnectThread();
        showPlayerLoading();
    }

    /**
     * Enables the navigation buttons according to position. For example, with 3 clips, position 0
     * disables only previous, position 2 disables only next, and position 1 enables both; a single
     * clip disables both.
     */
    private void changeBtnState() {
        if (filePosition == 0 && mediaBean.size() == 1) {
            btnPlayPrevious.setEnabled(false);
            btnPlayNext.setEnabled(false);
        } else if (this.filePosition == 0) {
            btnPlayPrevious.setEnabled(false);
            btnPlayNext.setEnabled(true);
        } else if (filePosition == mediaBean.size() - 1) {
            btnPlayNext.setEnabled(false);
            btnPlayPrevious.setEnabled(true);
        } else {
            btnPlayNext.setEnabled(true);
            btnPlayPrevious.setEnabled(true);
        }
    }

    /**
     * Spins the loading icon about its centre, 2 s per turn. A repeat count of 100 gives 101
     * turns, roughly 202 s, unless hidePlayerLoading clears it first.
     */
    private void showPlayerLoading() {
        ivPlayerLoading.setVisibility(View.VISIBLE);
        AnimationSet animation = new AnimationSet(true);
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(100);
        animation.addAnimation(rotateAnimation);
        ivPlayerLoading.setAnimation(animation);
    }

    private void hidePlayerLoading() {
        ivPlayerLoading.clearAnimation();
        ivPlayerLoading.setVisibility(View.GONE);
    }

    /**
     * Built while the activity is constructed, so it uses the main looper. That lets player
     * callbacks change views safely by posting codes here.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String info = "";
            // Most codes only choose a log text. The codes that act are these: 2011 and 1005 mark
            // the connection as up and start playback once; 2006 and 2014 also hide the spinner
            // and show a toast and the error icon; 2007, 1006 and 1007 only clear isConnected.
            if (msg.what == 2010) {
                info = "APP握手成功\r\n";
            } else if (msg.what == 2011) {
                info = "APP媒体连接设备成功\r\n";
                // Only the first success code triggers playPrepare; a later duplicate (for example
                // 1005 after 2011) is ignored because isConnected is already true.
                if (!isConnected) {
                    isConnected = true;
                    hidePlayerLoading();
                    playPrepare();
                }
            } else if (msg.what == 2012) {
                info = "APP媒体连接断开\r\n";
            } else if (msg.what == 2000) {
                info = "APP连接成功\r\n";
            } else if (msg.what == 2001) {
                info = "APP获取设备地址成功\r\n";
            } else if (msg.what == 2002) {
                info = "APP已经在推流\r\n";
            } else if (msg.what == 2003) {
                info = "APP创建结构成功\r\n";
            } else if (msg.what == 2004) {
                info = "APP开始连接\t\r\n";
            } else if (msg.what == 2005) {
                info = "APP连接成功\r\n";
            } else if (msg.what == 2006) {
                info = "APP连接失败\r\n";
                isConnected = false;
                hidePlayerLoading();
                ToastUtils.getInstance().showToast("与门铃建立连接失败");
                ivPlayerState.setVisibility(View.VISIBLE);
            } else if (msg.what == 2007) {
                info = "APP连接失败\t\r\n";
                isConnected = false;

            } else if (msg.what == 2008) {
                info = "APP网络初始化OK\r\n";
            } else if (msg.what == 2009) {
                info = "APP发送握手命令\r\n";
            } else if (msg.what == 2013) {
                info = "APP服务器系统错误\r\n";
            } else if (msg.what == 2014) {
                info = "APP设备不在线\r\n";
                isConnected = false;
                hidePlayerLoading();
                ToastUtils.getInstance().showToast("门铃不在线");
                ivPlayerState.setVisibility(View.VISIBLE);
            } else if (msg.what == 1000) {
                info = "设备连接成功\r\n";
            } else if (msg.what == 1001) {
                info = "设备收到连接命令\r\n";
            } else if (msg.what == 1002) {
                info = "设备已经再推流\r\n";
            } else if (msg.what == 1003) {
                info = "设备创建结构成功\r\n";
            } else if (msg.what == 1004) {
                info = "设备开始连接\r\n";
            } else if (msg.what == 1005) {
                info = "设备连接成功\r\n";
                if (!isConnected) {
                    isConnected = true;
                    hidePlayerLoading();
                    playPrepare();
                }
            } else if (msg.what == 1006) {
                info = "设备连接失败\r\n";
                isConnected = false;
            } else if (msg.what == 1007) {
                info = "设备连接断开\r\n";
                isConnected = false;
            } else if (msg.what == 1008) {
                info = "设备网络初始化OK\r\n";
            } else if (msg.what == 1009) {
                info = "设备发送握手命令\r\n";
            }
            Log.e("nail", "vedio connect status =" + info);
        }
    };

    /**
     * Interrupts any earlier watchdog so that only one countdown runs per connection attempt, then
     * resets the shared flag and counter before starting a new one.
     */
    private void startConnectThread() {
        if (connectThread != null) {
            connectThread.interrupt();
        }
        isConnected = false;
        restTime = 15;
        connectThread = new Thread(() -> {
            Log.e("nail", "start connecting, isconncted =" + isConnected + ",restTime =" + restTime);

            // Counts down once per second. For example, starting at 15, the 15th sleep brings
            // restTime to 0; if no success code has set isConnected by then, the UI thread gets
            // closeLoading and a timeout toast, and the loop ends.
            while (!isConnected && restTime > 0) {
                try {
                    Thread.sleep(1000);
                    restTime--;
                    if (restTime == 0 && !isConnected) {
                        runOnUiThread(() -> {
                            closeLoading();
                            ToastUtils.getInstance().showToast(getString(R.string.connect_timeout));
                        });
                    } else {
                        Log.e("nail", "connecting");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }

            }
        });
        connectThread.start();
    }

    @Override
    protected void onPause() {
        // Playback is stopped on the UI thread before the close is queued. The close then runs on
        // a pool thread, or in initBizplay if it is still pending on resume.
        BizPlayer.BizVodSendStop(deviceId);
        vodClose.post(() -> {
            BizPlayer.BizNetAppVodClose(deviceId);
            LogUtils.info(TAG, "BizNetAppVodClose");
        });
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A negative value fails the loop's restTime > 0 test, so the watchdog stops even if it is
        // between checks when the interrupt arrives.
        restTime = -1;
        if (connectThread != null) {
            connectThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * Silent and vibrate ringer modes both count as muted, and any other mode leaves isMute
     * unchanged. The result chooses the icons for both the inline and the full-screen volume
     * buttons.
     */
    private void getVolumState() {
        AudioManager audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                isMute = true;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                isMute = true;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                isMute = false;
                break;
        }

        if (isMute) {
            ivReviewVolum.setImageResource(R.mipmap.btn_mute);
            ivFullscreenVolum.setImageResource(R.mipmap.btn_white_mute);
        } else {
            ivReviewVolum.setImageResource(R.mipmap.btn_volume);
            ivFullscreenVolum.setImageResource(R.mipmap.btn_white_volume);
        }
    }

    /**
     * All controls except the title back arrow are routed to onClick, which switches on the view
     * id.
     */
    private void initListener() {
        ctbTitle.setIvLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llReviewVolum.setOnClickListener(this);
        llFullscreen.setOnClickListener(this);
        ivNormalScreen.setOnClickListener(this);
        ivFullscreenBack.setOnClickListener(this);
        ivFullscreenVolum.setOnClickListener(this);
        btnPlayPrevious.setOnClickListener(this);
        btnPlayNext.setOnClickListener(this);

    }

    /**
     * Title is the clip path followed by the display name cut into three parts from index 3 on.
     * For example, "ABC101530" gives "10:15:30". The name must therefore have at least 7
     * characters.
     */
    private void showTitle() {
        String path = mediaBean.get(filePosition).getPath();
        String displayName = mediaBean.get(filePosition).getDisplayName();
        ctbTitle.setTitle(path + "-" + displayName.substring(3, 5) + ":" + displayName.substring(5, 7) + ":" + displayName.substring(7));
    }

    /**
     * Builds the device-side file path as "/store/<path>/<displayName>.mp4" from the current
     * position; it is read at send time, so it always plays whatever filePosition currently points
     * to.
     */
    private void playPrepare() {
        String fileName = "/store/" + mediaBean.get(filePosition).getPath() + "/" + mediaBean.get(filePosition).getDisplayName() + ".mp4";
        BizPlayer.BizVodSendPlay(deviceId, fileName);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    /**
     * Hands the new surface to the player for rendering; surfaceDestroyed moves the player to the
     * background when the surface goes away.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        BizPlayer.BizPlayerForeground(surfaceView.getHolder().getSurface());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        BizPlayer.BizPlayerBackground();

    }

    /**
     * Sets the phone's ringer mode itself rather than muting only the clip, so the change affects
     * the whole device.
     */
    private void silentSwitchOn() {
        AudioManager audiomanage = (AudioManager) this
                .getSystemService(Context.AUDIO_SERVICE);
        if (audiomanage != null) {
            audiomanage // 铃声静音
                    .setRingerMode(AudioManager.RINGER_MODE_SILENT);
            // 获得当前音量
            audiomanage.getStreamVolume(AudioManager.STREAM_RING);
            Log.d("nail:", "RINGING 已被静音");
        }
    }

    private void silentSwitchOff() {
        AudioManager audiomanage = (AudioManager) this
                .getSystemService(Context.AUDIO_SERVICE);
        if (audiomanage != null) {
            audiomanage.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            audiomanage.getStreamVolume(AudioManager.STREAM_RING);
            Log.d("nail", "RINGING 取消静音");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Fullscreen button, full-screen back arrow and normal-screen icon all share one
            // toggle; the layout changes themselves happen in onConfigurationChanged once the new
            // orientation applies.
            case R.id.ll_fullscreen:
            case R.id.iv_fullscreen_back:
            case R.id.iv_normal_screen://切换屏幕
                if (isProtrite) {
                    isProtrite = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    isProtrite = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.ll_review_volum:
            case R.id.iv_fullscreen_volum:
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // From Android N, switching ringer mode to or from silent needs Do Not Disturb
                // access. Without it, the user is sent to that settings screen and the mute state
                // and icons stay as they were.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || notificationManager.isNotificationPolicyAccessGranted()) {
                    if (isMute) {
                        silentSwitchOff();
                        isMute = !isMute;
                        ivReviewVolum.setImageResource(R.mipmap.btn_volume);
                        ivFullscreenVolum.setImageResource(R.mipmap.btn_white_volume);
                    } else {
                        silentSwitchOn();
                        isMute = !isMute;
                        ivReviewVolum.setImageResource(R.mipmap.btn_mute);
                        ivFullscreenVolum.setImageResource(R.mipmap.btn_white_mute);
                    }
                } else {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));

                }
                break;
            case R.id.btn_play_previous://上一个
                // Buttons disabled at the list ends keep the index in range. If not yet connected,
                // only the title changes, and the connect success handler later plays the new
                // position because playPrepare reads filePosition then.
                filePosition--;
                showTitle();
                changeBtnState();
                if (isConnected) {
                    // The current clip is stopped before the next play request, on the same
                    // connection.
                    BizPlayer.BizVodSendStop(deviceId);
                    playPrepare();
                }
                break;
            case R.id.btn_play_next://下一个
                filePosition++;
                showTitle();
                changeBtnState();
                if (isConnected) {
                    BizPlayer.BizVodSendStop(deviceId);
                    playPrepare();
                }
                break;
        }
    }

    @Override
    public void onBackPressedSupport() {
        // in landscape, return to portrait instead of closing
        if (isProtrite) {
            finish();
        } else {
            isProtrite = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.e("nail", "onConfigurationChanged");

        // Portrait restores the saved inline params and the other container children; any other
        // orientation hides those children, stretches the surface root to MATCH_PARENT and shows
        // the full-screen overlays.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            hiddenExtras(false);
            rlSurfaceRoot.setLayoutParams(preSurfaceLayoutParam);
            showFullScreenView(false);
        } else {
            hiddenExtras(true);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rlSurfaceRoot.setLayoutParams(layoutParams);
            showFullScreenView(true);
        }
    }

    private void showFullScreenView(boolean isFullScreen) {
        if (isFullScreen) {
            rlFullscreenTop.setVisibility(View.VISIBLE);
            rlFullscreenBottom.setVisibility(View.VISIBLE);
        } else {
            rlFullscreenTop.setVisibility(View.GONE);
            rlFullscreenBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Only children of container that are not RelativeLayouts are hidden or shown; RelativeLayout
     * children keep their visibility in both modes.
     */
    private void hiddenExtras(boolean isHidden) {
        Log.e("nail", "container child size" + container.getChildCount());

        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (!(view instanceof RelativeLayout)) {
                if (isHidden) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Enabling replaces the window's whole flag set with FLAG_FULLSCREEN instead of adding it,
     * then adds no-limits layout. Disabling clears just those two flags.
     */
    private void fullscreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
