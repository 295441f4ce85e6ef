/*
 * Checks two outcomes of connecting to a freshly configured gateway: the right password brings it
 * online, and the wrong one leads to event 9 for the returned handle.
 */
package com.ixnezo.wukit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixnezo.wukit.kits.BaseKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K5: connect to and disconnect from a device. */
@RunWith(RobolectricTestRunner.class)
public class K5ConnectTest extends KitTestBase {

    @Test
    public void k5_connectBringsTheDeviceOnlineAndDisconnectDropsIt() {
        String sn = String.valueOf(configureGateway());
        kit.registerEvent(0, 99, 0, events);
        int handle = kit.connectDev(sn, "123456");
        // connectDev returns the handle at once; being online comes later, hence the wait on the
        // next line.
        assertTrue(handle > 0);
        assertTrue(waitFor(() -> kit.isOnline(sn), 5000));
        assertEquals(BaseKit.DevType.DEV_RFGW, kit.getDevType(sn));
        assertTrue(kit.getAllDevSns().contains(sn));
        // The first disconnect returns 0 and takes the device offline at once, with no wait
        // needed.
        assertEquals(0, kit.disconnectDev(sn));
        assertFalse(kit.isOnline(sn));
        // A second disconnect of the same serial gives -5, so disconnect is not idempotent.
        assertEquals(-5, kit.disconnectDev(sn));
        kit.unRegisterEvent(events);
    }

    @Test
    public void k5_wrongPasswordEndsInLoginError() {
        String sn = String.valueOf(configureGateway());
        kit.registerEvent(0, 99, 0, events);
        int handle = kit.connectDev(sn, "wrong");
        assertTrue(waitFor(() -> events.find(9) != null, 5000));
        // The second field of the event record is the handle, so this ties the error to this
        // connection.
        assertEquals(handle, events.find(9)[1]);
        assertFalse(kit.isOnline(sn));
        // Cleanup only: the result is not checked because the device never came online.
        kit.disconnectDev(sn);
        kit.unRegisterEvent(events);
    }
}
