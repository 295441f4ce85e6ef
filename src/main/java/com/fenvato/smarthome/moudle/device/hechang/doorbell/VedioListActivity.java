/*
 * Shows the recorded videos of a doorbell for the day picked in a calendar. onCreate reads the
 * device id and password from the intent and shows a loading state. It then registers callbacks on
 * the shared BizPlayerManeger and opens a VOD connection, while a background thread ends the
 * loading state after a countdown. Connection progress codes reach the handler as Message.what
 * values; codes 2011 and 1005 mark the link connected and send a timeRange query. The notify
 * callback turns the reply into list rows. Changing the day clears the list and queries again when
 * connected.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.necer.ncalendar.calendar.NCalendar;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ThreadPools;
import com.fenvato.common.utils.DateUtils2;
import com.fenvato.common.utils.ToastUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.device.doorbell.DoorbellData;
import com.fenvato.smarthome.entity.device.doorbell.MediaBean;
import com.fenvato.smarthome.manager.BizPlayerManeger;
import com.wanshi.player.BizPlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表页面
 *
 */
public class VedioListActivity extends BaseActivity {

    /**
     * 门铃deviceId
     */
    private static final String DEVICEID = "deviceID";
    /**
     * 门铃devicePwd
     */
    private static final String DEVICEPWD = "devicePwd";
    /**
     * 文件名
     */
    private static final String FILENAME = "fileName";
    /**
     * 文件时间
     */
    private static final String FILETIME = "fileTime";

    String TAG = "VedioListActivity";

    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ncalendar)
    NCalendar ncalendar;
    @BindView(R.id.ll_add_device_outer)
    LinearLayout llAddDeviceOuter;
    @BindView(R.id.calander_title)
    TextView calanderTitle;
    private MediaListAdapter mediaListAdapter;
    /**
     * Backs the adapter directly and is also handed whole to the review screen. It is cleared on a
     * date change and appended to by initData.
     */
    private List<MediaBean> mList = new ArrayList<>();
    /**
     * The day being viewed, in the same form as a calendar date with its hyphens removed. It is
     * used for the query bounds and for each MediaBean's time fields.
     */
    private String originalTime = DateUtils2.getCurrentDateCompact();
    private long deviceId;
    private String devicePwd;
    /**
     * Seconds left before the loading state times out. It is volatile because the connect thread
     * decrements it while onDestroy sets it to -1 on the main thread.
     */
    private volatile int restTime = 15;
    /**
     * Written on the main thread by the handler and read by the connect thread's loop.
     */
    private volatile boolean isConnected;
    private BizPlayerManeger bizPlayerManeger;
    private Thread connectThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio_list);
        ButterKnife.bind(this);
        // A missing extra leaves deviceId at 0. getVedioList then sends no query.
        deviceId = getIntent().getLongExtra(DEVICEID, 0);
        devicePwd = getIntent().getStringExtra(DEVICEPWD);

        initRecycleView();
        initBizplayer();
        startConnectThread();
        initListener();
    }

    /**
     * Polls for up to restTime seconds for isConnected. The interrupt from onDestroy ends the loop,
     * even when a decrement raced with the -1 set there.
     */
    private void startConnectThread() {
        connectThread = new Thread(() -> {
            Log.e("nail", "start connecting, isconncted =" + isConnected + ",restTime =" + restTime);
            while (!isConnected) {
                // Also stops the loop once onDestroy has set restTime to -1.
                if (restTime <= 0) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                    // Starting from 15, the fifteenth one-second sleep brings the count to 0. If
                    // still not connected, the timeout toast shows once and the next pass breaks.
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
                    // An interrupt from onDestroy ends the thread at once instead of continuing
                    // the countdown.
                    return;
                }
            }
        });
        connectThread.start();
    }

    private void initRecycleView() {
        // The loading state is dismissed by the timeout, by the first success code, or by failure
        // codes 2006 and 2014.
        showLoading();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter holds mList itself, so changing mList and calling notifyDataSetChanged is
        // enough to refresh the rows.
        mediaListAdapter = new MediaListAdapter(true, false, mList);
        mediaListAdapter
                .bindToRecyclerView(recyclerView);
        mediaListAdapter.setEmptyView(R.layout.empty_video);
        mediaListAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(VedioListActivity.this, VedioReviewActivity.class);
            intent.putExtra(DEVICEID, deviceId);
            intent.putExtra(DEVICEPWD, devicePwd);
            // The whole list goes under the FILENAME key together with the tapped position. The
            // cast works because mList is always the ArrayList created at its declaration.
            intent.putExtra(FILENAME, (Serializable) mList);
            intent.putExtra("filePosition", position);
            startActivity(intent);
        });
    }

    private void initBizplayer() {
        bizPlayerManeger = BizPlayerManeger.getInstance();
        bizPlayerManeger.setBizListener(new BizPlayerManeger.BizPlayerListener() {
            @Override
            public int OnBizNetLanDetect(int i, int i1, String s, int i2, String s1, long l) {
                return 0;
            }

            @Override
            public int OnBizNetAppConnectEvent(long deviceId, int vod, int channel) {
                Log.i(TAG, "OnBizNetAppConnectEvent:" + channel);
                // The channel value becomes msg.what, so the handler decodes the connection state
                // on its own looper rather than on the callback's thread.
                Message msg = new Message();
                msg.what = channel;
                handler.sendMessage(msg);
                return channel;
            }

            @Override
            public int OnBizNetAppRecvData(long l, int i, byte[] bytes) {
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

            @Override
            public int OnBizNetAppNotify(String guid, int cmddef, byte[] buff) {
                Log.i(TAG, "OnBizNetAppNotify:" + new String(buff));
                Message msg = new Message();
                // No branch in the handler matches 123, so this message only produces a status log
                // with an empty result.
                msg.what = 123;
                handler.sendMessage(msg);
                // The payload is parsed as JSON into DoorbellData, and its data string holds the
                // names separated by semicolons. Malformed JSON makes Gson throw here, inside the
                // callback.
                String result = new Gson().fromJson(new String(buff), DoorbellData.class).getData();
                if (!TextUtils.isEmpty(result)) {
                    final String[] temps = result.split(";");
                    Log.e("nail", "vedio size=" + temps.length);
                    // initData changes mList and the adapter, so it is posted to the UI thread.
                    runOnUiThread(() -> initData(temps));
                }

                return cmddef;
            }
        });
        // The listener is set first, so connection events raised by this call reach the handler.
        BizPlayer.BizNetAppVodConnect(deviceId, devicePwd);
        LogUtils.info(TAG, "BizNetAppVodConnect");
    }

    private void initListener() {
        title.setIvLeftClickListener(v -> finish());
        ncalendar.setOnCalendarChangedListener(date -> {
            Log.e("nail", "select date =" + date.toString().replace("-", ""));
            // The title shows only the first two hyphen-separated parts, year then month. A date
            // string without hyphens leaves the title unchanged.
            if (date.toString().contains("-")) {
                calanderTitle.setText(date.toString().split("-")[0] + "年" +
                        date.toString().split("-")[1] + "月");

            }
            originalTime = date.toString().replace("-", "");
            mList.clear();
            mediaListAdapter.notifyDataSetChanged();
            // While not connected no query is sent. The first success code in the handler queries
            // the stored originalTime instead.
            if (isConnected){
                getVedioList();
            }
        });
    }

    private int pushMsg(long devc_id, String user, int cmd_id, int flag, String msgs) {
        int ret;
        String temp_msgs = "" + devc_id;
        // The device id, written as a decimal string, is passed as the third argument. Callers
        // ignore the return value.
        ret = BizPlayer.BizNetAppPushCmd(devc_id, user, temp_msgs, cmd_id, flag, msgs);
        return ret;
    }

    /**
     * @param deviceId  设备的deviceId
     * @param autoToken 设备安全令牌（与设备的devicePwd一致）
     * @param time      查询时间范围
     */
    private void getVedioList(long deviceId, String autoToken, String time) {
        Log.e("nail", "timeRange =" + time);
        pushMsg(deviceId, autoToken,
                18, 1,
                "timeRange=" + time);
    }

    private void getVedioList() {
        if (deviceId != 0 && !TextUtils.isEmpty(devicePwd)) {
            // Builds the range as the day plus 000000 followed by the day plus 235959. For an
            // 8-character day string this gives 28 characters covering the whole day.
            getVedioList(deviceId, devicePwd, originalTime + "000000" + originalTime + "235959");
        }
    }

    @Override
    protected void onDestroy() {
        // The VOD connection is closed on a pool thread, so the main thread does not wait on it.
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                BizPlayer.BizNetAppVodClose(deviceId);
                LogUtils.info(TAG, "BizNetAppVodClose");
            }
        });
        restTime = -1;
        if (connectThread != null){
            connectThread.interrupt();
        }
        super.onDestroy();
    }

    @OnClick({R.id.iv_clander_last, R.id.iv_clander_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_clander_last:
                ncalendar.toLastPager();
                break;
            case R.id.iv_clander_next:
                ncalendar.toNextPager();
                break;
        }
    }

    final void initData(String[] fileNames) {
        for (int i = fileNames.length - 1; i >= 0; i--) {
            // Walking the array backwards adds the names in reverse of the reply order. Each row
            // keeps the characters at indices 2 to 10 of its name, and a name shorter than 11
            // characters throws. Rows are appended, so a repeated reply adds duplicates.
            mList.add(new MediaBean(originalTime, 32, originalTime, fileNames[i].substring(2, 11)));
        }
        mediaListAdapter.notifyDataSetChanged();
    }

    /**
     * Created during field initialization, so it uses the looper of the thread that constructs the
     * activity. Each code only maps to log text except a few. 2011 and 1005 connect and query
     * once, 2006 and 2014 also dismiss loading and toast, and 2007, 1006 and 1007 only clear the
     * flag.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String result = "";
            if (msg.what == 2010) {
                result = "APP握手成功\r\n";
            } else if (msg.what == 2011) {
                result = "APP媒体连接设备成功\r\n";
                // Because of this guard only the first of 2011 or 1005 sends a query. A later
                // success code does not repeat it until a failure code has cleared the flag.
                if (!isConnected) {
                    isConnected = true;
                    closeLoading();
                    getVedioList();
                }
            } else if (msg.what == 2012) {
                result = "APP媒体连接断开\r\n";
            } else if (msg.what == 2000) {
                result = "APP连接成功\r\n";
            } else if (msg.what == 2001) {
                result = "APP获取设备地址成功\r\n";
            } else if (msg.what == 2002) {
                result = "APP已经在推流\r\n";
            } else if (msg.what == 2003) {
                result = "APP创建结构成功\r\n";
            } else if (msg.what == 2004) {
                result = "APP开始连接\t\r\n";
            } else if (msg.what == 2005) {
                result = "APP连接成功\r\n";
            } else if (msg.what == 2006) {
                result = "APP连接失败\r\n";
                isConnected = false;
                closeLoading();
                ToastUtils.getInstance().showToast("与门铃建立连接失败");
            } else if (msg.what == 2007) {
                result = "APP连接失败\t\r\n";
                isConnected = false;
            } else if (msg.what == 2008) {
                result = "APP网络初始化OK\r\n";
            } else if (msg.what == 2009) {
                result = "APP发送握手命令\r\n";
            } else if (msg.what == 2013) {
                result = "APP服务器系统错误\r\n";
            } else if (msg.what == 2014) {
                result = "APP设备不在线\r\n";
                isConnected = false;
                closeLoading();
                ToastUtils.getInstance().showToast("门铃不在线");
            } else if (msg.what == 1000) {
                result = "设备连接成功\r\n";
            } else if (msg.what == 1001) {
                result = "设备收到连接命令\r\n";
            } else if (msg.what == 1002) {
                result = "设备已经再推流\r\n";
            } else if (msg.what == 1003) {
                result = "设备创建结构成功\r\n";
            } else if (msg.what == 1004) {
                result = "设备开始连接\r\n";
            } else if (msg.what == 1005) {
                result = "设备连接成功\r\n";
                if (!isConnected) {
                    isConnected = true;
                    closeLoading();
                    getVedioList();
                }
            } else if (msg.what == 1006) {
                result = "设备连接失败\r\n";
                isConnected = false;
            } else if (msg.what == 1007) {
                result = "设备连接断开\r\n";
                isConnected = false;
            } else if (msg.what == 1008) {
                result = "设备网络初始化OK\r\n";
            } else if (msg.what == 1009) {
                result = "设备发送握手命令\r\n";
            }
            Log.e("nail", "vedio connect status =" + result);
        }
    };
}
