/*
 * Creates a new family: the user types a name, can pick an address through an input dialog, and
 * taps the save button. The name field decides whether that button is enabled. On save, the name
 * is first checked against SessionManager.familyList, and only then is FamilyManager.createFamily
 * called. A successful reply finishes the activity with RESULT_OK so the caller can refresh.
 * ButterKnife.bind in onCreate fills the view fields and click handlers, so it must run before any
 * of them are touched.
 */
package com.fenvato.smarthome.moudle.family.bind;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.KeyboardHeightHelper;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.dialog.AppBasicDialog;
import com.fenvato.common.views.filter.SimpleTextWatcher;
import com.fenvato.common.views.filter.WeightedLengthFilter;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.vo.CreateFamilyVo;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.szs.HttpCallback;

public class BindingActivity extends BaseActivity {


    @BindView(R.id.family_manege_toolbar)
    CustomTitleBar familyManegeToolbar;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.bt_success)
    Button btSuccess;

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        setContentView(R.layout.activity_family_bind);
        ButterKnife.bind(this);
        KeyboardHeightHelper.attach(this);
        familyManegeToolbar.setIvLeftClickListener(this::onBackClick);
        // Replaces any existing input filters with a single WeightedLengthFilter capped at 20 and
        // tied to the family_check_length string.
        etName.setFilters(new InputFilter[]{new WeightedLengthFilter(20, R.string.family_check_length)});
        // Re-checks the button after every edit, including deleting the name down to empty.
        etName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateSaveButton();
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Saving needs only a non-empty name; the address is optional, so an empty address still lets
     * the button enable.
     */
    private void updateSaveButton() {

        if (etName.getText().length() > 0) {
            btSuccess.setEnabled(true);
        } else {
            btSuccess.setEnabled(false);
        }
    }

    @OnClick({R.id.bt_success, R.id.ll_address})
    public void onViewClicked(View v) {
        // A tap that ClickUtils reports as too fast is dropped here, on top of the debouncing in
        // the bound listener.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.bt_success:
                CreateFamilyVo vo = new CreateFamilyVo();
                vo.name = etName.getText().toString();
                vo.address = tvAddress.getText().toString();
                // The loading indicator is shown before the duplicate check, so the early return
                // below must close it itself.
                showLoading();
                if (SessionManager.familyList != null) {
                    for (int i = 0; i < SessionManager.familyList.size(); i++) {
                        // This is an exact, case-sensitive String.equals match. On a duplicate no
                        // request is sent, and the name is selected so the user can type over it.
                        if (SessionManager.familyList.get(i).name.equals(vo.name)) {
                            closeLoading();
                            showToast("家庭名称已存在!");
                            etName.selectAll();

                            return;
                        }
                    }
                }
                FamilyManager.getInstance().createFamily(vo, new HttpCallback<DataResult<EFamily>>() {
                    @Override
                    public void onResponse(DataResult<EFamily> result) {

                        closeLoading();
                        showToast(R.string.create_family_success);
                        // RESULT_OK tells the launching screen that a family was added.
                        setResult(RESULT_OK);
                        finish();

                    }

                    @Override
                    public void onError(AppException e) {
                        closeLoading();
                        LogUtils.error(TAG, e.getMessage());
                        // On failure the activity stays open with the typed values kept, so the
                        // user can retry.
                        showToast(R.string.create_family_failed);
                    }
                });
                break;
            case R.id.ll_address:
                DialogUtils.showDialogWithSure(this, R.string.family_address, R.string.family_specific_address_hint, 50, (dialog, which) -> {
                    dialog.dismiss();
                    // The cast assumes DialogUtils builds an AppBasicDialog. Whatever text it
                    // holds, even empty, becomes the shown address.
                    AppBasicDialog appDialog = (AppBasicDialog) dialog;
                    tvAddress.setText(appDialog.getInputText());
                    updateSaveButton();
                }).show();
                break;
        }
    }

}
