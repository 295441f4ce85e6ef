/*
 * Shows a notice screen before a doorbell is added. An admin's button press opens
 * AddDoorbellActivity for a result; a non-admin gets a toast and the screen closes. When the
 * adding flow returns OK under request 100, that result is passed to this screen's caller and the
 * screen finishes too.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell.bind;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.ToastUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.SessionManager;

public class AddDoorbellNoticeActivity extends BaseActivity {
    @BindView(R.id.ctb_title)
    CustomTitleBar ctbTitle;

    @BindView(R.id.iv_doorbell_qrcode)
    ImageView ivDoorbellQrcode;

    @BindView(R.id.tv_add_two_detail)
    TextView tvAddTwoDetail;

    @BindView(R.id.btn_add_device)
    Button btnAddDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reuses the third-step layout, which must contain all four bound ids or binding
        // throws.
        setContentView(R.layout.fragment_add_doorbell_third);
        ButterKnife.bind(this);
        initListener();
    }

    private void initListener() {
        ctbTitle.setIvLeftClickListener(v -> finish());
        btnAddDevice.setOnClickListener(v -> {
            if (SessionManager.isAdmin()) {
                startActivityForResult(new Intent(this, AddDoorbellActivity.class), 100);
            } else {
                ToastUtils.getInstance().showToast("您不是管理员,暂时无法添加设备");
                finish();
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves this screen open, where the button can start
        // the flow again.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }
}
