/*
 * Runs the family member screen. The constructor picks the first door-lock device, if there is
 * one, builds a member adapter over the session user list and a lock-password adapter, and routes
 * their row clicks to the view. loadFamilyMembers fills the member list and then chains into
 * loadNoBindLockPasswords, which loads lock passwords into LockPasswordCache and the lock adapter
 * and may offer a one-time bind prompt. Quit, dissolve and rename go through FamilyManager and
 * announce success with ActionArgs events on the default EventBus. Deleting a lock password first
 * asks for confirmation in a dialog, then calls SzsDeviceService and updates both the adapter and
 * the cache.
 */
package com.fenvato.smarthome.moudle.family.member;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvato.common.base.BasePresenter;
import com.fenvato.common.base.LoadingView;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.smarthome.event.ActionArgs;
import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.device.doorlock.ENetopenLockPassword;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.vo.UpdateFamilyVo;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.family.member.adapter.FamilyLockAdapter;
import com.fenvato.smarthome.moudle.family.member.adapter.FamilyMemAdapter;
import com.fenvato.smarthome.moudle.family.member.lockpwd.FamilyMembersLockPwdListActivity;
import com.fenvato.smarthome.moudle.family.member.lockpwd.LockPasswordCache;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.DoorLockService;
import com.fenvato.smarthome.storage.szs.services.SzsDeviceService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FamilyMemberPresenter2 extends BasePresenter<FamilyMemberPresenter2.FamilyMemberView> {
    private FamilyMemAdapter memberAdapter = null;
    private FamilyLockAdapter lockAdapter = null;
    /**
     * First door lock found at construction. It stays null when the family has none, and every
     * lock path checks it before use.
     */
    private ECommDevice lockDevice = null;
    /**
     * Limits the bind prompt to one showing per presenter. It is cleared after the first
     * successful password lookup, whether or not the prompt appeared.
     */
    private boolean bindTipPending = true;
    /**
     * These three values are read once when the presenter is built, so a later reassignment of the
     * session values is not seen here.
     */
    private EFamily currentFamily = SessionManager.currentFamily;
    private EUser currentUser = SessionManager.getCurrentUser();
    private boolean canManageLocks = SessionManager.isAdmin();

    public ECommDevice getLockDevice() {
        return lockDevice;
    }

    /**
     * Compares user ids as strings, with adminUserId turned into text by appending "". An admin id
     * of 42 matches a user id of "42".
     */
    public boolean isCurrentUserAdmin() {
        return currentUser.getUserId().equals(currentFamily.adminUserId + "");
    }

    public FamilyMemberPresenter2(FamilyMemberView view, Context context) {
        super(view, context);
        // Only the first lock in the list is used; any further locks are ignored by this screen.
        List<ECommDevice> crLocks = DeviceManager.getInstance().getDevicesByType(DeviceTypeEnums.DOOR_LOCK);
        if (!crLocks.isEmpty()) {
            lockDevice = crLocks.get(0);
        }

        memberAdapter = new FamilyMemAdapter(SessionManager.getUserList());
        lockAdapter = new FamilyLockAdapter();

        // Both listeners capture the view passed to the constructor and forward taps through the
        // private handlers below.
        memberAdapter.setOnItemClickListener((quickAdapter, childView, position) -> onMemberItemClick(view, quickAdapter, childView, position));
        lockAdapter.setOnItemClickListener((quickAdapter, childView, position) -> onLockItemClick(view, quickAdapter, childView, position));
    }

    private void onMemberItemClick(FamilyMemberView view, BaseQuickAdapter quickAdapter, View chiildView, int position) {
        view.onMemberClicked(memberAdapter, chiildView, position);
    }

    /**
     * Lock rows react only when the admin snapshot taken at construction is true and a lock
     * exists; otherwise taps do nothing.
     */
    private void onLockItemClick(FamilyMemberView view, BaseQuickAdapter quickAdapter, View chiildView, int position) {
        if (!canManageLocks) {
            return;
        }

        if (lockDevice == null) {
            return;
        }

        view.onLockPasswordClicked(lockAdapter, lockDevice, chiildView, position);
    }

    public void bindMemberList(RecyclerView memberList) {
        memberAdapter.bindToRecyclerView(memberList);
    }

    /**
     * Without a lock, the RecyclerView never receives the adapter and stays empty.
     */
    public void bindLockList(RecyclerView lockmemList) {
        if (lockDevice == null) {
            return;
        }

        lockAdapter.bindToRecyclerView(lockmemList);
    }

    /**
     * Quit and dissolve send the same FamilyManager.quitFamily request with the current family
     * code; the flag only picks the success toast.
     */
    public void quitFamily() {
        view.showLoading(context.getString(com.fenvato.smarthome.R.string.loading), false);
        requestExitOrDissolve(currentFamily.familyCode, false);
    }

    public void dissolveFamily() {
        view.showLoading(context.getString(com.fenvato.smarthome.R.string.loading), false);
        requestExitOrDissolve(currentFamily.familyCode, true);
    }

    /**
     * On success it closes loading, shows a toast, posts an ActionArgs event with code 1001 and
     * tells the view the family is gone. On failure it logs the error and shows a failure toast.
     */
    private void requestExitOrDissolve(String familyCode, boolean dissole) {
        FamilyManager.getInstance().quitFamily(familyCode, new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> result) {
                view.closeLoading();
                if (dissole) {
                    view.showToast(com.fenvato.smarthome.R.string.family_dissolved);
                } else {
                    view.showToast(com.fenvato.smarthome.R.string.quit_swich_family_tip);
                }
                EventBus.getDefault().post(new ActionArgs(1001));
                view.onFamilyExited();
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                view.closeLoading();
                view.showToast(com.fenvato.smarthome.R.string.quit_swich_family_tip_failed);
            }
        });
    }

    /**
     * A name equal to the current one is rejected first, then an empty one. Each case shows a
     * toast and sends no request.
     */
    public void renameFamily(String familyName) {
        if (familyName.equals(currentFamily.name)) {
            view.showToast("修改的家庭名称不能和原有的一样!");
            return;
        }

        if (TextUtils.isEmpty(familyName)) {
            view.showToast("家庭名称不能为空!");
            return;
        }

        final String newName = familyName;

        UpdateFamilyVo vo = new UpdateFamilyVo();
        vo.familyCode = currentFamily.familyCode;
        vo.name = familyName;
        view.showLoading();
        // On success, the new name is written into the session's current family in place and the
        // session family list is saved. ActionArgs 1002 is posted before the view is told.
        FamilyManager.getInstance().updateFamily(vo, new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> result) {
                view.closeLoading();
                SessionManager.currentFamily.name = newName;
                FamilyManager.getInstance().saveFamilyList(SessionManager.familyList);
                EventBus.getDefault().post(new ActionArgs(1002));
                view.showToast(com.fenvato.smarthome.R.string.family_name_set_success);
                view.onFamilyRenamed(newName);
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                view.closeLoading();
                view.showToast(com.fenvato.smarthome.R.string.family_name_set_failed);
            }
        });
    }

    /**
     * resetUserTime only decides whether a loading indicator opens. When it does,
     * loadNoBindLockPasswords or the error branch closes it.
     */
    public void loadFamilyMembers(boolean resetUserTime) {
        if (resetUserTime)  {
            view.showLoading();
        }

        FamilyManager.getInstance().queryFamilyMembers(currentFamily.familyCode, new HttpCallback<DataResult<List<EUser>>>() {
            @Override
            public void onResponse(DataResult<List<EUser>> result) {
                // A destroyed view gets no adapter updates, and the chain stops here.
                if (view.isDistory()) {
                    return;
                }

                memberAdapter.setNewData(result.data);
                view.showCurrentUser(currentUser);
                // The lock lookup runs only after the members arrive, so one loading indicator
                // covers both requests.
                loadNoBindLockPasswords();
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                view.closeLoading();
                view.showToast(e.getErrorMessage());
            }
        });
    }

    /**
     * Ends the loading chain. With no lock it closes loading at once; otherwise both callbacks
     * close it.
     */
    public void loadNoBindLockPasswords() {
        if (lockDevice == null) {
            view.closeLoading();
            return;
        }

        // 获取门锁未绑定用户的密码列表
        DoorLockService.getNoBindHitLockPasswordList(lockDevice.devicePlatform, lockDevice.deviceId, currentFamily.familyCode, new HttpCallback<DataPageResult<ENetopenLockPassword>>() {
            @Override
            public void onResponse(DataPageResult<ENetopenLockPassword> result) {
                view.closeLoading();
                // A failed result flag or null rows leave the list and the cache untouched and
                // skip the prompt.
                if (result.isSuccess() && result.rows != null) {
                    LockPasswordCache.setLockPasswords(result.rows);
                    // The adapter shows what the cache returns after setting, not the raw rows.
                    lockAdapter.setNewData(LockPasswordCache.getLockPasswords());

                    // 判断是否有未绑定到用户的密码,若有，则提示用户去绑定
                    List<ENetopenLockPassword> dongleLockPwdList = LockPasswordCache.getLockPasswordsFromLock();
                    maybeShowBindTip(dongleLockPwdList);
                }
            }

            @Override
            public void onError(AppException e) {
                view.closeLoading();
                LogUtils.error(TAG, e.getMessage());
                // Business errors get a fixed message; other errors show the exception's own text.
                if (e.isBussinessError()) {
                    view.showToast("查询数据失败");
                } else {
                    view.showToast(e.getErrorMessage());
                }
            }
        });
    }

    /**
     * The dialog appears only when the prompt is still pending, the current user is the family
     * admin, and the lock reports at least one password not tied to a user.
     */
    private void maybeShowBindTip(List<ENetopenLockPassword> dongleLockPwdList) {
        if (bindTipPending && isCurrentUserAdmin()
                && dongleLockPwdList != null && !dongleLockPwdList.isEmpty()) {
            DialogUtils.showDialog(context, com.fenvato.smarthome.R.string.new_lockpwd_to_bind_tips,
                    com.fenvato.smarthome.R.string.be_correlation, (dialog, which) -> {
                        openLockPwdList(dialog, which);
                    }
            );
        }

        bindTipPending = false;
    }

    /**
     * Opens the password list for the same lock by passing its deviceId under "DEVICE_ID".
     * lockDevice is set here because the prompt only follows a successful lock lookup.
     */
    private void openLockPwdList(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(context, FamilyMembersLockPwdListActivity.class);
        intent.putExtra("DEVICE_ID", lockDevice.deviceId);
        context.startActivity(intent);
    }

    /**
     * Reloads rows from SessionManager.userList, not from the last server response.
     */
    public void refreshMemberList() {
        memberAdapter.setNewData(SessionManager.userList);
    }

    public void refreshLockPasswords() {
        lockAdapter.setNewData(LockPasswordCache.getLockPasswords());
    }

    /**
     * The row item is read before the dialog opens; a null item or a missing lock returns without
     * asking.
     */
    public void deleteLockPassword(int position) {
        final ENetopenLockPassword pwd = lockAdapter.getItem(position);
        if (pwd == null || lockDevice == null) {
            return;
        }

        DialogUtils.showDialog(context, com.fenvato.smarthome.R.string.delete_password_tips,
                com.fenvato.smarthome.R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        view.showLoading();
                        // Deletes the password captured above by its passwordId, even if rows
                        // moved while the dialog was open.
                        SzsDeviceService.deleteLockPwd(lockDevice.devicePlatform, lockDevice.deviceId, pwd.passwordId,
                                new HttpCallback<DataResult<Void>>() {
                                    @Override
                                    public void onResponse(DataResult<Void> result) {
                                        view.closeLoading();
                                        view.showToast(com.fenvato.smarthome.R.string.delete_success);
                                        // Removes the row holding the password read when the dialog
                                        // opened, then drops the same password from the cache.
                                        lockAdapter.getData().remove(pwd);
                                        // A full refresh, rather than a single-row removal,
                                        // rebinds every row so the new last row hides its divider.
                                        lockAdapter.notifyDataSetChanged();
                                        LockPasswordCache.removeLockPassword(pwd);
                                    }

                                    @Override
                                    public void onError(AppException e) {
                                        view.closeLoading();
                                        LogUtils.error(TAG, e.getMessage());
                                        view.showToast(com.fenvato.smarthome.R.string.delete_failed);
                                    }
                                }
                        );
                    }
                }
        );
    }

    /**
     * Callbacks the presenter drives on the screen, on top of the loading, toast and
     * destroyed-state calls it inherits through LoadingView.
     */
    public interface FamilyMemberView extends LoadingView {
        void onFamilyExited();
        void showCurrentUser(EUser currentUser);
        void onFamilyRenamed(String newName);
        void onLockPasswordClicked(FamilyLockAdapter adapter, ECommDevice device, View chiildView, int position);
        void onMemberClicked(FamilyMemAdapter adapter, View chiildView, int position);
    }
}
