/*
 * Validates login input and runs the password login. login checks the fields, shows a loading
 * indicator and hands off to doLogin, which calls UserSessionManager and reports back through the
 * view: loading is closed in both outcomes, success calls onLoginSuccess, and errors become a
 * toast.
 */
package com.fenvato.smarthome.moudle.login.main;

import android.content.Context;

import com.fenvato.common.base.BasePresenter;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.DateUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ValidationUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.vo.LoginResultVo;
import com.fenvato.smarthome.manager.UserSessionManager;
import com.fenvato.smarthome.storage.szs.HttpCallback;

public class LoginPresenter extends BasePresenter<LoginContract.LoginView> implements LoginContract.LoginCommand {


    public LoginPresenter(LoginContract.LoginView view, Context context) {
        super(view, context);
    }

    @Override
    public void login(String account, String password) {
        // Checks run in order and stop at the first failure without showing loading, e.g. a blank
        // account with a blank password only shows the empty phone number message.
        if (DateUtils.isBlank(account)) {
            view.showToast(context.getString(R.string.error_phonenumber_empty));
            return;
        }
        if (DateUtils.isBlank(password)) {
            view.showToast(context.getString(R.string.checked_pwd_null));
            return;
        }
        if (!ValidationUtils.isPhoneNumber(account)) {
            view.showToast(context.getString(R.string.phone_format_error));
            return;
        }
        view.showLoading("", false);
        LogUtils.debug(TAG, "login begin username :" + account);
        doLogin(account, password);
    }

    private void doLogin(String account, String password) {
        UserSessionManager.getInstance().login(account, password, new HttpCallback<DataResult<LoginResultVo>>() {

            @Override
            public void onResponse(DataResult<LoginResultVo> object) {
                // Every response reaching here goes to the success path; its contents are not
                // examined.
                handleResult(object);
            }

            public void handleResult(DataResult<LoginResultVo> dataResult) {
                // Loading is closed before onLoginSuccess, which may finish the activity.
                view.closeLoading();
                view.onLoginSuccess();
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                view.closeLoading();
                // Business errors show a fixed message; others show the failure text plus ":" and
                // the error's message.
                if (e.isBussinessError()) {
                    view.showToast(R.string.login_error);
                } else {
                    view.showToast(LoginPresenter.this.context.getString(R.string.login_failed) + ":" + e.getErrorMessage());
                }
            }
        });
    }
}
