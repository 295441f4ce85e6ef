/*
 * Screen for adding smart-home devices by four routes: a local IoT scan that lists found devices,
 * a brand list that opens a per-brand screen, a search over the presenter's cached device types,
 * and a QR scan whose device code is sent to the server to look up a device type. onResume starts
 * a scan and fetches brands each time the screen comes to the front. The scan button is disabled
 * while a scan runs and re-armed when results arrive. The QR path runs from the qrScan callback
 * through handleScanResult, parseScanCode and requestDeviceType to AddDeviceClickAction, then
 * finishes the activity, with a shared failure dialog when any step fails. The failure dialog, the
 * second AddDeviceClickAction and the search adapter are created lazily and then reused.
 */
package com.evrerel.universalapp.smarthome.guide.adddevice.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.R;
import com.evrerel.universalapp.analytics.Analytics;
import com.evrerel.universalapp.base.http.retrofit.ObserverTag;
import com.evrerel.universalapp.base.view.ZBaseActivity;
import com.evrerel.universalapp.sdk.CmccPublicSdkUtil;
import com.evrerel.universalapp.sdk.ThreadUtil;
import com.evrerel.universalapp.sdk.model.OnRequestDataListener;
import com.evrerel.universalapp.sdk.model.ScanIotDevicesListener;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceBrand;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.SmartHomeModule;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.andlink.view.AddDeviceClickAction;
import com.evrerel.universalapp.smarthome.devicexml.DeviceCodeValidator;
import com.evrerel.universalapp.smarthome.devicexml.SmartHomeDialogs;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepositoryImpl;
import com.evrerel.universalapp.smarthome.http.repository.DeviceTypeService;
import com.evrerel.universalapp.smarthome.http.repository.SmBaseObserver;
import com.evrerel.universalapp.smarthome.http.repository.SmDeviceRepositoryImpl;
import com.evrerel.universalapp.smarthome.http.model.SmWrapperDeviceTypeEntity;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.ToastUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 添加设备主页
 */
public class AddDeviceMainActivity extends ZBaseActivity {

    /**
     * Logger used only for debug output in the scan-code request path.
     */
    private static final AppLogger logger = AppLogger.getLogger(AddDeviceMainActivity.class.getSimpleName());

    /**
     * The scan button fields below switch between an idle state and a scanning state inside
     * scanIotDevices.
     */
    private TextView scanButtonText;
    private View scanButton;
    private View scanLoadingView;
    private ObjectAnimator loadingAnimator;
    private InputMethodManager inputMethodManager;

    private View iotDeviceListArea;
    private TextView iotDeviceTitle;
    private IotDevicesRecyclerAdapter iotDevicesAdapter;

    /**
     * Presenter that supplies the brand list and reports whether its cache is empty, which decides
     * whether search opens.
     */
    private DeviceListContract.Presenter searchHelper;
    private View searchArea;
    private EditText searchInput;
    /**
     * Stays null until the first search click that finds a non-empty cache; its creation also
     * installs the text watcher.
     */
    private AddDeviceSearchResultRecyclerAdapter searchResultAdapter;


    private AddDeviceManuallyMainRecyclerAdapter brandsAdapter;
    private DeviceTypeService deviceApi;
    /**
     * Created on the first successful device-type lookup after a QR scan, separate from the local
     * instance made in onCreate.
     */
    private AddDeviceClickAction andlinkHelper;
    /**
     * Built on the first scan failure and reused for every later one.
     */
    private Dialog failDialog;


    /**
     * Cancels any running scan before launching; SINGLE_TOP reuses the instance if it is already
     * on top, and onBackPressed reports RESULT_OK to the fragment under requestCode.
     */
    public static void start(Fragment fragment, int requestCode) {
        SmartHomeModule.getInstance().cancelScan();//停止扫描

        Intent intent = new Intent(fragment.getActivity(), AddDeviceMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hardware_activity_add_device_main);

        // Used by showSoftInput and hideSoftInput for the search box.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchHelper = new DeviceListPresenter();
        // Final so both the IoT device list and the search result list can forward clicks to the
        // same instance.
        final AddDeviceClickAction addDeviceClickAction = new AddDeviceClickAction(this);
        // Backs only requestDeviceType, the server lookup for a scanned code.
        deviceApi = new SmDeviceRepositoryImpl(this, 0);

        TextView textViewTitle = (TextView) findViewById(R.id.text_view_common_title_bar_title);
        textViewTitle.setText(R.string.hardware_title_bar_add_device_main);
        findViewById(R.id.image_view_common_title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        scanButton = findViewById(R.id.hardware_button_scan_iot_devices);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanIotDevices();
            }
        });
        scanButtonText = (TextView) findViewById(R.id.hardware_button_text_scan_iot_device);
        scanLoadingView = findViewById(R.id.hardware_scan_iot_devices_loading_anim);
        ImageView loadingImageView = (ImageView) findViewById(R.id.hardware_scan_iot_devices_loading_circle);
        // One full turn every 1000 ms, repeated without end; it is started in scanIotDevices and
        // cancelled only when the scan result arrives.
        loadingAnimator = ObjectAnimator.ofFloat(loadingImageView, "rotation", 0, 360);
        loadingAnimator.setDuration(1000);
        loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        loadingAnimator.setRepeatMode(ObjectAnimator.RESTART);

        findViewById(R.id.hardware_button_add_device_by_scan_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("Jtzt_AddDevice_ScanCodeBinding");
                // The callback gets a JSON string; only status "0" with a non-empty scanStr moves
                // on. Any other status, an empty scanStr or a parse exception falls through to the
                // failure toast.
                CmccPublicSdkUtil.getInstance().qrScan(new CmccPublicSdkUtil.CmccPublicSdkCallBack() {
                    @Override
                    public void responseCallBack(String jsonResponse) {

                        try {
                            JSONObject jsonObject = JSON.parseObject(jsonResponse);
                            String status = jsonObject.getString("status");
                            String scanStr = jsonObject.getString("scanStr");
                            if ("0".equals(status) && !TextUtils.isEmpty(scanStr)) {
                                handleScanResult(scanStr);
                                // Returning here skips the failure toast below.
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        ToastUtils.showToast("扫码失败");
                    }
                });
            }
        });

        iotDeviceListArea = findViewById(R.id.hardware_area_iot_device_list);
        // Hidden until a scan returns at least one device.
        iotDeviceListArea.setVisibility(View.GONE);
        iotDeviceTitle = (TextView) findViewById(R.id.hardware_area_title_some_iot_devices_can_be_added);
        RecyclerView listIotDevices = (RecyclerView) findViewById(R.id.hardware_list_iot_devices);
        iotDevicesAdapter = new IotDevicesRecyclerAdapter(this);
        // Vertical scrolling is disabled, so the RecyclerView never scrolls its own rows.
        listIotDevices.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        listIotDevices.setAdapter(iotDevicesAdapter);

        iotDevicesAdapter.setOnItemClickListener(new IotDevicesRecyclerAdapter.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(IotDevice iotDevice) {

                // The device's type id is a string that is parsed to an int and looked up in
                // DeviceRepositoryImpl. The found type, the flag true and the scanned device
                // itself go to openAddDevice.
                SmartHomeDeviceType deviceType = DeviceRepositoryImpl.getInstance()
                        .getDeviceTypeById(Integer.valueOf(iotDevice.getDeviceTypeId()));
                addDeviceClickAction.openAddDevice(deviceType, true, iotDevice);
            }

        });


        RecyclerView listDeviceBrands = (RecyclerView) findViewById(R.id.hardware_list_device_brands);
        brandsAdapter = new AddDeviceManuallyMainRecyclerAdapter(this);
        listDeviceBrands.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        listDeviceBrands.setAdapter(brandsAdapter);
        brandsAdapter.setOnItemClickListener(new AddDeviceManuallyMainRecyclerAdapter.OnBrandClickListener() {
            @Override
            public void onBrandClick(SmartHomeDeviceBrand brand) {

                // Records the brand id as an analytics parameter before opening the filter screen
                // for that brand.
                Map<String, String> map = new HashMap<>();
                map.put("brandId", brand.getBrandId());
                Analytics.onEvent("Jtzt_add_brandId", map);

                AddDeviceByFilterActivity.start(AddDeviceMainActivity.this, brand.getBrandName(), brand.getBrandId());
            }
        });

        View buttonSearch = findViewById(R.id.button_search);
        searchArea = findViewById(R.id.area_search_device);
        searchInput = (EditText) findViewById(R.id.input_search);
        View buttonCancelSearch = findViewById(R.id.button_cancel_search);
        final RecyclerView listSearchResult = (RecyclerView) findViewById(R.id.list_search_result);
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing while the presenter cache is empty. The first click with data
                // builds the adapter, click handler and text watcher, then fills the list with
                // filter(""). Later clicks only show the search area and keyboard.
                if (!searchHelper.isCacheEmpty()) {
                    if (searchResultAdapter == null) {
                        searchResultAdapter = new AddDeviceSearchResultRecyclerAdapter(AddDeviceMainActivity.this);
                        listSearchResult.setLayoutManager(new LinearLayoutManager(AddDeviceMainActivity.this));
                        listSearchResult.setAdapter(searchResultAdapter);
                        searchResultAdapter.setOnItemClickListener(new AddDeviceSearchResultRecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(SmartHomeDeviceType type) {
                                addDeviceClickAction.onItemClick(type);
                                // resetSearch runs 500 ms after the click is forwarded, so the
                                // input is cleared and the search area hidden after the add flow
                                // has been started.
                                ThreadUtil.runInUIThreadDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        resetSearch();
                                    }
                                }, 500);
                            }
                        });

                        searchInput.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Each edit filters again with the whole current text, not just
                                // the changed part.
                                searchResultAdapter.filter(s.toString());
                            }
                        });

                        // An empty filter fills the list when search first opens.
                        searchResultAdapter.filter("");
                    }
                    searchArea.setVisibility(View.VISIBLE);
                    showSoftInput(searchInput);

                }
            }
        });
        buttonCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSearch();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a child screen rescans devices and reloads
        // brands.
        scanIotDevices();
        searchHelper.getDeviceBrandList(new OnRequestDataListener<List<SmartHomeDeviceBrand>>() {
            @Override
            public void onSuccess(List<SmartHomeDeviceBrand> brandList) {
                brandsAdapter.setBrands(brandList);
            }

            @Override
            public void onFailed(String errorMsg) {
                // showToast posts to the UI thread, so this works on whichever thread the listener
                // is called.
                showToast(R.string.hardware_toast_get_device_brand_list_failed);
            }
        });
    }

    /**
     * Returns the same layout that onCreate already sets directly.
     */
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.hardware_activity_add_device_main;
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return false;
    }

    @Override
    protected boolean shouldBlockTouch() {
        return false;
    }

    /**
     * Shows the spinner, switches the label and removes the click listener before starting the
     * scan on the thread pool. onResult hops to the UI thread to fill the list and restore the
     * idle state. onScanning is empty, so the list changes only once, when the scan finishes.
     */
    private void scanIotDevices() {
        scanLoadingView.setVisibility(View.VISIBLE);
        loadingAnimator.start();
        scanButtonText.setText(R.string.hardware_button_text_scanning_iot_devices);
        // A null listener stops taps from starting a second scan; a new listener is attached again
        // when the result arrives.
        scanButton.setOnClickListener(null);
        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                // This activity is passed as context, together with the flag true and the
                // listener.
                SmartHomeModule.getInstance().scanIotDevices(AddDeviceMainActivity.this, true, new ScanIotDevicesListener() {
                    @Override
                    public void onResult(final List<IotDevice> devices) {

                        ThreadUtil.runInUIThread(new Runnable() {
                            @Override
                            public void run() {


                                // With 3 devices the title is formatted with 3 and the area is
                                // shown. With null or an empty list the adapter still receives
                                // that value and the area is hidden.
                                if (devices != null && devices.size() > 0) {
                                    iotDeviceTitle.setText(String.format(getString(R.string.hardware_some_iot_devices_can_be_added),
                                            devices.size()));
                                    iotDevicesAdapter.setDevices(devices);
                                    iotDeviceListArea.setVisibility(View.VISIBLE);
                                } else {
                                    iotDevicesAdapter.setDevices(devices);
                                    iotDeviceListArea.setVisibility(View.GONE);
                                }


                                // Idle state is restored on every result, empty or not.
                                loadingAnimator.cancel();
                                scanLoadingView.setVisibility(View.INVISIBLE);
                                scanButtonText.setText(R.string.hardware_button_text_scan_iot_devices);
                                scanButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        scanIotDevices();
                                    }
                                });


                            }
                        });

                    }

                    @Override
                    public void onScanning(IotDevice iotDevice) {

                    }

                });
            }
        });
    }

    /**
     * Clearing the text also triggers filter("") through the watcher, if one is installed, before
     * the keyboard and search area are hidden.
     */
    private void resetSearch() {
        searchInput.setText("");
        hideSoftInput(searchInput);
        searchArea.setVisibility(View.GONE);
    }

    /**
     * Safe to call from any thread because the toast is posted to the UI thread.
     */
    private void showToast(final int messageId) {
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(messageId);
            }
        });
    }

    // 请求焦点后显示键盘
    private void showSoftInput(final EditText editText) {
        // Focus is requested first. post defers the keyboard request until the focus change has
        // been handled on the UI thread.
        editText.requestFocus();
        editText.post(new Runnable() {
            public void run() {
                inputMethodManager.showSoftInput(editText, 0);
            }
        });
    }

    // 隐藏键盘
    private void hideSoftInput(EditText editText) {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        AppLogger.getLogger("tester").logError("ONBACK PREASS");
        // Stops the scan and always returns RESULT_OK on back, so the caller cannot tell a back
        // press from a completed add.
        SmartHomeModule.getInstance().cancelScan();//停止扫描
        setResult(Activity.RESULT_OK);
        finish();
    }


    /*--------------------扫码添加start-----------------*/

    private void handleScanResult(final String scanResult) {
        // The code must be non-empty and pass DeviceCodeValidator before any network request;
        // otherwise the failure dialog is shown.
        String deviceCode = parseScanCode(scanResult);
        if (!TextUtils.isEmpty(deviceCode) && DeviceCodeValidator.isValid(deviceCode)) {
            requestDeviceType(deviceCode);
        } else {
            showScanFailDialog();
        }
    }

    private String parseScanCode(String scanResult) {
        String deviceCode = scanResult;
        try {
            URL uri = new URL(scanResult);
            String query = uri.getQuery();
            if (!TextUtils.isEmpty(query) && (query.contains("alei") || query.contains("cmei"))) {
                String[] queryParams = query.split("&");
                for (String queryParam : queryParams) {
                    try {
                        String[] params = queryParam.split("=");
                        // Matching uses contains, so a name such as "xcmei" also matches. There is
                        // no break, so a later match overwrites an earlier one. "cmei=A=B" yields
                        // "A".
                        if (params.length > 1 && (params[0].contains("alei") || params[0].contains("cmei"))) {
                            deviceCode = params[1];
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return deviceCode;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceCode;
    }


    private void requestDeviceType(final String deviceCode) {
        // The tag string embeds the scanned device code and is handed to SmBaseObserver.
        final ObserverTag observerTag = new ObserverTag.ObserverTagBuilder().setTag("app/" + "deviceId" + "/attributes?deviceId=" + deviceCode).build();

        // Loading message shown before the request; it is hidden in onFailed or onComplete unless
        // the activity is finishing.
        showErrorMessage(getString(R.string.msg_common_loading));
        // Results are delivered on the main thread, so the UI calls in the callbacks run there.
        deviceApi.getDeviceType(deviceCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SmBaseObserver(observerTag) {
                    @Override
                    protected void onSuccess(Object resultObject, String resultMessage) {
                        handleEntity((SmWrapperDeviceTypeEntity) resultObject, resultMessage);
                    }

                    protected void handleEntity(SmWrapperDeviceTypeEntity entity, String resultMessage) {
                        logger.logDebug("onSuccess resultMessage: " + resultMessage);
                        // Only the first device type in the response is used. A null entity or a
                        // null or empty list leads to the failure dialog.
                        List<SmartHomeDeviceType> deviceTypes = entity != null ? entity.getDeviceTypes() : null;
                        if (entity != null && deviceTypes != null && deviceTypes.size() > 0) {
                            logger.logDebug("deviceTypeEntity: " + entity.toString());
                            if (andlinkHelper == null) {
                                andlinkHelper = new AddDeviceClickAction(AddDeviceMainActivity.this);
                            }
                            SmartHomeDeviceType deviceType = entity.getDeviceTypes().get(0);
                            if (deviceType != null && deviceType.getAttributes() != null) {
                                // initAttributeMap is called only when the type has attributes.
                                deviceType.initAttributeMap();
                            }

                            // Only a 15-character code is stored on the type as its device number;
                            // codes of other lengths are not stored.
                            if (deviceCode.length() == 15) {
                                deviceType.setDeviceNum(deviceCode);
                            }
                            andlinkHelper.onItemClick(deviceType);

                            // The activity closes right after the add flow is handed off.
                            AddDeviceMainActivity.this.finish();
                        } else {
                            showScanFailDialog();
                        }

                    }

                    @Override
                    protected void onFailed(int resultCode, String resultMessage) {
                        // The isFinishing guard skips UI updates once the activity is closing,
                        // such as after the success path has called finish.
                        if (!AddDeviceMainActivity.this.isFinishing()) {
                            hideLoading();
                            showToast(resultMessage);
                        }
                        logger.logDebug("onFailed message: " + resultMessage);
                    }

                    @Override
                    public void onComplete() {
                        if (!AddDeviceMainActivity.this.isFinishing()) {
                            hideLoading();
                        }
                    }
                });
    }

    /**
     * List dialog built from the ScanCodeFailStringArr array. Position 0 opens scan tips and
     * position 2 opens manual add; any other position only dismisses.
     */
    private void showScanFailDialog() {
        if (failDialog == null) {
            failDialog = SmartHomeDialogs.showListDialog(AddDeviceMainActivity.this,
                    getString(R.string.hardware_add_device_by_scan_code_fail_dialog_title),
                    getResources().getStringArray(R.array.ScanCodeFailStringArr), new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Dismisses before acting, so the chosen screen or dialog does not
                            // open on top of this one.
                            failDialog.dismiss();
                            switch (position) {
                                case 0:
                                    //扫描技巧
                                    showScanTipsDialog();

                                    break;

                                case 2:
                                    //手动添加
                                    AddDeviceManuallyActivity.start(AddDeviceMainActivity.this);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

            // The dismiss listener does nothing.
            failDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }
        failDialog.show();
    }

    /**
     * Built fresh on each call, full screen width with wrapped height and pinned to the bottom
     * with the bottom animation style; the confirm button only dismisses it.
     */
    private void showScanTipsDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_noframe);
        dialog.setContentView(R.layout.hardware_dialog_scan_tips);
        dialog.getWindow().setWindowAnimations(R.style.anim_bottom_dialog);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = getResources().getDisplayMetrics().widthPixels;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(attributes);
        final TextView confirm = (TextView) dialog.findViewById(R.id.tv_dialog_scan_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /*--------------------扫码添加end-----------------*/
}
