/*
 * Lists today's recordings on a configured doorbell's TF card and plays the first one. The day is
 * cut to local midnight and sent as Unix seconds in the cmd 3 "uuid.vtap" request, and the reply's
 * data field is parsed into VideoRecord items. Playback gets a foreground surface first; the test
 * then waits for state 2002 on bell, stops, and releases the api.
 */
package com.ixnezo.wukit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.alibaba.fastjson.JSON;
import com.ixnezo.wukit.support_devs.bell.GWDoorbellApi;
import com.ixnezo.wukit.support_devs.bell.VideoHelper;
import com.ixnezo.wukit.support_devs.bell.VideoRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

/** K10: a day's TF-card recordings (GalaxyVedioListActivity) and playing one (GalaxyVedioReviewActivity). */
@RunWith(RobolectricTestRunner.class)
public class K10TfRecordingsTest extends KitTestBase {

    @Test
    public void k10_todaysRecordingsListAndOnePlays() {
        long sn = configureDoorbell();
        GWDoorbellApi api = openDoorbell(sn);
        Calendar day = Calendar.getInstance();
        // Keeps the year, month and day and sets hour, minute and second to zero; milliseconds
        // stay as they were, and the division by 1000 below drops them.
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // For example, a midnight of 1700000000000 ms is sent as "timeRange=1700000000".
        String reply = push(api, sn, "uuid.vtap", 3, "timeRange=" + day.getTime().getTime() / 1000);
        List<VideoRecord> list = VideoHelper.getTfVideoData(JSON.parseObject(reply).getString("data"));
        assertFalse(list.isEmpty());

        // A Surface over a SurfaceTexture gives the player a render target without a visible view.
        api.GWPlayerForeground(new Surface(new SurfaceTexture(0)));
        // Both send-play and send-stop are expected to return 0.
        assertEquals(0, api.GWVodSendPlay(sn, list.get(0).getPlayUri()));
        assertTrue(waitFor(() -> bell.states.contains(2002), 5000));
        assertEquals(0, api.GWVodSendStop(sn));
        api.GWReleaseApi();
    }
}
