/*
 * Lets the user invite someone into the current family by phone number, with a chosen relationship
 * and, optionally, a door-lock password. The phone number is typed or picked through
 * ContactsActivity (request 100), the relationship comes from FamilyRelationshipActivity (101),
 * and the lock password from FamilyMembersLockPwdListActivity (102). onActivityResult stores each
 * result in a field and refreshes the submit button. The button is enabled only once both a
 * relationship and a valid phone number are present. Pressing it sends everything through
 * FamilyManager.inviteMember; success returns RESULT_OK and closes the screen, while an error
 * shows a toast.
 */
package com.fenvato.smarthome.moudle.family.member.invite;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.utils.ValidationUtils;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.views.ClearEditText;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.filter.SimpleTextWatcher;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.device.doorlock.ENetopenLockPassword;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.RelativeEnum;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.family.member.FamilyRelationshipActivity;
import com.fenvato.smarthome.moudle.family.member.lockpwd.FamilyMembersLockPwdListActivity;
import com.fenvato.smarthome.storage.szs.HttpCallback;

import java.util.List;

public class InvitefamilyActivcity extends BaseActivity {
    Unbinder unbinder;
    /**
     * Label of the chosen relationship: the free-text NAME for RelativeEnum.Other, otherwise the
     * enum's value. It is also sent as the lock password name.
     */
    private String relationName;
    @BindView(R.id.title)
    CustomTitleBar titleBar;
    @BindView(R.id.etw_invite_phone)
    ClearEditText etInviteByPhone;
    @BindView(R.id.bt_welcome_familyBtn)
    Button welcomeFamilyBtn;
    @BindView(R.id.tv_relationship)
    TextView tvRelationship;
    @BindView(R.id.tv_relation_lockpwd)
    TextView tv_relation_lockpwd;

    /**
     * Stays null until request 101 returns, and the submit button stays disabled while it is null.
     */
    private RelativeEnum relationship;
    /**
     * Set by request 102; when non-null, inviteMember also sends device and password ids.
     */
    ENetopenLockPassword lockPassword;
    /**
     * Set to the first door lock just before the password picker opens, so it is assigned whenever
     * lockPassword is.
     */
    ECommDevice device;

    public static final String TAG = InvitefamilyActivcity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_family);
        // Binding must come after setContentView so the views exist; the returned Unbinder is
        // released in onDestroy.
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    private void initViews() {
        titleBar.setIvLeftClickListener(this::onBackClicked);
        // Caps input at 11 characters; any extra typing or pasted text is cut off.
        etInviteByPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        etInviteByPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        // Starts disabled because neither a relationship nor a phone number is known yet; every
        // text change re-runs updateSubmitButton.
        welcomeFamilyBtn.setEnabled(false);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void updateSubmitButton() {
        // Both conditions must hold: a valid number with no relationship chosen still leaves the
        // button disabled, as does a relationship with a partial number.
        if (relationship == null || !ValidationUtils.isPhoneNumber(etInviteByPhone.getInputText())) {
            welcomeFamilyBtn.setEnabled(false);
        } else {
            welcomeFamilyBtn.setEnabled(true);
        }
    }

    private void inviteMember(String phoneNumber, RelativeEnum relation, String relationName) {
        showLoading();
        // Uses the family held in SessionManager at the moment of the call, not one captured when
        // the screen opened.
        EFamily family = SessionManager.currentFamily;
        String deviceId = null;
        String lockpwdId = null;
        String lockpwdName = null;
        // Without a chosen password, deviceId, lockpwdId and lockpwdName all go out as null and
        // the invite carries no lock access.
        if (lockPassword != null) {
            deviceId = device.deviceId;
            lockpwdId = lockPassword.passwordId;
            // Reads the field rather than the parameter; from onViewClicked both hold the same
            // value.
            lockpwdName = this.relationName;
        }
        FamilyManager.getInstance().inviteMember(family.familyCode,deviceId,phoneNumber,lockpwdId,lockpwdName, relation, relationName,
                new HttpCallback<DataResult<Void>>() {
                    @Override
                    public void onResponse(DataResult<Void> response) {
                        closeLoading();
                        // Reports success to the screen that started this one before closing.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(AppException e) {
                        closeLoading();
                        LogUtils.error(TAG, e.getMessage());
                        // Business errors get one fixed message; other errors append the server's
                        // error text after a colon.
                        if (e.isBussinessError()) {
                            showToast(R.string.invite_member_already_exit_failed);
                        } else {
                            showToast(ResUtils.getString4(R.string.invite_member_failed) + ":" + e.getErrorMessage());
                        }
                    }
                });
    }

    @OnClick({R.id.bt_welcome_familyBtn, R.id.img_contact, R.id.tv_relationship,R.id.tv_relation_lockpwd})
    public void onViewClicked(View view) {
        // Taps that ClickUtils reports as too fast are dropped before any branch runs.
        if(ClickUtils.isFastClick(view))return;
        switch (view.getId()) {
            case R.id.bt_welcome_familyBtn:
                String phoneNumber = etInviteByPhone.getInputText();
                // Reachable only while the button is enabled, so the relationship is non-null and
                // the number passed the phone check.
                inviteMember(phoneNumber, relationship, relationName);
                break;
            case R.id.img_contact:
                Intent in = new Intent(this, ContactsActivity.class);
                startActivityForResult(in, 100);
                break;
            case R.id.tv_relationship:
                startActivityForResult(new Intent(this, FamilyRelationshipActivity.class), 101);
                break;
            case R.id.tv_relation_lockpwd:
                // Only the first door lock in the list is offered; with no lock the user gets a
                // toast and nothing opens.
                List<ECommDevice> locks = DeviceManager.getInstance().getDevicesByType(DeviceTypeEnums.DOOR_LOCK);
                if (locks == null || locks.isEmpty()) {
                    showToast("请先关联门锁设备!");
                    return;
                }
                device = locks.get(0);
                Intent intent = new Intent(this, FamilyMembersLockPwdListActivity.class);
                intent.putExtra("DEVICE_ID", device.deviceId);
                // Tells the password list which screen opened it, by this class's simple name.
                intent.putExtra("from", getClass().getSimpleName());
                startActivityForResult(intent, 102);
                break;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; the branches below assume data is present once
        // RESULT_OK arrives.
        if (RESULT_OK != resultCode) return;
        if (100 == requestCode) {
            String phoneNumber = data.getStringExtra("select_phone_number");
            // The picked number is normalized before validation; if it still fails, the field
            // keeps its old text.
            phoneNumber = ValidationUtils.normalizePhoneNumber(phoneNumber);
            if (!ValidationUtils.isPhoneNumber(phoneNumber)) {
                showToast(getString(R.string.phone_format_error2));
                return;
            }

            etInviteByPhone.setText(phoneNumber);
            // Moves the cursor to the end of the inserted number.
            etInviteByPhone.setSelection(phoneNumber.length());
            updateSubmitButton();
        } else if (101 == requestCode) {
            relationship = (RelativeEnum) data.getSerializableExtra("RELATIVE");
            // Only Other takes a user-typed name; every other relationship uses its enum value as
            // the label.
            if (relationship == RelativeEnum.Other) {
                relationName = data.getStringExtra("NAME");
            } else {
                relationName = relationship.getValue();
            }
            tvRelationship.setText(relationName);
            updateSubmitButton();
        } else if (102 == requestCode) {
            // The stored password is replaced only when the result carries one. The label shows
            // the password name, or "ID:" plus the id when the name is empty.
            if (data.hasExtra("result_data")) {
                lockPassword = (ENetopenLockPassword) data.getParcelableExtra("result_data");
                tv_relation_lockpwd.setText(TextUtils.isEmpty(lockPassword.passwordName) ? "ID:" + lockPassword.passwordId : lockPassword.passwordName);
            }
        }
    }
}
