/*
 * Runs the flow that connects an Andlink device and shows its progress as a list of ConnectingStep
 * entries, where the newest entry is in progress and earlier ones are marked passed or failed.
 * start() resets the list and the Andlink service, then checks whether a gateway from
 * isSelfBindGateway is ready: if so, connectDevice finds the device, scanning Wi-Fi when none was
 * given, fetches Wi-Fi details and connects; if not, decideNextStep chooses between the
 * prepare-device guide page, the section under key 3 and connecting at once. The sections are
 * built with this presenter, and onStepAction and showStepButton carry the flow on from a step
 * number. The flags gatewayReady, timedOut and destroyed and the device field are shared across
 * SDK callbacks, pool threads and the UI thread. A "qlink/regist" event for the right device type
 * finishes the flow, and failures are funneled into onConnectFailed.
 */
package com.evrerel.universalapp.smarthome.guide.andlink.presenter;

import android.net.wifi.ScanResult;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.sdk.AndlinkConnection;
import com.evrerel.universalapp.sdk.AndlinkManager3;
import com.evrerel.universalapp.sdk.SmBaseListener;
import com.evrerel.universalapp.sdk.ThreadUtil;
import com.evrerel.universalapp.sdk.WifiUtil;
import com.evrerel.universalapp.sdk.model.IResultListener;
import com.evrerel.universalapp.sdk.model.NetInfo;
import com.evrerel.universalapp.sdk.model.ScanIotDevicesListener;
import com.evrerel.universalapp.sdk.model.SmartHomeDevice;
import com.evrerel.universalapp.smarthome.SmartHomeModule;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.andlink.view.NewDeviceDialogActivity2;
import com.evrerel.universalapp.smarthome.guide.andlink.model.ConnectingStep;
import com.evrerel.universalapp.smarthome.guide.andlink.view.AddAndlink3DeviceView;
import com.evrerel.universalapp.smarthome.guide.andlink.view.section.SectionConfigWifi;
import com.evrerel.universalapp.smarthome.guide.andlink.view.section.SectionConnectFailed;
import com.evrerel.universalapp.smarthome.guide.andlink.view.section.SectionPrepareDevice;
import com.evrerel.universalapp.smarthome.http.model.GuideModel;
import com.evrerel.universalapp.smarthome.http.model.GuidePage;
import com.evrerel.universalapp.smarthome.http.model.listener.SmartHomeOneDeviceListener;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;
import com.evrerel.universalapp.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AndlinkPresenterImpl implements AndlinkPresenter {
    private static final AppLogger logger = AppLogger.getLogger(AndlinkPresenterImpl.class.getSimpleName());
    /**
     * Sections keyed by the step number each one reports through getStep(); lookups below use the
     * keys 3, 4 and 8.
     */
    private Map<Integer, Fragment> fragments;
    /**
     * Listener for the Andlink service, the cable connection and the countdowns: any failure event
     * ends in onConnectFailed, and a "qlink/regist" success whose device.type equals deviceType as
     * a decimal string (type 7 matches only "7") records device.id and calls onDeviceRegistered.
     * Registrations for other types and all progress events are ignored.
     */
    private IResultListener resultListener = new IResultListener() {
        @Override
        public void onFailed(String event, Map<String, String> params) {
            onConnectFailed();
        }

        @Override
        public void onProgress(String event, Map<String, String> params) {
            switch (event) {
                case "qlink/searchgw":
                    break;
                case "time.left.update":
                    break;
            }
        }

        @Override
        public void onSuccess(String event, Map<String, String> params) {
            switch (event) {
                case "qlink/regist":
                    String type = params.get("device.type");
                    if (!TextUtils.isEmpty(type) && type.equals(String.valueOf(deviceType))) {
                        deviceId = params.get("device.id");
                        onDeviceRegistered();
                    }
                    break;
                case "qlink/success":
                    break;
            }
        }
    };
    private boolean guideEnabled;
    /**
     * True only while a gateway has answered ready; it gives the wireless countdown an explicit 45
     * and sends failures back through decideNextStep instead of the section under key 8.
     */
    private boolean gatewayReady;
    private boolean gatewayBound;

    /**
     * Progress entries in display order; appendStep marks all earlier entries passed, so only the
     * newest one is in progress.
     */
    private List<ConnectingStep> steps;
    private AndlinkManager3 andlinkManager;
    private String ssid;
    private String password;
    private String encrypt;
    private String deviceId;
    /**
     * Wi-Fi scans left while connectDevice looks for a device; set to 3 whenever that search
     * begins.
     */
    private int retryCount;
    private int deviceType;
    /**
     * Set by onConnectFailed and reset only in the constructor; once set, startWithGuide goes
     * straight to the prepare-device page instead of connecting again.
     */
    private boolean timedOut;
    /**
     * Set by stop(); onDeviceRegistered and onConnectFailed check it so that late callbacks
     * neither open pages nor store devices.
     */
    private boolean destroyed;
    private Map<String, String> extraParams;
    /**
     * The device to connect; starts as the filter passed in and may be null, in which case
     * connectDevice scans for one whose type id matches deviceType.
     */
    private IotDevice device;
    private GuideModel guideModel;
    private AddAndlink3DeviceView view;

    /**
     * Registers the three sections under their own step numbers, then creates the Andlink manager
     * on the view's context and gives it the device type before any flow starts.
     */
    public AndlinkPresenterImpl(@NonNull AddAndlink3DeviceView view, int deviceType, boolean guideEnabled, IotDevice filter, GuideModel guide) {
        fragments = new HashMap<>();
        this.view = view;

        SectionConfigWifi sectionConfigWifi = SectionConfigWifi.newInstance(this);
        fragments.put(sectionConfigWifi.getStep(), sectionConfigWifi);

        SectionPrepareDevice sectionPrepareDevice = SectionPrepareDevice.newInstance(this);
        fragments.put(sectionPrepareDevice.getStep(), sectionPrepareDevice);

        SectionConnectFailed sectionConnectFailed = SectionConnectFailed.newInstance(this);
        fragments.put(sectionConnectFailed.getStep(), sectionConnectFailed);

        steps = new ArrayList<>();
        this.deviceType = deviceType;
        device = filter;
        this.guideEnabled = guideEnabled;
        guideModel = guide;
        andlinkManager = new AndlinkManager3(view.getViewContext());
        andlinkManager.setCurrentDeviceTypeId(deviceType);
        destroyed = false;
        timedOut = false;
        extraParams = new HashMap<>();
    }

    @Override
    public void start() {
        // Clears any earlier run and restarts the service before step 1 is shown, so a retry from
        // the step-4 button begins from an empty list.
        resetSteps();
        addProgressStep(1);
        gatewayBound = false;
        gatewayReady = false;
        // A non-empty list is handed to the readiness check; a null or empty one skips the gateway
        // and goes on without it.
        List<String> list = andlinkManager.isSelfBindGateway();
        if (list != null && list.size() > 0) {
            gatewayBound = true;
            andlinkManager.checkIfGatewayReady(list, new IResultListener() {
                @Override
                public void onSuccess(String event, Map<String, String> params) {
                    // Ready gateway: device discovery and Wi-Fi details come next, in
                    // connectDevice.
                    gatewayReady = true;
                    connectDevice();
                }

                @Override
                public void onFailed(String event, Map<String, String> params) {
                    // Gateway not ready: continue as if there were none.
                    decideNextStep();
                }

                @Override
                public void onProgress(String event, Map<String, String> params) {

                }
            });
        } else {
            decideNextStep();
        }
    }

    /**
     * Picks the next page when no ready gateway is used. With the guide off or after a failed
     * attempt, step 1 is marked passed (status 2) and the prepare-device page is shown; a known
     * Wi-Fi or Bluetooth device gets step 2 and the section under key 3; anything else, including
     * an unknown device, adds step 4 and connects at once.
     */
    private void startWithGuide() {
        if (!guideEnabled || timedOut) {
            updateStep(1, null, 2);
            showPrepareDevice();
            return;
        }

        if (device != null && (device.isWifiDevice() || device.isBluetoothDevice())) {
            addProgressStep(2);
            view.showFragment(fragments.get(3));
        } else {
            addProgressStep(4);
            startConnecting();
        }
    }

    /**
     * Runs after a ready gateway was found. It adds step 5, makes sure a device is known, then
     * fetches the Wi-Fi details on a pool thread and passes them to startConnecting from the UI
     * thread; with no device the attempt fails, and with no Wi-Fi details the gateway is dropped
     * and the section under key 3 is shown.
     */
    private void connectDevice() {
        addProgressStep(5);
        if (device == null) {
            // Allows up to three scans: each miss decrements this and rescans while it stays above
            // zero, so the count goes 3, 2, 1, 0 and the third miss ends the search.
            retryCount = 3;
            scanWifiDevices(new ScanIotDevicesListener() {
                @Override
                public void onScanning(IotDevice device) {
                    // Ignore
                }

                @Override
                public void onResult(List<IotDevice> devices) {
                    if (devices != null && devices.size() > 0) {
                        for (IotDevice iot : devices) {
                            // Takes the first scanned device whose type id string equals
                            // deviceType; the assignment reaches the outer field, which the wait
                            // loop below polls.
                            if (String.valueOf(deviceType).equals(iot.getDeviceTypeId())) {
                                device = iot;
                                break;
                            }
                        }
                    }
                    if (device == null) {
                        retryCount--;
                        if (retryCount > 0) {
                            // Rescans with this same listener so the one counter keeps running
                            // down.
                            scanWifiDevices(this);
                        }
                    }
                }
            });
        }
        // Blocks the calling thread, checking every 200 ms, until a scan result sets the device or
        // the retries reach zero; when a device is already known the loop ends at once.
        while (device == null && retryCount > 0) {
            SystemClock.sleep(200);
        }

        // No matching device after all scans counts as a connection failure.
        if (device == null) {
            onConnectFailed();
            return;
        }

        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                SmartHomeModule.getInstance().getNetInfo(view.getViewContext(), new SmBaseListener() {
                    @Override
                    public void onSuccess(int requestType, Object o) {
                        handleNetInfoSuccess(requestType, (NetInfo) o);
                    }

                    @Override
                    public void onFailure(int requestType, Object o) {
                        handleNetInfoFailure(requestType, (NetInfo) o);
                    }

                    public void handleNetInfoSuccess(int requestType, final NetInfo netInfo) {
                        ThreadUtil.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stores the credentials first, because startConnecting passes
                                // them to the manager.
                                setNetInfo(netInfo.getSsid(), netInfo.getPassword(), netInfo.getEncrypt());
                                startConnecting();
                            }
                        });
                    }

                    public void handleNetInfoFailure(int requestType, final NetInfo netInfo) {
                        ThreadUtil.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // Without Wi-Fi details the gateway path is dropped, so later
                                // failures and countdowns behave as gateway-less.
                                gatewayReady = false;
                                view.showFragment(fragments.get(3));
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Starts one Wi-Fi scan and, when it completes, keeps only the access points whose SSID
     * AndlinkConnection recognises as coming from a device, stops the scan and reports that list,
     * which is empty when none match; onScanning is never called here.
     */
    private void scanWifiDevices(final ScanIotDevicesListener listener) {
        logger.logDebug("扫描无线设备");
        final WifiUtil wifiUtil = WifiUtil.getInstance();
        wifiUtil.startScan(new WifiUtil.WifiScannerResult() {
            @Override
            public void onResult() {
                List<ScanResult> scanResults = wifiUtil.getWifiList();
                List<IotDevice> result = new ArrayList<>();
                for (ScanResult sr : scanResults) {
                    IotDevice iot = AndlinkConnection.checkSsidIfFromDevice(sr.SSID);
                    if (iot != null) {
                        result.add(iot);
                    }
                }
                wifiUtil.stopScan();
                listener.onResult(result);
            }
        });
    }

    /**
     * On a pool thread, pushes the gateway flag, the stored Wi-Fi details and extraParams into the
     * manager, then picks the connection mode from the device: Wi-Fi devices connect wirelessly
     * and start their countdown once the phone joins the device's access point, devices that are
     * neither Wi-Fi nor Bluetooth connect by cable with an immediate countdown, and a null device
     * shows the section under key 8.
     */
    private void startConnecting() {
        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                andlinkManager.setIsWithGateway(gatewayReady);
                andlinkManager.setNetInfo(ssid, password, encrypt, extraParams);
                if (device != null) {
                    andlinkManager.setIotDevice(device);
                    if (device.isBluetoothDevice()) {  // Bluetooth IoT device

                    } else {
                        if (device.isWifiDevice()) {   // Wifi IoT device
                            andlinkManager.connectViaWireless(new IResultListener() {
                                @Override
                                public void onSuccess(String event, Map<String, String> params) {

                                }

                                @Override
                                public void onFailed(String event, Map<String, String> params) {
                                    // Any failure of the wireless join ends the attempt through
                                    // onConnectFailed.
                                    onConnectFailed();
                                }

                                @Override
                                public void onProgress(String event, Map<String, String> params) {
                                    switch (event) {
                                        // Once the phone is on the device AP, the countdown starts. A
                                        // ready gateway gets an explicit 45; otherwise step 4 is
                                        // added and the manager's default countdown is used.
                                        case "action.key.switch.wifi":
                                            String value = params.get(AndlinkManager3.RESULT_TAG_SWITCH_WIFI);
                                            if (AndlinkManager3.RESULT_VALUE_SWITCH_TO_DEVICE_AP_SUCCESS.equals(value)) {
                                                if (gatewayReady) {
                                                    andlinkManager.startCountdown(45, resultListener);
                                                } else {
                                                    addProgressStep(4);
                                                    andlinkManager.startCountdown(resultListener);
                                                }
                                            }
                                            break;
                                    }
                                }
                            });
                        } else {
                            // Cable connect and countdown both report to resultListener, so either
                            // a failure or the registration event ends the flow.
                            andlinkManager.connectViaCable(resultListener);
                            andlinkManager.startCountdown(resultListener);
                        }
                    }
                } else {
                    view.showFragment(fragments.get(8));
                }
            }
        });
    }

    /**
     * Empties the progress list and hides the bottom button, then cancels the countdown and stops
     * the service before starting it again with resultListener, so each run begins with a fresh
     * service.
     */
    public void resetSteps() {
        if (steps == null) {
            steps = new ArrayList<>();
        }
        steps.clear();
        view.showConnectingProgress(steps);
        view.hideBottomButton();
        andlinkManager.cancelCountdown();
        andlinkManager.stopAndlinkService(null);
        andlinkManager.startService(resultListener);
    }

    /**
     * Every path that skips the gateway clears gatewayReady first, so startConnecting and
     * onConnectFailed treat the next attempt as gateway-less.
     */
    public void decideNextStep() {
        gatewayReady = false;
        startWithGuide();
    }

    /**
     * Marks the step that failed and offers a button: for 3, step 2 gets status 3 and the button
     * reopens the section under key 3; for 4, step 1 gets status 3 and the button restarts the
     * whole flow through start(). Other numbers do nothing.
     */
    @Override
    public void showStepButton(int step) {
        switch (step) {
            case 3:
                updateStep(2, null, 3);
                view.setBottomButton(getString3(R.string.hardware_add_andlink3_function_button_config_wifi), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.showFragment(fragments.get(3));
                    }
                });
                break;
            case 4:
                updateStep(1, null, 3);
                view.setBottomButton(getString3(R.string.hardware_add_andlink3_function_button_recheck_andlink_preparation), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start();
                    }
                });
                break;
        }
    }

    /**
     * For 3, all sections close, step 3 is added and the stored Wi-Fi details are used to connect.
     * For 8, the list is cleared and the flow re-decides without a gateway, skipping the step 1
     * entry and gateway check that start() does.
     */
    @Override
    public void onStepAction(int step) {
        switch (step) {
            case 3:
                view.hideBottomButton();
                view.popAllFragments();
                addProgressStep(3);
                startConnecting();
                break;
            case 4:
                // For 4, a ready gateway or a device that is not Wi-Fi connects straight away, a
                // Wi-Fi device first goes to the section under key 3 with step 2, and no device at
                // all shows the section under key 8.
                if (gatewayReady) {
                    view.popAllFragments();
                    addProgressStep(4);
                    startConnecting();
                } else {
                    if (device != null) {
                        logger.logDebug("搜索到设备：" + device.toString());
                        if (device.isWifiDevice()) {
                            addProgressStep(2);
                            view.showFragment(fragments.get(3));
                        } else {
                            view.popAllFragments();
                            addProgressStep(4);
                            startConnecting();
                        }
                    } else {
                        view.showFragment(fragments.get(8));
                    }
                }
                break;
            case 8:
                view.popAllFragments();
                resetSteps();
                decideNextStep();
                break;
        }
    }

    @Override
    public void setNetInfo(String ssid, String password, String encrypt) {
        // Read later by startConnecting; nothing here checks the values.
        this.ssid = ssid;
        this.password = password;
        this.encrypt = encrypt;
    }

    /**
     * Looks up the guide page of type "prepareDeviceA3"; when the guide has no such page, nothing
     * is shown.
     */
    private void showPrepareDevice() {
        GuidePage page = findPage("prepareDeviceA3");
        showPrepareDevicePage(page);
    }

    private void showPrepareDevicePage(GuidePage page) {
        if (page != null) {
            // Relies on key 4 holding the SectionPrepareDevice; it is configured with the current
            // gateway flag before being shown.
            SectionPrepareDevice section = (SectionPrepareDevice) fragments.get(4);
            section.configure(gatewayReady, page);
            view.showFragment(section);
        }
    }

    /**
     * Called from resultListener right after deviceId is set; does nothing once stop() has run.
     */
    private void onDeviceRegistered() {
        if (!destroyed) {
            // The full record is fetched only when the id is absent, and replaces any bare record
            // when it arrives.
            if (!SmartHomeDeviceManager.getInstance().containsDevice(deviceId)) {
                SmartHomeDeviceManager.getInstance().fetchDevice(deviceId, new SmartHomeOneDeviceListener() {
                    @Override
                    public void onGetDevice(SmartHomeDevice device) {
                        SmartHomeDeviceManager.getInstance().updateDevice(device);
                    }
                });
            }

            ThreadUtil.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    // Stores a device carrying only type and id if none is stored yet, opens the
                    // new-device dialog, then closes this page.
                    SmartHomeDevice device = new SmartHomeDevice();
                    device.setDeviceTypeId(deviceType);
                    device.setId(deviceId);

                    if (!SmartHomeDeviceManager.getInstance().containsDevice(deviceId)) {
                        SmartHomeDeviceManager.getInstance().updateDevice(device);
                    }

                    NewDeviceDialogActivity2.start(view.getViewContext(), deviceId, deviceType);
                    view.closePage();
                }
            });

        }
    }

    /**
     * Shared failure handler for scans, wireless joins and service events. timedOut is set first,
     * so a failed gateway attempt goes through decideNextStep, clears gatewayReady and, because
     * timedOut is now set, lands on the prepare-device page with step 1 marked passed; without a
     * gateway the section under key 8 is shown. After stop() only the flag changes.
     */
    private void onConnectFailed() {
        timedOut = true;
        if (!destroyed) {
            if (gatewayReady) {
                decideNextStep();
            } else {
                view.showFragment(fragments.get(8));
            }
        }
    }

    @Override
    public boolean isViewShown() {
        return view.isFirstStep();
    }

    /**
     * Mode 1 shows a close icon and mode 2 a back icon on the left, and any other mode hides it.
     * The right item is always hidden, a null title keeps the current text, and the listener is
     * set even when null.
     */
    @Override
    public void setTitleBar(int mode, String title, View.OnClickListener buttonListener) {
        switch (mode) {
            case 1:
                view.setTitleBarLeftVisible(true);
                view.setTitleBarRightVisible(false);
                view.setTitleBarLeftImage(R.drawable.bar_icon_close_nor);
                break;
            case 2:
                view.setTitleBarLeftVisible(true);
                view.setTitleBarRightVisible(false);
                view.setTitleBarLeftImage(R.drawable.bar_icon_back_nor);
                break;
            default:   // 隐藏按钮
                view.setTitleBarLeftVisible(false);
                view.setTitleBarRightVisible(false);
                break;
        }

        if (title != null) {
            view.setTitleText(title);
        }
        view.setTitleBarImageOnClickListener(buttonListener);
    }

    /**
     * Sets destroyed before tearing down the countdown and service, so callbacks arriving
     * afterwards are ignored by onDeviceRegistered and onConnectFailed.
     */
    @Override
    public void stop() {
        destroyed = true;
        andlinkManager.cancelCountdown();
        andlinkManager.stopAndlinkService(null);
    }

    /**
     * Example: with steps [1 in progress], appending step 5 gives [1 passed, 5 in progress], and
     * the whole list is pushed to the view.
     */
    private void appendStep(ConnectingStep step) {
        for (ConnectingStep s : steps) {
            s.setStatus(2);
        }
        steps.add(step);
        view.showConnectingProgress(steps);
    }

    /**
     * Builds the entry and its text for ids 1 to 5; any other id adds nothing.
     */
    private void addProgressStep(int currentStep) {
        ConnectingStep step = null;
        switch (currentStep) {
            case 1:
                step = new ConnectingStep(1, getString3(R.string.hardware_add_andlink3_progress_check_andlink_preparation));
                break;
            case 2:
                step = new ConnectingStep(2, getString3(R.string.hardware_add_andlink3_progress_get_wifi_info));
                break;
            case 3:
                step = new ConnectingStep(3, getString3(R.string.hardware_add_andlink3_progress_switch_wifi));
                break;
            case 4:
                step = new ConnectingStep(4, getString3(R.string.hardware_add_andlink3_progress_connecting));
                break;
            case 5:
                step = new ConnectingStep(5, getString3(R.string.hardware_add_andlink3_progress_connecting_via_andlink));
                break;
        }
        if (step != null) {
            appendStep(step);
        }
    }

    /**
     * Changes only the first entry with that id, keeping its text when newDescription is null; the
     * view is refreshed even when no entry matches.
     */
    private void updateStep(int step, String newDescription, int newStatus) {
        if (steps != null) {
            for (ConnectingStep i : steps) {
                if (i.getStepId() == step) {
                    if (newDescription != null) {
                        i.setDescription(newDescription);
                    }
                    i.setStatus(newStatus);
                    break;
                }
            }
            view.showConnectingProgress(steps);
        }
    }

    /**
     * Returns the first page of that type, or null when the guide has no page list or no match.
     */
    private GuidePage findPage(@NonNull String pageType) {
        if (guideModel.getPageList() != null) {
            for (GuidePage page : guideModel.getPageList()) {
                if (pageType.equals(page.getPageType())) {
                    return page;
                }
            }
        }
        return null;
    }

    @Override
    public int getDeviceType() {
        return deviceType;
    }

    @Override
    public void setDevice(IotDevice device) {
        this.device = device;
    }

    @Override
    public void refreshView() {
        view.closePage();
    }

    /**
     * Falls back to an empty string when the view or its context is missing, so a step can still
     * be built, just with no text.
     */
    private String getString3(int resId) {
        if (view != null && view.getViewContext() != null) {
            return view.getViewContext().getString(resId);
        } else {
            return "";
        }
    }
}
