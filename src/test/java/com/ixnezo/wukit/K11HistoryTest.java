/*
 * Has the library report two visitor rings for a configured doorbell and waits up to ten seconds
 * for the app's history database to hold exactly two DoorbellHisItem rows for that serial. It then
 * queries with cmd 8 and checks that the reply lists both rings, with an alarmType of 2 on the
 * first.
 */
package com.ixnezo.wukit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DoorbellHisItem;
import com.ixnezo.wukit.his.DevCommDBHisHelper;
import com.ixnezo.wukit.support_devs.bell.GWDoorbellApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K11: a doorbell's history is queried, kept in the app's database and answered to cmd 8. */
@RunWith(RobolectricTestRunner.class)
public class K11HistoryTest extends KitTestBase {

    @Test
    public void k11_ringsAreQueriedStoredAndListed() {
        long sn = configureDoorbell();
        GWDoorbellApi api = openDoorbell(sn);
        CLib.visitorRings(sn);
        CLib.visitorRings(sn);
        DevCommDBHisHelper db = new DevCommDBHisHelper(app);
        // The rings are stored asynchronously, hence the poll; the count must be exactly two, so
        // rows left over for this serial would break it.
        assertTrue(waitFor(() -> db.take(DoorbellHisItem.class, sn).size() == 2, 10000));

        // The reply's data field is itself a JSON array string, so it is parsed a second time.
        JSONArray hist = JSON.parseArray(JSON.parseObject(push(api, sn, "history", 8, null)).getString("data"));
        assertEquals(2, hist.size());
        assertEquals(2, hist.getJSONObject(0).getIntValue("alarmType"));
        api.GWReleaseApi();
    }
}
