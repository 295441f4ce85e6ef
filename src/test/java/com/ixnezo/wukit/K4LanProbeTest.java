/*
 * Configures a gateway, resets the config cache, then waits for event 101 and checks that the LAN
 * list has an entry for the new serial.
 */
package com.ixnezo.wukit;

import static org.junit.Assert.assertTrue;

import com.ixnezo.wukit.user.KitLanDev;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K4: a freshly configured device is found on the LAN (the doorbell bind screens' way). */
@RunWith(RobolectricTestRunner.class)
public class K4LanProbeTest extends KitTestBase {

    @Test
    public void k4_freshDeviceShowsInTheProbeListAfterEvent101() {
        long sn = configureGateway();
        kit.resetConfigCache();
        kit.registerEvent(100, 199, 0, events);
        // Drops the events recorded so far, including those from configureGateway, so find(101)
        // can only match an event that arrives after this point.
        events.got.clear();
        assertTrue(waitFor(() -> events.find(101) != null, 5000));
        boolean found = false;
        for (KitLanDev dev : kit.getLanDevInfo())
            found |= dev.dev_sn == sn && dev.sm_success_time >= 0;
        assertTrue(found);
        kit.unRegisterEvent(events);
    }
}
