/*
 * Couples the password login command with the view it reports to, which also shows loading.
 */
package com.fenvato.smarthome.moudle.login.main;

import com.fenvato.common.base.LoadingView;

public interface LoginContract {

    interface LoginCommand {
        void login(String mobile, String password);
    }

    interface LoginView extends LoadingView {
        void onLoginSuccess();
    }

}
