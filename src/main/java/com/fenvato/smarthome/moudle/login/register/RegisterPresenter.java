/*
 * Drives the registration screen: it sends or resumes the SMS verification code, runs a
 * once-per-second countdown on the main thread and submits the registration. The send time and
 * target number are stored in AppSp under "SMS_CODE_TIME" and "SMS_SEND_PHONE", so reopening the
 * screen for the same number within 60 seconds resumes the remaining countdown instead of sending
 * again. The countdown field is shared by requestCode, sendCode's success handler and the Handler,
 * which calls RegisterView.showCountdown on every tick. After a successful registration the stored
 * values are removed and the view moves to login, and onDestroy drops any pending ticks.
 */
package com.fenvato.smarthome.moudle.login.register;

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

/**
 * 注册
 */
public class RegisterPresenter extends BasePresenter<RegisterPresenter.RegisterView> {
    /**
     * Bound to the main looper, so showCountdown always runs on the UI thread even when a tick is
     * started from a network callback.
     */
    Handler handler = null;
    String phone;
    String sentPhone;
    /**
     * Seconds left in the countdown; it is read and then lowered by one on each tick.
     */
    int countdown = 0;

    public RegisterPresenter(RegisterView loginView, Context context, String phone) {
        super(loginView, context);
        this.phone = phone;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // Starting at 60, the view is shown 60, 59, … 1, 0. After 0 is shown the field
                    // is -1 and no further tick is posted, which makes 61 ticks in all, and the
                    // final 0 re-enables resend.
                    loginView.showCountdown(countdown--);
                    if (countdown >= 0) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }
        };
    }

    public void requestCode() {
        Long sendTime = AppSp.getLong("SMS_CODE_TIME");
        sentPhone = AppSp.getString("SMS_SEND_PHONE");
        // A new code is sent when no number is stored, when a different number is stored, or when
        // 60000 ms or more have passed since the last successful send.
        if (TextUtils.isEmpty(sentPhone) || !phone.equals(sentPhone) || (System.currentTimeMillis() - sendTime) >= 60 * 1000) {
            sendCode();
        } else {
            // For example, a code sent 25,400 ms ago gives 25400 / 1000 = 25 in long division, so
            // countdown is 35 and the display runs from 35 down to 0.
            countdown = (int) (60 - (System.currentTimeMillis() - sendTime) / 1000);
            // The first tick is posted with no delay, so the remaining seconds appear at once.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 发送短信
     */
    public void sendCode() {
        view.showLoading("", false);
        CommenService.sendSmsCheckCode(phone, "1", new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> o) {
                handleResult(o);
            }

            public void handleResult(DataResult<Void> result) {
                view.closeLoading();
                // Time and number are saved only after a successful send, so a failed send never
                // holds back the next attempt.
                AppSp.putLong("SMS_CODE_TIME", System.currentTimeMillis());
                AppSp.putString("SMS_SEND_PHONE", phone);
                view.showToast(R.string.sms_send_success);
                countdown = 60;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                view.closeLoading();
                view.showToast(R.string.sms_send_failed);
                // Showing 0 puts the send button straight back into its retry state.
                view.showCountdown(0);
            }
        });
    }

    /**
     * 注册
     */
    public void register(String password, String confirmPassword, String verifyCode) {
        // An invalid password ends the call here with no request and no toast from this method.
        if (!ValidationUtils.validatePassword(password)) {
            return;
        }
        // Mismatched confirmation is reported and stops before any loading or network call.
        if (!password.equals(confirmPassword)) {
            view.showToast(R.string.input_password_differ);
            return;
        }
        view.showLoading();
        SzsUserService.registerUser(phone, password, verifyCode, new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> o) {
                handleResult(o);
            }

            public void handleResult(DataResult<Void> result) {
                view.closeLoading();
                view.showToast(context.getString(R.string.register_success));
                // The stored SMS values are removed on ThreadPools, and goToLogin runs without
                // waiting for that removal.
                ThreadPools.execute(() -> clearSmsCache());
                view.goToLogin();
            }

            /**
             * 清理短信缓存
             */
            private void clearSmsCache() {
                AppSp.remove("SMS_CODE_TIME");
                AppSp.remove("SMS_SEND_PHONE");
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                view.closeLoading();
                // Error code "-400" is shown as a wrong verification code; every other code gets
                // the generic failure toast.
                if ("-400".equals(e.getErrorCode())) {
                    view.showToast(R.string.verify_code_error);
                } else {
                    view.showToast(R.string.register_failed);
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending tick, so none reaches a view that has been torn down.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Adds navigation to login and countdown display to the loading and toast calls of
     * LoadingView.
     */
    public interface RegisterView extends LoadingView {
        void goToLogin();

        void showCountdown(int countdown);
    }


}
