package com.ixnezo.wukit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K2: one-key Wi-Fi config of a gateway. */
@RunWith(RobolectricTestRunner.class)
public class K2OneKeyConfigTest extends KitTestBase {

    @Test
    public void k2_configFindsTheNewGatewayOnTheLan() {
        long sn = configureGateway();
        assertTrue(sn > 0);
    }

    /** With the phone's Wi-Fi off no device can be reached: the config fails at once (-6). */
    @Test
    public void k2_configWithWifiOffFindsNoDeviceAndFails() {
        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        kit.registerEvent(1000000, 1000099, 0, events);
        kit.startSmartConfig(SSID, "secret", 0, 180);
        assertTrue(waitFor(() -> events.find(1000002) != null, 5000));
        assertNull(events.find(1000001));
        assertEquals(-6, events.find(1000002)[2]);
    }
}
