/*
 * Shows whether linking a lock password to a family member succeeded, based on the "success"
 * extra. It keeps the "DEVICE_ID" extra so the continue button can reopen the lock password list
 * for the same device. The back arrow, the return button and the system back each open the family
 * members screen instead.
 */
package com.fenvato.smarthome.moudle.family.member.lockpwd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.moudle.family.member.FamilyMembersActivity;

public class FamilyMemberSetLockPwdResultActivity extends BaseActivity {


    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.iv_failed)
    ImageView ivFailed;
    @BindView(R.id.tv_faield)
    TextView tvFaield;

    boolean succeeded;
    String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member_set_lock_pwd_result);
        ButterKnife.bind(this);
        // A missing extra reads as false, so the failure state is the default.
        succeeded = getIntent().getBooleanExtra("success", false);
        deviceId = getIntent().getStringExtra("DEVICE_ID");
        if(succeeded){
            tvFaield.setText("成功关联家庭成员");
            ivFailed.setImageResource(R.drawable.bg_bind_complete);
        }else {
            // On failure only the title changes; the text and image keep the layout's defaults.
            title.setTitle("关联失败");
        }
        title.setIvLeftClickListener(view -> returnToMembers(view));
    }

    private void returnToMembers(View view) {
        startActivity(new Intent(this, FamilyMembersActivity.class));
        finish();
    }

    @OnClick({R.id.bt_goon, R.id.bt_reback})
    public void onViewClicked(View view) {
        // Repeated quick taps are dropped before any screen starts.
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.bt_goon:
                Intent goon = new Intent(FamilyMemberSetLockPwdResultActivity.this, FamilyMembersLockPwdListActivity.class);
                goon.putExtra("DEVICE_ID", deviceId);
                startActivity(goon);

                finish();
                break;
            case R.id.bt_reback:
                startActivity(new Intent(this, FamilyMembersActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Opens the members screen before the default back handling closes this one.
        startActivity(new Intent(this, FamilyMembersActivity.class));
        super.onBackPressedSupport();
    }
}
