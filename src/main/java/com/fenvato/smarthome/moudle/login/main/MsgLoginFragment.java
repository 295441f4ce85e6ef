/*
 * SMS code login screen built like the password login: view creation binds the layout, makes a
 * LoginPresenter2 as its presenter and wires keyboard listeners, and lazy init prefills the
 * account from the "phone" preference. The code button validates the phone number, asks for
 * confirmation in a dialog, and only then asks the presenter to send a code. showCountdown
 * disables and relabels that button while the count is positive. The login button is enabled at
 * six or more characters in the second field, and it or the Done key passes both values to
 * presenter.login, with onLoginSuccess opening the home screen. Other texts push password login,
 * registration or recovery fragments, and back exits the app.
 */
package com.fenvato.smarthome.moudle.login.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvato.common.base.BaseFragment;
import com.fenvato.common.utils.ActivityStack;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.ValidationUtils;
import com.fenvato.common.views.ClearEditText;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.filter.SimpleTextWatcher;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.moudle.home.HomeActivity;
import com.fenvato.smarthome.moudle.login.password.FindPasswordOneFragment;
import com.fenvato.smarthome.moudle.login.register.RegisterOneFragment;
import com.fenvato.smarthome.storage.AppSp;

/**
 * 登录FRAGMENT
 */
public class MsgLoginFragment extends BaseFragment implements MsgLoginContract.MsgLoginView {

    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.et_account)
    ClearEditText et_account;
    @BindView(R.id.et_password)
    ClearEditText et_password;
    @BindView(R.id.bt_login)
    Button bt_login;
    /**
     * The send code button; its label and enabled state are driven by showCountdown.
     */
    @BindView(R.id.btn_code)
    Button btSend;

    /**
     * Set in onViewCreated to a LoginPresenter2; handles both code sending and login.
     */
    MsgLoginContract.MsgLoginPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Pan mode keeps the focused field visible by shifting the window rather than resizing it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View view = inflater.inflate(R.layout.fragment_msg_login, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new LoginPresenter2(this, getContext());
        bindListeners();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        restoreAccount();
    }

    private void restoreAccount() {
        // Brings the login button in line with any text already present before the watcher sees an
        // edit.
        if (this.et_password.getInputText().length() >= 6) {
            bt_login.setEnabled(true);
        }
        // The account is prefilled from the same "phone" preference key the password login uses.
        String phone = AppSp.getString("phone", "");
        et_account.setText(phone);
        et_account.setSelection(et_account.getText().length());
    }

    private void bindListeners() {
        et_account.setOnEditorActionListener(this::onAccountEditorAction);
        et_password.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Same six-character rule as the password screen, applied to the second field
                // here.
                if (s.length() >= 6) {
                    bt_login.setEnabled(true);
                } else {
                    bt_login.setEnabled(false);
                }
            }
        });
        et_password.setOnEditorActionListener(this::onPasswordEditorAction);
    }

    /**
     * 账号输入框点击键盘“下一步”时，跳到密码输入框
     */
    private boolean onAccountEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            et_password.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * 密码输入框点击键盘“完成”且输入不少于6位时登录
     */
    private boolean onPasswordEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Fewer than six characters leaves Done unconsumed and starts no login.
            if (et_password.getText().length() < 6) {
                return false;
            }
            hideSoftInput();
            presenter.login(et_account.getText().toString(), et_password.getText().toString());
            return true;
        }
        return false;
    }

    /**
     * 判断每个Fragment showHide，使SoftInput隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        hideSoftInput();
    }

    /**
     * -----> 处理回退键，在登录页面，退出应用。
     */
    @Override
    public boolean onBackPressedSupport() {
        // Back exits the whole app rather than returning to the fragment that opened this one.
        ActivityStack.finishAllActivities();
        return true;
    }

    @Override
    public void onLoginSuccess() {
        // Returns without navigating when isDistory() reports true.
        if (isDistory()) {
            return;
        }
        startActivity(new Intent(getContext(), HomeActivity.class));
        getActivity().finish();
    }

    @Override
    public void showCountdown(final int count) {
        // A positive count disables the button and shows the remaining seconds, e.g. 60 fills the
        // label's placeholder with "60"; zero or less restores the retry label and re-enables it.
        if (count > 0) {
            ClickUtils.setViewEnabled(btSend, false);
            // Without an activity the label is left as is, but the button is still disabled.
            if (getActivity() != null) {
                btSend.setText(String.format(getActivity().getString(R.string.register_send_code_time), count + ""));
            }
        } else {
            // setText with a resource id uses the view's own context, so no activity check is
            // needed here.
            btSend.setText(R.string.register_send_code_retry);
            ClickUtils.setViewEnabled(btSend, true);
        }
    }

    @OnClick({R.id.tv_account_register, R.id.tv_forget_password, R.id.bt_login, R.id.tv_login_tips,
            R.id.tv_normal_login, R.id.btn_code})
    public void onViewClicked(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_normal_login:
                // Pushes a fresh password login fragment instead of popping back to one.
                this.start(new LoginFragment());
                break;
            case R.id.tv_login_tips:
                DialogUtils.showTitledDialog(getContext(), R.string.login_how_register,
                        R.string.login_how_register_tips, R.string.I_know, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.tv_account_register:
                this.start(new RegisterOneFragment());
                break;
            case R.id.tv_forget_password:
                this.start(new FindPasswordOneFragment());
                break;
            case R.id.bt_login:
                presenter.login(et_account.getInputText(), et_password.getInputText());
                break;
            case R.id.btn_code:
                // Trimmed once so the validated, displayed and sent numbers are the same string.
                final String phone = et_account.getInputText().trim();
                // Invalid input stops here with a toast, before any dialog.
                if (TextUtils.isEmpty(phone) || !ValidationUtils.isPhoneNumber(phone)) {
                    showToast(getString(R.string.phone_format_error));
                    return;
                }

                // The first listener only dismisses; the second sends a code for the shown number
                // and then dismisses.
                DialogUtils.showConfirmDialog(getContext(), getContext().getString(R.string.confirm_phonenum),
                        getString(R.string.send_notice) + phone,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.sendCode(phone);
                                dialog.dismiss();
                            }
                        });
                break;
        }
    }
}
