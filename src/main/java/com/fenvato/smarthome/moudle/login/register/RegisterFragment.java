/*
 * Second registration screen: it takes the phone number passed under "MOBILE_PHONE", shows it
 * masked, and collects the SMS code and a password entered twice. onLazyInitView builds a
 * RegisterPresenter, which starts or resumes the code countdown and reports back through
 * showCountdown and goToLogin. Three text watchers share the codeFilled, passwordFilled and
 * passwordTwoFilled flags, so the next button is enabled only while all three inputs are long
 * enough. The views must be bound in onCreateView before initListeners touches them, and
 * onDestroyView stops the presenter before it releases the bindings.
 */
package com.fenvato.smarthome.moudle.login.register;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenvato.common.base.BaseFragment;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.views.ClearEditText;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.filter.MaxLengthFilter;
import com.fenvato.common.views.filter.SimpleTextWatcher;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.moudle.login.main.LoginFragment;

/**
 * 注册
 */
public class RegisterFragment extends BaseFragment implements RegisterPresenter.RegisterView {
    /**
     * View fields are filled by ButterKnife.bind in onCreateView and set back to null by
     * unbinder.unbind in onDestroyView, so they are usable only between those two calls.
     */
    @BindView(R.id.title)
    CustomTitleBar title;

    @BindView(R.id.tv_phone_tips)
    TextView tvTips;
    @BindView(R.id.et_code)
    ClearEditText etCode;
    @BindView(R.id.btn_code)
    Button btSend;
    @BindView(R.id.et_password)
    ClearEditText etPassword;
    @BindView(R.id.et_password2)
    ClearEditText etPasswordTwo;
    @BindView(R.id.bt_next)
    Button btRegister;
    private Unbinder unbinder;
    /**
     * Each flag is written only by its own field's watcher, and the next button turns on only in a
     * watcher call that finds all three true.
     */
    private boolean codeFilled = false;
    private boolean passwordFilled = false;
    private boolean passwordTwoFilled = false;
    /**
     * The raw number goes to the presenter for sending and registering, while maskedPhone is used
     * only in the tips text.
     */
    private String phone;
    private String maskedPhone;
    /**
     * Created in onLazyInitView rather than in onCreateView, so it is null until that callback has
     * run.
     */
    RegisterPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key matches the one RegisterOneFragment.goToRegister puts in the arguments, and the
        // "" default turns a missing entry into an empty string.
        phone = getArguments().getString("MOBILE_PHONE", "");
        if (TextUtils.isEmpty(phone)) {
            // pop() does not return from this method, so the masking and listener setup below
            // still run, and with an empty number the mask gives an empty string.
            pop();
        }
        // Any run of 11 digits keeps its first three and last four digits, so "12345678901"
        // becomes "123****8901"; text without such a run is left unchanged.
        maskedPhone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        initListeners();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The presenter keeps the unmasked number; requestCode either sends a fresh code or
        // resumes the countdown of one sent less than 60 seconds ago to the same number.
        presenter = new RegisterPresenter(this, getContext(), phone);
        presenter.requestCode();
    }

    private void initListeners() {

        tvTips.setText(String.format(getString(R.string.register_send_code_tips), maskedPhone));

        title.setIvLeftClickListener(this::onBackClick);
        // Both password fields are capped at 16 characters, and MaxLengthFilter is given the
        // password_check_length string resource.
        etPassword.setFilters(new InputFilter[]{new MaxLengthFilter(16,R.string.password_check_length)});
        etPasswordTwo.setFilters(new InputFilter[]{new MaxLengthFilter(16,R.string.password_check_length)});
        etCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Typing the 4th code digit sets codeFilled but enables the button only if both
                // password flags are already set; dropping below 4 disables it at once, whatever
                // the other flags say.
                if (editable.length() >= 4) {//验证码至少4位
                    codeFilled = true;
                    if (codeFilled && passwordFilled && passwordTwoFilled) {
                        btRegister.setEnabled(true);
                    }
                } else {
                    codeFilled = false;
                    btRegister.setEnabled(false);
                }
            }
        });
        etPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Passwords need at least 6 characters, so "abc12" keeps the button off and one
                // more character sets passwordFilled.
                if (editable.length() >= 6) {//密码至少6位
                    passwordFilled = true;
                    if (codeFilled && passwordFilled && passwordTwoFilled) {
                        btRegister.setEnabled(true);
                    }
                } else {
                    passwordFilled = false;
                    btRegister.setEnabled(false);
                }
            }
        });
        etPasswordTwo.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Same 6-character rule for the confirmation field, which it applies only to
                // length; the presenter checks that the two passwords match.
                if (editable.length() >= 6) {//密码至少6位
                    passwordTwoFilled = true;
                    if (codeFilled && passwordFilled && passwordTwoFilled) {
                        btRegister.setEnabled(true);
                    }
                } else {
                    passwordTwoFilled = false;
                    btRegister.setEnabled(false);
                }
            }
        });
    }

    private void onBackClick(View view) {
        pop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter's pending countdown ticks are dropped before the views are unbound, so no
        // tick can reach showCountdown after btSend is cleared.
        presenter.onDestroy();
        unbinder.unbind();
    }

    @OnClick({R.id.bt_next, R.id.btn_code})
    public void onClick(View view) {
        // Returns without acting whenever ClickUtils.isFastClick returns true for this view.
        if (ClickUtils.isFastClick(view)) return;
        switch (view.getId()) {
            case R.id.bt_next://下一步
                // The raw field texts go to the presenter, which checks the password rules and the
                // match before any request is sent.
                presenter.register(etPassword.getInputText(), etPasswordTwo.getInputText(), etCode.getInputText());
                break;
            case R.id.btn_code://重新发送验证码
                // Manual resend: the presenter disables this button again through showCountdown
                // once the new code is sent.
                presenter.sendCode();
                break;
        }
    }


    @Override
    public void goToLogin() {
        // Called by the presenter only after the registration request succeeds.
        start(new LoginFragment(), 2);
    }

    @Override
    public void showCountdown(int countdown) {
        // While seconds remain, for example 35, the button is disabled and shows that number; a
        // value of 0, sent at the end of the timer or after a failed send, restores the retry text
        // and enables it.
        if (countdown > 0) {
            ClickUtils.setViewEnabled(btSend, false);
            btSend.setText(String.format(getString(R.string.register_send_code_time), countdown + ""));
        } else {
            btSend.setText(R.string.register_send_code_retry);
            ClickUtils.setViewEnabled(btSend, true);
        }
    }
}
