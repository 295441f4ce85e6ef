/*
 * Shows a doorbell's cloud photos or videos for one day in a list, with a calendar for choosing
 * the day. onCreate binds the views. initData reads the device id and media kind from the intent
 * and gives the adapter the shared mediaBeen list, and initListener hooks up the calendar. Each
 * date change empties the list and calls initMedia, which asks DeviceManager for PHOTO or VIDEO
 * files; the callback copies the rows into cloudPics and rebuilds mediaBeen in place. Tapping an
 * item opens a photo detail or video player screen with the whole list and the tapped position.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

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

import com.necer.ncalendar.calendar.NCalendar;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.DateUtils2;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ToastUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.device.doorbell.MediaBean;
import com.fenvato.smarthome.entity.device.doorbell.RowsEntity;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.szs.HttpCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CloudMediaActivity extends BaseActivity {
    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.btn_manegement_one)
    TextView btnManegementOne;
    @BindView(R.id.btn_manegement_two)
    TextView btnManegementTwo;
    @BindView(R.id.ll_add_device_outer)
    LinearLayout llAddDeviceOuter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ncalendar)
    NCalendar ncalendar;
    @BindView(R.id.calander_title)
    TextView calanderTitle;
    /**
     * Holds the selected day as a compact string. The calendar listener overwrites it, and the
     * query callbacks compare against it so they can drop replies for a day that is no longer
     * shown.
     */
    private String originalTime = DateUtils2.getCurrentDateCompact();
    /**
     * Backing list that initData hands to the adapter. It must be cleared and refilled in place,
     * because the adapter keeps this same reference and only redraws on notifyDataSetChanged.
     */
    private List<MediaBean> mediaBeen = new ArrayList<>();
    /**
     * 传递的参数
     */
    private final static String DEVICEID = "deviceID";
    private final static String ISVEDIO = "isVedio";

    private MediaListAdapter mediaListAdapter;
    /**
     * 是否是视频
     */
    private boolean isVedio;

    /**
     * 图片或者视频列表
     */
    private static ArrayList<String> paths = new ArrayList<>();
    /**
     * Raw rows of the last accepted reply; mediaBeen holds one MediaBean per row, in the same
     * order.
     */
    private List<RowsEntity> cloudPics = new ArrayList<>();

    private String familyCode;
    /**
     * Stays 0 when the intent carries no device id extra, and is sent to the server as a decimal
     * string.
     */
    private long deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);
        ButterKnife.bind(this);
        initData();
        initListener();
    }

    /**
     * Picks the query by media kind; the day string is used both in the request and in the
     * callback's staleness check.
     */
    private void initMedia(String originalTime) {
        recyclerView.setVisibility(View.VISIBLE);
        if (isVedio) {
            getVedioList(originalTime);
        } else {
            getPhotoList(originalTime);
        }
    }

    private void getVedioList(String originalTime) {
        cloudPics.clear();
        // When reached from the calendar listener, mediaBeen is already empty, so this refresh
        // shows the empty view until the reply arrives.
        mediaListAdapter.notifyDataSetChanged();
        DeviceManager.getInstance().queryCloudFiles(originalTime, "" + deviceId, "VIDEO",
                familyCode, 1, 200, new HttpCallback<DataPageResult<RowsEntity>>() {
                    @Override
                    public void onResponse(DataPageResult<RowsEntity> response) {
                        LogUtils.debug(TAG, "c");
                        // A reply is accepted only if it has rows and its day still equals the
                        // selected one. An empty or late reply leaves the list untouched, so after
                        // a date change the list stays empty.
                        if (response != null && response.rows != null && response.rows.size() > 0
                                && originalTime.equals(CloudMediaActivity.this.originalTime)) {
                            cloudPics.clear();
                            cloudPics.addAll(response.rows);
                            mediaBeen.clear();
                            for (int i = 0; i < response.rows.size(); i++) {
                                // Video items use the row's present URL as their path, while the
                                // photo query uses the thumbnail URL. Index i is in range for
                                // cloudPics because that list was just filled from the same rows.
                                mediaBeen.add(new MediaBean(cloudPics.get(i).getPresentLURL(), cloudPics.get(i).getContentSize(), originalTime, cloudPics.get(i).getCatalogName()));
                            }
                            mediaListAdapter.notifyDataSetChanged();
                        }
                    }


                    @Override
                    public void onError(AppException e) {
                        // Errors become a toast: a business error shows the cloud message, code
                        // "-500" shows a fixed string resource, and anything else shows the raw
                        // error message.
                        if (e.isBussinessError()) {
                            showToast(e.getCloudErrorMessage());
                        } else if ("-500".equals(e.getErrorCode())) {
                            showToast(R.string.error_app_yec0001);
                        } else {
                            showToast(e.getErrorMessage());
                        }
                        LogUtils.error(TAG, "get cloud photo error :" + e);
                    }
                });
    }

    /**
     * Same flow as getVedioList but for the PHOTO type. No refresh is made before the request, and
     * each item's path is the row's thumbnail URL.
     */
    private void getPhotoList(String originalTime) {
        cloudPics.clear();
        DeviceManager.getInstance().queryCloudFiles(originalTime, "" + deviceId, "PHOTO",
                familyCode, 1, 200, new HttpCallback<DataPageResult<RowsEntity>>() {
                    @Override
                    public void onResponse(DataPageResult<RowsEntity> response) {
                        LogUtils.debug(TAG, "get cloud photo success");
                        if (response != null && response.rows != null && response.rows.size() > 0
                                && originalTime.equals(CloudMediaActivity.this.originalTime)) {
                            cloudPics.clear();
                            cloudPics.addAll(response.rows);
                            mediaBeen.clear();
                            for (int i = 0; i < response.rows.size(); i++) {
                                Log.e("nail", "cloud pic name=" + cloudPics.get(i).getCatalogName());
                                mediaBeen.add(new MediaBean(cloudPics.get(i).getThumbnailURL(), cloudPics.get(i).getContentSize(), originalTime, cloudPics.get(i).getCatalogName()));
                            }
                            mediaListAdapter.notifyDataSetChanged();
                        }
                    }


                    @Override
                    public void onError(AppException e) {
                        LogUtils.debug(TAG, "get cloud photo error :" + e);
                        if (e.isBussinessError()) {
                            showToast(e.getCloudErrorMessage());
                        } else if ("-500".equals(e.getErrorCode())) {
                            showToast(R.string.error_app_yec0001);
                        } else {
                            showToast(e.getErrorMessage());
                        }
                    }
                });
    }

    private void initListener() {
        ncalendar.setOnCalendarChangedListener(date -> {
            Log.e("nail", "select date =" + date);
            // The title joins the first two dash-separated parts of the date string with 年 and 月,
            // so a string shaped "yyyy-MM-dd" gives "yyyy年MM月". A string without dashes leaves the
            // title unchanged.
            if (date.toString().contains("-")) {
                calanderTitle.setText(date.toString().split("-")[0] + "年" + date.toString().split("-")[1] + "月");
            }
            // Storing the new day before querying makes callbacks for an earlier day see a
            // mismatch and discard their rows.
            originalTime = date.toString().replace("-", "");
            // Emptying the list first stops the previous day's items from being shown or tapped
            // while the new query runs.
            mediaBeen.clear();
            mediaListAdapter.notifyDataSetChanged();
            initMedia(originalTime);
        });
        title.setIvLeftClickListener(view -> finish());
    }

    /**
     * Must run after ButterKnife.bind, since it uses the bound title and recyclerView.
     */
    private void initData() {
        familyCode = SessionManager.getCurrentFamilyCode();
        deviceId = getIntent().getLongExtra(DEVICEID, 0);
        Log.e("nail", "Cloud DeviceID =" + deviceId);
        isVedio = getIntent().getBooleanExtra(ISVEDIO, false);
        if (isVedio) {
            title.setTitle(R.string.vedio_review);
        } else {
            title.setTitle(R.string.photo_list);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter gets the mediaBeen reference itself, so in-place edits plus notify calls
        // update the screen. The empty_video layout appears whenever the list is empty.
        mediaListAdapter = new MediaListAdapter(isVedio, true, mediaBeen);
        mediaListAdapter.bindToRecyclerView(recyclerView);
        mediaListAdapter.setEmptyView(R.layout.empty_video);
        mediaListAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (isVedio) {
                // A video entry with an empty path shows a toast instead of opening the player.
                if (TextUtils.isEmpty(mediaBeen.get(position).getPath())) {
                    ToastUtils.getInstance().showToast(R.string.decode_vedio);
                } else {
                    Intent intent = new Intent(CloudMediaActivity.this, CloudVedioPlayerActivity.class);
                    Log.e("nail", "select position =" + position + ",path =" + mediaBeen.get(position).getPath());
                    // The whole list goes as one Serializable extra together with the tapped
                    // index, so the player starts at that item and can reach the others.
                    intent.putExtra("fileUrl", (Serializable) mediaBeen);
                    intent.putExtra("filePosition", position);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(CloudMediaActivity.this, PhotoDetailActivity.class);
                // Photos open the detail screen with the same list-plus-position extras and
                // isCloud set to true.
                intent.putExtra("imgPath", (Serializable) mediaBeen);
                intent.putExtra("Position", position);
                intent.putExtra("isCloud", true);
                startActivity(intent);
            }
        });
    }

    /**
     * The arrows page the calendar back or forward. Any date change this causes arrives through
     * the calendar listener.
     */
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
}
