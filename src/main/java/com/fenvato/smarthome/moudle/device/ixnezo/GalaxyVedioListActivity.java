/*
 * Shows a day's recorded video clips from one doorbell device, with the day chosen on a calendar.
 * onCreate reads the device id and password from the Intent and builds the doorbell API. onResume
 * registers that API and onPause unregisters it, so device callbacks are expected only while the
 * screen is in front. Picking a date clears the list and sends a request carrying that day's start
 * in epoch seconds; the reply arrives in GWOnNetAppNotify, which rebuilds mList and refreshes the
 * adapter. Tapping an item hands the whole mList to GalaxyVedioReviewActivity.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import android.content.Intent;
import android.os.Bundle;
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

import com.alibaba.fastjson.JSONObject;
import com.ixnezo.utils.LogHelp.LogHelper;
import com.ixnezo.wukit.support_devs.bell.GWDoorbellApi;
import com.ixnezo.wukit.support_devs.bell.GWDoorbellCallbackApi;
import com.ixnezo.wukit.support_devs.bell.VideoHelper;
import com.ixnezo.wukit.support_devs.bell.VideoRecord;
import com.ixnezo.wukit.support_devs.config.GWOneKeyConfigKit;
import com.necer.ncalendar.calendar.NCalendar;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.DateUtils2;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ToastUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.device.doorbell.MediaBean;
import com.fenvato.smarthome.moudle.device.hechang.doorbell.MediaListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GalaxyVedioListActivity extends BaseActivity implements GWDoorbellCallbackApi {

    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_add_device_outer)
    LinearLayout llAddDeviceOuter;
    @BindView(R.id.ncalendar)
    NCalendar ncalendar;
    @BindView(R.id.calander_title)
    TextView calanderTitle;

    private MediaListAdapter mediaListAdapter;
    private String TAG = "VedioListActivity";
    /**
     * Backing list owned by this activity and given by reference to the adapter. It is changed in
     * place, never replaced, so notifyDataSetChanged always sees the current contents.
     */
    private List<MediaBean> mList = new ArrayList<>();
    private GWDoorbellApi mApiImpl;
    /**
     * Time sent with each query and stored in every MediaBean built from a reply. It is replaced
     * with a string of epoch seconds whenever a date is picked.
     */
    private String originalTime = DateUtils2.getCurrentDateCompact();
    /**
     * Intent extra keys, also used when GalaxyVedioReviewActivity is started so both screens read
     * the same names.
     */
    private String DEVICEID = "DEVICE_ID";
    private String DEVICEPWD = "DEVICE_PWD";
    private String deviceId;
    private String devicePwd;
    private static final String UUID_VTAP = "uuid.vtap";
    private static final String FILENAME = "fileName";
    private static final String FILETIME = "fileTime";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getStringExtra(DEVICEID);
        devicePwd = getIntent().getStringExtra(DEVICEPWD);
        // An empty or absent password falls back to a fixed default.
        if (TextUtils.isEmpty(devicePwd)){
            devicePwd = "123456";
        }
        // The id must parse as a long; a non-numeric id throws NumberFormatException here. With no
        // id, mApiImpl stays null and onResume shows an error toast instead of registering.
        if (!TextUtils.isEmpty(deviceId)){
            mApiImpl = GWOneKeyConfigKit.getInstance().buildDoorbellApi(this, Long.valueOf(deviceId));
        }
        // Views are bound only after the layout is set, and both init methods use the bound
        // fields, so this order must hold.
        setContentView(R.layout.activity_vedio_list); 
        ButterKnife.bind(this);
        initRecycleView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with GWUnRegisterApi in onPause, so callbacks arrive only between
        // resume and pause.
        if (!TextUtils.isEmpty(deviceId) && mApiImpl != null) {
            mApiImpl.GWRegisterApi();
        } else {
            ToastUtils.getInstance().showToast("数据异常，请退出重试");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Guarded because mApiImpl is null when no device id was supplied.
        if (mApiImpl != null){
            mApiImpl.GWUnRegisterApi();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter receives mList itself, so filling or clearing mList and then notifying is
        // all a redraw needs.
        mediaListAdapter = new MediaListAdapter(true, false, mList);
        mediaListAdapter.bindToRecyclerView(recyclerView);
        mediaListAdapter.setEmptyView(R.layout.empty_video);
        mediaListAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(GalaxyVedioListActivity.this, GalaxyVedioReviewActivity.class);
            intent.putExtra(DEVICEID, deviceId);
            intent.putExtra(DEVICEPWD, devicePwd);
            // The whole list goes under the FILENAME key and the tapped index under filePosition,
            // so the review screen can page through the same records. The cast relies on mList
            // being an ArrayList, which is Serializable.
            intent.putExtra(FILENAME, (Serializable) mList);
            intent.putExtra("filePosition", position);
            startActivity(intent);
        });
    }

    private void initListener() {
        title.setIvLeftClickListener(view -> finish());
        ncalendar.setOnCalendarChangedListener(localDate -> {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.SECOND, 0);
            int dayOfMonth = localDate.getDayOfMonth();
            int monthOfYear = localDate.getMonthOfYear();
            int year = localDate.getYear();
            // The month is shifted by one because Calendar months start at 0, so getMonthOfYear 3
            // becomes 2. Hours, minutes and seconds are zeroed. Leftover milliseconds from
            // getInstance vanish in the division below: 1700000000123 ms gives "1700000000".
            calendar.set(year, monthOfYear - 1, dayOfMonth, 0, 0, 0);
            originalTime = calendar.getTime().getTime() / 1000 + "";
            LogHelper.logDebug("click time = " + originalTime);
            // Takes the year and month from the dash-separated text, so a date printed as Y-M-D
            // shows as Y年M月 in the header. Text without a dash leaves the header unchanged.
            if (localDate.toString().contains("-")){
                calanderTitle.setText(localDate.toString().split("-")[0] + "年" + localDate.toString().split("-")[1] + "月");
            }
            if (mApiImpl != null){
                // The reply to this request comes back through GWOnNetAppNotify under the same
                // UUID_VTAP key. The payload names the chosen day's start in seconds.
                mApiImpl.GWNetAppPushCmd(Long.valueOf(deviceId), "", UUID_VTAP, 3, 0, 
                        "timeRange=" + originalTime);
            }
            // The list is emptied at once, even when there is no API, so the previous day's
            // records never stay visible while the reply is pending.
            mList.clear();
            mediaListAdapter.notifyDataSetChanged();

        });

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

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Only logs the connection status. Like every device callback in this class, it returns 0.
     */
    @Override
    public int GWOnNetAppConnectEvent(long handle, int error, int value) {
        LogUtils.debug(TAG, "galaxy vedio connect status =" + value);
        return 0;
    }

    @Override
    public int GWOnNetAppDeviceStatus(long handle, int deviceStatus) {
        return 0;
    }

    @Override
    public int GWOnNetAppNotify(String vkey, int op, byte[] data) {
        // Notifications with any other key are ignored.
        if (UUID_VTAP.equals(vkey)) {
            String strJson = new String(data);
            JSONObject json = JSONObject.parseObject(strJson);
            Log.e("nail","get result ="  + json);
            // Only a result of 0 rebuilds the list. A null parse or any other result leaves the
            // list as it was, which after a date change is empty.
            if (json != null && json.getIntValue("result") == 0){
                String s = json.getString("data");
                List<VideoRecord> list = VideoHelper.getTfVideoData(s);
                if (list != null){
                    mList.clear();
                    // newest records first
                    for (int i = list.size(); i > 0; i--) {
                        // With three records, i runs 3, 2, 1 and j reads indices 2, 1, 0, so the
                        // last record lands first in mList.
                        int j = i - 1;
                        MediaBean bean = new MediaBean(list.get(j).getPlayUri(),
                                32, originalTime, list.get(j).getDispName());
                        mList.add(bean);
                    }
                    mediaListAdapter.notifyDataSetChanged();
                }

            }
        }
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

    @Override
    public int GWOnConfigStatus(int i, long l) {
        return 0;
    }
}
