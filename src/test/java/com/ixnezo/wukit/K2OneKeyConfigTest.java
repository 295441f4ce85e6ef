package com.ixnezo.wukit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** K2: one-key Wi-Fi config of a gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class K2OneKeyConfigTest extends KitTestBase {

    @Test
    public void k2_configFindsTheNewGatewayOnTheLan() {
        long sn = configureGateway();
        assertTrue(sn > 0);
    }

    @Test
    public void k2_configForAnotherNetworkFindsNoDeviceAndTimesOut() {
        kit.registerEvent(1000000, 1000099, 0, events);
        kit.startSmartConfig("other-ssid", "secret", 0, 3);
        assertTrue(waitFor(() -> events.find(1000002) != null, 15000));
        assertNull(events.find(1000001));
        assertEquals(-9, events.find(1000002)[2]);
    }
}
