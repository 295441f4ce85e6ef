/*
 * Connects a configured gateway, binds a child serial to it and checks that the child appears as
 * an RF device bound under that gateway, then unbinds it and checks that it is gone.
 */
package com.ixnezo.wukit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K7: a gateway's RF sub-devices, as GatewayMessageActivity lists and unbinds them. */
@RunWith(RobolectricTestRunner.class)
public class K7RfSubDevicesTest extends KitTestBase {

    @Test
    public void k7_boundChildIsListedWithItsGatewayAndUnbindRemovesIt() {
        long gw = configureGateway();
        String gwSn = String.valueOf(gw);
        // A fixed child serial; it only has to differ from the gateway's.
        String child = "200000000001";
        kit.registerEvent(0, 99, 0, events);
        kit.connectDev(gwSn, "123456");
        assertTrue(waitFor(() -> kit.isOnline(gwSn), 5000));
        // The bind returns 0 at once, but the child shows in getAllDevSns only later, so the next
        // line polls for it.
        assertEquals(0, kit.rfgwBindMacBeeDev(gwSn, child));
        assertTrue(waitFor(() -> kit.getAllDevSns().contains(child), 5000));
        assertTrue(kit.isMacBeeDev(child));
        assertTrue(kit.isBind(child));
        // The child's master serial is returned as a long and must equal the gateway's serial.
        assertEquals(gw, kit.rfGetMasterSn(child));

        // Unbind takes an array of child serials; one is passed here.
        assertEquals(0, kit.rfgwUnbindMacBeeDev(gwSn, new String[]{child}));
        assertTrue(waitFor(() -> !kit.getAllDevSns().contains(child), 5000));
        // After unbinding, the serial is no longer treated as an RF child.
        assertFalse(kit.isMacBeeDev(child));
        kit.disconnectDev(gwSn);
        kit.unRegisterEvent(events);
    }
}
