/*
 * Plays one entry from a list of media items passed in the starting Intent, with previous/next
 * navigation, a play button, a ringer mute toggle and a portrait/landscape switch. onCreate reads
 * the list and the start index, sets the navigation buttons and builds a MediaPlayer for the
 * entry's path. Playback begins only when the play button calls prepareAsync; onPrepared then
 * hides the spinner and starts the player. The player is shared by the surface callbacks,
 * navigation and lifecycle. surfaceDestroyed and onDestroy release it, and prepareMediaPlayer
 * rebuilds it when it is null. Orientation changes swap the surface root between its saved
 * portrait layout params and a match-parent layout.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.device.doorbell.MediaBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CloudVedioPlayerActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
  MediaPlayer.OnPreparedListener,
  SurfaceHolder.Callback, View.OnClickListener {
  /**
   * Intent extra key. Its value is a serialized List of MediaBean, not a single URL.
   */
  private static final String FILEURL = "fileUrl";
  /**
   * Intent extra key for the index into that list to play first. It defaults to 0.
   */
  private static final String FILEPOSITION = "filePosition";
  @BindView(R.id.ll_fullscreen)
  LinearLayout llFullscreen;
  @BindView(R.id.btn_play_next)
  Button btnPlayNext;
  @BindView(R.id.btn_play_previous)
  Button btnPlayPrevious;
  @BindView(R.id.iv_review_volum)
  ImageView ivReviewVolum;
  @BindView(R.id.ll_review_volum)
  LinearLayout llReviewVolum;
  @BindView(R.id.iv_normal_screen)
  ImageView ivNormalScreen;
  private String TAG = "VedioReviewActivity";
  @BindView(R.id.ctb_title)
  CustomTitleBar ctbTitle;
  @BindView(R.id.iv_fullscreen_back)
  ImageView ivFullscreenBack;
  @BindView(R.id.iv_fullscreen_volum)
  ImageView ivFullscreenVolum;
  @BindView(R.id.rl_fullscreen_top)
  RelativeLayout rlFullscreenTop;
  @BindView(R.id.rl_fullscreen_bottom)
  RelativeLayout rlFullscreenBottom;
  @BindView(R.id.container)
  RelativeLayout container;
  @BindView(R.id.ll_add_device_outer)
  LinearLayout llAddDeviceOuter;
  @BindView(R.id.surfaceView)
  SurfaceView surfaceView;
  @BindView(R.id.iv_player_state)
  ImageView ivPlayerState;
  @BindView(R.id.iv_fullscreen)
  ImageView ivFullscreen;
  @BindView(R.id.rl_surface_root)
  RelativeLayout rlSurfaceRoot;
  @BindView(R.id.ll_pause)
  LinearLayout llPause;
  @BindView(R.id.iv_player_loading)
  ImageView ivPlayerLoading;
  private String fileUrl;
  private MediaPlayer mediaPlayer;
  private List<MediaBean> mediaBean;
  private boolean isProtrite = true; //是否为竖屏状态
  private boolean isMute = false; //是否为静音状态
  private RelativeLayout.LayoutParams preSurfaceLayoutParam; //竖屏下的布局参数
  /**
   * Index of the current entry in mediaBean. changeBtnState disables previous at 0 and next at the
   * last index, which keeps navigation in range.
   */
  private int filePosition;
  /**
   * Set by onCompletion. It tells the play button to restart the prepared player instead of
   * preparing it again.
   */
  private boolean isComplete = false;

  /**
   * Created on the thread that builds the activity, so progress messages posted from the OkHttp
   * worker thread in writeFile are handled there. A message with what 1 carries the download
   * percentage in arg1, and that percentage is only logged.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 1) {
        Log.e("nail", "progress =" + msg.arg1);
      }
    }
  };

  /**
   * 采用 OkHttp 下载文件，文件名为 currentfileName。
   */
  private void downloadVedio(String url, final String currentfileName) {
    Request request = new Request.Builder().url(url).build();
    OkHttpClient okHttpClient = new OkHttpClient();
    Call call = okHttpClient.newCall(request);
    // enqueue runs the request on OkHttp's worker threads, so onResponse and writeFile run off the
    // UI thread. A failure is only logged, and an unsuccessful response writes nothing.
    call.enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        Log.i("myTag", "下载失败");
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
          writeFile(response, currentfileName);
        }
      }
    });

  }

  /**
   * 将下载的文件写入本地存储
   */
  private void writeFile(Response response, String currentfileName) {
    InputStream inputStream = response.body().byteStream();
    String SDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    // The file goes directly under the external storage root with the given name, and
    // FileOutputStream overwrites any existing file with that name.
    File file = new File(SDCardPath, currentfileName);
    FileOutputStream fileOutputStream = null;

    try {
      fileOutputStream = new FileOutputStream(file);
      // A 1 KB buffer; one progress message is sent for each chunk read.
      byte[] fileReader = new byte[1024];

      long total = response.body().contentLength();
      long current = 0;
      int len = 0;
      while ((len = inputStream.read(fileReader)) != -1) {
        fileOutputStream.write(fileReader, 0, len);
        current += len;
        Message msg = handler.obtainMessage(1);
        // Percentage of contentLength received so far. For example, 512 of 2048 bytes gives 0.25 *
        // 100 = 25.
        msg.arg1 = (int) (current * 1.0f / total * 100);
        handler.sendMessage(msg);
      }

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Both streams are closed whether or not the copy failed.
      try {
        if (inputStream != null) {
          inputStream.close();
        }
        if (fileOutputStream != null) {
          fileOutputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    Log.i("myTag", "下载成功");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_vedio_review);
    ButterKnife.bind(this);

    // The params are read after the first layout pass, so onConfigurationChanged can restore the
    // portrait size later.
    rlSurfaceRoot.post(() -> {

      preSurfaceLayoutParam = (RelativeLayout.LayoutParams) rlSurfaceRoot.getLayoutParams();
    });

    // changeBtnState and initMediaPlayer read the list and the index without checks, so both
    // extras must be present and the index must be inside the list.
    mediaBean = (List<MediaBean>) getIntent().getSerializableExtra(FILEURL);
    filePosition = getIntent().getIntExtra(FILEPOSITION, 0);

    changeBtnState();

    ivPlayerState.setVisibility(View.VISIBLE);
    // Registering the callback lets surfaceCreated attach the player to the surface and
    // surfaceDestroyed release it.
    surfaceView.getHolder().addCallback(this);

    initMediaPlayer();
    initListener();
  }

  private void initMediaPlayer() {
    String fileTime = mediaBean.get(filePosition).getTime();
    String realName = mediaBean.get(filePosition).getDisplayName();
    // The title is the entry time, a dash, two two-digit groups from the display name and then the
    // rest of the name. For example, time X and name 103015 give X-10:30:15. A name shorter than
    // four characters makes substring throw.
    String reviewTitle = fileTime + "-" + realName.substring(0, 2) + ":" + realName.substring(2, 4)
      + ":"
      + realName.substring(4);
    ctbTitle.setTitle(reviewTitle);

    fileUrl = mediaBean.get(filePosition).getPath();

    if (!TextUtils.isEmpty(fileUrl)) {
      // The player only gets a data source and listeners here. prepareAsync runs later from the
      // play button.
      if (mediaPlayer == null) {

        try {
          mediaPlayer = new MediaPlayer();
          mediaPlayer.setDataSource(fileUrl);
          mediaPlayer.setOnPreparedListener(this);
          mediaPlayer.setOnCompletionListener(this);
        } catch (IOException e) {
          e.printStackTrace();
          // On failure the player is released and set to null, so prepareMediaPlayer tries to
          // rebuild it on the next play press.
          mediaPlayer.release();
          mediaPlayer = null;
          showToast(R.string.decode_vedio);
        }
      } else {

        // Reuses the existing player. setDataSource is valid only in the idle state, which
        // replayVedio provides by calling reset first.
        try {
          mediaPlayer.setDataSource(fileUrl);
          mediaPlayer.setOnPreparedListener(this);
          mediaPlayer.setOnCompletionListener(this);
        } catch (IOException e) {
          e.printStackTrace();
          mediaPlayer.release();
          mediaPlayer = null;
          showToast(R.string.decode_vedio);
        }
      }
      Log.e("nail", "realName =" + realName + ",fileTime =" + fileTime);
    } else {
      showToast(R.string.decode_vedio);
    }
  }

  private void changeBtnState() {
    // With three entries, position 0 disables only previous, 2 disables only next, and 1 enables
    // both. A single entry disables both.
    if (filePosition == 0 && mediaBean.size() == 1) {
      btnPlayPrevious.setEnabled(false);
      btnPlayNext.setEnabled(false);
      return;
    }
    if (filePosition == 0) {
      btnPlayPrevious.setEnabled(false);
      btnPlayNext.setEnabled(true);
      return;
    }
    if (filePosition == mediaBean.size() - 1) {
      btnPlayNext.setEnabled(false);
      btnPlayPrevious.setEnabled(true);
      return;
    } else {
      btnPlayNext.setEnabled(true);
      btnPlayPrevious.setEnabled(true);
    }
  }

  /**
   * 准备mediaPlayer
   */
  private void prepareMediaPlayer() {
    try {
      if (mediaPlayer != null) {
        mediaPlayer.prepareAsync();
        showPlayerLoading();
      } else {
        // A null player here means it was released, for example by surfaceDestroyed. It is rebuilt
        // and attached to the surface by hand, because surfaceCreated ran while it was null. Any
        // exception here, including one from a rebuild that left the player null, is caught and
        // logged.
        initMediaPlayer();
        mediaPlayer.setDisplay(surfaceView.getHolder());
        mediaPlayer.prepareAsync();
        showPlayerLoading();
        LogUtils.debug("nail", "prepare media player 为空");
      }
    } catch (Exception e) {
      e.printStackTrace();
      Log.e("nail", "prepare media player failed:" + e);
    }
  }

  private void showPlayerLoading() {
    ivPlayerLoading.setVisibility(View.VISIBLE);
    AnimationSet animationSet = new AnimationSet(true);
    // Spins the loading icon around its own centre, one turn every 2 s, repeated 100 times.
    // hidePlayerLoading stops it.
    RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
      Animation.RELATIVE_TO_SELF, 0.5f,
      Animation.RELATIVE_TO_SELF, 0.5f);
    rotateAnimation.setDuration(2000);
    rotateAnimation.setRepeatCount(100);

    animationSet.addAnimation(rotateAnimation);
    ivPlayerLoading.setAnimation(animationSet);
  }

  private void hidePlayerLoading() {
    ivPlayerLoading.clearAnimation();
    ivPlayerLoading.setVisibility(View.GONE);
  }


  private void play() {
    // start is skipped while the player is already playing. After completion, start replays the
    // clip from the beginning.
    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
      mediaPlayer.start();
    }
  }

  /**
   * 暂停
   */
  private void pause() {
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
    }
  }

  /**
   * 释放
   */
  private void releasePlayer() {

    // The null lets prepareMediaPlayer and initMediaPlayer know that they must build a new player.
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer.reset();
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }

  /**
   * 获取静音模式
   */
  private void getVolumState() {
    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    int state = audioManager.getRingerMode();
    // Vibrate counts as muted, the same as silent. Any other mode leaves isMute unchanged, and the
    // icons follow the resulting value.
    switch (state) {
      case AudioManager.RINGER_MODE_NORMAL:
        //正常
        isMute = false;
        break;
      case AudioManager.RINGER_MODE_SILENT:
        //静音
        isMute = true;
        break;
      case AudioManager.RINGER_MODE_VIBRATE:
        //震动
        isMute = true;
        break;
      default:
    }
    if (isMute) {
      ivReviewVolum.setImageResource(R.mipmap.btn_mute);
      ivFullscreenVolum.setImageResource(R.mipmap.btn_white_mute);
    } else {
      ivReviewVolum.setImageResource(R.mipmap.btn_volume);
      ivFullscreenVolum.setImageResource(R.mipmap.btn_white_volume);
    }
  }

  /***
   * 初始化点击事件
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
    ivPlayerState.setOnClickListener(this);
    btnPlayPrevious.setOnClickListener(this);
    btnPlayNext.setOnClickListener(this);
  }

  @Override
  protected void onDestroy() {
    try {
      super.onDestroy();
      releasePlayer();
    } catch (Exception e) {
      Log.e("nail", "exception =" + e);
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    if (mediaPlayer != null) {
      mediaPlayer.setDisplay(holder);
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    releasePlayer();
  }

  /**
   * 开启静音
   */
  private void silentSwitchOn() {
    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    if (audioManager != null) {

      // This changes the system ringer mode, so the effect reaches the whole device and not only
      // this player's sound.
      audioManager.setRingerMode(0);
      audioManager.getStreamVolume(AudioManager.STREAM_RING);
      Log.d("nail:", "RINGING 已被静音");
    }
  }

  /**
   * 关闭静音
   */
  private void silentSwitchOff() {
    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    if (audioManager != null) {
      audioManager.setRingerMode(2);
      audioManager.getStreamVolume(AudioManager.STREAM_RING);
      Log.d("nail", "RINGING 取消静音");
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_fullscreen:
      case R.id.iv_normal_screen:
      case R.id.iv_fullscreen_back:
        // Three controls share this toggle. The layout itself changes in onConfigurationChanged
        // when the new orientation arrives.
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
        NotificationManager notificationManager =
          (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android N, switching the ringer into or out of silent needs notification policy
        // access. Without it the user is sent to that settings screen and the mute state stays as
        // it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
          && !notificationManager.isNotificationPolicyAccessGranted()) {
          Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
          startActivity(intent);
          return;
        }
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
        break;
      case R.id.iv_player_state:
        String url = mediaBean.get(filePosition).getPath();
        if (TextUtils.isEmpty(url)) {
          showToast(R.string.decode_vedio);
          break;
        }
        // After a completed playback the prepared player is restarted. Otherwise it is prepared,
        // and onPrepared starts it.
        if (isComplete) {
          isComplete = !isComplete;
          play();
        } else {
          prepareMediaPlayer();
        }
        ivPlayerState.setVisibility(View.INVISIBLE);
        break;
      case R.id.btn_play_previous:
        // There is no bounds check here, because changeBtnState has already disabled the button
        // that would leave the list.
        filePosition--;
        replayVedio();
        break;

      case R.id.btn_play_next:

        filePosition++;
        replayVedio();
        break;
      default:
    }
  }

  /**
   * 下一个，上一个之后记得要重置mediaplayer,隐藏加载动画，触发isComplete值以及设置播放按钮可见
   */
  private void replayVedio() {
    changeBtnState();
    if (mediaPlayer != null) {
      // reset puts the player back in the idle state so initMediaPlayer can give it the new data
      // source. The display must then be set again below.
      mediaPlayer.reset();
    }
    hidePlayerLoading();
    ivPlayerState.setVisibility(View.VISIBLE);
    isComplete = false;
    initMediaPlayer();
    if (mediaPlayer != null) {
      mediaPlayer.setDisplay(surfaceView.getHolder());
    }
  }


  @Override
  public void onBackPressedSupport() {
    // In landscape, back returns to portrait instead of closing the screen.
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
    // Android calls this only when the activity handles orientation changes itself; otherwise the
    // activity is recreated and this code does not run.
    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      hiddenExtras(false);
      // Restores the params saved after the first layout in onCreate.
      rlSurfaceRoot.setLayoutParams(preSurfaceLayoutParam);
      showFullScreenView(false);
    }
    //横屏
    else {
      hiddenExtras(true);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);
      rlSurfaceRoot.setLayoutParams(layoutParams);
      showFullScreenView(true);
    }
  }

  /**
   * 更改竖屏，横屏时的视图显示效果
   */
  private void showFullScreenView(boolean isFull) {
    if (isFull) {
      rlFullscreenTop.setVisibility(View.VISIBLE);
      rlFullscreenBottom.setVisibility(View.VISIBLE);
    } else {
      rlFullscreenTop.setVisibility(View.GONE);
      rlFullscreenBottom.setVisibility(View.GONE);
    }
  }

  /**
   * 横屏播放的时候隐藏标题和布局
   */
  private void hiddenExtras(boolean isHidden) {
    Log.e("nail", "container child size" + container.getChildCount());
    for (int i = 0; i < container.getChildCount(); i++) {
      View view = container.getChildAt(i);
      // RelativeLayout children stay visible in both orientations. Every other direct child of
      // container is hidden in landscape and shown again in portrait.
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
   * 全屏效果
   */
  private void fullscreen(boolean full) {
    // The full branch overwrites the whole flags field of the window attributes rather than adding
    // to it. It then allows layout beyond the screen limits and gives the title bar a white
    // background. The other branch clears only the fullscreen and no-limits flags.
    if (full) {
      WindowManager.LayoutParams attrs = getWindow().getAttributes();
      attrs.flags = 0x00000200;
      getWindow().setAttributes(attrs);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      ctbTitle.setBackgroundColor(ResUtils.getColor2(R.color.white));

    } else {
      WindowManager.LayoutParams attr = getWindow().getAttributes();
      attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().setAttributes(attr);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    }
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    hidePlayerLoading();
    play();
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    // Shows the play button again, so the next press takes the restart branch in onClick.
    isComplete = true;
    ivPlayerState.setVisibility(View.VISIBLE);
  }
}
