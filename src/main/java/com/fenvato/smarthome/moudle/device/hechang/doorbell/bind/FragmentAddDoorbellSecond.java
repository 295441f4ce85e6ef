/*
 * Second step of adding a doorbell. It shows a QR code holding the SSID and password as JSON, and
 * watches GWOneKeyConfigKit for devices that finish configuration on the LAN. initData reads the
 * SSID and password set by the first step, records the start time in seconds, encodes the QR code
 * on a pool thread and registers for kit events. When callback receives PE_DEV_CHANGED,
 * getDoorbellSn opens BindLoadingActivity with BindDoorbellPresenter for the first qualifying
 * serial not already known to DeviceManager. The add button opens the same screen with the
 * activity's doorbell QR code instead.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell.bind;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixnezo.wukit.kits.GWkitEventHandler;
import com.ixnezo.wukit.kits.clibevent.BaseEventMapper;
import com.ixnezo.wukit.support_devs.config.GWOneKeyConfigKit;
import com.ixnezo.wukit.user.KitLanDev;
import com.google.gson.Gson;
import com.fenvato.common.base.BaseFragment;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ThreadPools;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.moudle.device.normal.BindLoadingActivity;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.zxingscan.QrCodeEncoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements GWkitEventHandler so the kit can deliver events through callback.
 */
public class FragmentAddDoorbellSecond extends BaseFragment implements GWkitEventHandler {
    Unbinder unbinder;

    @BindView(R.id.iv_doorbell_qrcode)
    ImageView ivDoorbellQrcode;
    @BindView(R.id.tv_add_two_detail)
    TextView tvAddTwoDetail;
    @BindView(R.id.rl_qrcode_outer)
    RelativeLayout rlQrcodeOuter;
    @BindView(R.id.btn_add_device)
    Button btnAddDevice;

    private String wifiSsid;
    private String wifiPwd;
    /**
     * Serial already sent to the bind screen. While it is non-empty, no further launches happen;
     * it is reset to null when the device is already added.
     */
    private String deviceID;
    private GWOneKeyConfigKit kit;
    /**
     * Seconds since the epoch at initData; elapsed time is measured from here.
     */
    private long startTime;
    /**
     * Seconds elapsed since startTime, recomputed on each scan.
     */
    private int currentTime;
    private AddDoorbellActivity addDoorbellActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_doorbell_second, null);
        unbinder = ButterKnife.bind(this, view);
        initData();
        initListener();
        return view;
    }

    private void initListener() {
        btnAddDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the password under the SSID before leaving, as the first step does.
                AppSp.putString(wifiSsid, wifiPwd);
                Intent intent = new Intent(getActivity(), BindLoadingActivity.class);
                intent.putExtra("PresenterClass", BindDoorbellPresenter.class);
                // This path passes "scan_data", while getDoorbellSn passes "DEVICEID".
                intent.putExtra("scan_data", addDoorbellActivity.getDoorbellQRcode());
                // Started from the activity with request code 100, so the result goes to the
                // activity's onActivityResult.
                getActivity().startActivityForResult(intent, 100);
            }
        });

    }

    private void getQRcode(String dsc) {
        // Encoding runs off the main thread, and the bitmap is posted back with runOnUiThread.
        ThreadPools.execute(() -> {
            Bitmap bitmap = QrCodeEncoder.encode(dsc, 574);
            Activity activity = getActivity();
            // If the fragment was detached during encoding, the bitmap is dropped.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The view may have been unbound (set to null) before this runs.
                    if (ivDoorbellQrcode != null) {
                        ivDoorbellQrcode.setImageBitmap(bitmap);
                    }
                }
            });
        });
    }

    private void initData() {
        addDoorbellActivity = (AddDoorbellActivity) getActivity();
        wifiSsid = addDoorbellActivity.getWifiSsid();
        wifiPwd = addDoorbellActivity.getWifiPwd();
        deviceID = null;
        startTime = System.currentTimeMillis() / 1000;
        // A QR code is made only when both values are non-empty, as a JSON object with keys SSID
        // and PWD, such as SSID "Home" and PWD "abcd1234".
        if (!TextUtils.isEmpty(wifiSsid) && !TextUtils.isEmpty(wifiPwd)) {
            Map<String, String> wifiMap = new HashMap<>();
            wifiMap.put("SSID", wifiSsid);
            wifiMap.put("PWD", wifiPwd);
            getQRcode(new Gson().toJson(wifiMap));
        }
        initGWkit();
    }

    private void initGWkit() {
        Log.e("nail", "oncreatview");
        kit = GWOneKeyConfigKit.getInstance();
        kit.resetConfigCache();
        // Registers this fragment for events from PE_BEGIN to PE_END.
        kit.registerEvent(BaseEventMapper.PE_BEGIN, BaseEventMapper.PE_END, HANDLE_ALL, this);
    }

    private void getDoorbellSn() {
        // For example, startTime 1000 and now 1030 gives 30.
        currentTime = (int) ((System.currentTimeMillis() / 1000) - startTime);
        for (KitLanDev dev : GWOneKeyConfigKit.getInstance().getLanDevInfo()) {
            LogUtils.debug("nail", "getLandevSN =" + dev.dev_sn + "," + dev.sm_success_time + "," + currentTime);
            // Accepts a device whose sm_success_time is non-negative and not above the elapsed
            // seconds. With 30 elapsed, a value of 12 qualifies, while 45 or -1 do not.
            if (currentTime >= dev.sm_success_time && dev.sm_success_time >= 0) {
                // Only the first qualifying serial launches the bind screen; later devices and
                // later events are skipped while deviceID is set.
                if (TextUtils.isEmpty(deviceID)) {
                    // String concatenation turns the serial into a String whatever its type.
                    deviceID = "" + dev.dev_sn;
                    if (DeviceManager.getInstance().findDevice(deviceID) == null) {
                        AppSp.putString(wifiSsid, wifiPwd);
                        Intent intent = new Intent(getActivity(), BindLoadingActivity.class);
                        intent.putExtra("PresenterClass", BindDoorbellPresenter.class);
                        intent.putExtra("DEVICEID", deviceID);
                        getActivity().startActivityForResult(intent, 100);
                    } else {
                        showToast("该门铃已被添加");
                        // Clearing it lets another qualifying device, in this loop or a later
                        // event, be tried.
                        deviceID = null;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // The kit is a shared instance, so without unregistering it would keep calling back into
        // this destroyed fragment.
        kit.unRegisterEvent(FragmentAddDoorbellSecond.this);
    }

    /**
     * The ret and aux values are ignored.
     */
    @Override
    public void callback(int event, int ret, int aux) {
        // Only PE_DEV_CHANGED triggers a scan. UE_MODIFY, UE_LOGIN_ERROR and UE_LOGOUT are only
        // logged.
        switch (event) {
            case BaseEventMapper.UE_MODIFY:
                LogUtils.debug("nail", "UE_MODIFY");
                break;
            case BaseEventMapper.UE_LOGIN_ERROR:
                LogUtils.debug("nail", "UE_LOGIN_ERROR");
                break;
            case BaseEventMapper.UE_LOGOUT:
                LogUtils.debug("nail", "UE_LOGOUT");
                break;
            case BaseEventMapper.PE_DEV_CHANGED:
                LogUtils.debug("nail", "PE_DEV_CHANGED");
                getDoorbellSn();
                break;
            default:
                break;
        }
    }
}
