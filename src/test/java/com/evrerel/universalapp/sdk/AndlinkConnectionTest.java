package com.evrerel.universalapp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.sdk.model.IResultListener;
import com.evrerel.universalapp.smarthome.andlink.model.CoapServerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.andlink.AndlinkDevice;

/** S10 (J10) device side: netinfo goes to the device over CoAP, the device reports qlink/regist to the phone's CoapServerService. */
@RunWith(RobolectricTestRunner.class)
public class AndlinkConnectionTest {

    private final Map<String, Map<String, String>> results = new ConcurrentHashMap<>();
    private ServiceController<CoapServerService> service;
    private AndlinkDevice device;

    private final IResultListener listener = new IResultListener() {
        @Override
        public void onSuccess(String tag, Map<String, String> data) {
            results.put("ok:" + tag, data == null ? new ConcurrentHashMap<String, String>() : data);
        }

        @Override
        public void onFailed(String tag, Map<String, String> data) {
            results.put("failed:" + tag, data == null ? new ConcurrentHashMap<String, String>() : data);
        }

        @Override
        public void onProgress(String tag, Map<String, String> data) {
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app);
        // the system side of bindService: the phone's CoAP server service, created and bound
        service = Robolectric.buildService(CoapServerService.class).create();
        Intent intent = new Intent(app, CoapServerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CoapServerService.class), service.get().onBind(intent));
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    private AndlinkConnection connectTo(AndlinkDevice started) {
        device = started;
        String address = searchAddress();
        AndlinkConnection connection = new AndlinkConnection();
        connection.startService(RuntimeEnvironment.getApplication(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        // as after a cable search: the device's address
        connection.setGatewayAddress(address);
        return connection;
    }

    private static String searchAddress() {
        return RuntimeEnvironment.getApplication().getString(com.evrerel.universalapp.R.string.andlink_search_address);
    }

    private void waitFor(String key) throws InterruptedException {
        for (int i = 0; i < 100 && !results.containsKey(key); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void s10_deviceTakesHomeWifiAndRegisters() throws Exception {
        AndlinkConnection connection = connectTo(AndlinkDevice.start(searchAddress(), 30531).reportTo("127.0.0.1:5683"));

        connection.sendNetinfo(true, "home-ssid", "secret-1", "WPA2", 0, null, null, null, null, listener);
        assertTrue(results.containsKey("ok:qlink/netinfo"));
        assertEquals("home-ssid", device.netInfo().getString("SSID"));
        assertEquals("secret-1", device.netInfo().getString("password"));

        waitFor("ok:qlink/regist");
        Map<String, String> regist = results.get("ok:qlink/regist");
        assertEquals(device.deviceId(), regist.get("device.id"));
        assertEquals("30531", regist.get("device.type"));
    }

    @Test
    public void s10_silentDeviceNeverRegisters() throws Exception {
        AndlinkConnection connection = connectTo(AndlinkDevice.start(searchAddress(), 30531).reportTo("127.0.0.1:5683").silent());

        connection.sendNetinfo(true, "home-ssid", "secret-1", "WPA2", 0, null, null, null, null, listener);
        assertTrue(results.containsKey("ok:qlink/netinfo"));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(results.containsKey("ok:qlink/regist"));
        assertNull(results.get("failed:qlink/regist"));
    }
}
