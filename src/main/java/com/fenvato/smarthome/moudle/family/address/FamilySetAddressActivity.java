/*
 * Shows the current family's address and saves a new one built from a community chosen in
 * FamilyChooseCommunityActivity plus a free-text detail. The stored address joins both parts with
 * "---". loadAddress splits it back for display, and the save path rebuilds it before calling
 * FamilyManager.updateFamily. addressVo is filled only by the picker's result and the save button
 * stays disabled until then, so an address loaded from the session cannot be saved again without
 * picking a community. A successful save writes the joined address to the session family and posts
 * an event before closing.
 */
package com.fenvato.smarthome.moudle.family.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.filter.WeightedLengthFilter;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.ActionArgs;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.vo.UpdateFamilyVo;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.szs.HttpCallback;

import org.greenrobot.eventbus.EventBus;

public class FamilySetAddressActivity extends BaseActivity {

    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_address_detail)
    EditText tvAddressDetail;
    @BindView(R.id.btn_save)
    Button btn_save;
    /**
     * Null until onActivityResult delivers the picked community. Its address holds only the
     * community part, except during a save request.
     */
    UpdateFamilyVo addressVo;

    EFamily family;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_set_address);
        ButterKnife.bind(this);
        title.setIvLeftClickListener(v -> onBackClick(v));

        // Installed before loadAddress so the restored detail text also passes through the length
        // filter.
        tvAddressDetail.setFilters(new InputFilter[]{new WeightedLengthFilter(30, R.string.family_specific_address_length_tips)});
        loadAddress();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void loadAddress() {
        family = SessionManager.currentFamily;
        // stored as "<community address>---<detail>"
        if (!TextUtils.isEmpty(family.address)) {
            // Example: "Community A---Room 2" shows "Community A" and "Room 2". "Community A---"
            // yields a single part, because split drops trailing empty strings, so the detail
            // field stays empty.
            String[] parts = family.address.split("---");
            tvAddress.setText(parts[0]);
            if (parts.length >= 2) {
                tvAddressDetail.setText(parts[1]);
                // Places the cursor at the end of the restored detail text.
                tvAddressDetail.setSelection(parts[1].length());
            }
        }
        updateSaveButton();
    }

    /**
     * Enabled only when a community has been picked and the address text is non-empty.
     */
    private void updateSaveButton() {
        if(addressVo == null || TextUtils.isEmpty(tvAddress.getText())) {
            btn_save.setEnabled(false);
        }else{
            btn_save.setEnabled(true);
        }
    }

    @OnClick({R.id.tv_address, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_address:
                // Request code 100 must match the check in onActivityResult.
                startActivityForResult(new Intent(this, FamilyChooseCommunityActivity.class),100);
                break;
            case R.id.btn_save:
                showLoading();
                // Keeps the community-only address so the failure path can restore it; otherwise a
                // retry would append "---detail" a second time.
                String communityAddress = addressVo.address;
                addressVo.address = addressVo.address + "---" + tvAddressDetail.getText().toString().trim();
                FamilyManager.getInstance().updateFamily(addressVo, new HttpCallback<DataResult<Void>>() {
                    @Override
                    public void onResponse(DataResult<Void> result) {
                        handleResult(result);
                    }

                    private void handleResult(DataResult<Void> result) {
                        closeLoading();
                        showToast(R.string.family_address_save_success);
                        // The session copy gets the joined string, so the next loadAddress splits
                        // it again.
                        SessionManager.currentFamily.address = addressVo.address;
                        EventBus.getDefault().post(new ActionArgs(1006));
                        finish();
                    }

                    @Override
                    public void onError(AppException e) {
                        closeLoading();
                        LogUtils.error(TAG, e.getMessage());
                        addressVo.address = communityAddress;
                        showToast(R.string.family_address_save_failed);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves addressVo and the button state unchanged.
        if(resultCode == RESULT_OK && requestCode == 100) {
            addressVo = data.getParcelableExtra("data");
            tvAddress.setText(addressVo.address);
            updateSaveButton();
        }
    }
}
