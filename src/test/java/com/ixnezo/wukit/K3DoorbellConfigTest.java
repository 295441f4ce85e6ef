/*
 * Configures a doorbell through the shared helper and checks that the kit's LAN device list holds
 * an entry with that serial number and a positive sm_success_time.
 */
package com.ixnezo.wukit;

import static org.junit.Assert.assertTrue;

import com.ixnezo.wukit.user.KitLanDev;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K3: one-key Wi-Fi config of a doorbell (the HiSilicon multicast). */
@RunWith(RobolectricTestRunner.class)
public class K3DoorbellConfigTest extends KitTestBase {

    @Test
    public void k3_doorbellConfiguredWithTheHomeNetworkAppearsOnTheLan() {
        long sn = configureDoorbell();
        boolean onLan = false;
        // The |= keeps scanning the whole list, so any matching entry makes the test pass, not
        // just the first.
        for (KitLanDev dev : kit.getLanDevInfo())
            onLan |= dev.dev_sn == sn && dev.sm_success_time > 0;
        assertTrue(onLan);
    }
}
