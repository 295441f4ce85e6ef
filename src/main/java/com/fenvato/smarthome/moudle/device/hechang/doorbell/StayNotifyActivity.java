/*
 * Lets the user switch a doorbell's stay alert on or off and choose its duration, for the device
 * whose id and password arrive as Intent extras. onCreate fills the views from the extras,
 * registers a callback on the BizPlayerManeger instance, opens the device connection, then starts
 * a thread that waits up to 15 seconds for it. Connect events pass through the main-thread
 * handler, which sets the volatile isConnected flag, or interrupts the wait thread on failure.
 * Checkbox and picker changes go out through pushMsg, and the device's JSON reply triggers a
 * confirmation toast. onPause closes the connection on a pool thread.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ThreadPools;
import com.fenvato.common.utils.ToastUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.RoomPickerPopup;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.device.doorbell.DoorbellData;
import com.fenvato.smarthome.manager.BizPlayerManeger;
import com.wanshi.player.BizPlayer;

/**
 * Implements the click listener so that the duration text and its arrow icon both route into
 * onClick.
 */
public class StayNotifyActivity extends BaseActivity implements View.OnClickListener {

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
    //传递的数据
    private static final String FRIENDALAME = "friendAlame";
    /**
     * Extra keys read by initData; if the launching Intent lacks one, the defaults there apply
     * (false, 30, 0, null).
     */
    private static final String ALAMEDURATION = "alameDuration";
    private static final String DEVICEID = "deviceID";
    private static final String DEVICEPWD = "devicePwd";
    private long deviceId;
    private String devicePwd;
    /**
     * Only seeds the checkbox; it is not updated when the user toggles it.
     */
    private boolean isPirEnable;
    /**
     * Stay duration in seconds from the Intent, used only to format the initial text.
     */
    private int alameDuration;
    private BizPlayerManeger bizPlayerManeger;
    private String TAG = "StayNotifyActivity";
    /**
     * Kept so that onDestroy and the failure branches in handler can interrupt the wait.
     */
    private Thread connectThread;

    /**
     * Picker labels; an index here is the position that initPopWindow's switch maps to 30, 60,
     * 120, 180 or 240 seconds.
     */
    private String[] date = {"30秒", "1分钟", "2分钟", "3分钟", "4分钟"};

    private RoomPickerPopup commonPopWindow;
    /**
     * Written by the handler on the main thread and read by the wait thread, hence volatile; true
     * ends the countdown.
     */
    private volatile boolean isConnected;
    /**
     * Seconds left before the timeout toast; counted down by the wait thread and forced to -1 by
     * onDestroy.
     */
    private volatile int restTime = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stay_notity);
        ButterKnife.bind(this);
        // initData runs before initBizplayer because the connect call needs deviceId and
        // devicePwd, and before initListener so its setChecked sends no command.
        initData();
        initBizplayer();
        startConnectThread();
        initPopWindow();
        initListener();
    }

    private void initBizplayer() {
        bizPlayerManeger = BizPlayerManeger.getInstance();
        bizPlayerManeger.setBizListener(new BizPlayerManeger.BizPlayerListener() {
            @Override
            public int OnBizNetLanDetect(int i, int i1, String s, int i2, String s1, long l) {
                return 0;
            }

            @Override
            public int OnBizNetAppNotify(String s, int channel, byte[] bytes) {
                // Payload bytes are decoded with the platform default charset, both here and for
                // parsing below.
                Log.i(TAG, "OnBizNetAppNotify:" + new String(bytes));
                Message message = new Message();
                // No branch in handler matches 123, so this message only produces an empty log
                // line.
                message.what = 123;
                handler.sendMessage(message);
                Gson gson = new Gson();
                DoorbellData doorbellData = gson.fromJson(new String(bytes), DoorbellData.class);
                // A reply is matched to its request by command 8 and the packet type pushMsg sent:
                // 17 for the on/off switch, 19 for the duration.
                if (doorbellData.getNCmd() == 8) {
                    if (doorbellData.getNPacketType() == 17) {
                        ToastUtils.getInstance().showToast("驻留提醒状态切换成功");
                    }else if(doorbellData.getNPacketType() == 19){
                        ToastUtils.getInstance().showToast("设置驻留时间成功");
                    }
                }

                return channel;
            }

            @Override
            public int OnBizNetAppConnectEvent(long deviceId, int vod, int channel) {
                Log.i(TAG, "OnBizNetAppConnectEvent:" + channel);
                Message message = new Message();
                // The channel argument carries the connection status code, which handler decodes;
                // 2011 or 1005, for example, mark the link as up.
                message.what = channel;
                handler.sendMessage(message);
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

            @Override
            public int OnBizNetAppDeviceStatus(long l, int i) {
                return 0;
            }
        });
        // The listener is set before this call so its status events are handled; loading stays up
        // until handler sees success, a failure code closes it, or the wait thread times out.
        BizPlayer.BizNetAppVodConnect(deviceId, devicePwd);
        LogUtils.info(TAG, "BizNetAppVodConnect");
        showLoading();

    }

    private void startConnectThread() {
        // Polls once per second. It stops when the handler sets isConnected or when restTime drops
        // to 0; at 0 it posts the timeout toast on the UI thread. An interrupt is caught and ends
        // the loop.
        connectThread = new Thread(() -> {
            Log.e("nail", "start connecting, isconncted =" + isConnected + ",restTime =" + restTime);
            while (!isConnected && restTime > 0) {
                try {
                    Thread.sleep(1000);
                    // restTime starts at 15, so the timeout toast fires after the fifteenth
                    // one-second sleep unless isConnected turns true first.
                    restTime--;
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
                    return;
                }
            }
        });
        connectThread.start();
    }

    @Override
    protected void onPause() {
        // Keeps the SDK close call off the main thread.
        ThreadPools.execute(() -> {
            BizPlayer.BizNetAppVodClose(deviceId);
            LogUtils.info(TAG, "BizNetAppVodClose");
        });
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // This is set before the interrupt, so the loop condition also ends the loop.
        restTime = -1;
        if (connectThread != null) {
            connectThread.interrupt();
        }
        super.onDestroy();
    }

    private void initPopWindow() {
        commonPopWindow = new RoomPickerPopup(this, date, new RoomPickerPopup.OnRoomSelectedListener() {

            @Override
            public void onItemClickListener(View v, int position, String roomName) {
                // Each position sends its duration in seconds and shows its label at once, before
                // any reply arrives; position 2, for example, sends friendAlarmTime=120 and shows
                // date[2].
                switch (position) {
                    case 0:
                        setFriendAlameDuration(deviceId, devicePwd, 30);
                        tvSettedTime.setText(date[position]);
                        commonPopWindow.dismiss();
                        break;
                    case 1:
                        setFriendAlameDuration(deviceId, devicePwd, 60);
                        tvSettedTime.setText(date[position]);
                        commonPopWindow.dismiss();
                        break;
                    case 2:
                        setFriendAlameDuration(deviceId, devicePwd, 120);
                        tvSettedTime.setText(date[position]);
                        commonPopWindow.dismiss();
                        break;
                    case 3:
                        setFriendAlameDuration(deviceId, devicePwd, 180);
                        tvSettedTime.setText(date[position]);
                        commonPopWindow.dismiss();
                        break;
                    case 4:
                        setFriendAlameDuration(deviceId, devicePwd, 240);
                        tvSettedTime.setText(date[position]);
                        commonPopWindow.dismiss();
                        break;
                }
            }
        });
    }

    private void initListener() {
        cbPushState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked sends 1 and unchecked 0; this fires on user taps and on any later
                // setChecked, but not on the one in initData, which runs before this listener
                // exists.
                if (b) {
                    switchFriend(deviceId, devicePwd, 1);
                } else {
                    switchFriend(deviceId, devicePwd, 0);
                }
            }
        });
        ctbTitle.setIvLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSettedTime.setOnClickListener(this);
        ivSettleTime.setOnClickListener(this);
    }

    private void initData() {
        isPirEnable = getIntent().getBooleanExtra(FRIENDALAME, false);
        alameDuration = getIntent().getIntExtra(ALAMEDURATION, 30);
        deviceId = getIntent().getLongExtra(DEVICEID, 0);
        devicePwd = getIntent().getStringExtra(DEVICEPWD);
        cbPushState.setChecked(isPirEnable);
        // 1 to 59 seconds show as seconds, 0 shows as 30 seconds, and anything else as whole
        // minutes by integer division, so 90 shows as 1 minute and 120 as 2.
        if (alameDuration > 0 && alameDuration < 60) {
            tvSettedTime.setText(alameDuration + "秒");
        } else if (alameDuration == 0) {
            tvSettedTime.setText("30秒");
        } else {
            tvSettedTime.setText((alameDuration / 60) + "分钟");
        }
    }

    /**
     * 是否驻留开关
     */
    private void switchFriend(long deviceId, String devicePwd, int check) {
        // Sends command 8, packet type 17 with body bFriendAlarmEnable=1 or bFriendAlarmEnable=0;
        // a reply with packet type 17 triggers the success toast.
        pushMsg(deviceId, devicePwd, 8, 17, "bFriendAlarmEnable=" + check);
    }

    /**
     * 设置驻留时间
     *
     * @param time      单位秒
     */
    private void setFriendAlameDuration(long deviceId, String devicePwd, int time) {
        Log.e("nail", "duration =" + time);
        // A time of 180 goes out as friendAlarmTime=180 on command 8, packet type 19.
        pushMsg(deviceId, devicePwd, 8, 19, "friendAlarmTime=" + time);
    }

    private int pushMsg(long deviceId, String devicePwd, int nCmd, int nPacketType, String data) {
        // The device id is passed both as a number and as its decimal string; the return code is
        // only logged here and by the callers.
        int ret = BizPlayer.BizNetAppPushCmd(deviceId, devicePwd, deviceId + "", nCmd, nPacketType, data);
        Log.e(TAG, "pushMsg result =" + ret);
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_settle_time:
            case R.id.tv_setted_time:
                if (this.commonPopWindow != null) {
                    // Both ids open the same picker, anchored below the arrow icon, once
                    // initPopWindow has created it.
                    this.commonPopWindow.showAsDropDown(ivSettleTime);
                }
                break;
        }
    }

    /**
     * Bound to the looper of the thread that constructs the activity, so SDK callbacks hand their
     * status codes over to that thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only a label for the log line at the end; no view shows it.
            String strTime = "";
            if (msg.what == 2010) {
                strTime = "APP握手成功\r\n";

            } else if (msg.what == 2011) {
                strTime = "APP媒体连接设备成功\r\n";
                // The guard lets closeLoading run once even if both 2011 and 1005 arrive.
                if (!isConnected) {
                    closeLoading();
                    isConnected = true;
                }

            } else if (msg.what == 2012) {
                strTime = "APP媒体连接断开\r\n";

            } else if (msg.what == 2000) {
                strTime = "APP连接成功\r\n";

            } else if (msg.what == 2001) {
                strTime = "APP获取设备地址成功\r\n";

            } else if (msg.what == 2002) {
                strTime = "APP已经在推流\r\n";

            } else if (msg.what == 2003) {
                strTime = "APP创建结构成功\r\n";

            } else if (msg.what == 2004) {
                strTime = "APP开始连接\t\r\n";

            } else if (msg.what == 2005) {
                strTime = "APP连接成功\r\n";

            } else if (msg.what == 2006) {
                strTime = "APP连接失败\r\n";
                // Connection failure (2006) and an offline device (2014) end the wait early by
                // interrupting the thread, so no timeout toast follows the failure toast.
                isConnected = false;
                closeLoading();
                ToastUtils.getInstance().showToast("与门铃建立连接失败");
                if (connectThread != null) {
                    connectThread.interrupt();
                }

            } else if (msg.what == 2007) {
                strTime = "APP连接失败\t\r\n";
                // Codes 2007, 1006 and 1007 only clear the flag; they neither close loading nor
                // start a new wait thread.
                isConnected = false;

            } else if (msg.what == 2008) {
                strTime = "APP网络初始化OK\r\n";

            } else if (msg.what == 2009) {
                strTime = "APP发送握手命令\r\n";

            } else if (msg.what == 2013) {
                strTime = "APP服务器系统错误\r\n";

            } else if (msg.what == 2014) {
                strTime = "APP设备不在线\r\n";
                isConnected = false;
                closeLoading();
                ToastUtils.getInstance().showToast("门铃不在线");
                if (connectThread != null) {
                    connectThread.interrupt();
                }
            } else if (msg.what == 1000) {
                strTime = "设备连接成功\r\n";

            } else if (msg.what == 1001) {
                strTime = "设备收到连接命令\r\n";

            } else if (msg.what == 1002) {
                strTime = "设备已经再推流\r\n";

            } else if (msg.what == 1003) {
                strTime = "设备创建结构成功\r\n";

            } else if (msg.what == 1004) {
                strTime = "设备开始连接\r\n";

            } else if (msg.what == 1005) {
                strTime = "设备连接成功\r\n";
                if (!isConnected) {
                    closeLoading();
                    isConnected = true;
                }

            } else if (msg.what == 1006) {
                strTime = "设备连接失败\r\n";
                isConnected = false;

            } else if (msg.what == 1007) {
                strTime = "设备连接断开\r\n";
                isConnected = false;

            } else if (msg.what == 1008) {
                strTime = "设备网络初始化OK\r\n";

            } else if (msg.what == 1009) {
                strTime = "设备发送握手命令\r\n";
            }

            // Every code ends in this one log line; unmatched codes, such as 123 from the notify
            // callback, log an empty label.
            Log.e("nail", "device detail connect status =" + strTime);


        }
    };
}
