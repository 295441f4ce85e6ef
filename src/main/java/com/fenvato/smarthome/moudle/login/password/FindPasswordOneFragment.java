/*
 * First step of password recovery. The user enters a mobile number, and the next button is enabled
 * only for 11 characters that pass the phone-format check. Tapping next asks SzsUserService
 * whether an account exists for that number. If it does, FindPasswordFragment is started with the
 * number in its arguments under "MOBILE_PHONE". Every outcome of that request closes the loading
 * dialog, and some failures show an unregistered-phone message.
 */
package com.fenvato.smarthome.moudle.login.password;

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

public class FindPasswordOneFragment extends BaseFragment {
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
        View rootView = inflater.inflate(R.layout.fragment_forget_one, null);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        title.setIvLeftClickListener(view -> onTitleBack(view));
        // Input is capped at 11 characters, so the watcher only ever sees lengths 0 through 11.
        et_account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        et_account.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the field rather than the editable passed in; both hold the same text
                // after the change.
                String mobilePhone = et_account.getText().toString();
                // Any length other than exactly 11 disables the button.
                if (mobilePhone == null || 11 != mobilePhone.length()) {
                    bt_next.setEnabled(false);
                } else {
                    // An 11-character string in the wrong format shows a toast and returns without
                    // touching the button. The button keeps whatever state the previous edit left,
                    // which is disabled when the 11th character was just typed.
                    if (!ValidationUtils.isPhoneNumber(mobilePhone)) {
                        showToast(getString(R.string.phone_format_error));
                        return;
                    }
                    bt_next.setEnabled(true);
                }

            }
        });
        // The button starts disabled until the watcher sees a valid number.
        bt_next.setEnabled(false);
    }

    private void onTitleBack(View view) {
        pop();
    }

    @OnClick({R.id.bt_next})
    public void onClick(View view) {
        // Quick repeat taps are ignored, so two account checks are not started together.
        if (ClickUtils.isFastClick(view)) {// 防抖动点击
            return;
        }
        switch (view.getId()) {
            case R.id.bt_next:
                checkAccount(et_account.getInputText());
                break;
        }
    }

    private void checkAccount(String account) {
        showLoading();
        // Always checks the account as a mobile-phone account type.
        SzsUserService.checkHasUser(account, AccountTypeEnum.MOBILE_PHONE, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> object) {
                handleCheckResult(object);

            }

            @Override
            public void onError(AppException body) {
                closeLoading();
                LogUtils.error(TAG, body.getMessage());
                // Error code "4001" gives the unregistered-phone message; any other error shows
                // the server's own message.
                if (body.getErrorCode().equals("4001")) {
                    showToast(R.string.phone_unregister);
                } else {
                    showToast(body.getErrorMessage());
                }
            }

            public void handleCheckResult(DataResult<Boolean> result) {
                closeLoading();
                // On success the flow moves on. On failure only the codes "-4001" and "4001"
                // produce a message, and any other failure code shows nothing.
                if (result.isSuccess()) {
                    openNextStep(account);
                } else {
                    if (result.errorCode.equals("-4001") || result.errorCode.equals("4001")) {
                        showToast(R.string.phone_unregister);
                    }
                }
            }
        });
    }

    private void openNextStep(String phone) {
        FindPasswordFragment fragment = new FindPasswordFragment();
        Bundle bundle = new Bundle();
        // Uses the same key that FindPasswordFragment.onViewCreated reads; if the key were
        // missing, the next screen would pop itself.
        bundle.putString("MOBILE_PHONE", phone);
        fragment.setArguments(bundle);
        start(fragment);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the fragment's view is destroyed.
        unbinder.unbind();
    }

}
