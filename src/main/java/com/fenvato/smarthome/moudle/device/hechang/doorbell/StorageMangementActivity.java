/*
 * Shows storage figures for a doorbell taken from two strings saved in AppSp, "TotalSize" and
 * "UsedSize", and sets the title to the device name passed in the Intent. All values are read once
 * in onCreate; nothing refreshes them while the screen is open. The two checkboxes are bound but
 * get no listener here.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.storage.AppSp;

public class StorageMangementActivity extends BaseActivity {
    private static final String DEVICEID = "deviceID";
    private static final String DEVICEPWD = "devicePwd";
    private static final String DEVICENAME = "deviceName";

    @BindView(R.id.ctb_title)
    CustomTitleBar ctbTitle;
    @BindView(R.id.tv_unuse_space)
    TextView tvUnuseSpace;
    @BindView(R.id.tv_used_space)
    TextView tvUsedSpace;
    @BindView(R.id.ll_storage_top)
    LinearLayout llStorageTop;
    @BindView(R.id.tv_total_storage)
    TextView tvTotalStorage;
    @BindView(R.id.tv_vedio_storage)
    TextView tvVedioStorage;
    @BindView(R.id.tv_rest_storage)
    TextView tvRestStorage;
    @BindView(R.id.cb_stop_record)
    CheckBox cbStopRecord;
    @BindView(R.id.cb_rerecord)
    CheckBox cbRerecord;
    private String TAG = "StorageMangementActivity";
    private long deviceId;
    private String devicePwd;
    private String deviceName;
    /**
     * Parsed from the "TotalSize" string.
     */
    private long totalSize;
    /**
     * Read from the "UsedSize" key, yet used as the divisor for both percentages and shown as the
     * total.
     */
    private long sdSize;
    /**
     * totalSize minus sdSize, shown as both the video and the remaining figure.
     */
    private long usedSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_manege);
        ButterKnife.bind(this);
        deviceId = getIntent().getLongExtra(DEVICEID, 0);
        devicePwd = getIntent().getStringExtra(DEVICEPWD);
        deviceName = getIntent().getStringExtra(DEVICENAME);
        initData();
        initListener();
    }

    private void initListener() {
        ctbTitle.setIvLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // Long.valueOf throws NumberFormatException if a stored string is not a plain integer; "0"
        // is only the default passed to AppSp.
        totalSize = Long.valueOf(AppSp.getString("TotalSize", "0"));
        sdSize = Long.valueOf(AppSp.getString("UsedSize", "0"));
        usedSize = totalSize - sdSize;
        // When the card size (sdSize) is 0, the percentage views keep the layout's text.
        if (sdSize != 0L) {
            //赋值
            tvUnuseSpace.setText((usedSize * 100) / sdSize + "%");
            tvUsedSpace.setText((100 - ((usedSize * 100) / sdSize)) + "% 已用");
        }
        // Values are divided by 1024.0 before G is appended, so 1024 shows as 1.00G; String.format
        // uses the default locale, so the decimal separator may be a comma.
        tvTotalStorage.setText(String.format("%.2f", sdSize / 1024.0f) + "G");
        tvRestStorage.setText(String.format("%.2f", usedSize / 1024.0f) + "G");
        tvVedioStorage.setText(String.format("%.2f", usedSize / 1024.0f) + "G");
        if (!TextUtils.isEmpty(deviceName)) {
            ctbTitle.setTitle(deviceName);
        }
    }
}
