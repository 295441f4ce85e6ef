/*
 * Shows a feedback screen with two phone-number text views; tapping either one places a call
 * through ACTION_CALL. The call only starts once the CALL_PHONE runtime permission is granted, and
 * a denial shows a not-authorized toast instead. onCreate sets the layout and binds views with
 * ButterKnife before initListeners runs, because the listeners dereference the bound fields and
 * would hit null otherwise.
 */
package com.fenvato.smarthome.moudle.home.mine;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.PermissionHelper;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.yanzhenjie.permission.Action;

import java.util.List;

public class FeedbackHWActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.ctb_title)
    CustomTitleBar ctbTitle;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.tv_call_first)
    TextView tvCallFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_feedback);
        ButterKnife.bind(this);
        initView();
        initListeners();
    }

    private void initListeners() {
        ctbTitle.setIvLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon just closes this screen and returns no result.
                finish();
            }
        });
        tvDeviceName.setOnClickListener(this);
        tvCallFirst.setOnClickListener(this);
    }

    private void initView() {
    }

    @Override
    public void onClick(View view) {
        // Both clickable text views are routed here, and the view id decides which text becomes
        // the dialed number.
        switch (view.getId()) {
            case R.id.tv_call_first:
                // Spaces are stripped before the tel: URI is built, so a displayed "1 2 3" becomes
                // "tel:123".
                callWithPermission(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tvCallFirst.getText().toString().replaceAll(" ", ""))));
                break;
            case R.id.tv_device_name:
                // This text is used as-is, without the space removal applied to the other number.
                callWithPermission(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tvDeviceName.getText())));
                break;
        }
    }

    /**
     * The intent is final so the anonymous grant callback can capture it. The call is started only
     * inside that callback, never before the permission result arrives.
     */
    private void callWithPermission(final Intent intent) {
        new PermissionHelper(this).requestPermissions(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                onGranted(data);
            }

            private void onGranted(List<String> data) {
                startActivity(intent);
            }
        }, new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                onDenied(data);
            }

            private void onDenied(List<String> data) {
                ResUtils.showToast(R.string.not_authed);
            }
        }, Manifest.permission.CALL_PHONE);
    }
}
