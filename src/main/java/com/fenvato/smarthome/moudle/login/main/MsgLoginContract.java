/*
 * Couples the SMS login presenter, which sends a code and logs in, with a view that shows a resend
 * countdown and success.
 */
package com.fenvato.smarthome.moudle.login.main;

import com.fenvato.common.base.LoadingView;

public interface MsgLoginContract {

    interface MsgLoginPresenter {

        public void sendCode(String phone);

        public void login(String mobile, String password);
    }

    interface MsgLoginView extends LoadingView {

        void showCountdown(int second);

        void onLoginSuccess();
    }

}
