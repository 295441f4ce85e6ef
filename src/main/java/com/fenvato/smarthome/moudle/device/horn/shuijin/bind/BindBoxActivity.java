/*
 * Collects the Wi-Fi SSID and password that the device should join, then hands them to
 * BindLoadingActivity with BoxLoadingPresenter as the presenter class. On create it asks for
 * location access on newer Android versions and fills the SSID field, and onResume refreshes the
 * SSID every time the screen returns. Passwords are saved per SSID in AppSp and restored when that
 * SSID appears again. The next button is enabled only while checkValue passes, and an OK result
 * from the loading screen closes this screen with the same result.
 */
package com.fenvato.smarthome.moudle.device.horn.shuijin.bind;

import android.Manifest;
import android.content.Context;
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
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrerel.universalapp.sdk.WifiUtil;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.base.BaseApplication;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.KeyboardHeightHelper;
import com.fenvato.common.utils.PermissionHelper;
import com.fenvato.common.utils.StatusBarUtils;
import com.fenvato.common.views.ClearEditText;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.filter.SimpleTextWatcher;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.moudle.device.horn.shuijin.bind.presenter.BoxLoadingPresenter;
import com.fenvato.smarthome.moudle.device.normal.BindLoadingActivity;
import com.fenvato.smarthome.storage.AppSp;

public class BindBoxActivity extends BaseActivity {
    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.bt_next)
    Button btNext;
    @BindView(R.id.et_password)
    ClearEditText etPassword;
    @BindView(R.id.cb_see_password)
    CheckBox cbSeePassword;
    @BindView(R.id.et_account)
    TextView etSSID;
    /**
     * Set true by updateNetStatus and set false by setWifname.
     */
    boolean updateOnline = false;//设备刚进入时是否是联机
    /**
     * Created on the first permission check and reused when requestPermission runs again after the
     * settings screen.
     */
    private LocationManager lm;
    @BindView(R.id.cb_rember)
    CheckBox cbRember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_box);
        KeyboardHeightHelper.attach(this);
        ButterKnife.bind(this);
        // With showHint false, a disabled GPS provider leads to the go-to-settings dialog rather
        // than a toast.
        requestPermission(false);
        initView();
    }

    private void requestPermission(boolean showHint) {
        //获取ssid需要读取位置信息的权限
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            if (lm == null) {
                lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            }
            // Only the GPS provider is checked; when it is on, fine location is requested and
            // setSSID runs whether the permission is granted or denied.
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                new PermissionHelper(BindBoxActivity.this).requestPermissions((list) -> {
                    setSSID();
                }, (list) -> {
                    setSSID();
                }, Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                // showHint is true only on the return from location settings, so the user gets a
                // toast instead of the same dialog again.
                if (showHint) {
                    showToast("未打开位置权限，无法绑定该设备!");
                } else {
                    DialogUtils.showDialog(this, R.string.setting_gps_tips, R.string.go_setting,
                            (dialog, which) -> {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Request code 1315 is matched in onActivityResult to recheck
                                // location after the settings screen.
                                startActivityForResult(intent, 1315);
                            });
                }
            }
        } else {
            setSSID();
        }
    }


    private void initView() {
        title.setIvLeftClickListener(v -> finish());

        etPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                checkValue();
            }
        });
        // Changing the transformation method moves the cursor, which is why the selection is put
        // back at the end after each toggle.
        cbSeePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    //未选中时隐藏密码
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    //选中时显示明文
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                //光标重置
                etPassword.setSelection(etPassword.getText().length());
            }
        });
        // The remember checkbox is hidden but keeps its space; onViewClicked saves the password
        // for the SSID on every next tap anyway.
        cbRember.setVisibility(View.INVISIBLE);
    }

    /**
     * 密码不少于8位、SSID不为空且不含unknown ssid标识时，启用下一步
     */
    private void checkValue() {
        // Example: an 8-character password with SSID HomeNet enables next; a 7-character password,
        // an empty SSID, or an SSID containing unknown ssid disables it.
        if (etPassword.getInputText().length() >= 8 && !TextUtils.isEmpty(etSSID.getText()) &&
                !etSSID.getText().toString().contains("unknown ssid")) {
            btNext.setEnabled(true);
        } else {
            btNext.setEnabled(false);
        }
    }

    @OnClick(R.id.bt_next)
    public void onViewClicked() {
        // The password is stored under the SSID text as key, so setWifname can restore it when the
        // same network shows up.
        AppSp.putString(etSSID.getText().toString(), etPassword.getInputText());
        Intent intent = new Intent(BindBoxActivity.this, BindLoadingActivity.class);
        // The presenter is passed as a Class object, which the Intent carries as a Serializable,
        // so the shared BindLoadingActivity receives the box presenter type.
        intent.putExtra("PresenterClass", BoxLoadingPresenter.class);
        intent.putExtra("SSID", etSSID.getText().toString());
        intent.putExtra("SSID_PWD", etPassword.getInputText());
        // onActivityResult does not check request code 100; it only looks for RESULT_OK.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here picks up a network change made while the user was in system settings or
        // another app.
        setSSID();
    }

    @Override
    public void updateNetStatus(int status) {
        updateOnline = true;

        switch (status) {
            case 0:
                if (BaseApplication.getInstance().isAppInForeground()) {
                    showToast(getString(R.string.network_off_line));
                }
                break;
            case 1:
                break;
            default:
        }
    }

    private void setSSID() {
        String ssidData = WifiUtil.getInstance().getCurrentWifiSsid();
        // If the SDK returns no SSID, or one containing unknown ssid, the value read by
        // StatusBarUtils is used instead, and setWifname handles it if that is empty too.
        setWifname(TextUtils.isEmpty(ssidData) || ssidData.contains("unknown ssid")
                ? StatusBarUtils.getWifiSsid(ResUtils.getApp())
                : ssidData);
    }

    private void setWifname(String ssidData) {
        if (!TextUtils.isEmpty(ssidData)) {
            // Filled only when the SSID changes, so a password typed for the same network is kept.
            if (!ssidData.equals(etSSID.getText().toString())) {
                etSSID.setText(ssidData);
                etPassword.setText(AppSp.getString(ssidData));
            }
        } else {
            // With no SSID both fields are cleared, which leaves next disabled through checkValue.
            etSSID.setText("");
            etPassword.setText("");
        }
        etPassword.setSelection(etPassword.getText().length());
        // checkValue runs last so the button reflects whatever SSID and password were just filled
        // in.
        updateOnline = false;
        checkValue();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from location settings, it rechecks with showHint true and skips the result
        // handling below.
        if (requestCode == 1315) {
            requestPermission(true);
            return;
        }
        // A successful bind flow passes RESULT_OK on to whichever screen started this one.
        if (resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }
}
