/*
 * Uses the shared helpers to configure and open a doorbell, then drives its player and talk calls
 * through GWDoorbellApi and reads the device state back with the "device_data" command to see talk
 * changes.
 */
package com.ixnezo.wukit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.alibaba.fastjson.JSON;
import com.ixnezo.wukit.support_devs.bell.GWDoorbellApi;
import com.ixnezo.wukit.support_devs.bell.trans.DoorbellBaseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** K8: doorbell live video, frames on the surface, two-way talk (as GalaxyVedioActivity). */
@RunWith(RobolectricTestRunner.class)
public class K8DoorbellVideoTest extends KitTestBase {

    /**
     * Reads the device's talk setting by pushing command 1 under the tag "device_data", then
     * parsing the reply's "data" string field as DoorbellBaseData.
     */
    private int talkEnable(GWDoorbellApi api, long sn) {
        String reply = push(api, sn, "device_data", 1, null);
        return JSON.parseObject(JSON.parseObject(reply).getString("data"), DoorbellBaseData.class).getTalkEnable();
    }

    @Test
    public void k8_videoConnectsFramesArriveAndTalkToggles() {
        long sn = configureDoorbell();
        GWDoorbellApi api = openDoorbell(sn);
        // The surface is attached before connecting; it wraps a SurfaceTexture with texture name
        // 0.
        api.GWPlayerForeground(new Surface(new SurfaceTexture(0)));
        assertEquals(0, api.GWNetAppConnect(sn, "123456"));
        // Waits until the connect callback has reported status 2002 at least once.
        assertTrue(waitFor(() -> bell.states.contains(2002), 5000));

        File shot = new File(app.getCacheDir(), "shot.jpg");
        // The screenshot is retried until it returns 0; the file length check then shows an image
        // was written.
        assertTrue(waitFor(() -> api.GWPlayerScreenshot(0, shot.getPath(), 100) == 0, 5000));
        assertTrue(shot.length() > 0);

        // Starts talk with mode 2; the later talkEnable read must then give 2.
        assertEquals(0, api.GWNetAppTalk(0, "", 2));
        assertEquals(0, api.GWPlayerTalkSetMode(2));
        assertEquals(2, talkEnable(api, sn));
        // Talk mode 0 stops it, and the device state read afterwards follows with 0.
        assertEquals(0, api.GWNetAppTalk(0, "", 0));
        assertEquals(0, talkEnable(api, sn));

        assertEquals(0, api.GWNetAppClose(sn));
        api.GWReleaseApi();
    }

    /** Talk cannot start while no video plays. */
    @Test
    public void k8_talkWithoutVideoIsRefused() {
        long sn = configureDoorbell();
        GWDoorbellApi api = openDoorbell(sn);
        // No GWNetAppConnect was made, so there is no live video and talk returns -1 at once.
        assertEquals(-1, api.GWNetAppTalk(0, "", 2));
        api.GWReleaseApi();
    }
}
