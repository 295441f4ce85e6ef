/*
 * Password login screen. View creation binds the layout, makes a LoginPresenter with this fragment
 * as its view and wires listeners; lazy init then prefills the account from the stored "phone"
 * preference. A text watcher enables the login button at six or more password characters and
 * disables it below that. Both the button and the keyboard Done action hand account and password
 * to the presenter, which calls onLoginSuccess to open the home screen. The other clickable texts
 * push the SMS login, registration or password recovery fragment or show a help dialog, and back
 * exits the app.
 */
package com.fenvato.smarthome.moudle.login.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvato.common.base.BaseFragment;
import com.fenvato.common.utils.ActivityStack;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.utils.DialogUtils;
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
public class LoginFragment extends BaseFragment implements LoginContract.LoginView {

    /**
     * Filled by LoginFragment_ViewBinding when onCreateView binds the layout and set back to null
     * on unbind, so they are only usable while the view exists.
     */
    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.et_account)
    ClearEditText et_account;
    @BindView(R.id.et_password)
    ClearEditText et_password;
    @BindView(R.id.bt_login)
    Button bt_login;
    @BindView(R.id.cb_see_password)
    CheckBox cb_see_password;
    @BindView(R.id.tv_msg_login)
    TextView tv_msg_login;

    /**
     * Assigned in onViewCreated; the button click and the keyboard Done path both call it, so it
     * must exist before either fires.
     */
    LoginContract.LoginCommand presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Pan mode shifts the window to keep the focused field visible instead of resizing the
        // layout when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View view = inflater.inflate(R.layout.fragment_login, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter uses this fragment as its view and the context for its message strings.
        presenter = new LoginPresenter(this, getContext());
        bindListeners();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        restoreAccount();
    }

    private void restoreAccount() {
        // Syncs the button with password text already present, since the watcher only reacts to
        // later edits.
        if (this.et_password.getInputText().length() >= 6) {
            bt_login.setEnabled(true);
        }
        String phone = AppSp.getString("phone", "");
        et_account.setText(phone);
        // Moves the cursor to the end of the restored number, e.g. an 11-digit number puts it at
        // position 11.
        et_account.setSelection(et_account.getText().length());
    }

    private void bindListeners() {
        et_account.setOnEditorActionListener(this::onAccountEditorAction);
        et_password.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Six is the threshold: 5 characters disable the button, 6 or more enable it,
                // matching the Done check and restoreAccount.
                if (s.length() >= 6) {
                    bt_login.setEnabled(true);
                } else {
                    bt_login.setEnabled(false);
                }
            }
        });
        et_password.setOnEditorActionListener(this::onPasswordEditorAction);
        cb_see_password.setOnCheckedChangeListener(this::onSeePasswordChanged);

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
     * 密码输入框点击键盘“完成”且密码不少于6位时登录
     */
    private boolean onPasswordEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Under 6 characters the action is left unconsumed, so no login starts and the
            // keyboard handles Done as usual.
            if (et_password.getText().length() < 6) {
                return false;
            }
            hideSoftInput();
            presenter.login(et_account.getText().toString(), et_password.getText().toString());
            return true;
        }
        return false;
    }

    private void onSeePasswordChanged(CompoundButton compoundButton, boolean isChecked) {
        if (!isChecked) {
            //密文显示
            et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            //明文显示
            et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        //光标放到输入框最后面
        et_password.setSelection(et_password.getText().length());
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
        // Returning true marks back as handled, so no fragment is popped after all activities are
        // finished.
        ActivityStack.finishAllActivities();
        return true;
    }

    @Override
    public void onLoginSuccess() {
        // When isDistory() reports true the result is dropped, so a late callback does not start
        // an activity.
        if (isDistory()) {
            return;
        }
        startActivity(new Intent(getContext(), HomeActivity.class));
        // Finishing the host activity removes the login screen, so back from home does not return
        // here.
        getActivity().finish();
    }

    @OnClick({R.id.tv_account_register, R.id.tv_forget_password, R.id.bt_login, R.id.tv_login_tips,
            R.id.tv_msg_login})
    public void onViewClicked(View view) {
        // Extra guard on top of the binding's debouncing; a rejected click does nothing.
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_msg_login:
                this.start(new MsgLoginFragment());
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
                // Sends the field values unchecked; blank and phone-format checks happen in
                // LoginPresenter.
                presenter.login(et_account.getInputText(), et_password.getInputText());
                break;
        }
    }
}
