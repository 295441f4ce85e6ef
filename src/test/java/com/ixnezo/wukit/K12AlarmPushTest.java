/*
 * Configures a doorbell, connects to it and makes the simulated engine ring it, then checks that
 * the push callback set on the kit gets the doorbell's serial number and a JSON message whose
 * pushAlarmType is TYPE_DOORBELL_DETECTED.
 */
package com.ixnezo.wukit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.ixnezo.clib.CLib;
import com.ixnezo.wukit.support_devs.bell.GWPushCallbackApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** K12: a doorbell's alarm reaches the push callback. */
@RunWith(RobolectricTestRunner.class)
public class K12AlarmPushTest extends KitTestBase {

    @Test
    public void k12_ringReachesThePushCallback() {
        long sn = configureDoorbell();
        List<String> got = new ArrayList<>();
        // Each push is stored as the serial and the message joined by one space, so the split
        // below uses a limit of 2 and keeps any spaces inside the JSON.
        GWPushCallbackApi cb = (s, msg) -> got.add(s + " " + msg);
        kit.setPushCallbackApi(cb);
        kit.registerEvent(0, 99, 0, events);
        kit.connectDev(String.valueOf(sn), "123456");
        // The ring is raised only once the device reports online, and the wait gives up after 5000
        // ms of real time.
        assertTrue(waitFor(() -> kit.isOnline(String.valueOf(sn)), 5000));
        CLib.visitorRings(sn);
        assertTrue(waitFor(() -> !got.isEmpty(), 5000));
        // Only the first recorded push is checked, so a later push cannot change the result.
        String[] parts = got.get(0).split(" ", 2);
        assertEquals(String.valueOf(sn), parts[0]);
        assertEquals(GWPushCallbackApi.TYPE_DOORBELL_DETECTED, JSON.parseObject(parts[1]).getIntValue("pushAlarmType"));
        // Clears the callback so the lambda holding this test's list does not stay on the kit.
        kit.setPushCallbackApi(null);
    }
}
