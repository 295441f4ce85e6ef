/*
 * Binds LoginFragment to its layout: the constructor looks up every required view, assigns the six
 * annotated fields, and gives five views a debouncing listener that calls onViewClicked. Those
 * five views are also kept here so unbind can detach them. unbind clears target first, nulls the
 * fields and listeners, and throws if called again.
 */
package com.fenvato.smarthome.moudle.login.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.ClearEditText;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class LoginFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value is how a second unbind is detected.
     */
    private LoginFragment target;

    /**
     * Clickable views kept so unbind can detach their listeners; three of them have no matching
     * field on the fragment.
     */
    private View viewTvForgetPassword;
    private View viewTvMsgLogin;
    private View viewTvAccountRegister;
    private View viewTvLoginTips;
    private View viewBtLogin;

    @UiThread
    public LoginFragment_ViewBinding(final LoginFragment target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
        target.et_account = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'et_account'", ClearEditText.class);
        target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", ClearEditText.class);
        // The description string names the field and method, and goes into the error raised if the
        // view is missing or of the wrong type.
        view = Utils.findRequiredView(source, R.id.bt_login, "field 'bt_login' and method 'onViewClicked'");
        target.bt_login = Utils.castView(view, R.id.bt_login, "field 'bt_login'", Button.class);
        viewBtLogin = view;
        // The debouncing listener drops rapid repeat clicks, then forwards to the fragment's
        // single click handler, which tells views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.cb_see_password = Utils.findRequiredViewAsType(source, R.id.cb_see_password, "field 'cb_see_password'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.tv_msg_login, "field 'tv_msg_login' and method 'onViewClicked'");
        target.tv_msg_login = Utils.castView(view, R.id.tv_msg_login, "field 'tv_msg_login'", TextView.class);
        viewTvMsgLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Click-only binding: the view is required but not stored on the fragment.
        view = Utils.findRequiredView(source, R.id.tv_forget_password, "method 'onViewClicked'");
        viewTvForgetPassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_account_register, "method 'onViewClicked'");
        viewTvAccountRegister = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_tips, "method 'onViewClicked'");
        viewTvLoginTips = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so any later unbind fails fast instead of touching released views.
        this.target = null;

        // Nulling the fields stops the fragment from holding views after its layout is gone.
        target.title = null;
        target.et_account = null;
        target.et_password = null;
        target.bt_login = null;
        target.cb_see_password = null;
        target.tv_msg_login = null;

        // Removing listeners drops the anonymous classes, each of which references the fragment.
        viewBtLogin.setOnClickListener(null);
        viewBtLogin = null;
        viewTvMsgLogin.setOnClickListener(null);
        viewTvMsgLogin = null;
        viewTvForgetPassword.setOnClickListener(null);
        viewTvForgetPassword = null;
        viewTvAccountRegister.setOnClickListener(null);
        viewTvAccountRegister = null;
        viewTvLoginTips.setOnClickListener(null);
        viewTvLoginTips = null;
    }

}
