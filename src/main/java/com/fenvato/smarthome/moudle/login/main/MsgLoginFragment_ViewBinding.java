/*
 * Binds MsgLoginFragment to its layout: the constructor finds each required view, assigns the five
 * annotated fields, and gives six views a debouncing listener that forwards to onViewClicked. The
 * listened views are kept here so unbind can detach them. unbind clears target first, then nulls
 * the fields and listeners, and throws if called twice.
 */
package com.fenvato.smarthome.moudle.login.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.ClearEditText;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class MsgLoginFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a second unbind sees null and throws.
     */
    private MsgLoginFragment target;

    /**
     * Each clickable view is kept so its listener can be removed; four have no field on the
     * fragment.
     */
    private View viewTvAccountRegister;
    private View viewTvNormalLogin;
    private View viewBtnCode;
    private View viewTvForgetPassword;
    private View viewTvLoginTips;
    private View viewBtLogin;

    @UiThread
    public MsgLoginFragment_ViewBinding(final MsgLoginFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with the description string in its message if the view is absent or of
        // another type.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
        target.et_account = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'et_account'", ClearEditText.class);
        target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", ClearEditText.class);
        view = Utils.findRequiredView(source, R.id.bt_login, "field 'bt_login' and method 'onViewClicked'");
        target.bt_login = Utils.castView(view, R.id.bt_login, "field 'bt_login'", Button.class);
        viewBtLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound under the field name btSend although the layout id is btn_code.
        view = Utils.findRequiredView(source, R.id.btn_code, "field 'btSend' and method 'onViewClicked'");
        target.btSend = Utils.castView(view, R.id.btn_code, "field 'btSend'", Button.class);
        viewBtnCode = view;
        // Like every listener here, it debounces repeat clicks and forwards to onViewClicked,
        // which tells views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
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
        // Switches back to password login; bound for clicks only.
        view = Utils.findRequiredView(source, R.id.tv_normal_login, "method 'onViewClicked'");
        viewTvNormalLogin = view;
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
        MsgLoginFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any repeated unbind fail before touching views.
        this.target = null;

        target.title = null;
        target.et_account = null;
        target.et_password = null;
        target.bt_login = null;
        // Field references are dropped so the fragment keeps no views after unbinding.
        target.btSend = null;

        // Listeners are detached so the views no longer reference the fragment through them.
        viewBtLogin.setOnClickListener(null);
        viewBtLogin = null;
        viewBtnCode.setOnClickListener(null);
        viewBtnCode = null;
        viewTvForgetPassword.setOnClickListener(null);
        viewTvForgetPassword = null;
        viewTvAccountRegister.setOnClickListener(null);
        viewTvAccountRegister = null;
        viewTvLoginTips.setOnClickListener(null);
        viewTvLoginTips = null;
        viewTvNormalLogin.setOnClickListener(null);
        viewTvNormalLogin = null;
    }

}
