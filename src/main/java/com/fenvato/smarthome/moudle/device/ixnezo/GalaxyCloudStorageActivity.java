/*
 * Shows storage figures for a doorbell device in two modes, picked by the local and cloud radio
 * buttons: the device's SD card sizes and the family's cloud disk sizes. changeData resets the
 * panels and chooses a branch. Local figures are read first from AppSp and then refreshed from
 * device_data notifications that the doorbell API delivers to GWOnNetAppNotify. Cloud figures come
 * from an asynchronous DeviceManager request. The callbacks check the shared isCloud flag before
 * drawing sizes, so a late reply cannot overwrite the tab the user switched to. The API object is
 * built and registered in onResume and unregistered in onPause.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixnezo.wukit.support_devs.bell.GWDoorbellApi;
import com.ixnezo.wukit.support_devs.bell.GWDoorbellCallbackApi;
import com.ixnezo.wukit.support_devs.bell.trans.DoorbellBaseData;
import com.ixnezo.wukit.support_devs.config.GWOneKeyConfigKit;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ToastUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.doorbell.CloudCommonData;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.device.hechang.doorbell.CloudMediaActivity;
import com.fenvato.smarthome.moudle.device.hechang.doorbell.PhotoListActivity;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.szs.HttpCallback;

public class GalaxyCloudStorageActivity extends BaseActivity implements View.OnClickListener, GWDoorbellCallbackApi {
    @BindView(R.id.ctb_title)
    CustomTitleBar ctbTitle;
    @BindView(R.id.tv_total_storage)
    TextView tvTotalStorage;
    @BindView(R.id.rl_total_storage)
    RelativeLayout rlTotalStorage;
    @BindView(R.id.tv_used_storage)
    TextView tvUsedStorage;
    @BindView(R.id.rl_used_storage)
    RelativeLayout rlUsedStorage;
    @BindView(R.id.tv_lasted_storage)
    TextView tvLastedStorage;
    @BindView(R.id.rl_lasted_storage)
    RelativeLayout rlLastedStorage;
    @BindView(R.id.rl_review_vedio)
    RelativeLayout rlReviewVedio;
    @BindView(R.id.rl_review_picture)
    RelativeLayout rlReviewPicture;
    @BindView(R.id.btn_local)
    RadioButton btnLocal;
    @BindView(R.id.btn_cloud)
    RadioButton btnCloud;
    @BindView(R.id.ll_add_device_outer)
    RadioGroup llAddDeviceOuter;
    @BindView(R.id.iv_vedio)
    ImageView ivVedio;
    @BindView(R.id.iv_picture)
    ImageView ivPicture;
    @BindView(R.id.ll_storage_status)
    LinearLayout llStorageStatus;
    @BindView(R.id.iv_none_status)
    ImageView ivNoneStatus;
    @BindView(R.id.tv_none_status)
    TextView tvNoneStatus;
    @BindView(R.id.rl_none_status)
    RelativeLayout rlNoneStatus;
    @BindView(R.id.ll_medialist_outer)
    LinearLayout llMedialistOuter;
    @BindView(R.id.rl_delete_notice)
    RelativeLayout rlDeleteNotice;
    /**
     * Intent extra keys for the device ID and password; the same keys are reused when opening the
     * local video list.
     */
    private String DEVICEID = "DEVICE_ID";
    private String DEVICEPWD = "DEVICE_PWD";
    private String deviceId;
    private String devicePwd;
    /**
     * Sizes are divided by 1024 for display, e.g. a totalSize of 30720 shows as "30.00G"; sdSize
     * holds the used amount and usedSize the remainder.
     */
    private long totalSize;
    private long usedSize;
    private long sdSize;
    /**
     * Set by a successful connect or by an online flag in a notification, and cleared on pause, on
     * going offline and on disconnect; disconnectedDevice only closes the link while this is true.
     */
    private boolean isConnected;
    private GWDoorbellApi mApiImpl;
    /**
     * Tab state, false at start so the local tab is drawn first; it is flipped only in onClick.
     */
    private boolean isCloud;
    /**
     * Set by GWOnNetAppNotify; it lets initLocalSize show zero sizes instead of the no-card panel
     * when the stored total is zero.
     */
    private boolean hasMemory = false;
    private String familyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getStringExtra(DEVICEID);
        devicePwd = getIntent().getStringExtra(DEVICEPWD);
        // A missing or empty password extra falls back to a fixed default.
        if (TextUtils.isEmpty(devicePwd)) {
            devicePwd = "123456";
        }
        setContentView(R.layout.activity_cloud_storage);
        // Views must be bound before initData, because changeData writes to them straight away.
        ButterKnife.bind(this);
        initData();
        initListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so callbacks stop while the screen is not in
        // front.
        isConnected = false;
        if (mApiImpl != null) {
            mApiImpl.GWUnRegisterApi();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(deviceId)) {
            // A new API object is built on each resume from the numeric device ID; Long.valueOf
            // throws if the extra is not a number.
            mApiImpl = GWOneKeyConfigKit.getInstance().buildDoorbellApi(this, Long.valueOf(deviceId));
        }
        if (!TextUtils.isEmpty(deviceId) && mApiImpl != null) {
            mApiImpl.GWRegisterApi();
        } else {
            ToastUtils.getInstance().showToast("数据异常，请退出重试");
        }
        if (!TextUtils.isEmpty(deviceId) && mApiImpl != null) {
            // Asks the device for its data; the reply arrives as a device_data notification and
            // fills in the local SD figures.
            mApiImpl.GWNetAppPushCmd(Long.valueOf(deviceId), null,
                    "device_data", 1, 0, null);
        } else {
            ToastUtils.getInstance().showToast("数据异常，请退出重试");
        }
    }

    private void connectDevice(String deviceId, String devicePwd) {
        // A non-zero return code counts as failure; the loading indicator is closed in both cases.
        if (mApiImpl.GWNetAppConnect(Long.valueOf(deviceId), devicePwd) != 0) {
            ToastUtils.getInstance().showToast("连接失败");
            isConnected = false;
        } else {
            isConnected = true;
        }
        closeLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initListener() {
        ctbTitle.setIvLeftClickListener(view -> GalaxyCloudStorageActivity.this.finish());
        btnLocal.setOnClickListener(this);
        btnCloud.setOnClickListener(this);
        rlReviewVedio.setOnClickListener(this);
        rlReviewPicture.setOnClickListener(this);
    }

    private void initData() {
        familyCode = SessionManager.getCurrentFamilyCode();
        changeData();
    }

    private void changeData() {
        // Zeroing the sizes first makes sure figures from the previous tab never show under the
        // new one.
        totalSize = 0;
        usedSize = 0;
        sdSize = 0;
        // Default layout is the sizes plus media list; the branches below hide parts of it.
        rlNoneStatus.setVisibility(View.GONE);
        llMedialistOuter.setVisibility(View.VISIBLE);
        llStorageStatus.setVisibility(View.VISIBLE);
        if (isCloud) {
            llMedialistOuter.setVisibility(View.GONE);
            // Without a current family or with an empty family address there is no cloud to query,
            // so the no-cloud panel replaces the sizes.
            if (SessionManager.currentFamily == null || TextUtils.isEmpty(SessionManager.currentFamily.address)) {
                rlNoneStatus.setVisibility(View.VISIBLE);
                llStorageStatus.setVisibility(View.GONE);
                tvNoneStatus.setText(R.string.none_clouds);
                ivNoneStatus.setImageResource(R.mipmap.bg_cloud);
            } else {
                // Blanks the sizes while the asynchronous request is pending.
                tvTotalStorage.setText(" ");
                tvLastedStorage.setText(" ");
                tvUsedStorage.setText(" ");
                initCloudSize();
            }
        } else {
            initLocalSize();
        }
    }

    private void initLocalSize() {
        totalSize = Long.valueOf(AppSp.getString("TotalSize", "0"));
        sdSize = Long.valueOf(AppSp.getString("UsedSize", "0"));
        // Here sdSize carries the stored used amount and usedSize the remainder, e.g. TotalSize
        // "2048" and UsedSize "512" give "2.00G" total, "1.50G" left and "0.50G" used.
        usedSize = totalSize - sdSize;
        if (totalSize > 0) {
            tvTotalStorage.setText(String.format("%.2f", totalSize / 1024f) + "G");
            tvLastedStorage.setText(String.format("%.2f", (totalSize - sdSize) / 1024f) + "G");
            tvUsedStorage.setText(String.format("%.2f", sdSize / 1024f) + "G");
        } else {
            // A zero total still shows "0.00G" figures if a notification has reported memory;
            // otherwise the no-card panel is shown.
            if (hasMemory) {
                tvTotalStorage.setText("0.00G");
                tvUsedStorage.setText("0.00G");
                tvLastedStorage.setText("0.00G");
            } else {
                rlNoneStatus.setVisibility(View.VISIBLE);
                llMedialistOuter.setVisibility(View.GONE);
                llStorageStatus.setVisibility(View.GONE);
                tvNoneStatus.setText(R.string.none_tcards);
                ivNoneStatus.setImageResource(R.mipmap.bg_tf);
            }
        }
    }

    private void initCloudSize() {
        // With no family code no request is made and the blank sizes stay.
        if (familyCode != null) {
            DeviceManager.getInstance().getCloudSize(familyCode, new HttpCallback<DataResult<CloudCommonData>>() {
                @Override
                public void onResponse(DataResult<CloudCommonData> result) {
                    // The reply is asynchronous, so the tab is checked again; if the user has
                    // moved back to local, the local sizes are redrawn instead.
                    if (isCloud) {
                        if (result != null) {
                            // Used is derived as disk size minus free size, e.g. 10240 and 7168
                            // give "10.00G" total, "7.00G" left and "3.00G" used.
                            tvTotalStorage.setText(String.format("%.2f", result.data.getDiskSize() / 1024f) + "G");
                            tvLastedStorage.setText(String.format("%.2f", result.data.getFreeDiskSize() / 1024f) + "G");
                            tvUsedStorage.setText(String.format("%.2f", (result.data.getDiskSize() - result.data.getFreeDiskSize()) / 1024f) + "G");
                            llMedialistOuter.setVisibility(View.VISIBLE);
                        }
                    } else {
                        initLocalSize();
                    }
                    LogUtils.debug(TAG, "get cloud disk size ");
                }

                @Override
                public void onError(AppException exception) {
                    LogUtils.error(TAG, "get cloud disk size error:" + exception.getMessage());
                    // The no-cloud panel is shown on an error only while the cloud tab is active.
                    if (isCloud) {
                        rlNoneStatus.setVisibility(View.VISIBLE);
                        llMedialistOuter.setVisibility(View.GONE);
                        llStorageStatus.setVisibility(View.GONE);
                        tvNoneStatus.setText(R.string.none_clouds);
                        ivNoneStatus.setImageResource(R.mipmap.bg_cloud);
                    }

                    // Business errors show the server's message, an error code of "-500" shows a
                    // fixed string resource, and any other error gets no toast.
                    if (exception.isBussinessError()) {
                        showToast(exception.getCloudErrorMessage());
                    } else if ("-500".equals(exception.getErrorCode())) {
                        showToast(R.string.error_app_yec0001);
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_local:
                // A click on the tab that is already active does nothing; only a real switch
                // reloads the data.
                if (isCloud) {
                    isCloud = !isCloud;
                    btnLocal.setChecked(true);
                    rlDeleteNotice.setVisibility(View.GONE);
                    changeData();
                    // Coming back to local asks the device for fresh data again, since the cloud
                    // tab does not update the SD figures.
                    if (!TextUtils.isEmpty(deviceId) && mApiImpl != null) {
                        mApiImpl.GWNetAppPushCmd(Long.valueOf(deviceId), null,
                                "device_data", 1, 0, null);
                    }
                }
                break;
            case R.id.btn_cloud:
                if (!isCloud) {
                    isCloud = !isCloud;
                    btnCloud.setChecked(true);
                    changeData();
                }
                break;
            case R.id.rl_review_vedio:
                if (isCloud) {
                    Intent intent = new Intent(this, CloudMediaActivity.class);
                    // The cloud media screen takes the ID as a primitive long, unlike the local
                    // list, which gets the string ID and password.
                    intent.putExtra("deviceID", Long.valueOf(deviceId).longValue());
                    intent.putExtra("isVedio", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, GalaxyVedioListActivity.class);
                    intent.putExtra(DEVICEID, deviceId);
                    intent.putExtra(DEVICEPWD, devicePwd);
                    startActivity(intent);
                }
                break;
            case R.id.rl_review_picture:
                if (isCloud) {
                    // Same screen as for video but without the isVedio flag.
                    Intent intent = new Intent(this, CloudMediaActivity.class);
                    intent.putExtra("deviceID", Long.valueOf(deviceId).longValue());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, PhotoListActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int GWOnConfigStatus(int i, long l) {
        return 0;
    }

    /**
     * 设备连接回调
     *
     * @param deviceId 设备ID
     * @param arg      标志，暂时不使用
     * @param status   连接状态
     */
    @Override
    public int GWOnNetAppConnectEvent(long deviceId, int arg, int status) {
        // Only status 1007 and 2007 change state; 1005, 2002 and any other status are only logged.
        LogUtils.debug(TAG, "galaxy vedio connect status =" + status);
        switch (status) {
            case 1007://设备离线
                LogUtils.debug(TAG, "设备离线");
                isConnected = false;
                break;
            case 1005://设备上线
                LogUtils.debug(TAG, "设备上线");
                break;
            case 2007://断开连接
                LogUtils.debug(TAG, "断开连接");
                // Passes the activity's string ID field, not the numeric deviceId parameter.
                disconnectedDevice(this.deviceId);
                break;
            case 2002://门铃连接
                Log.e("nail", "Detail门铃连接");
                break;
        }
        return 0;
    }

    @Override
    public int GWOnNetAppNotify(String callback_type, int notify_type, byte[] data) {
        if (data == null) {
            return 0;
        }
        // Only device_data, check or empty callback types are handled; any other type is ignored.
        if ("device_data".equals(callback_type)
                || "check".equals(callback_type)
                || TextUtils.isEmpty(callback_type)) {
            runOnUiThread(() -> {
                // The payload is JSON whose "data" field is itself a JSON string, so it is parsed
                // twice.
                String alarm = JSONObject.parseObject(new String(data)).getString("data");
                Log.e("nail", "cloud msg =" + alarm);
                DoorbellBaseData baseData = JSON.parseObject(alarm, DoorbellBaseData.class);
                if (baseData != null) {
                    if (baseData.getOnline() == 1) {
                        isConnected = true;
                    }
                    if (baseData.getHasSdCard() == 1) {
                        // Negative sizes are treated like a missing card and zeroed, which leads
                        // to the no-card panel below.
                        if (baseData.getnTotalSize() < 0 || baseData.getnUsedSize() < 0) {
                            totalSize = 0;
                            sdSize = 0;
                        } else {
                            totalSize = baseData.getnTotalSize();
                            sdSize = baseData.getnUsedSize();
                            usedSize = totalSize - sdSize;
                        }
                    } else {
                        totalSize = 0;
                        sdSize = 0;
                    }
                    // Activity.runOnUiThread runs at once when already on the UI thread, so these
                    // inner posts run inline inside the outer block.
                    if (totalSize == 0) {
                        hasMemory = false;
                        runOnUiThread(() -> {
                            // Views change only on the local tab, but hasMemory is still updated
                            // so a later switch back to local uses it.
                            if (!isCloud) {
                                llMedialistOuter.setVisibility(View.GONE);
                                rlNoneStatus.setVisibility(View.VISIBLE);
                                llStorageStatus.setVisibility(View.GONE);
                                tvNoneStatus.setText(R.string.none_tcards);
                                ivNoneStatus.setImageResource(R.mipmap.bg_tf);
                            }
                        });
                    } else {
                        hasMemory = true;
                        runOnUiThread(() -> {
                            if (!isCloud) {
                                llMedialistOuter.setVisibility(View.VISIBLE);
                                rlNoneStatus.setVisibility(View.GONE);
                                llStorageStatus.setVisibility(View.VISIBLE);
                                tvTotalStorage.setText(String.format("%.2f", totalSize / 1024f) + "G");
                                tvLastedStorage.setText(String.format("%.2f", (totalSize - sdSize) / 1024f) + "G");
                                tvUsedStorage.setText(String.format("%.2f", sdSize / 1024f) + "G");
                            }
                        });
                    }
                } else {
                    ToastUtils.getInstance().showToast("设备异常");
                }
            });
        }
        return 0;
    }

    @Override
    public int GWOnNetAppDeviceStatus(long deviceId, int status) {
        return 0;
    }

    @Override
    public int GWOnNetAppRecvData(long paramLong, int paramInt, byte[] paramArrayOfByte) {
        return 0;
    }

    @Override
    public int GWOnNetLanDetect(int i, int i1, String s, int i2, String s1, long l) {
        return 0;
    }


    private void disconnectedDevice(String deviceId) {
        if (isConnected && !TextUtils.isEmpty(deviceId)) {
            // Closes the link only if it is known to be open; the flag and loading indicator are
            // reset either way.
            mApiImpl.GWNetAppClose(Long.valueOf(deviceId));
        }
        isConnected = false;
        closeLoading();
    }
}
