package com.ixnezo.wukit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import com.ixnezo.clib.CLib;
import com.ixnezo.wukit.clibinterface.ClibLedeStat;
import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.kits.KitClibService;
import com.ixnezo.wukit.kits.WuJiaKit;
import com.ixnezo.wukit.user.KitUserManager;
import com.ixnezo.wukit.support_devs.bell.GWDoorbellApi;
import com.ixnezo.wukit.support_devs.config.KitConfigTypeHelper;
import com.ixnezo.wukit.support_devs.zhihuiwan.GWZhwConfigKit;
import com.ixnezo.wukit.utils.KitShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** K13: the other kits: the engine as a service, the second product's kit, the air plug line's kit. */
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

    /**
     * WuJiaKit logs in a LED light and an e-plug as devices of its own types and drives each by
     * its handle; a handle it doesn't know gives -5, a command the device lacks -2, and an e-plug
     * of an ext type outside its row is logged out as not supported.
     */
    @Test
    public void k13_wuJiaKitDrivesItsDevicesByHandle() {
        WuJiaKit wj = WuJiaKit.getInstance();
        try {
            wj.init(app);
            wj.registerEvent(0, 99, 0, events);
            long light = CLib.deviceJoins(SSID, 26, 1);
            long plug = CLib.deviceJoins(SSID, 22, 3);
            long oddPlug = CLib.deviceJoins(SSID, 22, 6);
            wj.connectDev(String.valueOf(light), "123456");
            wj.connectDev(String.valueOf(plug), "123456");
            int odd = wj.connectDev(String.valueOf(oddPlug), "123456");
            KitUserManager users = KitUserManager.getInstance();
            assertTrue(waitFor(() -> users.findWifiDev(light) != null && users.findWifiDev(plug) != null
                    && events.find(9) != null, 10000));
            assertNull(users.findUser(String.valueOf(oddPlug)));
            int[] notSupported = events.find(9);
            assertEquals(odd, notSupported[1]);
            assertEquals(-2, notSupported[2]);

            int lightHandle = users.findWifiDev(light).getHandle();
            BaseWifiDev plugDev = users.findWifiDev(plug);
            assertNotNull(wj.ledeGetInfo(lightHandle));
            assertEquals(0, wj.ledeSetStat(lightHandle, new ClibLedeStat()));
            assertEquals(0, wj.epSetPower(plugDev.getHandle(), true));
            assertEquals(-2, wj.ledeSetStat(plugDev.getHandle(), new ClibLedeStat()));
            assertEquals(-2, wj.acCtrlKey(lightHandle, (byte) 1));
            assertNull(wj.timerGetInfo(lightHandle));
            assertEquals(-5, wj.epSetPower(0x7fff, true));
            assertEquals(0xff0000, wj.ledeHsl2Rgb(0, 100, 50));
            int[] hsl = new int[3];
            assertEquals(0, wj.ledeRgb2Hsl(0, 0, 255, hsl));
            assertEquals(240, hsl[0]);
        } finally {
            KitShareData.kit = com.ixnezo.wukit.support_devs.config.GWOneKeyConfigKit.getInstance();
            KitShareData.devTypeHelper = KitConfigTypeHelper.getInstance();
        }
    }
}
