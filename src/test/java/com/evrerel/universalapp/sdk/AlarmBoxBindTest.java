/*
 * Replays the alarm box bind flow against an Andlink device on the local network. startBind, on a
 * pool thread, starts the AndlinkManager3 service and a 180 s countdown and searches 30 s for the
 * device type. The first device found gets the network settings and is connected by Wi-Fi or by
 * cable. The shared listener records each success and failure in events by type and calls stopBind
 * on qlink/regist or on any failure. Setup signs in, binds the CoAP server service and turns on
 * the driven clock; teardown undoes the last two.
 */
package com.evrerel.universalapp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evrerel.universalapp.sdk.model.IResultListener;
import com.evrerel.universalapp.sdk.model.ScanIotDevicesListener;
import com.evrerel.universalapp.smarthome.SmartHomeModule;
import com.evrerel.universalapp.smarthome.andlink.model.CoapServerService;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.andlink.AndlinkDevice;

/**
 * S5: the alarm box bind as the app's bind screen (BoxLoadingPresenter.startBind / stopBind, still
 * out of the build) drives the SDK: search for the type, send the network, wait for qlink/regist.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmBoxBindTest {

    private ServiceController<CoapServerService> service;
    /**
     * Keys are "ok:" or "failed:" plus the event type. A ConcurrentHashMap is used because the
     * listener is handed to code started on a pool thread while the test thread reads the map.
     */
    private final Map<String, Map<String, String>> events = new ConcurrentHashMap<>();
    /**
     * Assigned on the pool thread inside startBind; stopBind checks both fields for null because
     * it can run before they are set.
     */
    private AndlinkManager3 manager;
    private SearchDevice search;

    private final IResultListener listener = new IResultListener() {
        @Override
        public void onSuccess(String type, Map<String, String> extras) {
            // Null extras become an empty map because ConcurrentHashMap rejects null values; a
            // repeated type overwrites the earlier entry.
            events.put("ok:" + type, extras == null ? new HashMap<String, String>() : extras);
            if ("qlink/regist".equals(type)) {
                stopBind();
            }
        }

        @Override
        public void onFailed(String type, Map<String, String> extras) {
            // Any failure records only its type and ends the whole bind.
            events.put("failed:" + type, new HashMap<String, String>());
            stopBind();
        }

        @Override
        public void onProgress(String type, Map<String, String> value) {
        }
    };

    @Before
    public void setUp() throws Exception {
        SdkSessionTest.start();
        assertEquals("ok", SdkSessionTest.login("13800000001"));
        service = AndlinkRig.bindCoapService();
        // With the clock driven, a sleep on a pool thread waits for runUntil to advance
        // Robolectric's clock, so the 180 s countdown moves in test steps rather than real
        // seconds.
        AndlinkRig.DrivenClock.driven = true;
    }

    @After
    public void tearDown() {
        // Reset before the service is destroyed so later tests get ordinary sleeps.
        AndlinkRig.DrivenClock.driven = false;
        service.destroy();
    }

    /** BoxLoadingPresenter.startBind, on a pool thread as there. */
    private void startBind(final Context context, final int deviceTypeId, final String ssid, final String password) {
        // Same sequence as the bind screen. The service and countdown start before the search, so
        // the countdown already runs while the device is sought.
        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                manager = new AndlinkManager3(context);
                manager.startService(listener);
                manager.startCountdown(180, listener);
                search = new SearchDevice(context);
                search.searchCertainDeviceTypeWithinTimeLimit(30, deviceTypeId, new ScanIotDevicesListener() {
                    @Override
                    public void onScanning(IotDevice scannedDevice) {
                    }

                    @Override
                    public void onResult(List<IotDevice> devices) {
                        // An empty or null result is ignored; nothing else reacts until the
                        // countdown ends.
                        if (devices == null || devices.size() == 0) {
                            return;
                        }
                        IotDevice device = devices.get(0);
                        manager.setIotDevice(device);
                        manager.setCurrentDeviceTypeId(deviceTypeId);
                        manager.setIsWithGateway(false);
                        manager.setNetInfo(ssid, password, "", new HashMap<String, String>());
                        // The search stops before connecting, so no second result restarts the
                        // flow.
                        search.cancelSearch();
                        if (device.isWifiDevice()) {
                            manager.connectViaWireless(listener);
                        } else {
                            manager.connectViaCable(listener);
                        }
                    }
                });
            }
        });
    }

    /** BoxLoadingPresenter.stopBind. */
    private void stopBind() {
        if (search != null) {
            search.cancelSearch();
        }
        // Cancels the module-wide scan too, besides this SearchDevice's own search.
        SmartHomeModule.getInstance().cancelScan();
        if (manager != null) {
            manager.cancelCountdown();
            manager.stopAndlinkService(null);
        }
    }

    @Test
    public void s5_alarmBoxOnTheLanIsFoundAndRegisters() throws Exception {
        // Device of type 30531 at the search address, reporting to loopback on 5683, the standard
        // CoAP port.
        AndlinkDevice device = AndlinkDevice.start(AndlinkRig.searchAddress(), 30531).reportTo("127.0.0.1:5683");
        startBind(RuntimeEnvironment.getApplication(), 30531, "home-ssid", "secret-1");

        // Up to 60 s of driven time in 100 ms steps. The wait also stops once more than two events
        // are recorded, so a run that goes wrong fails on the next lines instead of waiting out
        // the minute.
        assertTrue(AndlinkRig.runUntil(() -> events.containsKey("ok:qlink/regist") || events.size() > 2, 60));
        // The id reported in qlink/regist's extras must be the one the device itself holds.
        assertEquals(device.deviceId(), events.get("ok:qlink/regist").get("device.id"));
        assertTrue(events.containsKey("ok:qlink/netinfo"));
    }
}
