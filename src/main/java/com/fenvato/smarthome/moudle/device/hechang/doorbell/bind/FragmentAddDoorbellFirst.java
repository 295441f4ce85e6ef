/*
 * Collects the Wi-Fi network name and password for the doorbell being added, then gives both to
 * the hosting AddDoorbellActivity and asks it to move on. When the view is created, the add button
 * starts disabled. If Wi-Fi is on and connected, the current SSID is read (after a fine-location
 * request on versions above O) and the form is filled with it and any password saved in AppSp
 * under that SSID. onSupportVisible repeats the SSID read each time the fragment is shown.
 * Clicking add saves the password under the SSID, passes it to the activity and calls gotoSecond.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell.bind;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evrerel.universalapp.sdk.WifiUtil;
import com.fenvato.common.base.BaseFragment;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.PermissionHelper;
import com.fenvato.common.utils.StatusBarUtils;
import com.fenvato.common.utils.ToastUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.views.ClearEditText;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.storage.AppSp;

/**
 * Works only inside AddDoorbellActivity, because initData casts getActivity() to that type.
 */
public class FragmentAddDoorbellFirst extends BaseFragment implements View.OnClickListener {
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, after which every
     * bound view field is null.
     */
    Unbinder unbinder;
    @BindView(R.id.iv_add_two)
    ImageView ivAddTwo;
    @BindView(R.id.tv_add_two_detail)
    TextView tvAddTwoDetail;
    @BindView(R.id.et_account)
    TextView etAccount;
    @BindView(R.id.et_password)
    ClearEditText etPassword;
    @BindView(R.id.cb_see_password)
    CheckBox cbSeePassword;
    @BindView(R.id.cb_add_two)
    CheckBox cbAddTwo;
    @BindView(R.id.btn_add_device)
    Button btnAddDevice;
    @BindView(R.id.ll_wifi_outer)
    ScrollView llWifiOuter;
    /**
     * Password loaded from AppSp for the SSID on screen; onClick uses its own local of the same
     * name instead.
     */
    private String wifiPwd;
    /**
     * Set in initData; setWifiSSid and onClick call into it.
     */
    private AddDoorbellActivity addDoorbellActivity;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_doorbell_first, null);
        // Binding must come before initData and initListener, since both read the bound view
        // fields.
        unbinder = ButterKnife.bind(this, view);
        initData();
        initListener();
        return view;
    }

    private void initListener() {
        btnAddDevice.setOnClickListener(this);
        cbAddTwo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Trimmed, so a password of only spaces is treated as missing here.
                String pwd = etPassword.getInputText().toString().trim();
                // Only checking the box acts; unchecking leaves any stored value in place.
                if (isChecked) {
                    if (TextUtils.isEmpty(pwd)) {
                        ToastUtils.getInstance().showToast("请输入密码");
                    } else {
                        // Stored under the fixed key "WifiPwd", not under the per-SSID key that
                        // onClick and setWifiSSid use.
                        AppSp.putString("WifiPwd", pwd);
                    }
                }
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts raw characters, spaces included: 7 disables the button, 8 enables it. It
                // also fires when setWifiSSid fills the field with setText.
                if (s.length() >= 8) {
                    btnAddDevice.setEnabled(true);
                } else {
                    btnAddDevice.setEnabled(false);
                }
            }
        });
        cbSeePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked masks the password; checked shows it as plain text.
                if (!isChecked) {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
    }

    private void initData() {
        addDoorbellActivity = (AddDoorbellActivity) getActivity();
        // Starts disabled; the text watcher or a stored password in setWifiSSid enables it later.
        btnAddDevice.setEnabled(false);
        // With Wi-Fi off, the SSID is not read here; only onSupportVisible tries again.
        if (isWifiEnabled()) {
            requestPermission();
        } else {
            LogUtils.debug("nail", "wifi not connected ");
            ToastUtils.getInstance().showToast("请检查Wi-Fi连接状态");
        }
    }

    /**
     * True only when the Wi-Fi radio is enabled and the TYPE_WIFI network reports connected. It
     * throws NullPointerException when the fragment has no activity.
     */
    public boolean isWifiEnabled() {
        Context context = getActivity();
        if (context == null) {
            throw new NullPointerException("Global context is null");
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The radio state is checked first, so a disabled radio returns false without querying
        // connectivity.
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            ConnectivityManager nw = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return nw.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        } else {
            return false;
        }
    }

    /**
     * Uses WifiUtil first and falls back to StatusBarUtils when the result is empty or contains
     * "unknown ssid", the placeholder Android returns when the name can't be read.
     */
    private String getWifiSSid() {
        String ssid = WifiUtil.getInstance().getCurrentWifiSsid();
        if (!TextUtils.isEmpty(ssid) && !ssid.contains("unknown ssid")) {
            return ssid;
        } else {
            return StatusBarUtils.getWifiSsid(ResUtils.getApp());
        }
    }

    /**
     * An empty name only logs and shows a toast; the form and the activity are left unchanged.
     */
    private void setWifiSSid(String wifiSSid) {
        if (!TextUtils.isEmpty(wifiSSid)) {
            // Filled only when the SSID changes, so a password typed for the same network is kept.
            if (!wifiSSid.equals(etAccount.getText().toString())) {
                // Falls back to "" when nothing was saved for this SSID. For example, SSID "Home"
                // with a saved "abcd1234" fills that password.
                wifiPwd = AppSp.getString(wifiSSid, "");
                etAccount.setText(wifiSSid);
                etPassword.setText(wifiPwd);
                // setText has already run the text watcher, which disables the button for a saved
                // password under 8 characters. This line then enables it again, so a saved
                // 6-character password ends with the button enabled.
                if (!TextUtils.isEmpty(wifiPwd)) {
                    btnAddDevice.setEnabled(true);
                }
            }
            // Runs even when the SSID is unchanged, so the activity always gets the latest name.
            addDoorbellActivity.setWifiSsid(wifiSSid);
        } else {
            Log.e("nail", "wifi name is none ");
            ToastUtils.getInstance().showToast("Wi-Fi名未获取到");
        }

    }

    private void requestPermission() {
        // Strictly above O, so O itself skips the request and reads the SSID directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            PermissionHelper permissionHelper = new PermissionHelper(this);
            // Both the granted and the denied callbacks read the SSID; on denial, getWifiSSid may
            // fall back to StatusBarUtils.
            permissionHelper.requestPermissions((permissions) -> setWifiSSid(getWifiSSid()),
                    (permissions) -> setWifiSSid(getWifiSSid()), android.Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            setWifiSSid(getWifiSSid());
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Re-read on each show, so a network change updates the form. The same network keeps the
        // typed password, because setWifiSSid refills only on change.
        setWifiSSid(getWifiSSid());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears all bound view fields to null; nothing may touch them after this.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_device:
                // A password of only spaces counts as empty; otherwise it is sent as typed.
                String wifiPwd = etPassword.getInputText();
                if (!wifiPwd.trim().isEmpty()) {
                    // Keyed by the SSID on screen, so setWifiSSid restores this password the next
                    // time that SSID is seen.
                    AppSp.putString(etAccount.getText().toString(), wifiPwd);
                    addDoorbellActivity.setWifiPwd(wifiPwd);
                    // The password is set before gotoSecond, because the second step reads it from
                    // the activity in its initData.
                    addDoorbellActivity.gotoSecond();
                } else {
                    ToastUtils.getInstance().showToast("WiFi密码不能为空");
                }

                break;
            default:
                break;
        }
    }
}
