/*
 * Collects the current Wi-Fi name and password, then starts gateway binding on BindLoadingActivity
 * with BindGatewayPresenter. setSSID supplies the network name after the location checks in
 * requestPermission, and runs again on every resume. setWifname fills the fields, and checkValue
 * enables the add button only for valid input. A password can be saved in AppSp under its SSID and
 * is read back when that SSID appears again. When the location settings screen returns, the
 * location check runs again; when binding reports success, this screen finishes with the same
 * result.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrerel.universalapp.sdk.WifiUtil;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.base.BaseApplication;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.PermissionHelper;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.utils.StatusBarUtils;
import com.fenvato.common.views.ClearEditText;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.filter.SimpleTextWatcher;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.moudle.device.normal.BindLoadingActivity;
import com.fenvato.smarthome.storage.AppSp;

public class PatchGatewayActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.title)
    CustomTitleBar   title;
    @BindView(R.id.iv_add_two)
    ImageView        ivAddTwo;
    @BindView(R.id.tv_add_two_detail)
    TextView         tvAddTwoDetail;
    @BindView(R.id.et_account)
    TextView         etAccount;
    @BindView(R.id.et_password)
    ClearEditText    etPassword;
    @BindView(R.id.cb_see_password)
    CheckBox         cbSeePassword;
    @BindView(R.id.cb_add_two)
    CheckBox         cbAddTwo;
    @BindView(R.id.btn_add_device)
    Button           btnAddDevice;
    /**
     * Set to true by updateNetStatus and reset to false each time setWifname runs.
     */
    boolean updateOnline = false;
    private String wifiPwd;
    private LocationManager lm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_patch);
        ButterKnife.bind(this);
        initListener();
        requestPermission(false);
    }

    private void requestPermission(boolean isManual) {
        // Applies to SDK levels above O. On those levels, reading the SSID needs the GPS provider
        // on and fine-location permission; older levels read it directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            if (lm == null) {
                lm = (LocationManager) getSystemService(LOCATION_SERVICE);
            }
            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // isManual is true only after returning from location settings. Then a toast is
                // shown instead of opening the settings dialog again, so the user is not sent back
                // to settings in a loop.
                if (isManual) {
                    showToast("未打开位置权限，无法绑定该设备!");
                } else {
                    DialogUtils.showDialog(this, R.string.setting_gps_tips, R.string.go_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Request code 1315 is what onActivityResult checks to repeat this
                            // location check.
                            startActivityForResult(intent, 1315);

                        }
                    });
                }
            } else {
                PermissionHelper permissionsUtils = new PermissionHelper(this);
                // Both grant and denial call setSSID, so the field is filled with whatever name
                // can be read either way.
                permissionsUtils.requestPermissions(permission -> setSSID(), permission -> setSSID(),
                        Manifest.permission.ACCESS_FINE_LOCATION);
            }
        } else {
            setSSID();
        }
    }

    private void setSSID() {
        String ssid = WifiUtil.getInstance().getCurrentWifiSsid();
        // Falls back to the second reader when the first returns an empty name or one containing
        // "unknown ssid".
        if (TextUtils.isEmpty(ssid) || ssid.contains("unknown ssid")) {
            ssid = StatusBarUtils.getWifiSsid(ResUtils.getApp());
        }
        setWifname(ssid);
    }


    private void setWifname(String wifiName) {
        if (!TextUtils.isEmpty(wifiName)) {
            // The saved password is loaded only when the SSID differs from the one shown. A resume
            // on the same network therefore keeps whatever the user typed.
            if (!wifiName.equals(etAccount.getText().toString())) {
                etAccount.setText(wifiName);
                etPassword.setText(AppSp.getString(wifiName));
            }
        } else {
            etAccount.setText("");
            etPassword.setText("");
        }
        // Puts the cursor after the last character of the password.
        etPassword.setSelection(etPassword.getText().length());
        updateOnline = false;

        checkValue();
    }

    private void checkValue() {
        // Example: the 8-character password "abcd1234" on a named network enables the button,
        // while a 7-character one, an empty name or a name containing "unknown ssid" disables it.
        if (etPassword.getInputText().length() >= 8 && !TextUtils.isEmpty(etAccount.getText()) && !etAccount.getText().toString().contains("unknown ssid")) {
            btnAddDevice.setEnabled(true);
        } else {
            btnAddDevice.setEnabled(false);
        }
    }

    private void initListener() {
        btnAddDevice.setOnClickListener(this);
        cbAddTwo.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checking the box stores the trimmed password under the fixed key "WifiPwd". The
            // per-SSID save happens in onClick.
            String pwd = etPassword.getInputText().toString().trim();
            if (isChecked) {
                if (!TextUtils.isEmpty(pwd))
                    AppSp.putString("WifiPwd", pwd);
            }
        });
        title.setIvLeftClickListener((view) -> {
            finish();
        });

        etPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                checkValue();
            }
        });
        cbSeePassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) {
                //隐藏密码
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                //显示密码
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Changing the transformation method moves the cursor, so it is put back at the end.
            etPassword.setSelection(etPassword.getText().length());
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_device:
                String ssid = etAccount.getText().toString();
                // Sent as typed, matching the length that checkValue counted toward the
                // 8-character minimum.
                String wifiPwd = etPassword.getInputText();
                if (cbAddTwo.isChecked()) {
                    // Stored under the SSID itself, which is the key setWifname reads when that
                    // network shows up again.
                    AppSp.putString(ssid, wifiPwd);
                }
                Intent intent = new Intent(this, BindLoadingActivity.class);
                intent.putExtra("PresenterClass", BindGatewayPresenter.class);
                intent.putExtra("SSID", ssid);
                intent.putExtra("SSID_PWD", wifiPwd);
                // The result code comes back to onActivityResult, which handles every request code
                // other than 1315 the same way.
                startActivityForResult(intent, 100);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, including the return from settings. The password field is
        // replaced with the saved value only when the SSID has changed.
        setSSID();
    }

    @Override
    public void updateNetStatus(int netType) {
        // Only netType 0 raises the toast, and only while the app is in the foreground.
        updateOnline = true;
        switch (netType) {
            case 0:
                if (BaseApplication.getInstance().isAppInForeground()) {
                    showToast(getString(R.string.network_off_line));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1315) {
            requestPermission(true);
            // Returning here keeps the settings return from reaching the result check below.
            return;
        }
        if (resultCode == RESULT_OK) {
            // A successful bind is passed on to this screen's caller, and this screen closes.
            setResult(resultCode);
            finish();
        }
    }
}
