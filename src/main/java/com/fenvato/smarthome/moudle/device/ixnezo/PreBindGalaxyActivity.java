/*
 * Intro screen before a doorbell bind: its button opens BindGalaxyDoorBellActivity for a result. A
 * RESULT_OK coming back is passed to this screen's caller and closes it, so a success ends the
 * whole flow at once. Any other result keeps this screen open, so the user can start again.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class PreBindGalaxyActivity extends BaseActivity {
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
        setContentView(R.layout.activity_prebind_galaxy);
        ButterKnife.bind(this);
        initListener();
    }

    private void initListener() {
        // Request code 100; onActivityResult does not check it.
        btnAddDevice.setOnClickListener(v -> {
            startActivityForResult(new Intent(this,
                    BindGalaxyDoorBellActivity.class), 100);

        });

        ctbTitle.setIvLeftClickListener(v -> finish());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only success is passed on; a cancel returns the user to this screen.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
