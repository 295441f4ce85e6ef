/*
 * Intro page for adding a water sensor. Next starts the generic BindLoadingActivity, telling it
 * which presenter class to run and which device_id the sensor attaches to. A RESULT_OK from that
 * screen is passed on to this page's caller, and this page closes.
 */
package com.fenvato.smarthome.moudle.device.horn.shuijin.bind;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.moudle.device.horn.shuijin.bind.presenter.ShuijinLoadingPresenter;
import com.fenvato.smarthome.moudle.device.normal.BindLoadingActivity;

/**
 * 添加水浸传感器的说明页：device_id 为其所挂的报警盒，下一步在 BindLoadingActivity 中由
 * ShuijinLoadingPresenter 完成添加，添加成功的结果回传给调用方
 */
public class BindshuijinActivity extends BaseActivity {

    CustomTitleBar title;
    Button btNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_shuijin);
        title = findViewById(R.id.title);
        btNext = findViewById(R.id.bt_next);
        title.setIvLeftClickListener(v -> finish());
        btNext.setOnClickListener(v -> {
            Intent intent = new Intent(this, BindLoadingActivity.class);
            // A Class object is Serializable, so it can travel as an extra for the loading screen
            // to read.
            intent.putExtra("PresenterClass", ShuijinLoadingPresenter.class);
            // Forwarded unchanged from this page's own Intent; it is null if the caller gave none.
            intent.putExtra("device_id", getIntent().getStringExtra("device_id"));
            startActivityForResult(intent, 100);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only success is propagated; other results keep this page open for another try.
        if (resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }
}
