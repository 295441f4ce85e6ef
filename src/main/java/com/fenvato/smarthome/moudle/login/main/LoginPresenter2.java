/*
 * Runs the login screen's two server calls: password login, and sending an SMS login code with a
 * 60-second resend countdown. Each call shows a loading state on the view and closes it in both
 * callbacks. A main-thread Handler ticks the countdown once per second, using the countdown field
 * as its only state. A successful code send stores the send time and phone under the same
 * preference keys that FindPasswordPresenter reads. onDestroy must run so that no pending tick
 * reaches the view after it is gone.
 */
package com.fenvato.smarthome.moudle.login.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvato.common.base.BasePresenter;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.DateUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ValidationUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.vo.LoginResultVo;
import com.fenvato.smarthome.manager.UserSessionManager;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.CommenService;

public class LoginPresenter2 extends BasePresenter<MsgLoginContract.MsgLoginView> implements MsgLoginContract.MsgLoginPresenter {
    /**
     * Posts the countdown ticks with message what == 1; it is created in the constructor and
     * drained in onDestroy.
     */
    Handler handler = null;
    /**
     * Seconds left to show, set to 60 by a successful send and lowered by one on each tick.
     */
    int countdown = 0;

    public LoginPresenter2(MsgLoginContract.MsgLoginView view, Context context) {
        super(view, context);
        // The handler is bound to the main looper, so view.showCountdown always runs on the UI
        // thread, even when the HTTP callback arrives elsewhere.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // The post-decrement shows the current value before lowering it. Starting from
                    // 60, the view sees 60, 59, and so on down to 0, which is 61 ticks.
                    view.showCountdown(countdown--);
                    // After the tick that showed 0, countdown is -1, so no further message is
                    // posted and the chain stops.
                    if (countdown >= 0) {//防止负数
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }
        };
    }

    @Override
    public void login(String username, String password) {
        // The checks run in a fixed order (empty phone, empty password, phone format), and each
        // shows its own message. Only input that passes all three reaches the network.
        if (DateUtils.isEmpty(username)) {
            view.showToast(context.getString(R.string.error_phonenumber_empty));
            return;
        }
        if (DateUtils.isEmpty(password)) {
            view.showToast(context.getString(R.string.checked_pwd_null));
            return;
        }
        if (!ValidationUtils.isPhoneNumber(username)) {
            view.showToast(context.getString(R.string.phone_format_error));
            return;
        }
        // The loading dialog opened here is closed in both onLoginResult and onError.
        view.showLoading("", false);
        LogUtils.debug(TAG, "login begin username :" + username);
        doLogin(username, password);
    }

    private void doLogin(String username, String password) {
        UserSessionManager.getInstance().login(username, password, new HttpCallback<DataResult<LoginResultVo>>() {
            @Override
            public void onResponse(DataResult<LoginResultVo> object) {
                onLoginResult(object);
            }

            @Override
            public void onError(AppException body) {
                LogUtils.error(TAG, body.getMessage());
                view.closeLoading();
                // Business errors get a fixed login-error message. Any other failure appends the
                // exception's own error message to the generic failure text.
                if (body.isBussinessError()) {
                    view.showToast(R.string.login_error);
                } else {
                    view.showToast(context.getString(R.string.login_failed) + ":" + body.getErrorMessage());
                }
            }

            // Any response that reaches onResponse counts as success; the DataResult contents are
            // not inspected.
            public void onLoginResult(DataResult<LoginResultVo> result) {
                view.closeLoading();
                view.onLoginSuccess();
            }
        });
    }

    @Override
    public void sendCode(String phone) {
        // The phone is passed to the service as given, with no format check in this method.
        view.showLoading("", false);
        CommenService.sendSmsLoginCode(phone, new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> object) {
                handleSendResult(object);

            }

            @Override
            public void onError(AppException body) {
                LogUtils.error(TAG, body.getMessage());
                view.closeLoading();
                view.showToast(R.string.sms_send_failed);
                // Passing 0 lets the view reset its send button to the retry state straight after
                // a failed send.
                view.showCountdown(0);
            }

            // The time and phone are stored only after a successful send, so a failed send leaves
            // any earlier record unchanged.
            public void handleSendResult(DataResult<Void> result) {
                view.closeLoading();
                //验证码发送成功，存储时间和号码
                AppSp.putLong("SMS_CODE_TIME", System.currentTimeMillis());
                AppSp.putString("SMS_SEND_PHONE", phone);
                view.showToast(R.string.sms_send_success);
                countdown = 60;
                // Sends the first tick with no delay, so 60 appears at once and each later tick
                // follows one second after the previous one.
                handler.sendEmptyMessage(1);

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every queued tick, so the view gets no showCountdown call after the presenter is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
