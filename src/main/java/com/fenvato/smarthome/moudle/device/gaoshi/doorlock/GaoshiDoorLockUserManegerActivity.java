/*
 * Lists one lock's unlock credentials in three tabs: passwords (including temporary ones),
 * fingerprints and IC cards. A single server query fills allData, and getData sorts it into three
 * lists, each backing its own adapter. The radio group swaps which adapter the RecyclerView shows.
 * A row's right-side action either deletes the entry, for expired password-tab rows, or opens
 * RenamePwdIdActivity with request code 100. The result of that screen renames the row remembered
 * in updateData.
 */
package com.fenvato.smarthome.moudle.device.gaoshi.doorlock;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.JsonUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.views.CustomSwipeRefreshLayout;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.EasySwipeMenuLayout;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.device.doorlock.DimpModifyLockPasswordRequest;
import com.fenvato.smarthome.entity.device.doorlock.ENetopenLockPassword;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.device.gaoshi.doorlock.adapter.FingerprintRecordAdapter;
import com.fenvato.smarthome.moudle.device.gaoshi.doorlock.adapter.ICCardRecordAdapter;
import com.fenvato.smarthome.moudle.device.gaoshi.doorlock.adapter.PassowrdRecordAdapter;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsDeviceService;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 高仕门锁分类用户管理 密码 指纹 ICCard
 */
public class GaoshiDoorLockUserManegerActivity extends BaseActivity {


    @BindView(R.id.ctb_title)
    CustomTitleBar ctbTitle;
    @BindView(R.id.btn_manegement_one)
    RadioButton btnManegementOne;
    @BindView(R.id.btn_manegement_two)
    RadioButton btnManegementTwo;
    @BindView(R.id.btn_manegement_three)
    RadioButton btnManegementThree;
    @BindView(R.id.ll_add_device_outer)
    RadioGroup llAddDeviceOuter;
    @BindView(R.id.lv_user_manegement)
    RecyclerView lvUserManegement;
    @BindView(R.id.swl_content)
    CustomSwipeRefreshLayout swlContent;

    String deviceId;

    private List<ENetopenLockPassword> recordsFirstList = new ArrayList<>();
    private List<ENetopenLockPassword> recordsSecondList = new ArrayList<>();
    private List<ENetopenLockPassword> recordsThirdList = new ArrayList<>();
    private List<ENetopenLockPassword> allData = new ArrayList<>();

    ECommDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manegement);
        ButterKnife.bind(this);
        initData();
        initListener();
        initAdapter();
    }

    private void initListener() {
        ctbTitle.setIvLeftClickListener((v) -> finish());
        // The refresh listener is set, but the layout is disabled on the next line, so
        // pull-to-refresh does not trigger. The only query runs from initData.
        swlContent.setOnRefreshListener(() -> queryUserPassword());
        swlContent.setEnabled(false);
        // changeData receives the id of the newly checked radio button.
        llAddDeviceOuter.setOnCheckedChangeListener((v, id) -> changeData(id));
    }

    private void initData() {
        deviceId = getIntent().getStringExtra("DEVICE_ID");
        // The device must be cached under this id, since its platform is read by the query and by
        // the delete and rename actions.
        device = DeviceManager.getInstance().findDevice(deviceId);

        // Each adapter holds one of the category lists. getData clears and refills those same
        // lists in place, so they must never be replaced with new list objects.
        fingerprintRecordAdapter = new FingerprintRecordAdapter(recordsSecondList);
        icCardRecordAdapter = new ICCardRecordAdapter(recordsThirdList);
        passowrdRecordAdapter = new PassowrdRecordAdapter(recordsFirstList);

        fingerprintRecordAdapter.bindToRecyclerView(lvUserManegement);
        icCardRecordAdapter.bindToRecyclerView(lvUserManegement);
        passowrdRecordAdapter.bindToRecyclerView(lvUserManegement);

        // Each adapter is bound to the RecyclerView above before it gets its empty view, which is
        // given only as a layout id.
        passowrdRecordAdapter.setEmptyView(R.layout.empty_view);
        fingerprintRecordAdapter.setEmptyView(R.layout.empty_view);
        icCardRecordAdapter.setEmptyView(R.layout.empty_view);

        passowrdRecordAdapter.setOnItemChildClickListener(onItemChildClickListener);
        fingerprintRecordAdapter.setOnItemChildClickListener(onItemChildClickListener);
        icCardRecordAdapter.setOnItemChildClickListener(onItemChildClickListener);

        // The password list is shown first, whatever the later bindings did to the RecyclerView.
        lvUserManegement.setAdapter(passowrdRecordAdapter);
        queryUserPassword();//查询所有密码 指纹 磁卡数据
    }


    private void changeData(int id) {
        // An id matching none of the three buttons leaves the current adapter in place.
        if (id == R.id.btn_manegement_one) {
            lvUserManegement.setAdapter(passowrdRecordAdapter);
        } else if (id == R.id.btn_manegement_two) {
            lvUserManegement.setAdapter(fingerprintRecordAdapter);
        } else if (id == R.id.btn_manegement_three) {
            lvUserManegement.setAdapter(icCardRecordAdapter);
        }
    }


    private void queryUserPassword() {
        SzsDeviceService.queryLockByUserPasswords(device.devicePlatform,
                deviceId, SessionManager.getCurrentFamilyCode(),
                new HttpCallback<DataPageResult<ENetopenLockPassword>>() {

                    @Override
                    public void onResponse(DataPageResult<ENetopenLockPassword> response) {
                        swlContent.setRefreshing(false);
                        // When rows is null, the previous allData is kept and the three lists are
                        // still rebuilt from it.
                        if (response.rows != null) {
                            allData.clear();
                            allData.addAll(response.rows);
                        }
                        getData();
                    }

                    @Override
                    public void onError(AppException e) {
                        LogUtils.error(TAG, e.getMessage());
                        swlContent.setRefreshing(false);
                        ResUtils.showToast("查询数据失败");
                    }
                });

    }


    private void getData() {
        recordsFirstList.clear();
        recordsSecondList.clear();
        recordsThirdList.clear();

        for (int i = 0; i < allData.size(); i++) {
            ENetopenLockPassword recordModel = allData.get(i);
            // Records are sorted by the name of their open-type constant. A name containing
            // several tokens lands in several lists, for example one containing both FINGER and
            // PASSWORD. A name containing none of the tokens is listed nowhere.
            String auth = recordModel.passwordOpenType.name();
            if (auth.contains("PASSWORD") || auth.contains("TEMP")) {//密码,临时密码
                recordsFirstList.add(recordModel);
            }
            if (auth.contains("FINGER")) {//指纹密码
                recordsSecondList.add(recordModel);
            }
            if (auth.contains("IC")) {
                recordsThirdList.add(recordModel);
            }
        }
        // Only the adapter on screen is notified. The others show their refilled lists when they
        // are next set on the RecyclerView.
        lvUserManegement.getAdapter().notifyDataSetChanged();
    }


    /**
     * Holds the row being renamed across startActivityForResult, so onActivityResult can change
     * that same object.
     */
    ENetopenLockPassword updateData;

    private FingerprintRecordAdapter fingerprintRecordAdapter;
    private ICCardRecordAdapter icCardRecordAdapter;
    private PassowrdRecordAdapter passowrdRecordAdapter;

    BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (ClickUtils.isFastClick(view)) {
                return;
            }
            switch (view.getId()) {
                case R.id.tv_right_click:
                    // The clicked view's tag must hold the row's swipe layout. Without it the
                    // click is ignored.
                    ENetopenLockPassword item = (ENetopenLockPassword) adapter.getItem(position);
                    if (!(view.getTag() instanceof EasySwipeMenuLayout)) {
                        return;
                    }
                    EasySwipeMenuLayout el_content = (EasySwipeMenuLayout) view.getTag();
                    // Only password-tab rows with a nonzero expired value are deleted. Fingerprint
                    // and IC rows, and unexpired passwords, always go to the rename screen.
                    if (item.getExpired() != 0 && !(adapter instanceof FingerprintRecordAdapter) && !(adapter instanceof ICCardRecordAdapter)) {
                        delete(adapter, item, el_content, position);
                        break;
                    }
                    updateData = item;
                    Intent intent = new Intent(GaoshiDoorLockUserManegerActivity.this, RenamePwdIdActivity.class);
                    // The rename screen gets the platform, device id and password id as JSON under
                    // the "data" extra.
                    DimpModifyLockPasswordRequest modifyLockPasswordResponse = new DimpModifyLockPasswordRequest();
                    modifyLockPasswordResponse.devicePlatform = device.devicePlatform;
                    modifyLockPasswordResponse.deviceId = deviceId;
                    modifyLockPasswordResponse.passwordId = item.passwordId;
                    intent.putExtra("data", JsonUtils.toJson(modifyLockPasswordResponse));
                    // Request code 100 is the value onActivityResult checks.
                    startActivityForResult(intent, 100);
                    break;
            }
        }
    };


    private void initAdapter() {

    }


    /**
     * 删除逻辑
     */
    private void delete(BaseQuickAdapter adapter, ENetopenLockPassword item, EasySwipeMenuLayout el_content, int position) {
        // Deletion happens only after the user confirms it in the dialog.
        DialogUtils.showDialog(GaoshiDoorLockUserManegerActivity.this, R.string.delete_password_tips, R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading();
                SzsDeviceService.deleteLockPwd(device.devicePlatform,
                        device.deviceId,
                        item.passwordId,
                        new HttpCallback<DataResult<Void>>() {
                            @Override
                            public void onResponse(DataResult<Void> response) {
                                closeLoading();
                                showToast(R.string.delete_success);
                                if (el_content != null) {
                                    // Closes the open swipe menu so the row does not stay in its
                                    // revealed state.
                                    el_content.resetStatus();
                                }
                                // Removes the row at the position captured at click time from this
                                // adapter's list only. allData still holds the record until the
                                // next query refills it.
                                adapter.remove(position);
                            }

                            @Override
                            public void onError(AppException e) {
                                closeLoading();
                                LogUtils.error(TAG, e.getMessage());
                                showToast(R.string.delete_failed);
                            }
                        });
            }
        });

    }

    /**
     * 修改后更新密码名称
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than an OK reply to request 100 that carries a "data" extra are ignored.
        if (resultCode != RESULT_OK || requestCode != 100 || data == null || !data.hasExtra("data")) {
            return;
        }
        String nickName = data.getStringExtra("data");
        if (updateData != null) {
            // The renamed object is the same instance held in allData and in its category list, so
            // notifying the visible adapter redraws it with the new name.
            updateData.passwordName = nickName;
        }
        lvUserManegement.getAdapter().notifyDataSetChanged();
    }


}
