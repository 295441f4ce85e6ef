package com.ixnezo.wukit;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K6: the family's device list goes to the server (door lock and gateway bind screens). */
@RunWith(RobolectricTestRunner.class)
public class K6DevListTest extends KitTestBase {

    @Test
    public void k6_deviceListIsAcceptedWithSyncSuccess() {
        kit.registerEvent(400, 499, 0, events);
        kit.NetAppSetDevList("u1", "u1",
                "{\"familyid\":\"u1\",\"dev_list\":[{\"sn\":\"100000000001\",\"type\":1},{\"sn\":\"A1B2C3D4E5F6\",\"type\":2}]}");
        assertTrue(waitFor(() -> events.find(415) != null, 5000));
        assertNull(events.find(416));
        // A serial number that is neither a known device nor an RF slave still makes a valid list.
        events.got.clear();
        kit.NetAppSetDevList("u1", "u1", new String[]{"123456789012"});
        assertTrue(waitFor(() -> events.find(415) != null, 5000));
        assertNull(events.find(416));
        kit.unRegisterEvent(events);
    }
}
