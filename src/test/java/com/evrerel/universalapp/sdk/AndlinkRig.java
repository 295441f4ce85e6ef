package com.evrerel.universalapp.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.smarthome.andlink.model.CoapServerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What the Andlink flow tests share: the phone's CoAP server service, its Wi-Fi, and a clock that the test drives. */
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

    /** The phone is on the Wi-Fi named ssid, whose gateway is this machine. */
    static void joinWifi(String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Application.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(1);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F; // 127.0.0.1
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** Runs the main looper and moves the clock a second at a time until done() holds; false after maxSeconds. */
    static boolean runUntil(Callable<Boolean> done, int maxSeconds) throws Exception {
        for (int s = 0; s <= maxSeconds; s++) {
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (done.call()) {
                    return true;
                }
                Thread.sleep(5);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return false;
    }
}
