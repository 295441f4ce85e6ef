/*
 * Shows a paged list of door-opened events for one lock, with pull-to-refresh and load-more.
 * onCreate reads the device id and builds the adapter over the shared datas list, then wires
 * listeners, then loads the first page. queryData either starts a new query at page 1 or reuses
 * the current one for the next page. Its callback appends rows, tracks whether more pages remain
 * and advances the page number. A section decoration inserts a header wherever the day part of
 * creationDate changes between adjacent rows.
 */
package com.fenvato.smarthome.moudle.device.gaoshi.doorlock;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.DateUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.views.CustomSwipeRefreshLayout;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.itemdecoration.RecyclerSectionItemDecoration;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.device.doorlock.OpenDoorLookRecord;
import com.fenvato.smarthome.entity.device.doorlock.QueryOpenPwdVo;
import com.fenvato.smarthome.entity.emun.MessageDeviceTypeEnum;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.device.gaoshi.doorlock.adapter.OpenDoorLookRecordAdapter;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsDeviceService;

import java.util.ArrayList;
import java.util.List;

public class GaoshiDoorLoockRecordActivity extends BaseActivity {
    @BindView(R.id.ctb_title)
    CustomTitleBar ctbTitle;
    @BindView(R.id.swl_content)
    CustomSwipeRefreshLayout swlContent;
    @BindView(R.id.lv_open_door)
    RecyclerView lvOpenDoor;
    private OpenDoorLookRecordAdapter recordAdapter;
    String deviceID;
    ECommDevice device;
    QueryOpenPwdVo queryOpenPwdVo;
    /**
     * The adapter is built over this same list, so rows added or cleared here are what the
     * RecyclerView shows.
     */
    List<OpenDoorLookRecord> datas = new ArrayList<OpenDoorLookRecord>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opendoor_record);
        ButterKnife.bind(this);
        // initData must run first because it creates recordAdapter, which initListener uses
        // straight away.
        initData();
        initListener();
        queryData(true);
    }

    private void initListener() {
        ctbTitle.setIvLeftClickListener(v->{
            finish();
        });
        // The adapter is attached to the RecyclerView before the load-more listener and empty view
        // are set, since both are given that same view.
        recordAdapter.bindToRecyclerView(lvOpenDoor);
        recordAdapter.setOnLoadMoreListener(() -> queryData(false), lvOpenDoor);
        recordAdapter.setEnableLoadMore(true);
        recordAdapter.setEmptyView(R.layout.empty_view);
        swlContent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryData(true);
            }
        });
    }

    @Override
    public void closeLoading() {
        super.closeLoading();
        // Also stops the swipe spinner, so both a pull refresh and the first load end their
        // indicator on success or error.
        swlContent.setRefreshing(false);
    }

    private void queryData(final boolean refresh) {
        // Kept so a failed refresh can put back the query that was paging, and later load-more
        // calls continue from where they were.
        final QueryOpenPwdVo previousQuery = queryOpenPwdVo;
        // A refresh, or the very first call, starts a new query at page 1 with 20 rows per page.
        // endTime is set only here, so every later page of the same query uses the same upper
        // bound.
        if (queryOpenPwdVo == null || refresh) {
            queryOpenPwdVo = new QueryOpenPwdVo();
            queryOpenPwdVo.enventType = MessageDeviceTypeEnum.DOOR_LOCK_EVENT_DOOR_OPENED;
            queryOpenPwdVo.deviceId = deviceID;
            queryOpenPwdVo.familyCode = SessionManager.getCurrentFamilyCode();
            queryOpenPwdVo.pageNumber = 1;
            queryOpenPwdVo.pageSize = 20;
            queryOpenPwdVo.endTime = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        }
        SzsDeviceService.getDoorLookOpenPwdRecord(queryOpenPwdVo, new HttpCallback<DataPageResult<OpenDoorLookRecord>>() {
            @Override
            public void onResponse(DataPageResult<OpenDoorLookRecord> result) {
                closeLoading();
                List<OpenDoorLookRecord> rows = result.rows;
                if (refresh) {
                    // A refresh replaces the list, while a load-more appends to it.
                    datas.clear();
                }
                if (rows != null) {
                    datas.addAll(result.rows);
                }
                if (refresh) {
                    recordAdapter.setNewData(datas);
                } else {
                    recordAdapter.notifyDataSetChanged();
                    recordAdapter.loadMoreComplete();
                }
                // For example, with total 45 the pages bring 20, 20 and then 5 rows. After the
                // third page, 45 <= 45, so load-more ends. After the first two pages the page
                // number rises instead. If total is null, the page number always rises.
                if (result.total != null && result.total <= datas.size()) {
                    recordAdapter.loadMoreEnd(true);
                } else {
                    queryOpenPwdVo.pageNumber++;
                }
            }

            @Override
            public void onError(AppException e) {
                closeLoading();
                LogUtils.error(TAG, e.getMessage());
                showToast(e.getErrorMessage());
                if (refresh) {
                    // Only a refresh replaced the query object, so only then is the earlier one
                    // restored.
                    queryOpenPwdVo = previousQuery;
                }
                // Clears the load-more state after an error so that the user can try to load
                // again.
                recordAdapter.loadMoreComplete();
            }
        });
    }

    private void initData() {
        deviceID = getIntent().getStringExtra("DEVICE_ID");
        device = DeviceManager.getInstance().findDevice(deviceID);
        recordAdapter = new OpenDoorLookRecordAdapter(datas);
        lvOpenDoor.addItemDecoration(new RecyclerSectionItemDecoration(0, true, new RecyclerSectionItemDecoration.SectionCallback() {
            @Override
            public boolean isSection(int i) {
                if (datas.isEmpty()) {
                    return false;
                }
                // The first row always gets a header.
                if (i == 0) {
                    return true;
                }
                OpenDoorLookRecord record = recordAdapter.getItem(i);
                OpenDoorLookRecord prerecord = recordAdapter.getItem(i - 1);
                String recordData = getRecordData(record);
                String preData = getRecordData(prerecord);
                if (recordData == null || preData == null) {
                    return false;
                }
                // A header appears when this row's day text differs from the previous row's. If
                // either row has no record, no header is drawn.
                return !recordData.equals(preData);
            }

            @Override
            public CharSequence getSectionHeader(int i) {
                OpenDoorLookRecord record = recordAdapter.getItem(i);
                return getRecordData(record);
            }
        }));
    }

    private String getRecordData(OpenDoorLookRecord record) {
        // Returns the text before the first space, which is the whole string when there is no
        // space. A null creationDate would throw here.
        return record != null ? record.creationDate.split(" ")[0] : null;
    }

}
