/*
 * Drives the pairing and binding step of the add-device flow. The constructor builds an
 * AndlinkSetupManager and registers the Wi‑Fi connect section. It also adds a gateway-preparation
 * section for guide types 2 or 3 when the gateway is not skipped. showSection starts setup on a
 * pool thread and moves the flow on to the gateway or connecting section, startListening starts
 * the countdown, and cancelConnecting stops the manager. Every connector call shown here passes
 * one shared listener. That listener turns registration, success, failure and countdown results
 * into events posted to the flow and, when needed, requests a binding through the repository.
 */
package com.evrerel.universalapp.smarthome.andlink.view;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.sdk.ThreadUtil;
import com.evrerel.universalapp.sdk.model.IResultListener;
import com.evrerel.universalapp.smarthome.andlink.AndlinkSetupManager;
import com.evrerel.universalapp.smarthome.andlink.model.AddFlowConstant;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.andlink.model.KeyValueHolder;
import com.evrerel.universalapp.smarthome.andlink.model.SmartHomeDeviceTypeRequestDataRepository;
import com.evrerel.universalapp.smarthome.andlink.preparegateway.SectionPrepareModelGateway;
import com.evrerel.universalapp.smarthome.guide.adddevice.model.SmartHomeDeviceTypeRepositoryImpl;
import com.evrerel.universalapp.smarthome.http.model.GuideModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 设备配对、绑定 Section
 * <p/>
 * 由 SmartHomeDeviceTypeRepositoryImpl 提供设备绑定功能
 */
public class ConnectDeviceSection extends AddFlowPresenter {
    private AddFlowContract.View2 host;
    private AndlinkSetupManager connector;
    private boolean skipGateway;
    /**
     * Single listener handed to every connector call; it routes results by their "what" key, and
     * onSuccess ignores keys it does not list.
     */
    private IResultListener resultListener = new IResultListener() {
        @Override
        public void onSuccess(String what, Map<String, String> data) {
            switch (what) {
                case "qlink/regist":
                    // A registration is reported only when its device type matches this section's
                    // type; other types are dropped without any event.
                    String deviceType = data.get("device.type");
                    if (getDeviceTypeId().equals(deviceType)) {
                        String deviceId = data.get("device.id");
                        setTitle(deviceId);
                        postEvent(new KeyValueHolder.KeyValue("connect.device.bind.success", getDeviceTypeId()));
                    }
                    break;
                case "qlink/success":
                    // Falls back to an explicit bind when the manager's own registration failed or
                    // the device reports itself as old ("1"); an empty device id skips binding
                    // entirely.
                    boolean isOldDevice = "1".equals(data.get("is.old.device"));
                    if (connector.isRegisterFailed() || isOldDevice) {
                        String deviceId = data.get("device.id");
                        if (!TextUtils.isEmpty(deviceId)) {
                            List<SmartHomeDeviceTypeRequestDataRepository.DeviceParam> deviceParams = new ArrayList<>();
                            // The fixed prefix is added only when missing, so an id that already
                            // carries it is sent unchanged.
                            if (!deviceId.startsWith("CMCC")) {
                                deviceId = "CMCC" + deviceId;
                            }
                            // Type 20601 also sends the logged-in user's id as a "phone"
                            // parameter; parseInt throws if the type id is not numeric.
                            if (20601 == Integer.parseInt(getDeviceTypeId())) {
                                deviceParams.add(new SmartHomeDeviceTypeRequestDataRepository.DeviceParam("phone", UserInfo2.getInstance().getUserId()));
                            }
                            setTitle(deviceId);
                            SmartHomeDeviceTypeRepositoryImpl.getInstance().requestBindDevice(deviceId, getDeviceTypeId(), deviceParams);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onFailed(String what, Map<String, String> data) {
            // Any failure, whatever its key, is posted as a connect failure for this device type.
            postEvent(new KeyValueHolder.KeyValue("connect.device.failed", getDeviceTypeId()));
        }

        @Override
        public void onProgress(String what, Map<String, String> data) {
            // Only remaining-time updates are forwarded, with the "time.left" value as the
            // countdown event payload.
            if ("time.left.update".equals(what)) {
                postEvent(new KeyValueHolder.KeyValue("connect.device.countdown", data.get("time.left")));
            }
        }
    };
    private GuideModel guideModel;

    public ConnectDeviceSection(AddFlowContract.View2 host, String deviceTypeId, String productType,
                                String gatewayExtra, boolean skipGateway, IotDevice iotDevice, GuideModel guideModel) {
        super(host, deviceTypeId, productType, guideModel);
        this.host = host;
        this.skipGateway = skipGateway;
        this.guideModel = guideModel;

        // The 120-second timeout for type 30129 must be set before the manager is built, because
        // the manager reads getTimeoutSeconds() when it is constructed.
        if (Integer.valueOf(deviceTypeId) == 30129) {
            setTimeoutSeconds(120);
        }

        connector = new AndlinkSetupManager(host.getContext(), getTimeoutSeconds(), skipGateway, iotDevice);
        SectionConnectFamilyWifi connectWifi = SectionConnectFamilyWifi.newInstance(connector, deviceTypeId);
        connectWifi.setStepListener(host);
        connectWifi.setSectionListener(this);
        addSection(connectWifi);

        // The gateway section is added only when the gateway is not skipped, a guide model exists
        // and its guide type is 2 or 3.
        if (!skipGateway && guideModel != null) {
            if (guideModel.getGuideType() == 2 || guideModel.getGuideType() == 3) {
                SectionPrepareModelGateway gChange = SectionPrepareModelGateway.newInstance(guideModel, deviceTypeId, gatewayExtra, iotDevice,productType);
                gChange.setStepListener(host);
                gChange.setSectionListener(this);
                addSection(gChange);
            }

        }
        registerEventBus();
    }

    @Override
    public Fragment getFragment() {
        // The flow begins on the Wi‑Fi connect section, so that is the fragment returned here.
        return getSection(AddFlowConstant.SectionType.CONNECT_FAMILY_WIFI);
    }

    @Override
    public void showSection(AddFlowConstant.SectionType section, String... args) {
        switch (section) {
            case CONNECT_FAMILY_WIFI:
                // Setup runs on a pool thread so the caller is not blocked; the same listener
                // object is passed for both callback arguments.
                ThreadUtil.runInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        connector.startSetup(Integer.valueOf(getDeviceTypeId()), resultListener, ConnectDeviceSection.this.resultListener);
                    }
                });
                if (guideModel != null) {
                    host.setProgressVisibility(View.GONE);
                }

                // Skipping the gateway jumps straight to connecting; otherwise gateway preparation
                // comes next, and showing it in turn leads on to connecting.
                if (skipGateway) {
                    goToSection(AddFlowConstant.SectionType.CONNECTING);
                }else {
                    goToSection(AddFlowConstant.SectionType.PREPARE_GATEWAY);
                }
                break;
            case PREPARE_GATEWAY:
                if (guideModel != null){
                    host.setProgressVisibility(View.GONE);
                }
                goToSection(AddFlowConstant.SectionType.CONNECTING);
                break;
        }

    }

    @Override
    public void startListening() {
        // Countdown ticks reach onProgress of the shared listener, which posts them as countdown
        // events.
        connector.startCountdown(resultListener);
    }

    @Override
    public void cancelConnecting() {
        // The base class cancels first, then the manager is stopped with the same shared listener.
        super.cancelConnecting();
        connector.stop(resultListener);
    }
}
