/*
 * Shows the image files saved for one day in a folder under AppConstants.PHOTO_PATH and lets the
 * user change the day with a calendar. onCreate binds views, builds the adapter, asks for storage
 * write permission, scans the starting day's folder and attaches listeners. A calendar change
 * rewrites originalTime, empties the shared list and rescans. Tapping a row opens
 * PhotoDetailActivity with the whole list and the tapped index.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.necer.ncalendar.calendar.NCalendar;
import com.necer.ncalendar.listener.OnCalendarChangedListener;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.DateUtils2;
import com.fenvato.common.utils.PermissionHelper;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.constant.AppConstants;
import com.fenvato.smarthome.entity.device.doorbell.MediaBean;
import com.yanzhenjie.permission.Action;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class PhotoListActivity extends BaseActivity {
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
     * Compact date string naming the day's subfolder; it starts as today and is replaced on each
     * calendar change.
     */
    private String originalTime = DateUtils2.getCurrentDateCompact();
    private MediaListAdapter mediaListAdapter;
    /**
     * One list shared by the adapter and the item click handler. It is filled and cleared in place
     * and the adapter is then notified, so it must not be swapped for a new list.
     */
    private List<MediaBean> mediaBeen = new ArrayList<>();
    private static ArrayList<String> paths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);
        ButterKnife.bind(this);
        // Creates mediaListAdapter, which getAllImg dereferences; swapping these two calls would
        // fail on a null adapter.
        initData();
        checkPermission();
        getAllImg();
        initListener();
    }

    private void checkPermission() {
        new PermissionHelper(this).requestPermissions(writePermission -> Log.e(TAG, "checkPermission: 已经授权！"), new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                showToast(getString(R.string.none_permission_notice));
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void getAllImg() {
        // The folder is PHOTO_PATH, then the day key, then a separator. A missing folder leaves
        // the list untouched and only logs.
        File file = new File(AppConstants.PHOTO_PATH + originalTime + File.separator);
        if (file.exists()) {
            // Walks the directory listing from its last entry to its first, so items are added in
            // reverse listing order.
            for (int i = file.listFiles().length - 1; i >= 0; i--) {
                String vedioPath = file.listFiles()[i].getAbsolutePath();
                // The extension check is case-sensitive, so a file ending in .JPG is skipped.
                if (vedioPath.endsWith(".jpg") || vedioPath.endsWith(".jpeg") || vedioPath.endsWith(".png")) {
                    mediaBeen.add(new MediaBean(vedioPath, 56, originalTime, originalTime + "-" + file.listFiles()[i].getName()));
                }
            }
            mediaListAdapter.notifyDataSetChanged();
            Log.e("nail", "mapsize =" + mediaBeen.size());
        } else {
            Log.e("nail", "file not exsist");
        }
    }

    private void initListener() {
        ncalendar.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarChanged(LocalDate localDate) {
                Log.e("nail", "select date =" + localDate);
                // A LocalDate prints as yyyy-MM-dd, so split("-") yields year, month and day, and
                // the title uses the first two with fixed suffix characters.
                if (localDate.toString().contains("-")) {
                    calanderTitle.setText(localDate.toString().split("-")[0] + "年" + localDate.toString().split("-")[1] + "月");
                }
                // Dropping the dashes turns yyyy-MM-dd into yyyyMMdd, which becomes the new folder
                // key for getAllImg.
                originalTime = localDate.toString().replace("-", "");
                // Clearing and notifying before the rescan stops the previous day's rows from
                // lingering when the new folder does not exist.
                mediaBeen.clear();
                mediaListAdapter.notifyDataSetChanged();
                getAllImg();
            }
        });
        title.setIvLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        title.setTitle(R.string.photo_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mediaListAdapter = new MediaListAdapter(false, false, mediaBeen);
        mediaListAdapter.bindToRecyclerView(recyclerView);
        mediaListAdapter.setEmptyView(R.layout.empty_video);
        mediaListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(PhotoListActivity.this, PhotoDetailActivity.class);
                // The cast works because mediaBeen is the ArrayList created with the activity. The
                // detail screen receives all items under "imgPath" and the tapped index under
                // "Position".
                intent.putExtra("imgPath", (Serializable) mediaBeen);
                intent.putExtra("Position", position);
                startActivity(intent);
            }
        });
    }

    /**
     * The arrows only page the calendar view; the photo list is reloaded only in the calendar
     * change listener.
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
