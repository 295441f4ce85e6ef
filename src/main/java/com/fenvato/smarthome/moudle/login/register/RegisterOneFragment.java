/*
 * First registration step: the user types a mobile number, and the next button unlocks only when
 * the text is exactly 11 characters long and passes ValidationUtils.isPhoneNumber. Pressing next
 * asks SzsUserService.checkHasUser whether the number already has an account. A successful result
 * only shows a toast, while any other result or error code "4001" opens RegisterFragment with the
 * number stored under "MOBILE_PHONE". The agreement link opens UserAgreementFragment, and the
 * title bar's back icon pops this screen.
 */
package com.fenvato.smarthome.moudle.login.register;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenvato.common.base.BaseFragment;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ValidationUtils;
import com.fenvato.common.views.ClearEditText;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.filter.SimpleTextWatcher;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.emun.AccountTypeEnum;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsUserService;

/**
 * 注册第一步
 */
public class RegisterOneFragment extends BaseFragment {
    @BindView(R.id.title)
    CustomTitleBar title;

    @BindView(R.id.et_account)
    ClearEditText et_account;
    @BindView(R.id.bt_next)
    Button bt_next;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_one, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setIvLeftClickListener(this::onBackClick);
        // The 11-character cap means the watcher's length check is met only by a full-length entry
        // and never by a longer one.
        et_account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        et_account.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable p0) {
                String phone = et_account.getText().toString();
                // Any length other than 11 disables the button, so deleting one digit from a valid
                // number locks it again.
                if (phone == null || 11 != phone.length()) {
                    bt_next.setEnabled(false);
                    return;
                }
                // A full-length entry that fails the format check shows a toast and leaves the
                // button in the state it already had.
                if (!ValidationUtils.isPhoneNumber(phone)) {
                    showToast(getString(R.string.phone_format_error));
                } else {
                    bt_next.setEnabled(true);
                }
            }
        });
        // The button starts disabled, and only the watcher above can enable it.
        bt_next.setEnabled(false);
    }

    private void onBackClick(View view) {
        pop();
    }

    @OnClick({R.id.bt_next, R.id.tv_account_agreement})
    public void onClick(View view) {
        if (ClickUtils.isFastClick(view)) return;
        switch (view.getId()) {
            case R.id.bt_next://下一步
                // The field text is sent as the account to check, typed as
                // AccountTypeEnum.MOBILE_PHONE.
                checkPhone(et_account.getInputText());
                break;
            case R.id.tv_account_agreement:
                start(new UserAgreementFragment());
                break;
        }
    }

    private void checkPhone(String phoneOrEmail) {
        // The loading indicator is closed in both the response and the error path.
        showLoading();
        SzsUserService.checkHasUser(phoneOrEmail, AccountTypeEnum.MOBILE_PHONE, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> o) {
                handleResult(o);
            }

            public void handleResult(DataResult<Boolean> result) {
                closeLoading();
                // A successful result means the number is already registered, so the user stays
                // here with a toast; any unsuccessful result continues to registration.
                if (result.isSuccess()) {//已注册
                    showToast(R.string.phone_registered);
                } else {
                    goToRegister(phoneOrEmail);
                }
            }

            @Override
            public void onError(AppException e) {
                closeLoading();
                LogUtils.error(TAG, e.getMessage());
                // Error code "4001" is routed to registration just like an unsuccessful result,
                // while any other code shows the server's error message.
                if (e.getErrorCode().equals("4001")) {//未注册
                    goToRegister(phoneOrEmail);
                } else {
                    showToast(e.getErrorMessage());
                }
            }
        });

    }

    private void goToRegister(String phone) {
        // The bundle key must match the one RegisterFragment.onViewCreated reads, or that screen
        // sees an empty number.
        RegisterFragment fragment = new RegisterFragment();
        Bundle phoneData = new Bundle();
        phoneData.putString("MOBILE_PHONE", phone);
        fragment.setArguments(phoneData);
        start(fragment);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view fields after the framework's own teardown.
        unbinder.unbind();
    }


}
