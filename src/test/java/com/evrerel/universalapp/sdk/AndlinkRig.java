package com.evrerel.universalapp.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.smarthome.andlink.model.CoapServerService;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.andlink.view.AddDeviceClickAction;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepositoryImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What the device-add tests share: choosing a type, the phone's CoAP server service, its Wi-Fi, and a clock that the test drives. */
final class AndlinkRig {

    /**
     * SystemClock for every test (robolectric.properties names it): while a test drives the clock,
     * a sleep on a pool thread waits until the test has moved Robolectric's clock past it (a
     * countdown tick then takes one step of the test, not a second of real time); otherwise it
     * moves the clock at once, as Robolectric's does.
     */
    @Implements(SystemClock.class)
    public static class DrivenClock extends ShadowPausedSystemClock {
        static volatile boolean driven;

        @Implementation
        protected static void sleep(long millis) {
            if (!driven || Looper.getMainLooper().getThread() == Thread.currentThread()) {
                ShadowPausedSystemClock.sleep(millis);
                return;
            }
            long until = SystemClock.uptimeMillis() + millis;
            while (driven && SystemClock.uptimeMillis() < until) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private AndlinkRig() {
    }

    static String searchAddress() {
        return RuntimeEnvironment.getApplication().getString(R.string.andlink_search_address);
    }

    /** The system side of bindService: the phone's CoAP server service, created and bound. */
    static ServiceController<CoapServerService> bindCoapService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<CoapServerService> service = Robolectric.buildService(CoapServerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoapServerService.class),
                service.get().onBind(new Intent(app, CoapServerService.class)));
        return service;
    }

    /** The phone is on the Wi-Fi named ssid (access point a1:b2:c3:d4:e5:f1), whose gateway is this machine. */
    static void joinWifi(Context context, String ssid) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(network, "mTypeName", "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("a1:b2:c3:d4:e5:f1");
        shadowOf(info).setNetworkId(1);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F; // 127.0.0.1
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** Chooses a type of the catalogue as the add-device screens do (its guide comes from its brand package); the screen it opens. */
    static Intent choose(int typeId, boolean discovered, IotDevice device) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        while (!DeviceRepositoryImpl.getInstance().containsDeviceType(typeId)) {
            Thread.sleep(25);
        }
        new AddDeviceClickAction(app).openAddDevice(DeviceRepositoryImpl.getInstance().getDeviceTypeById(typeId), discovered, device);
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) == null) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return started;
    }

    /** The system side of enableNetwork: the phone joins the network that the app enabled last. */
    static void followWifi(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        Pair<Integer, Boolean> last = shadowOf(wifi).getLastEnabledNetwork();
        String ssid = last == null ? null : shadowOf(wifi).getWifiConfiguration(last.first).SSID.replace("\"", "");
        if (ssid != null && !ssid.equals(wifi.getConnectionInfo().getSSID().replace("\"", ""))) {
            joinWifi(context, ssid);
        }
    }

    /** Runs the main looper and moves the clock 100 ms at a time until done() holds; false after maxSeconds. */
    static boolean runUntil(Callable<Boolean> done, int maxSeconds) throws Exception {
        for (int step = 0; step <= maxSeconds * 10; step++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return false;
    }
}
