/*
 * Second step of password recovery. It shows a masked phone number, collects the SMS code and a
 * new password typed twice, and hands them to FindPasswordPresenter. The phone arrives in the
 * fragment arguments under "MOBILE_PHONE", which FindPasswordOneFragment sets. Once the view
 * exists, onLazyInitView creates the presenter, and the presenter either resumes a running code
 * countdown or sends a new code. Three text watchers keep validity flags that decide whether the
 * next button is enabled. The presenter calls back into showCountdown for the send button and into
 * goToLogin after a successful reset.
 */
package com.fenvato.smarthome.moudle.login.password;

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

public class FindPasswordFragment extends BaseFragment implements FindPasswordPresenter.FindPasswordView {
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
     * Created in onLazyInitView and used by the click handler and by onDestroyView.
     */
    FindPasswordPresenter presenter;
    private String phone;
    private String maskedPhone;
    /**
     * One flag per input field. The next button is enabled only while all three are true.
     */
    private boolean codeValid = false;
    private boolean passwordValid = false;
    private boolean passwordTwoValid = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_forget, null);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Defaults to the empty string when the key is absent, so phone is never null here.
        phone = getArguments().getString("MOBILE_PHONE", "");
        phone = getArguments().getString("MOBILE_PHONE", "");
        // An empty phone gives the presenter nothing to send a code to, so the fragment pops
        // itself off the stack.
        if (TextUtils.isEmpty(phone)) {
            pop();
        }
        // Keeps the first 3 and last 4 digits of an 11-digit number, so "12345678901" becomes
        // "123****8901". A string that does not match the pattern is shown unchanged.
        maskedPhone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        initListeners();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The presenter is built here rather than in onViewCreated, which has already set phone by
        // this point. The first code request therefore waits for the lazy init callback.
        presenter = new FindPasswordPresenter(this, getContext(), phone);
        presenter.resumeOrSendCode();
    }

    private void initListeners() {
        tvTips.setText(String.format(getString(R.string.register_send_code_tips), maskedPhone));
        title.setIvLeftClickListener(view -> onTitleBack(view));
        // Both password fields are capped at 16 characters, and the filter is given a message
        // resource about password length.
        etPassword.setFilters(new InputFilter[]{new MaxLengthFilter(16, R.string.password_check_length)});
        etPasswordTwo.setFilters(new InputFilter[]{new MaxLengthFilter(16, R.string.password_check_length)});
        etCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // A code counts as entered once it has at least 4 characters. Anything shorter
                // disables the button at once, whatever the other two flags are.
                if (editable.length() >= 4) {
                    codeValid = true;
                    // The button is re-enabled only by the watcher of whichever field completes
                    // the set, so all three conditions must hold at the same moment.
                    if (codeValid && passwordValid && passwordTwoValid) {
                        btRegister.setEnabled(true);
                    }
                } else {
                    codeValid = false;
                    btRegister.setEnabled(false);
                }
            }
        });
        etPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // With the 16-character filter, a password is accepted here at 6 to 16 characters.
                // Stricter checks run later in the presenter.
                if (editable.length() >= 6) {
                    passwordValid = true;
                    if (codeValid && passwordValid && passwordTwoValid) {
                        btRegister.setEnabled(true);
                    }
                } else {
                    passwordValid = false;
                    btRegister.setEnabled(false);
                }
            }
        });
        etPasswordTwo.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() >= 6) {
                    passwordTwoValid = true;

                    // Matching the first password is not checked here;
                    // FindPasswordPresenter.resetPassword compares the two.
                    if (codeValid && passwordValid && passwordTwoValid) {
                        btRegister.setEnabled(true);
                    }
                } else {
                    passwordTwoValid = false;
                    btRegister.setEnabled(false);
                }
            }
        });

    }

    private void onTitleBack(View view) {
        pop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is destroyed before unbinding, so its pending countdown ticks are removed
        // before the view fields are cleared.
        presenter.onDestroy();
        unbinder.unbind();

    }

    @OnClick({R.id.bt_next, R.id.btn_code})
    public void onClick(View view) {
        // Repeated quick taps are ignored, so a fast double tap cannot send two requests.
        if (ClickUtils.isFastClick(view)) {// 防抖动点击
            return;
        }
        switch (view.getId()) {
            case R.id.bt_next:
                // The argument order (new password, confirmation, code) matches the parameters of
                // resetPassword.
                presenter.resetPassword(etPassword.getInputText(), etPasswordTwo.getInputText(), etCode.getInputText());
                break;
            case R.id.btn_code:
                presenter.sendCode();
                break;
        }
    }

    @Override
    public void goToLogin() {
        start(new LoginFragment(), 2);
    }

    @Override
    public void showCountdown(int countdown) {
        // A positive value disables the send button and shows the seconds left. Zero, which the
        // last tick and a failed send both pass, re-enables the button with the retry label.
        if (countdown > 0) {
            ClickUtils.setViewEnabled(btSend, false);
            btSend.setText(String.format(getString(R.string.register_send_code_time), "" + countdown));
        } else {
            btSend.setText(R.string.register_send_code_retry);
            ClickUtils.setViewEnabled(btSend, true);
        }
    }

}
