package com.ixnezo.wukit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import com.ixnezo.wukit.kits.KitClibService;
import com.ixnezo.wukit.support_devs.bell.GWDoorbellApi;
import com.ixnezo.wukit.support_devs.config.KitConfigTypeHelper;
import com.ixnezo.wukit.support_devs.zhihuiwan.GWZhwConfigKit;
import com.ixnezo.wukit.utils.KitShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** K13: the other kits: the engine as a service, the second product's kit. */
@RunWith(RobolectricTestRunner.class)
public class K13OtherKitsTest extends KitTestBase {

    /** Started with a server address, the service runs the engine; its events still reach the kit. */
    @Test
    public void k13_clibServiceRunsTheEngine() throws Exception {
        assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, KitClibService.class), 0));
        Intent start = new Intent(app, KitClibService.class).putExtra("serverIp", "127.0.0.1");
        Robolectric.buildService(KitClibService.class, start).create().startCommand(0, 1);
        assertTrue(configureDoorbell() > 0);
    }

    /** GWZhwConfigKit configures a doorbell and opens it as a camera of its own type list. */
    @Test
    public void k13_zhwKitConfiguresAndOpensADoorbell() {
        GWZhwConfigKit zhw = GWZhwConfigKit.getInstance();
        try {
            zhw.init(app);
            zhw.startDoorbellConfig(SSID, "secret", bell, 20000, 5000);
            assertTrue(waitFor(() -> bell.configCode != null, 15000));
            zhw.stopDoorbellConfig();
            long sn = bell.configSn;
            zhw.connectDev(String.valueOf(sn), "123456");
            GWDoorbellApi api = zhw.buildDoorbellApi(bell, sn);
            api.GWRegisterApi();
            assertTrue(waitFor(() -> bell.replies.containsKey(""), 5000));
            api.GWReleaseApi();
        } finally {
            KitShareData.kit = com.ixnezo.wukit.support_devs.config.GWOneKeyConfigKit.getInstance();
            KitShareData.devTypeHelper = KitConfigTypeHelper.getInstance();
        }
    }
}
