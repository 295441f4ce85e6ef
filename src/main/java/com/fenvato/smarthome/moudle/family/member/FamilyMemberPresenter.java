/*
 * Backs the family-member edit screen. Each public method shows the view's loading indicator and
 * starts one asynchronous request through FamilyManager or DoorLockService. Its callback closes
 * the indicator before reporting back. On success it calls a FamilyMemberView hook or feeds an
 * adapter. On failure, business errors get a fixed message, while other errors show the
 * exception's own message. The two fields are read from SessionManager.currentFamily when the
 * presenter is constructed, so a current family must be set by then or construction throws a
 * NullPointerException.
 */
package com.fenvato.smarthome.moudle.family.member;

import android.content.Context;

import com.fenvato.common.base.BasePresenter;
import com.fenvato.common.base.LoadingView;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.device.doorlock.ENetopenLockPassword;
import com.fenvato.smarthome.entity.device.doorlock.LockPassword;
import com.fenvato.smarthome.entity.device.doorlock.LockPasswordFromUser;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.entity.emun.RelativeEnum;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.family.member.adapter.FamilyLockByEditInfoAdapter;
import com.fenvato.smarthome.moudle.family.member.lockpwd.LockPasswordCache;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.DoorLockService;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberPresenter extends BasePresenter<FamilyMemberPresenter.FamilyMemberView> {

    String familyCode = SessionManager.currentFamily.familyCode;

    /**
     * The id becomes a String by concatenation with an empty string. removeUser and
     * loadHitLockPasswords take their own userId parameter, which shadows this field.
     */
    String userId = SessionManager.currentFamily.id + "";

    public FamilyMemberPresenter(FamilyMemberView view, Context context) {
        super(view, context);
    }

    // 删除普通成员
    public void removeUser(String userId) {
        view.showLoading(context.getString(R.string.loading), false);
        // Removes the member from the family given by the familyCode field captured at
        // construction. On success the view is sent home rather than refreshed.
        FamilyManager.getInstance().removeMember(familyCode, userId, new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> response) {
                view.closeLoading();
                view.showToast(R.string.remove_user_success);
                view.navigateHome();
            }

            @Override
            public void onError(AppException error) {
                LogUtils.error(TAG, error.getMessage());
                view.closeLoading();
                // Business errors get the generic failure string; any other error shows the
                // exception's error message.
                if (error.isBussinessError()){
                    view.showToast(R.string.remove_user_failed);
                } else {
                    view.showToast(error.getErrorMessage());
                }
            }
        });
    }

    // 修改备注
    public void modifyRemark(String userId, RelativeEnum relativeEnum, String remark, List<LockPasswordFromUser> lockPasswordFromUsers) {
        // Builds the lock-password list sent with the remark change. Each entry takes its platform
        // from the locally known device, and entries whose lock is not found in DeviceManager are
        // left out without notice. A null or empty input yields an empty list, which is still
        // sent.
        List<LockPassword> lockPasswords = new ArrayList<>();
        if (lockPasswordFromUsers != null && !lockPasswordFromUsers.isEmpty()){
            for (LockPasswordFromUser lockPasswordFromUser : lockPasswordFromUsers) {
                ECommDevice eCommDevice = DeviceManager.getInstance().findDevice(lockPasswordFromUser.lockId);
                if (eCommDevice != null) {
                    LockPassword lockPassword = new LockPassword();
                    lockPassword.lockId = lockPasswordFromUser.lockId;
                    lockPassword.passwordId = lockPasswordFromUser.lockPasswordId;
                    lockPassword.devicePlatform = eCommDevice.devicePlatform;
                    lockPasswords.add(lockPassword);
                }
            }
        }
        view.showLoading();
        // Uses SessionManager.getCurrentFamilyCode() at call time instead of the familyCode field
        // captured at construction.
        FamilyManager.getInstance().changeRelationship(userId, SessionManager.getCurrentFamilyCode(), relativeEnum, remark,lockPasswords, new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> response) {
                view.closeLoading();
                view.showToast(R.string.modify_remark_success);
                view.onRemarkSaved();
            }

            @Override
            public void onError(AppException error) {
                LogUtils.error(TAG, error.getMessage());
                view.closeLoading();
                if (error.isBussinessError()){
                    view.showToast(R.string.modify_remark_failed);
                } else {
                    view.showToast(error.getErrorMessage());
                }
            }
        });
    }

    /**
     * Fetches the lock passwords linked to the given user in the given family and replaces the
     * adapter's contents with response.data. The adapter is updated directly, not through the
     * view.
     */
    public void loadHitLockPasswords(String familyCode, String userId, FamilyLockByEditInfoAdapter adapter){
        view.showLoading();
        DoorLockService.getHitLockPasswordsByUser(familyCode, userId, new HttpCallback<DataResult<List<LockPasswordFromUser>>>() {
            @Override
            public void onResponse(DataResult<List<LockPasswordFromUser>> response) {
                view.closeLoading();
                adapter.setNewData(response.data);
            }

            @Override
            public void onError(AppException error) {
                LogUtils.error(TAG, error.getMessage());
                view.closeLoading();
                if (error.isBussinessError()){
                    view.showToast("查询数据失败");
                } else {
                    view.showToast(error.getErrorMessage());
                }
            }
        });
    }

    // 解除关联
    public void unbindLockPassword(LockPasswordFromUser lockPasswordFromUser){
        view.showLoading();
        String lockId = lockPasswordFromUser.lockId;
        // The device lookup supplies the request's platform; when the lock is not known locally,
        // GAOSHI is sent. familyId and userId are turned into strings by concatenation.
        ECommDevice eCommDevice = DeviceManager.getInstance().findDevice(lockId);
        DoorLockService.unbindHitLockPasswordToUser(lockPasswordFromUser.familyId + "", lockId, lockPasswordFromUser.lockPasswordId,
                lockPasswordFromUser.userId + "", eCommDevice != null ? eCommDevice.devicePlatform : IotPlatformTypeEnums.GAOSHI, new HttpCallback<DataResult<Void>>() {
                    @Override
                    public void onResponse(DataResult<Void> response) {
                        view.closeLoading();
                        view.showToast("解除关联成功");
                        // The view is notified before the cache entry is added, so view code that
                        // reads LockPasswordCache inside onUnbindSuccess will not yet see this
                        // password.
                        view.onUnbindSuccess(lockPasswordFromUser);
                        // 将lockPasswordFromUser转换成ENetopenLockPassword,加入到共享密码缓存中
                        ENetopenLockPassword eNetopenLockPassword = new ENetopenLockPassword();
                        // 让时间无效，即失效
                        eNetopenLockPassword.expired = 0l;
                        // Only passwordId and expired are filled in; every other field keeps its
                        // default.
                        eNetopenLockPassword.passwordId = lockPasswordFromUser.lockPasswordId;
                        LockPasswordCache.addLockPassword(eNetopenLockPassword);
                    }

                    @Override
                    public void onError(AppException error) {
                        view.closeLoading();
                        if (error.isBussinessError()){
                            view.showToast("解除关联失败");
                        } else {
                            view.showToast(error.getErrorMessage());
                        }
                    }
                });
    }


    /**
     * Callbacks the presenter needs beyond LoadingView's loading and toast methods: navigateHome
     * after a removal, onUnbindSuccess with the unbound item, and onRemarkSaved after a remark
     * change.
     */
    public interface FamilyMemberView extends LoadingView {
        void navigateHome();
        void onUnbindSuccess(LockPasswordFromUser lockPasswordFromUser);
        void onRemarkSaved();
    }
}
