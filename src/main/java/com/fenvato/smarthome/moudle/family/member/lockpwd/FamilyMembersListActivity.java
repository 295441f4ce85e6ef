/*
 * Lets the user pick a family member to receive a door lock password for a device. onCreate binds
 * the views, creates the empty view and reads the password, device id and validity times from the
 * intent. It closes at once if the device is unknown; otherwise it builds the member list,
 * fetching members first when the session list is empty. Tapping a member sends the bind request.
 * On either outcome it opens the result screen with the device id and a success flag, then closes
 * itself.
 */
package com.fenvato.smarthome.moudle.family.member.lockpwd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.EmptyView;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.family.member.adapter.FamilyMemAdapter;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.DoorLockService;

import java.util.List;

public class FamilyMembersListActivity extends BaseActivity {

    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.rcl_content)
    RecyclerView rclContent;
    /**
     * Used as the list's empty view; initDialog must create it before setupList reads it.
     */
    EmptyView dialog;
    String lockPassword;
    String deviceId;
    /**
     * Overwritten in readExtras, where each falls back to 0 when the intent lacks it.
     */
    Long startTime = Long.valueOf(0L);
    Long endTime = Long.valueOf(0L);

    FamilyMemAdapter memberAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_members_list);
        ButterKnife.bind(this);

        initDialog();

        readExtras();
        // The lookup depends on readExtras having already set deviceId.
        ECommDevice device = DeviceManager.getInstance().findDevice(deviceId);
        if (device == null) {
            showToast("该设备不存在!");
            finish();
            return;
        }
        setupList();

        title.setIvLeftClickListener(view -> onBackClick(view));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void setupList() {

        // loadMembers only starts the query. Its callback writes into memberAdapter, which is
        // created on the next lines, so the adapter must exist by the time the response arrives.
        if (SessionManager.userList == null || SessionManager.userList.isEmpty()) {
            loadMembers();
        }

        // The adapter starts with the session's cached list, which may still be empty until
        // loadMembers answers.
        memberAdapter = new FamilyMemAdapter(SessionManager.getUserList());
        memberAdapter.bindToRecyclerView(rclContent);
        memberAdapter.setEmptyView(dialog.getView());
        memberAdapter.setOnItemClickListener((adapter, view, i) -> onMemberClick(adapter, view, i));


    }

    private void onMemberClick(BaseQuickAdapter adapter, View view, int i) {

        EUser item = (EUser) adapter.getItem(i);

        showLoading();
        ECommDevice device = DeviceManager.getInstance().findDevice(deviceId);
        // Falls back to the GAOSHI platform when the device is no longer found. The request
        // carries the current family id, the password, the member's relative and user id, and the
        // validity window.
        DoorLockService.bindHitLockPasswordToUser(device != null ? device.devicePlatform : IotPlatformTypeEnums.GAOSHI, SessionManager.currentFamily.id, deviceId, lockPassword, item.getRelative(), item.getUserId(), startTime, endTime, new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> o) {
                DataResult dataResult = o;
                onLockPasswordBound(dataResult);
            }

            @Override
            public void onError(AppException appException) {
                LogUtils.error(TAG, appException.getMessage());
                closeLoading();
                // A failure still opens the result screen, with success false, and this list
                // closes.
                Intent intent = new Intent(FamilyMembersListActivity.this, FamilyMemberSetLockPwdResultActivity.class);
                intent.putExtra("DEVICE_ID", deviceId);
                intent.putExtra("success", false);
                startActivity(intent);
                finish();
            }

            // On success, LockPasswordCache.removeLockPasswordById is called with lockPassword
            // before the result screen opens.
            protected void onLockPasswordBound(DataResult<Void> dataResult) {
                closeLoading();
                LockPasswordCache.removeLockPasswordById(lockPassword);
                Intent intent = new Intent(FamilyMembersListActivity.this, FamilyMemberSetLockPwdResultActivity.class);
                intent.putExtra("DEVICE_ID", deviceId);
                intent.putExtra("success", true);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initDialog() {
        dialog = new EmptyView(this, null, false);
    }

    private void readExtras() {
        lockPassword = getIntent().getStringExtra("lock_pwd");
        deviceId = getIntent().getStringExtra("DEVICE_ID");
        startTime = getIntent().getLongExtra("DEVICE_STARTTIME", 0);
        endTime = getIntent().getLongExtra("DEVICE_ENDTIME", 0);
    }

    public void loadMembers() {
        showLoading();
        FamilyManager.getInstance().queryFamilyMembers(SessionManager.getCurrentFamilyCode(), new HttpCallback<DataResult<List<EUser>>>() {

            @Override
            public void onResponse(DataResult<List<EUser>> o) {
                DataResult dataResult = o;
                onBindSuccess(dataResult);
            }

            protected void onBindSuccess(DataResult<List<EUser>> dataResult) {
                closeLoading();
                // The fetched list goes straight into the adapter; SessionManager's list is not
                // updated here.
                memberAdapter.setNewData(dataResult.data);
            }

            @Override
            public void onError(AppException appException) {
                LogUtils.error(TAG, appException.getMessage());
                closeLoading();
                // On error the list keeps what it already had and shows the server's message.
                FamilyMembersListActivity.this.showToast(appException.getErrorMessage());
            }
        });
    }
}
