/*
 * Lists a day's door-lock openings that have a matching doorbell cloud video, and plays the one
 * the user picks. On creation it takes the home's first doorbell and door lock and, if both exist,
 * queries today's open records. When records arrive, it queries the doorbell's cloud files for the
 * same day and pairs each record with files whose time falls just before it. Matches fill
 * mediaBeans for the list, and picking a date in the dialog runs the chain again, with
 * cloudQueryDate used to drop cloud answers for a date that is no longer current.
 */
package com.fenvato.smarthome.moudle.home.finder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.DateUtils2;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.dialog.DateSelectDialog;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.device.doorbell.MediaBean;
import com.fenvato.smarthome.entity.device.doorbell.RowsEntity;
import com.fenvato.smarthome.entity.device.doorlock.OpenDoorLookRecord;
import com.fenvato.smarthome.entity.device.doorlock.QueryOpenPwdVo;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.entity.emun.MessageDeviceTypeEnum;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.device.hechang.doorbell.CloudVedioPlayerActivity;
import com.fenvato.smarthome.moudle.device.hechang.doorbell.MediaListAdapter;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsDeviceService;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class SmartScenceActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.recycle_opendoor)
    RecyclerView recycleOpendoor;
    @BindView(R.id.rl_none_records)
    RelativeLayout rlNoneRecords;
    @BindView(R.id.tv_scene_time)
    TextView tvSceneTime;
    @BindView(R.id.ll_select_date)
    LinearLayout llSelectDate;

    //当前的门铃设备id
    private String doorbellId;

    private MediaListAdapter mediaAdapter;
    //日期选择控件
    private DateSelectDialog dateDialog;
    //时间戳过滤器
    private QueryOpenPwdVo queryParams;

    /**
     * Rows of the latest open-record response. The cloud callback reads them while pairing, so
     * they are set before queryCloudPhotos runs.
     */
    private List<OpenDoorLookRecord> openRecords;

    private List<RowsEntity> cloudRecords = new ArrayList<>();
    private List<MediaBean> mediaBeans = new ArrayList<>();
    //当前的门锁设备id
    private String doorLockId;
    //当前云端查询的日期
    private String cloudQueryDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indoor_check);
        ButterKnife.bind(this);
        // loadInitialData starts the network query before initRecycler creates mediaAdapter, which
        // is why showNoneRecords checks the adapter for null.
        loadInitialData();
        initListeners();
        initRecycler();
    }

    /**
     * Returns the first DOOR_LOCK device id, or null with a toast when the home has none. Only the
     * first device is ever used.
     */
    private String getDoorLockId() {
        List<ECommDevice> doorlocks = DeviceManager.getInstance().getDevicesByType(DeviceTypeEnums.DOOR_LOCK);
        if (doorlocks.size() > 0) {
            LogUtils.debug(TAG, "getted doorlock id =" + doorlocks.get(0).deviceId);
            return doorlocks.get(0).deviceId;
        }
        showToast("家庭下暂无门锁");
        return null;
    }

    /**
     * Like getDoorLockId, but it selects by platform HECHANG instead of by device type.
     */
    private String getDoorbellId() {
        List<ECommDevice> doorbells = DeviceManager.getInstance().getDevicesByPlatform(IotPlatformTypeEnums.HECHANG);
        if (doorbells.size() > 0) {
            LogUtils.debug(TAG, "getted doorbell id =" + doorbells.get(0).deviceId);
            return doorbells.get(0).deviceId;
        }
        showToast("家庭下暂无门铃");
        return null;
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initListeners() {
        title.setIvLeftClickListener(view -> onBackClick(view));
        llSelectDate.setOnClickListener(this);
    }

    /**
     * Nothing is queried unless both ids are non-empty, because the record callback goes on to
     * query the doorbell's files. With either id missing, the list keeps the layout's initial
     * state.
     */
    private void loadInitialData() {
        tvSceneTime.setText(DateUtils2.getCurrentDate());
        doorbellId = getDoorbellId();
        doorLockId = getDoorLockId();
        if (!TextUtils.isEmpty(doorbellId) && !TextUtils.isEmpty(doorLockId))
            queryOpenRecords(doorLockId, DateUtils2.getCurrentDate());

    }

    private void queryOpenRecords(String doorLockId, String date) {
        if (queryParams == null) {
            queryParams = new QueryOpenPwdVo();
            queryParams.enventType = MessageDeviceTypeEnum.DOOR_LOCK_EVENT_DOOR_OPENED;
            queryParams.deviceId = doorLockId;
            queryParams.familyCode = SessionManager.getCurrentFamilyCode();
            queryParams.pageNumber = 1;
            queryParams.pageSize = 20;

        }
        // Appending fixed times to date makes the request span that whole day, from 00:00:00 to
        // 23:59:59.
        queryParams.startTime = date + " 00:00:00";
        queryParams.endTime = date + " 23:59:59";
        SzsDeviceService.getDoorLookOpenPwdRecord(queryParams, new HttpCallback<DataPageResult<OpenDoorLookRecord>>() {
            @Override
            public void onResponse(DataPageResult<OpenDoorLookRecord> result) {
                onRecordsLoaded(result);
            }

            // A non-empty result moves on to the cloud query with every hyphen stripped from the
            // date, so "a-b-c" becomes "abc". An empty or null row list sets cloudQueryDate to
            // null, so any cloud response still pending fails its date check and is ignored; the
            // list is then emptied.
            private void onRecordsLoaded(DataPageResult<OpenDoorLookRecord> result) {
                openRecords = result.rows;
                if (openRecords != null && openRecords.size() > 0) {
                    queryCloudPhotos(doorbellId, date.replace("-", ""));
                } else {
                    cloudQueryDate = null;
                    showNoneRecords();
                }
            }

            @Override
            public void onError(AppException exception) {
                LogUtils.error(TAG, exception.getMessage());
                showToast(exception.getErrorMessage());
            }
        });
    }

    /**
     * Converts a record's creationDate through DateUtils2. A parse failure gives 0, which the
     * pairing loop treats as no usable time.
     */
    private long parseCreationTime(String createTime) {
        try {
            return DateUtils2.parseDateTime(createTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same as parseCreationTime, but for the compact string built from the query date and six
     * characters of a cloud file name. Here too, 0 marks a failure.
     */
    private long parseCatalogTime(String createTime) {
        try {
            return DateUtils2.parseCompactDateTime(createTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Stores date in cloudQueryDate before sending, so each callback can compare its captured date
     * with the latest request.
     */
    private void queryCloudPhotos(String deviceId, String date) {
        cloudRecords.clear();
        cloudQueryDate = date;
        DeviceManager.getInstance().queryCloudFiles(
                date, deviceId + "", "VIDEO", SessionManager.getCurrentFamilyCode(), 1, 200, new HttpCallback<DataPageResult<RowsEntity>>() {

                    @Override
                    public void onResponse(DataPageResult<RowsEntity> result) {
                        onCloudPhotosLoaded(result);
                    }

                    private void onCloudPhotosLoaded(DataPageResult<RowsEntity> result) {
                        LogUtils.debug(TAG, "get cloud photo success");
                        // Drops the response when a newer query has replaced cloudQueryDate since
                        // this request was sent. Two requests for the same date both pass this
                        // check.
                        if (!date.equals(cloudQueryDate)) return;
                        if (result != null && result.rows != null) {
                            cloudRecords.clear();
                            cloudRecords.addAll(result.rows);
                            mediaBeans.clear();
                            // Every open record is compared with every cloud file. One file can
                            // therefore match several records, and each match adds its own
                            // MediaBean. A bad file name or time raises its toast once per record.
                            for (int i = 0; i < openRecords.size(); i++) {
                                for (int j = 0; j < cloudRecords.size(); j++) {
                                    Log.e("nail","cloud pic name="+cloudRecords.get(j).getCatalogName());
                                    String catalogName = cloudRecords.get(j).getCatalogName();
                                    // The name needs at least 9 characters so that substring(3,9)
                                    // can take the six characters at indexes 3 to 8. Those
                                    // characters are appended to the hyphen-free query date and
                                    // parsed as a compact date-time.
                                    if(catalogName.length()>=9){
                                        long doorlockDate = parseCreationTime(openRecords.get(i).creationDate);
                                        String catalogDate = date + catalogName.substring(3,9);
                                        long cloudDate = parseCatalogTime(catalogDate);
                                        if (doorlockDate > 0 && cloudDate > 0) {
                                            // Example: a lock time of 10000 and a file time of
                                            // 5000 give a delta of 5000, which matches. A file
                                            // time of 11000 gives -1000, which is skipped.
                                            long delta = doorlockDate - cloudDate;
                                            // A pair matches when the lock time is less than 6000
                                            // units after the file time.
                                            if (delta >= 0 && delta < 6000) {
                                                MediaBean mediaBean = new MediaBean(cloudRecords.get(j).getThumbnailURL(),
                                                        cloudRecords.get(j).getContentSize(), openRecords.get(i).creationDate, openRecords.get(i).description);
                                                mediaBeans.add(mediaBean);
                                            }
                                        }else{
                                            showToast(getResources().getString(R.string.error_time_type));
                                        }
                                    }else{
                                        showToast(getResources().getString(R.string.error_file_type));
                                    }
                                }
                            }
                            if (mediaBeans.size() > 0) {
                                recycleOpendoor.setVisibility(View.VISIBLE);
                                rlNoneRecords.setVisibility(View.GONE);
                                mediaAdapter.notifyDataSetChanged();
                            } else {
                                recycleOpendoor.setVisibility(View.GONE);
                                rlNoneRecords.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // A null result or null rows leaves the list and views unchanged.
                            // cloudRecords was already cleared when the request was sent.
                            Log.e("nail", "none cloud pic");
                        }
                    }

                    @Override
                    public void onError(AppException exception) {
                        LogUtils.debug(TAG, "get cloud photo error :" + exception);
                        // Errors for a superseded date are ignored, just like stale successes. For
                        // the current date, the error is shown and the list is emptied.
                        if (!date.equals(cloudQueryDate)) return;
                        showToast(exception.getErrorMessage());
                        showNoneRecords();
                    }
                }
        );
    }

    private void initRecycler() {
        recycleOpendoor.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycleOpendoor.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter gets mediaBeans, which the callbacks clear, refill in place and then notify.
        // Clicks read the same list by position.
        mediaAdapter = new MediaListAdapter(true, true, mediaBeans);
        mediaAdapter.bindToRecyclerView(recycleOpendoor);
        mediaAdapter.setOnItemClickListener((adapter, view, position) -> onMediaItemClick(adapter, view, position));
    }

    private void showNoneRecords() {
        mediaBeans.clear();
        if (mediaAdapter != null) mediaAdapter.notifyDataSetChanged();
        recycleOpendoor.setVisibility(View.GONE);
        rlNoneRecords.setVisibility(View.VISIBLE);
    }



    /**
     * Opens CloudVedioPlayerActivity with the clicked bean's path in the fileUrl extra; position
     * indexes mediaBeans directly.
     */
    private void onMediaItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent i = new Intent(this, CloudVedioPlayerActivity.class);
        i.putExtra("fileUrl", mediaBeans.get(position).getPath());
        startActivity(i);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_select_date) {
            // The dialog is created once, with onDateSelected as its callback, and reused on later
            // clicks.
            if (dateDialog == null) {
                Log.e("nail","select data dialog = null");
                dateDialog = new DateSelectDialog(SmartScenceActivity.this, R.style.base_dialog, date -> onDateSelected(date));
                dateDialog.show();
            }else{
                Log.e("nail","select data dialog != null");
                dateDialog.show();
            }
        }
    }


    /**
     * Shows the picked date, then reruns the record-and-cloud chain for it if both ids were found
     * at creation. The ids are not read again, so otherwise only the bind_device toast appears.
     */
    private void onDateSelected(String date) {
        tvSceneTime.setText(date);

        if (!TextUtils.isEmpty(doorbellId) && !TextUtils.isEmpty(doorLockId)) {
            queryOpenRecords(doorLockId, date);
        } else
            showToast(R.string.bind_device);
    }

}
