/*
 * Drives SMS code sending and the password reset for one phone number given at construction.
 * resumeOrSendCode reads the last send time and phone from AppSp. If a code went to this same
 * phone less than 60 seconds ago, it resumes the countdown; otherwise it sends a new code.
 * sendCode writes those two keys on success and restarts a main-thread countdown that ticks once
 * per second. resetPassword checks the two passwords, calls the reset service, and on success
 * clears the stored keys and asks the view to return to login. onDestroy removes pending ticks.
 */
package com.fenvato.smarthome.moudle.login.password;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fenvato.common.base.BasePresenter;
import com.fenvato.common.base.LoadingView;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ThreadPools;
import com.fenvato.common.utils.ValidationUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.CommenService;
import com.fenvato.smarthome.storage.szs.services.SzsUserService;

public class FindPasswordPresenter extends BasePresenter<FindPasswordPresenter.FindPasswordView> {
    Handler handler = null;
    int countdown = 0;
    /**
     * Phone number read back from AppSp in resumeOrSendCode, for comparison with phone.
     */
    String savedPhone;
    /**
     * The number every code and reset request in this presenter goes to.
     */
    String phone;

    public FindPasswordPresenter(FindPasswordView view, Context context, String phone) {
        super(view, context);
        this.phone = phone;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // Shows the value, then lowers it, so a 60 start shows 60 down to 0 and then
                    // stops at -1.
                    view.showCountdown(countdown--);
                    if (countdown >= 0) {//防止负数
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }
        };
    }

    public void resumeOrSendCode() {
        Long codeTime = AppSp.getLong("SMS_CODE_TIME");
        savedPhone = AppSp.getString("SMS_SEND_PHONE");
        // A new code is sent when no phone is stored, when the stored phone differs, or when 60
        // seconds have passed. LoginPresenter2 writes the same keys, so a login code sent to this
        // phone within the last minute also delays a new send here.
        if (TextUtils.isEmpty(savedPhone) || !this.phone.equals(savedPhone) || (System.currentTimeMillis() - codeTime) >= 1000 * 60) {
            sendCode();
        } else {
            // Integer division drops part-seconds. Sent 25,400 ms ago gives 60 - 25 = 35; sent
            // 59,500 ms ago gives 60 - 59 = 1.
            countdown = (int) (60 - (System.currentTimeMillis() - codeTime) / 1000);
            handler.sendEmptyMessage(1);
        }
    }

    public void sendCode() {
        view.showLoading();
        CommenService.sendSmsCheckCode(phone, "2", new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> object) {
                handleSendResult(object);

            }

            @Override
            public void onError(AppException body) {
                LogUtils.error(TAG, body.getMessage());
                view.closeLoading();
                view.showToast(R.string.sms_send_failed);
                // Zero returns the view's send button to its retry state after a failed send.
                view.showCountdown(0);
            }

            public void handleSendResult(DataResult<Void> result) {
                view.closeLoading();
                //验证码发送成功，存储时间和号码
                AppSp.putLong("SMS_CODE_TIME", System.currentTimeMillis());
                // Records the number together with the time, so resumeOrSendCode can tell whether
                // the stored time belongs to this phone.
                AppSp.putString("SMS_SEND_PHONE", phone);
                view.showToast(R.string.sms_send_success);
                countdown = 60;
                handler.sendEmptyMessage(1);
            }
        });
    }

    public void resetPassword(String password, String confirmPassword, String code) {
        // A password that fails validation ends the method before any network call, with no
        // message shown from this method.
        if (!ValidationUtils.validatePassword(password)) {
            return;
        }
        if (!password.equals(confirmPassword)) {
            view.showToast(R.string.input_password_differ);
            return;
        }
        view.showLoading();
        SzsUserService.findUserPassword(phone, password, code, new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> object) {
                handleResetResult(object);
            }

            private void clearSmsCache() {
                AppSp.remove("SMS_CODE_TIME");
                AppSp.remove("SMS_SEND_PHONE");

            }

            @Override
            public void onError(AppException body) {
                LogUtils.error(TAG, body.getMessage());
                view.closeLoading();
                // Error code "-400" gets the wrong-code message; every other error gets a generic
                // failure message.
                if ("-400".equals(body.getErrorCode())) {
                    view.showToast(R.string.verify_code_error);
                } else {
                    view.showToast(R.string.change_password_fail);
                }
            }

            public void handleResetResult(DataResult<Void> result) {
                view.closeLoading();
                view.showToast(context.getString(R.string.change_password_success));
                // Clearing the keys means the next visit sends a fresh code instead of resuming
                // the old countdown. The clearing runs on a pool thread, and goToLogin does not
                // wait for it.
                ThreadPools.execute(() -> clearSmsCache());
                view.goToLogin();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, a queued tick could call showCountdown after the fragment's views are
        // unbound.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The callbacks a recovery screen gives the presenter: navigation to login, and display of the
     * remaining seconds, where 0 or less means sending is allowed again.
     */
    public interface FindPasswordView extends LoadingView {

        void goToLogin();

        void showCountdown(int countdown);

    }
}
