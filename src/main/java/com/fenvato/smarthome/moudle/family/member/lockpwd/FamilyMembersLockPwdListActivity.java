/*
 * Lists the lock-side passwords of one door lock and lets the user pick one, either to hand it
 * back to the caller, to bind it to a family member passed in, or to open the member list for
 * linking. Passwords come from LockPasswordCache. When the cache is null they are fetched through
 * DoorLockService, stored in the cache, and filtered to lock-sourced entries before display. The
 * extras user and from decide both what a click does and where Back goes. A successful bind
 * removes the password from the shared cache, so later screens no longer offer it.
 */
package com.fenvato.smarthome.moudle.family.member.lockpwd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.device.doorlock.ENetopenLockPassword;
import com.fenvato.smarthome.entity.device.doorlock.LockPasswordFromUser;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.family.member.FamilyMembersActivity;
import com.fenvato.smarthome.moudle.family.member.adapter.FamilyLockAdapter;
import com.fenvato.smarthome.moudle.family.member.invite.InvitefamilyActivcity;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.DoorLockService;

import java.util.List;

public class FamilyMembersLockPwdListActivity extends BaseActivity {
    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.rcl_content)
    RecyclerView rclContent;

    /**
     * Filled by setupList, then given data by readExtras, by the fetch callback and by
     * onNewIntent, always from the cache's lock-sourced view.
     */
    FamilyLockAdapter adapter;
    String deviceId;
    /**
     * Member to bind to. When present, a click binds the chosen password to this member and Back
     * returns RESULT_CANCELED.
     */
    EUser user;
    String from;//来源页面，如 InvitefamilyActivcity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_members_list);
        ButterKnife.bind(this);
        title.setTitle("门锁用户");
        tvTips.setText("请选择门锁用户进行关联");
        // setupList must run before readExtras, because readExtras may call adapter.setNewData at
        // once when the cache is already filled.
        setupList();
        readExtras();
        title.setIvLeftClickListener(this::onBackClick);
    }

    /**
     * 点击左边返回
     */
    private void onBackClick(View view) {
        // With no member and a caller other than the invite page, Back reopens the family member
        // screen; otherwise the caller gets RESULT_CANCELED.
        if (user == null && !InvitefamilyActivcity.class.getSimpleName().equals(from)) {
            startActivity(new Intent(this, FamilyMembersActivity.class));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onBackPressedSupport() {
        // Same rule as onBackClick, but here the inherited back handling finishes the activity.
        if (user == null && !InvitefamilyActivcity.class.getSimpleName().equals(from)) {
            startActivity(new Intent(this, FamilyMembersActivity.class));
        } else {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressedSupport();
    }

    private void readExtras() {
        deviceId = getIntent().getStringExtra("DEVICE_ID");
        if (getIntent().hasExtra("user")) {
            user = getIntent().getParcelableExtra("user");
        }
        if (getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
        }
        // A null result means the cache was never filled or was cleared, so the list is requested.
        // An empty list is shown as is, which brings up the empty view.
        List<ENetopenLockPassword> list = LockPasswordCache.getLockPasswordsFromLock();
        if (list == null) {
            ECommDevice device = DeviceManager.getInstance().findDevice(deviceId);
            // If the device is not known locally, nothing is fetched and the list stays empty.
            if (device != null) {
                showLoading();
                DoorLockService.getNoBindHitLockPasswordList(device.devicePlatform, device.deviceId, SessionManager.getCurrentFamilyCode(), new HttpCallback<DataPageResult<ENetopenLockPassword>>() {
                    @Override
                    public void onResponse(DataPageResult<ENetopenLockPassword> data) {
                        DataPageResult<ENetopenLockPassword> result = data;
                        closeLoading();
                        // The whole response is cached, then only the lock-sourced subset is
                        // shown; for example, five rows with two of source LOCK display two items.
                        if (result.isSuccess() && result.rows != null) {
                            LockPasswordCache.setLockPasswords(result.rows);
                            adapter.setNewData(LockPasswordCache.getLockPasswordsFromLock());
                        }
                    }

                    @Override
                    public void onError(AppException error) {
                        closeLoading();
                        LogUtils.error(TAG, error.getMessage());
                        // Business errors show the cloud's message; other errors show the local
                        // error text.
                        if (error.isBussinessError()) {
                            showToast(error.getCloudErrorMessage());
                        } else {
                            showToast(error.getErrorMessage());
                        }
                    }
                });
            }
        } else {
            adapter.setNewData(list);
        }
    }

    private void setupList() {
        adapter = new FamilyLockAdapter();
        adapter.bindToRecyclerView(rclContent);
        adapter.setEmptyView(new EmptyView(this, null, false)
                .setIconResource(R.drawable.bg_nouser)
                .setMessageResource(R.string.no_bind_lockpwd_users)
                .getView());
        adapter.setOnItemClickListener(this::onMemberClick);
    }

    /**
     * 门锁用户列表被点击
     */
    private void onMemberClick(BaseQuickAdapter adapter, View view, int position) {
        ENetopenLockPassword password = (ENetopenLockPassword) adapter.getItem(position);
        // A null item is ignored.
        if (password == null) {
            return;
        }
        // When opened from the invite page, the chosen password itself goes back as result_data
        // and nothing is bound here.
        if (InvitefamilyActivcity.class.getSimpleName().equals(from)) {
            Intent intent = new Intent();
            intent.putExtra("result_data", password);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        if (user != null) {
            //关联给关联人员
            bindToUser(password);
        } else {
            // With no member given, the password id, device and validity window are passed on to
            // the member list so the member can be chosen there.
            Intent intent = new Intent(this, FamilyMembersListActivity.class);
            intent.putExtra("lock_pwd", password.passwordId);
            intent.putExtra("DEVICE_ID", deviceId);
            intent.putExtra("DEVICE_STARTTIME", password.getCreateTime());
            intent.putExtra("DEVICE_ENDTIME", password.getExpired());
            startActivity(intent);
        }
    }

    /**
     * 关联给关联人员
     */
    private void bindToUser(final ENetopenLockPassword password) {
        showLoading();
        ECommDevice device = DeviceManager.getInstance().findDevice(deviceId);
        // The lock's platform comes from the locally known device; an unknown device falls back to
        // GAOSHI.
        IotPlatformTypeEnums iot = (device != null ? device.devicePlatform : IotPlatformTypeEnums.GAOSHI);
        DoorLockService.bindHitLockPasswordToUser(iot, SessionManager.currentFamily.id, deviceId,
                password.passwordId, user.getRelative(), user.getUserId(), password.createTime, password.expired, new HttpCallback<DataResult<Void>>() {
                    @Override
                    public void onResponse(DataResult<Void> data) {
                        closeLoading();
                        // Dropping the bound password from the shared cache keeps it out of this
                        // list on later visits and in onNewIntent.
                        LockPasswordCache.removeLockPassword(password);
                        showToast("关联成功");

                        // The caller receives a LockPasswordFromUser describing the new link, not
                        // the password itself.
                        LockPasswordFromUser passwordFromUser = new LockPasswordFromUser();
                        passwordFromUser.lockId = deviceId;
                        passwordFromUser.userId = user.id;
                        passwordFromUser.familyId = SessionManager.currentFamily.id;
                        passwordFromUser.lockPasswordId = password.passwordId;

                        Intent intent = new Intent();
                        intent.putExtra("result_data", passwordFromUser);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(AppException error) {
                        LogUtils.error(TAG, error.getMessage());
                        closeLoading();
                        // Business errors show a fixed failure message instead of the cloud text
                        // shown when loading fails.
                        if (error.isBussinessError()) {
                            showToast("关联失败");
                        }
                        else {
                            showToast(error.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug(TAG, "onNewIntent");

        // On reuse only the device id is replaced, and the list is reloaded from the cache, so
        // passwords bound in the meantime disappear without a new request.
        deviceId = intent.getStringExtra("DEVICE_ID");

        adapter.setNewData(LockPasswordCache.getLockPasswordsFromLock());
    }
}
