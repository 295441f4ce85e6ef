/*
 * Collects the Wi-Fi name and password for configuring a doorbell and hands them to
 * BindLoadingActivity, which runs BindGalaxyDoorPresenter. Above Android 8.0, the SSID is read
 * only once GPS is on and the fine-location request has answered. If GPS is off, the user is sent
 * to location settings, and the check repeats when that screen returns. A password saved under the
 * SSID is filled in. The next button is enabled for a password of at least eight characters and a
 * known SSID. A RESULT_OK from the loading screen is passed back, and this screen closes.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import android.Manifest;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrerel.universalapp.sdk.WifiUtil;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.PermissionHelper;
import com.fenvato.common.utils.StatusBarUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.views.ClearEditText;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.filter.SimpleTextWatcher;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.moudle.device.normal.BindLoadingActivity;
import com.fenvato.smarthome.storage.AppSp;

public class BindGalaxyDoorBellActivity extends BaseActivity {
    /**
     * Extra keys that the presenter's initData reads back as "SSID" and "SSID_PWD".
     */
    private final String SSID = "SSID";
    private final String PASSWORD = "SSID_PWD";
    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.cb_rember)
    CheckBox cbRember;
    @BindView(R.id.bt_next)
    Button btNext;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_bind_tips_1)
    TextView tvBindTips1;
    @BindView(R.id.et_account)
    TextView etAccount;
    @BindView(R.id.et_password)
    ClearEditText etPassword;
    @BindView(R.id.cb_see_password)
    CheckBox cbSeePassword;

    /**
     * Created lazily on the first permission check and reused on later checks.
     */
    private LocationManager lm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_box);
        ButterKnife.bind(this);
        requestPermission(false);
        initListener();
    }

    private void requestPermission(boolean isSubClick) {
        // Only on API levels above 26 does reading the SSID wait on GPS and a location permission
        // answer; older versions read it at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            if (lm == null) {
                lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            }
            boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (ok) {
                PermissionHelper permissionsUtils = new PermissionHelper(this);
                // setSSID runs whether the permission is granted or refused, so after a refusal
                // the SSID may still come back empty or unknown.
                permissionsUtils.requestPermissions(permissions -> setSSID(), authedFailPermissions -> setSSID(), Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                // isSubClick is true when returning from settings. Then only a toast is shown, so
                // the user is not sent to settings a second time.
                if (isSubClick) {
                    showToast("未打开位置权限，无法绑定该设备!");
                } else {
                    DialogUtils.showDialog(BindGalaxyDoorBellActivity.this, R.string.setting_gps_tips, R.string.go_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // The result of the settings screen arrives in onActivityResult, which
                            // checks the GPS provider again.
                            startActivityForResult(intent, 1315);
                        }
                    });
                }
            }

        } else {
            setSSID();
        }
    }

    private void setSSID() {
        String ssid = WifiUtil.getInstance().getCurrentWifiSsid();
        String WifiName;
        // Falls back to StatusBarUtils when WifiUtil returns nothing or a value containing
        // "unknown ssid".
        if (TextUtils.isEmpty(ssid) || ssid.contains("unknown ssid")) {
            WifiName = StatusBarUtils.getWifiSsid(ResUtils.getApp());
        } else {
            WifiName = ssid;
        }
        setWifname(WifiName);
    }

    private void setWifname(String wifname) {
        if (!TextUtils.isEmpty(wifname)) {
            etAccount.setText(wifname);
            // Restores the password that the presenter saves under this SSID after a successful
            // rename. The next button is enabled when a saved password exists.
            etPassword.setText(AppSp.getString(wifname));
            if (!TextUtils.isEmpty(AppSp.getString(wifname)))
                btNext.setEnabled(true);
        } else {
            etAccount.setText("");
            etPassword.setText("");
        }
        // Puts the cursor after the filled-in password.
        etPassword.setSelection(etPassword.getText().length());
    }

    private void initListener() {
        etPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                checkValue();
            }
        });
        cbSeePassword.setOnCheckedChangeListener((view, isChecked) -> {
            if (!isChecked) {
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            //设置完切换密码可视化和非可视化的类型之后要重新设置光标位置，
            //因为上面更改输入类型后，光标会跑到最前端，达不到想要的效果
            etPassword.setSelection(etPassword.getText().length());
        });
        // The SSID is trimmed and the password is sent as typed. The outcome returns under request
        // code 100.
        btNext.setOnClickListener(v -> {
            Intent intent = new Intent(BindGalaxyDoorBellActivity.this, BindLoadingActivity.class);
            // The presenter is passed as a class object, which travels as a Serializable extra.
            intent.putExtra("PresenterClass", BindGalaxyDoorPresenter.class);
            intent.putExtra(SSID, etAccount.getText().toString().trim());
            intent.putExtra(PASSWORD, etPassword.getText().toString());
            startActivityForResult(intent, 100);
        });
        title.setIvLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void checkValue() {
        // Example: a 7-character password keeps the button off. An 8-character password turns it
        // on, provided the SSID is non-empty and not the "unknown ssid" placeholder.
        if (etPassword.getInputText().length() >= 8 && !TextUtils.isEmpty(etAccount.getText()) && !etAccount.getText().toString().contains("unknown ssid")) {
            btNext.setEnabled(true);
        } else {
            btNext.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1315 is the location-settings request started above. The GPS check reruns with
        // isSubClick true.
        if (requestCode == 1315) {
            requestPermission(true);
            return;
        }
        // Any other RESULT_OK result is passed up, and this screen closes.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
