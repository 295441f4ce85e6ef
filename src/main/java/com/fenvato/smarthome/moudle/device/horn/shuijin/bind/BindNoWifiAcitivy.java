/*
 * Prompt page shown when the phone has no WiFi. Next opens the system WiFi settings, and each time
 * the page resumes it checks the connection and closes once WiFi is up.
 */
package com.fenvato.smarthome.moudle.device.horn.shuijin.bind;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.StatusBarUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

/**
 * 手机未连接 WiFi 时的提示页：去系统设置连接 WiFi，连上后回到添加设备页重新选择
 */
public class BindNoWifiAcitivy extends BaseActivity {

    CustomTitleBar title;
    Button btNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_no_wifi);
        title = findViewById(R.id.title);
        btNext = findViewById(R.id.bt_next);
        title.setIvLeftClickListener(v -> finish());
        // The settings screen is started without a result, so onResume below detects when the user
        // returns.
        btNext.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从系统设置回来时已连上 WiFi，回到添加设备页
        if (StatusBarUtils.isWifiConnected(this)) {
            // onResume also runs when the page is first shown, so if WiFi is already connected it
            // closes at once; it sets no result.
            finish();
        }
    }
}
