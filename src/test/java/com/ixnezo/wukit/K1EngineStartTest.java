package com.ixnezo.wukit;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K1: the app's start brings up the engine, whose LAN probe then runs. */
@RunWith(RobolectricTestRunner.class)
public class K1EngineStartTest extends KitTestBase {

    @Test
    public void k1_initStartsTheProbeWhoseChangesReachTheApp() {
        kit.registerEvent(100, 199, 0, events);
        kit.resetConfigCache();
        assertTrue(waitFor(() -> events.find(101) != null, 5000));
        kit.unRegisterEvent(events);
    }
}
