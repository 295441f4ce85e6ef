/*
 * Plays recorded clips from a doorbell device through the ixnezo doorbell API, one clip at a time,
 * on a SurfaceView. onCreate reads the device id, password, clip list and start index from the
 * Intent and builds mApiImpl. onResume registers for callbacks and asks the device to play the
 * current clip's path, and GWOnNetAppConnectEvent then sets isConnected and hides the spinner. The
 * surface callbacks hand the drawing Surface to the player, the previous and next buttons move
 * filePosition and restart playback, and rotation switches between the portrait layout and a
 * full-screen overlay. isProtrite, isMute and isConnected are the state these paths share.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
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

import com.ixnezo.wukit.support_devs.bell.GWDoorbellApi;
import com.ixnezo.wukit.support_devs.bell.GWDoorbellCallbackApi;
import com.ixnezo.wukit.support_devs.camera.CameraVideoPlayer;
import com.ixnezo.wukit.support_devs.config.GWOneKeyConfigKit;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ToastUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.device.doorbell.MediaBean;

import java.util.List;

/**
 * Implements GWDoorbellCallbackApi so that the doorbell API reports connection events back here.
 * Only GWOnNetAppConnectEvent acts on its input; the other callbacks just return 0.
 */
public class GalaxyVedioReviewActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, GWDoorbellCallbackApi {
    /**
     * These are the Intent extra keys. The clip list must arrive as a Serializable List<MediaBean>
     * and the index as an int, and both are read once in onCreate.
     */
    private final static String FILENAME = "fileName";
    private final static String FILEPOSITION = "filePosition";
    private String TAG = "VedioReviewActivity";
    private String DEVICEID = "DEVICE_ID";
    private String DEVICEPWD = "DEVICE_PWD";
    @BindView(R.id.ctb_title)
    CustomTitleBar ctbTitle;
    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;
    @BindView(R.id.iv_fullscreen_back)
    ImageView ivFullscreenBack;
    @BindView(R.id.rl_fullscreen_top)
    RelativeLayout rlFullscreenTop;
    @BindView(R.id.iv_fullscreen_volum)
    ImageView ivFullscreenVolum;
    @BindView(R.id.iv_normal_screen)
    ImageView ivNormalScreen;
    @BindView(R.id.rl_fullscreen_bottom)
    RelativeLayout rlFullscreenBottom;
    @BindView(R.id.rl_surface_root)
    RelativeLayout rlSurfaceRoot;
    @BindView(R.id.ll_pause)
    LinearLayout llPause;
    @BindView(R.id.ll_fullscreen)
    LinearLayout llFullscreen;
    @BindView(R.id.ll_add_device_outer)
    LinearLayout llAddDeviceOuter;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.iv_review_volum)
    ImageView ivReviewVolum;
    @BindView(R.id.ll_review_volum)
    LinearLayout llReviewVolum;
    @BindView(R.id.iv_player_state)
    ImageView ivPlayerState;
    @BindView(R.id.iv_player_loading)
    ImageView ivPlayerLoading;
    @BindView(R.id.btn_play_previous)
    Button btnPlayPrevious;
    @BindView(R.id.btn_play_next)
    Button btnPlayNext;
    /**
     * Holds the surface root's layout params as saved after the first layout pass, so that
     * onConfigurationChanged can put them back in portrait.
     */
    private RelativeLayout.LayoutParams preSurfaceLayoutParam;

    /**
     * True while portrait is requested. The full-screen controls and the back key toggle it.
     */
    private boolean isProtrite = true;
    private boolean isMute = false;

    private List<MediaBean> mediaBean;
    /**
     * Index into mediaBean. changeBtnState disables the button at each end of the list, which
     * keeps previous and next from moving it outside 0..size-1.
     */
    private int filePosition;

    private String deviceId;
    private String devicePwd;


    private GWDoorbellApi mApiImpl;
    /**
     * Only connect status 2002 sets this. A failed play request, statuses 1007 and 2007, and
     * onPause clear it, and previous/next restart the stream only while it is true.
     */
    private boolean isConnected;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getStringExtra(DEVICEID);
        devicePwd = getIntent().getStringExtra(DEVICEPWD);
        // When no password extra is given, a fixed default is used instead.
        if (TextUtils.isEmpty(devicePwd)) {
            devicePwd = "123456";
        }
        if (!TextUtils.isEmpty(deviceId)) {
            // mApiImpl stays null when the id is empty, and most later calls check for that first.
            mApiImpl = GWOneKeyConfigKit.getInstance().buildDoorbellApi(this, Long.valueOf(deviceId));
        }
        setContentView(R.layout.activity_vedio_review);
        ButterKnife.bind(this);
        if (!TextUtils.isEmpty(deviceId) && mApiImpl != null) {
            // Sends a push command to the device ahead of playback. Its return value is ignored.
            mApiImpl.GWNetAppPushCmd(Long.valueOf(deviceId), null, "device_data", 1, 0, null);
        } else {
            ToastUtils.getInstance().showToast("数据异常，请退出重试");
        }
        mediaBean = (List<MediaBean>) getIntent().getSerializableExtra(FILENAME);
        filePosition = getIntent().getIntExtra(FILEPOSITION, 0);
        showTitle();
        changeBtnState();
        surfaceView.getHolder().addCallback(this);
        // Posted, so the params are read on a later pass of the main loop. onConfigurationChanged
        // restores them when going back to portrait.
        rlSurfaceRoot.post(() -> preSurfaceLayoutParam = (RelativeLayout.LayoutParams) rlSurfaceRoot.getLayoutParams());
        getVolumState();
        initListener();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(deviceId) && mApiImpl != null) {
            // Callbacks are registered before playback is requested, so the connect event reaches
            // GWOnNetAppConnectEvent.
            mApiImpl.GWRegisterApi();
            showPlayerLoading();
            // The spinner shown here is hidden by connect status 2002, or by connectDevice when
            // the request fails.
            connectDevice(deviceId, mediaBean.get(filePosition).getPath());
        } else {
            ToastUtils.getInstance().showToast("数据异常，请退出重试");
        }
    }

    private void connectDevice(String deviceId,String path) {
        // A non-zero return means the request failed right away. Zero only means it was sent;
        // isConnected stays false until the connect callback arrives.
        int result = mApiImpl.GWVodSendPlay(Long.valueOf(deviceId), path);
        if (result != 0) {
            ToastUtils.getInstance().showToast("连接失败");
            isConnected = false;
            hidePlayerLoading();
        }
    }
    private void disconnectedDevice(String deviceId) {
        // The close command goes out only if a connection was made. The flag and the loading
        // indicator are reset either way.
        if (isConnected && !TextUtils.isEmpty(deviceId)) {
            mApiImpl.GWNetAppClose(Long.valueOf(deviceId));
        }
        isConnected = false;
        closeLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the flag without stopping the stream. Until the next connect event, previous and
        // next then change only the title and the buttons.
        isConnected=false;
        closeLoading();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the callbacks, then sends a stop for the current clip.
        if (mApiImpl != null) {
            mApiImpl.GWUnRegisterApi();
        }
        if (mApiImpl != null) {
            mApiImpl.GWVodSendStop(Long.valueOf(deviceId));
        }
        LogUtils.info(TAG, "GalaxyVodClose");
    }

    /**
     * Example: with 3 clips at index 2, next is disabled and previous enabled. With a single clip
     * at index 0, both are disabled.
     */
    private void changeBtnState() {
        if (filePosition == 0 && mediaBean.size() == 1) {
            btnPlayPrevious.setEnabled(false);
            btnPlayNext.setEnabled(false);
        } else {
            if (filePosition == 0) {
                btnPlayPrevious.setEnabled(false);
                btnPlayNext.setEnabled(true);
            } else {
                if (filePosition == mediaBean.size() - 1) {
                    btnPlayNext.setEnabled(false);
                    btnPlayPrevious.setEnabled(true);
                } else {
                    btnPlayNext.setEnabled(true);
                    btnPlayPrevious.setEnabled(true);
                }
            }
        }


    }


    private void showPlayerLoading() {
        ivPlayerLoading.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        // A repeat count of 100 gives 101 turns of 2 s each, about 202 s, unless hidePlayerLoading
        // clears the animation sooner.
        animation.setRepeatCount(100);
        animationSet.addAnimation(animation);
        ivPlayerLoading.setAnimation(animationSet);
    }

    private void hidePlayerLoading() {
        ivPlayerLoading.clearAnimation();
        ivPlayerLoading.setVisibility(View.GONE);
    }

    private void getVolumState() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int i = audioManager.getRingerMode();

        // Maps the Android ringer modes: 0 (silent) and 1 (vibrate) count as muted, and 2 (normal)
        // as not muted.
        switch (i) {
            case 0:
                isMute = true;
                break;
            case 1:
                isMute = true;
                break;
            case 2:
                isMute = false;
                break;
        }

        // Both volume icons are set, the normal one and the full-screen one, so that they stay in
        // step.
        if (isMute) {
            ivReviewVolum.setImageResource(R.mipmap.btn_mute);
            ivFullscreenVolum.setImageResource(R.mipmap.btn_white_mute);
        } else {
            ivReviewVolum.setImageResource(R.mipmap.btn_volume);
            ivFullscreenVolum.setImageResource(R.mipmap.btn_white_volume);
        }
    }

    private void initListener() {
        ctbTitle.setIvLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar arrow finishes at once, even in landscape, unlike
                // onBackPressedSupport.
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

    private void showTitle() {
        String path = mediaBean.get(filePosition).getPath();
        String name = mediaBean.get(filePosition).getDisplayName();
        // The title is the display name of the clip at filePosition, so it must be refreshed
        // whenever the index changes.
        ctbTitle.setTitle(mediaBean.get(filePosition).getDisplayName());
    }

    private void playPrepare() {
        showPlayerLoading();
        String name = mediaBean.get(filePosition).getPath();
        String vodname = mediaBean.get(filePosition).getDisplayName();
        String mPlayingSn = mediaBean.get(filePosition).getPath();
        if (mApiImpl != null) {
            // Asks for the new clip's path. The return value is not examined here, so the spinner
            // stays until a later connect event hides it.
            mApiImpl.GWVodSendPlay(Long.valueOf(deviceId), mPlayingSn);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // surfaceCreated and surfaceChanged do the same, so the player always draws to the current
        // Surface. When no device id was supplied mApiImpl is null and the player call is skipped.
        if (mApiImpl != null) {
            // surfaceCreated and surfaceChanged both hand over the current Surface, so the player
            // always draws to the live one.
            mApiImpl.GWPlayerForeground(surfaceHolder.getSurface());
        }
        CameraVideoPlayer.getInstance().sendSyncMsg(0, false);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        if (mApiImpl != null) {
            mApiImpl.GWPlayerForeground(surfaceHolder.getSurface());
        }
        CameraVideoPlayer.getInstance().sendSyncMsg(0, false);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (mApiImpl != null) {
            // Moves the player to the background as the Surface goes away. surfaceCreated hands it
            // a new one later.
            mApiImpl.GWPlayerBackground();
        }
    }


    /**
     * 静音：将铃声模式设为静音
     */
    private void silentSwitchOn() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // Changes the device-wide ringer mode, not just this player's sound. On Android N and
            // later this needs notification-policy access, which onClick checks first.
            am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            am.getStreamVolume(AudioManager.STREAM_RING);
            Log.d("nail:", "RINGING 已被静音");
        }
    }

    /**
     * 取消静音：将铃声模式恢复为正常
     */
    private void silentSwitchOff() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // Restores normal ringing device-wide, mirroring silentSwitchOn.
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            am.getStreamVolume(AudioManager.STREAM_RING);
            Log.d("nail", "RINGING 取消静音");

        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fullscreen:
            case R.id.iv_fullscreen_back:
            case R.id.iv_normal_screen:
                // The three full-screen controls share one toggle. The layout itself changes
                // later, in onConfigurationChanged, once the rotation takes effect.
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
                NotificationManager m = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // From Android N, switching into or out of silent mode needs Do Not Disturb
                // access. Without it, the user is sent to that settings screen and isMute stays
                // unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !m.isNotificationPolicyAccessGranted()) {
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    startActivity(intent);
                } else {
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
                }
                break;
            case R.id.btn_play_previous:
                // The disabled end buttons keep this index within 0..size-1.
                filePosition--;
                showTitle();
                changeBtnState();
                // When not connected, only the title and the buttons change, and the new clip is
                // requested on the next onResume.
                if (isConnected) {
                    if (mApiImpl != null) {
                        // The current stream is stopped before the next clip is requested.
                        mApiImpl.GWVodSendStop(Long.valueOf(deviceId));
                    }
                    playPrepare();
                }
                break;
            case R.id.btn_play_next:
                filePosition++;
                showTitle();
                changeBtnState();
                if (isConnected) {
                    if (mApiImpl != null) {
                        mApiImpl.GWVodSendStop(Long.valueOf(deviceId));
                    }
                    playPrepare();
                }
                break;
        }
    }

    @Override
    public void onBackPressedSupport() {
        // In landscape, back first returns to portrait instead of leaving the screen.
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
        // Any orientation other than portrait is treated as full screen. The extras are hidden,
        // the surface root fills its parent, and the overlay bars appear.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            hiddenExtras(true);
            RelativeLayout.LayoutParams fullLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rlSurfaceRoot.setLayoutParams(fullLayoutParams);
            showFullScreenView(true);

        } else {
            hiddenExtras(false);
            rlSurfaceRoot.setLayoutParams(preSurfaceLayoutParam);
            showFullScreenView(false);
        }
    }

    /**
     * Shows or hides the top and bottom overlay bars together.
     */
    private void showFullScreenView(boolean is) {
        if (is) {
            rlFullscreenTop.setVisibility(View.VISIBLE);
            rlFullscreenBottom.setVisibility(View.VISIBLE);
        } else {
            rlFullscreenTop.setVisibility(View.GONE);
            rlFullscreenBottom.setVisibility(View.GONE);
        }
    }

    private void hiddenExtras(boolean hidden) {
        Log.e("nail", "container child size" + container.getChildCount());
        // Only children of container that are not RelativeLayouts are toggled. Any RelativeLayout
        // child keeps whatever visibility it already had.
        for (int i = 0; i < container.getChildCount(); i++) {
            View temView = container.getChildAt(i);
            if (!(temView instanceof RelativeLayout)) {
                if (hidden) {
                    temView.setVisibility(View.GONE);
                } else {
                    temView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 设置全屏
     */
    private void fullscreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // This assigns instead of ORing, so every other window flag is dropped here. The else
            // branch clears only the FLAG_FULLSCREEN bit.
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

    @Override
    public int GWOnNetAppDeviceStatus(long l, int i) {
        return 0;
    }

    @Override
    public int GWOnNetAppConnectEvent(long sn, int result, int status) {
        LogUtils.debug(TAG, "galaxy vedio connect status =" + status);
        // Only four status values change anything; any other status is just logged.
        switch (status) {
            case 1005:
                LogUtils.debug(TAG, "设备上线");
                break;
            case 1007:
                LogUtils.debug(TAG, "设备离线");
                isConnected = false;
                break;
            case 2002:
                Log.e("nail", "Detail门铃连接");
                // From here on, previous and next stop the stream and replay the new clip.
                isConnected = true;
               hidePlayerLoading();
                break;
            case 2007:
                // Releases the API, then clears the flag and the loading state through
                // disconnectedDevice.
                mApiImpl.GWReleaseApi();
                LogUtils.debug(TAG, "断开连接");
                disconnectedDevice(deviceId);
                break;
        }
        return 0;
    }

    @Override
    public int GWOnNetAppRecvData(long l, int i, byte[] bytes) {
        return 0;
    }

    @Override
    public int GWOnNetAppNotify(String s, int i, byte[] bytes) {
        return 0;
    }

    @Override
    public int GWOnNetLanDetect(int i, int i1, String s, int i2, String s1, long l) {
        return 0;
    }

    @Override
    public int GWOnConfigStatus(int i, long l) {
        return 0;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
