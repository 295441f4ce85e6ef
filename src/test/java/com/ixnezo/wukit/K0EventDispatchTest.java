/*
 * Checks that an event registered over an ID range reaches each of its listeners, including the
 * last ID of the range. It also checks that one listener may unregister itself inside its own
 * callback without stopping delivery to the others. kit, events and waitFor come from KitTestBase.
 */
package com.ixnezo.wukit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixnezo.wukit.kits.GWkitEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K0: library events reach the listeners registered for them. */
@RunWith(RobolectricTestRunner.class)
public class K0EventDispatchTest extends KitTestBase {

    /** AddXunsuDoorlockScanActivity registers (415, 416) and waits for either end. */
    @Test
    public void k0_lastEventOfARangeIsDeliveredAndAListenerMayLeaveInItsCallback() {
        // A one-element array lets the anonymous handler record that it ran.
        final boolean[] left = {false};
        GWkitEventHandler once = new GWkitEventHandler() {
            @Override
            public void callback(int eventID, int objHandle, int errNo) {
                kit.unRegisterEvent(this);
                left[0] = true;
            }
        };
        // Both listeners take 415 through 416, and once is registered first, so it leaves inside
        // its callback while dispatch still has events to reach.
        kit.registerEvent(415, 416, 0, once);
        kit.registerEvent(415, 416, 0, events);
        // The test expects this call with a non-list argument to raise an event in the registered
        // range.
        kit.NetAppSetDevList("f1", "f1", "not a list");
        assertTrue(waitFor(() -> events.find(416) != null, 5000));
        assertTrue(left[0]);
        kit.unRegisterEvent(events);
    }
}
