/*
 * Shows a full-screen incoming-call screen for a doorbell device that wakes and unlocks the
 * display. It rings and vibrates until the user answers or rejects, or until 60 seconds pass.
 * onCreate reads the device data from the Intent and then starts the timeout thread, vibration and
 * ringtone. Leaving the foreground stops sound and vibration, and onDestroy interrupts the
 * timeout. Answering routes on the platform string: HECHANG opens VedioDetailActivity, while
 * GALAXY_WIND and any other value open GalaxyVedioActivity with the fromWhere flag set, and this
 * screen then finishes.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.moudle.device.ixnezo.GalaxyVedioActivity;

public class IncommingCallActivity extends BaseActivity implements View.OnClickListener {


    private static final String VEDIOTOP = "vedioInTop";
    private static final String FROMWHERE = "fromWhere";
    private String TAG = "IncommingCallActivity";
    @BindView(R.id.rl_reject_phone)
    RelativeLayout rlRejectPhone;//挂电话
    @BindView(R.id.rl_accept_phone)
    RelativeLayout rlAcceptPhone;//接电话

    private String deviceId;
    private String deviceName;
    private String devicePwd;
    private String devicePlatform;
    private boolean isVedioTop;
    private Vibrator vibrator;
    /**
     * Guards play() and stop(): play() starts only when this is false and stop() stops and
     * releases only when it is true, so the player is released at most once after a play.
     */
    private boolean isPlaying = false;
    private MediaPlayer mediaPlayer;
    private Thread timeoutThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED //解锁显示
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD//解锁
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON//屏幕常亮
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);//唤醒屏幕

        setContentView(R.layout.activity_incomming_call);
        // Fills rlRejectPhone and rlAcceptPhone through the generated binding; initListener relies
        // on them being non-null.
        ButterKnife.bind(this);

        deviceId = getIntent().getStringExtra("DEVICE_ID");
        // The password arrives under devicePwd; it is forwarded as DEVICE_PWD to the Galaxy screen
        // but again as devicePwd to the detail screen.
        devicePwd = getIntent().getStringExtra("devicePwd");
        deviceName = getIntent().getStringExtra("DEVICE_NAME");
        isVedioTop = getIntent().getBooleanExtra(VEDIOTOP, false);
        // Compared with the enum names in onClick to decide which video screen answers the call.
        devicePlatform = getIntent().getStringExtra("DEVICE_PLATFORM");
        Log.e(TAG, "device id=" + deviceId);

        initData();
        initListener();

    }


    private void initListener() {
        rlRejectPhone.setOnClickListener(this);
        rlAcceptPhone.setOnClickListener(this);
    }


    private void initData() {
        //来电界面最长显示60s
        timeoutThread = new Thread(() -> {
            try {
                Thread.sleep(60000);
                this.finish();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });
        timeoutThread.start();

        // Vibration starts before the player is created. If MediaPlayer.create fails, the
        // exception is caught, mediaPlayer stays null and play() does nothing, so the call still
        // vibrates.
        vobirateStart();
        initMediaPlayer();
        play();
    }

    private void initMediaPlayer() {
        try {
            //new一个播放音频
            mediaPlayer = MediaPlayer.create(this, R.raw.enthusiastic);
            // After the first pass the clip is restarted and looping is switched on, so from then
            // on it repeats without further completion callbacks.
            mediaPlayer.setOnCompletionListener(mp -> {
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void play() {
        if (mediaPlayer != null && !isPlaying) {
            mediaPlayer.start();
            isPlaying = !isPlaying;
        }
    }

    private void pause() {
        if (mediaPlayer != null && isPlaying) {
            mediaPlayer.pause();
        }
    }

    private void stop() {
        if (mediaPlayer != null && isPlaying) {
            isPlaying = false;
            mediaPlayer.stop();
            // Once released, the player cannot be used again.
            mediaPlayer.release();
        }
    }

    private void vobirateStop() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    private void vobirateStart() {
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        //数组为操作序列，第一个数为初始震动等待时间，之后每2个数为
        //一段控制段，第一个数表示震动时长，第二个数表示暂停时长
        long[] pattern = {1000, 1000, 2000, 50};
        // One cycle is 1000 + 1000 + 2000 + 50 = 4050 ms and repeats from index 0 until
        // vobirateStop cancels it.
        vibrator.vibrate(pattern, 0);//0表示循环
    }

    @Override
    protected void onPause() {
        // Runs on every pause, including after finish() from rejecting, answering or the timeout,
        // so ringing and vibration end whenever the screen leaves the foreground.
        stop();
        vobirateStop();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (timeoutThread != null) {
            // Ends the 60 s sleep so the thread does not call finish() later on a destroyed
            // activity.
            timeoutThread.interrupt();
        }
        super.onDestroy();
    }

    private void gotoVedio() {
        Intent galaxyInte = new Intent();
        galaxyInte.putExtra("DEVICE_ID", deviceId);
        galaxyInte.putExtra("DEVICE_PWD", devicePwd);
        galaxyInte.putExtra("DEVICE_NAME", deviceName);
        // Marks the video screen as opened from an incoming call.
        galaxyInte.putExtra(FROMWHERE, true);
        galaxyInte.setClass(this, GalaxyVedioActivity.class);
        this.startActivity(galaxyInte);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_reject_phone:
                finish();
                break;
            case R.id.rl_accept_phone:
                // Platform strings other than GALAXY_WIND and HECHANG fall through to the Galaxy
                // video screen.
                if (devicePlatform.equals(IotPlatformTypeEnums.GALAXY_WIND.toString())) {
                    gotoVedio();
                } else if (devicePlatform.equals(IotPlatformTypeEnums.HECHANG.toString())) {
                    Intent intent = new Intent(this, VedioDetailActivity.class);
                    intent.putExtra("DEVICE_ID", deviceId);
                    intent.putExtra("devicePwd", devicePwd);
                    intent.putExtra(FROMWHERE, true);
                    startActivity(intent);
                    finish();
                } else {
                    gotoVedio();
                }
                break;

            default:
                break;
        }
    }

}
