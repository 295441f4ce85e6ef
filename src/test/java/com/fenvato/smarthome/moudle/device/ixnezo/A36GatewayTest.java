/*
 * Tests the Galaxy gateway flow. The first test adds a gateway by one-key Wi-Fi config through the
 * add, patch and bind screens, names it, and lands on its message screen. It then pairs a sensor
 * through CLib, finds it in the sub-device list and unbinds it. The second test turns Wi-Fi off
 * and checks that the bind screen shows the failure and that no device is stored.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.moudle.device.AddDeviceManagerActivity;
import com.fenvato.smarthome.moudle.device.normal.BindLoadingActivity;
import com.ixnezo.clib.CLib;
import com.ixnezo.wukit.support_devs.config.GWOneKeyConfigKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A36: add a Galaxy gateway by one-key Wi-Fi config, then manage its sub-devices. */
@RunWith(RobolectricTestRunner.class)
public class A36GatewayTest extends GalaxyTestBase {

    @Test
    public void a36_gatewayIsBoundAndItsSensorUnbound() {
        AddDeviceManagerActivity menu = open(new Intent(app, AddDeviceManagerActivity.class));
        click(menu, R.id.ll_box_two);
        AddGatewayActivity add = next(menu, AddGatewayActivity.class);
        click(add, R.id.bt_next);
        PatchGatewayActivity patch = next(add, PatchGatewayActivity.class);
        assertEquals(SSID, text(patch, R.id.et_account));
        ((EditText) patch.findViewById(R.id.et_password)).setText("secret-pass");
        click(patch, R.id.btn_add_device);
        BindLoadingActivity loading = next(patch, BindLoadingActivity.class);

        // One-key configuration and binding can take a while, so the wait here is up to 20 s.
        assertTrue(waitFor(() -> loading.findViewById(R.id.ctl_success).isShown(), 20000));
        // The gateway's serial is taken from the stored device list; it must be numeric, because
        // it is parsed as a long for sensorPairs.
        String sn = DeviceManager.getInstance().getDevices().get(0).deviceId;
        ((EditText) loading.findViewById(R.id.et_success_name)).setText("客厅网关");
        click(loading, R.id.bt_success);
        assertTrue(waitFor(loading::isFinishing, 10000));
        GatewayMessageActivity gateway = next(loading, GatewayMessageActivity.class);

        // Pairs sensor 200000000001 under this gateway on the device side; the app learns of it
        // only through the sub-device list below.
        CLib.sensorPairs(Long.parseLong(sn), 200000000001L);
        click(gateway, R.id.rb_dev_list);
        RecyclerView list = gateway.findViewById(R.id.rv_list);
        assertTrue(waitFor(() -> rows(list).contains("200000000001"), 10000));
        // Clicking the first row unbinds that sensor; the kit's serial list is checked first, and
        // the screen list must then no longer show the sensor.
        list.getChildAt(0).performClick();
        assertTrue(waitFor(() -> !GWOneKeyConfigKit.getInstance().getAllDevSns().contains("200000000001"), 10000));
        assertFalse(rows(list).contains("200000000001"));
    }

    /** With the phone's Wi-Fi off the config reaches no gateway: the loading screen shows the failure at once. */
    @Test
    public void a36_configThatFindsNothingShowsItsFailure() {
        // Opens the patch screen directly, skipping the menu and the add screen.
        PatchGatewayActivity patch = open(new Intent(app, PatchGatewayActivity.class));
        ((EditText) patch.findViewById(R.id.et_password)).setText("secret-pass");
        // Wi-Fi is turned off after the password is typed and before the tap, so configuration
        // starts with no network.
        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        click(patch, R.id.btn_add_device);
        BindLoadingActivity loading = next(patch, BindLoadingActivity.class);
        assertTrue(waitFor(() -> loading.findViewById(R.id.ctl_failed).isShown(), 5000));
        assertEquals("设备绑定失败,请重新绑定设备", text(loading, R.id.tv_faield));
        // A failed configuration stores no device.
        assertTrue(DeviceManager.getInstance().getDevices().isEmpty());
    }
}
