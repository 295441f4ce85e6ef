/*
 * Drives the alarm-box screens under Robolectric against a simulated Andlink device on the
 * loopback address. setUp signs in with a family, binds the phone's CoAP service and points the
 * Wi-Fi gateway at loopback, and each test then walks screens through the Screens helpers. addBox
 * runs the add flow up to the bind screen and waits in real time for success. The sensor test
 * builds on a box bound this way, while the offline test seeds a bound box directly and checks its
 * control and detail screens. The CoAP service is created for each test and destroyed in tearDown.
 */
package com.fenvato.smarthome.moudle.device.horn.shuijin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evrerel.universalapp.smarthome.SmartHomeModule;
import com.evrerel.universalapp.smarthome.andlink.model.CoapServerService;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.moudle.device.AddDeviceManagerActivity;
import com.fenvato.smarthome.moudle.device.DeviceJobs;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.device.horn.shuijin.bind.BindshuijinActivity;
import com.fenvato.smarthome.moudle.device.normal.BindLoadingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.evrerel.universalapp.smarthome.andlink2.NearbyDeviceScanTest;
import com.fenvato.smarthome.Account;

import standin.andlink.AndlinkDevice;
import standin.backend.AppApi;
import standin.backend.SdkApi;

/** The alarm box (Andlink) and the water-leak sensor that joins it: add, control, details. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NearbyDeviceScanTest.RealSleepClock.class) // the Andlink search and countdown wait on pool threads for real
public class HornDevicesTest {

    /**
     * Controller for the CoAP service created in setUp, kept so that tearDown destroys the same
     * instance after each test.
     */
    private ServiceController<CoapServerService> coap;

    @Before
    public void setUp() throws Exception {
        // Signs in with a family before anything else, since later steps such as fetchDeviceList
        // read the current family code.
        DeviceJobs.signedInWithFamily();
        Application app = RuntimeEnvironment.getApplication();
        // the phone's CoAP server that the device reports to, as bindService gives it
        coap = Robolectric.buildService(CoapServerService.class).create();
        // Registers the created service's binder under its component name, so a bindService call
        // for CoapServerService in the app is answered with this running service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoapServerService.class),
                coap.get().onBind(new Intent(app, CoapServerService.class)));
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo packs addresses little-endian, so the low byte 0x7F is the first octet; the
        // gateway read back is loopback, which is where the simulated device reports below.
        dhcp.gateway = 0x0100007F; // 127.0.0.1
        shadowOf(app.getSystemService(WifiManager.class)).setDhcpInfo(dhcp);
        // Setup finishes only once the module holds a non-empty local API key, which arrives
        // asynchronously; screens opened earlier would race it.
        Screens.until(() -> !TextUtils.isEmpty(SmartHomeModule.getInstance().getLocalApiKey()));
    }

    @After
    public void tearDown() {
        // Destroys the service of this test so the next setUp creates and binds a fresh one.
        coap.destroy();
    }

    /**
     * True only for VISIBLE, so INVISIBLE and GONE both count as not shown; an id missing from the
     * activity's layout makes findViewById return null and this throws.
     */
    private static boolean shows(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits (real time: the Andlink steps run on their own threads) until the bind screen shows success. */
    private static void untilSuccess(Activity loading) throws Exception {
        // At most 300 rounds of 100 ms sleeps, about 30 s of real time, with the main looper idled
        // each round so posted UI updates land; the loop ends as soon as the success panel shows.
        for (int i = 0; i < 300 && !shows(loading, R.id.ctl_success); i++) {
            Thread.sleep(100);
            Screens.idle(0);
        }
        // Fails the test if the 30 s ran out without the success panel.
        assertTrue(shows(loading, R.id.ctl_success));
    }

    /** From the add-device screen: alarm box, its help page, the home Wi-Fi's password, then the bind screen. */
    private static BindLoadingActivity addBox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity add = Screens.open(new Intent(app, AddDeviceManagerActivity.class));
        // ll_box_one is the alarm-box entry; each Screens.next takes the activity started by the
        // click before it, so the steps must stay in this order.
        Screens.click(add, R.id.ll_box_one);
        Activity help = Screens.next(add);
        Screens.click(help, R.id.bt_next);
        Activity wifi = Screens.next(help);
        ((EditText) wifi.findViewById(R.id.et_password)).setText("secret-1");
        Screens.click(wifi, R.id.bt_next);
        BindLoadingActivity loading = (BindLoadingActivity) Screens.next(wifi);
        // Returns only after success shows, so callers can look up the bound device at once.
        untilSuccess(loading);
        return loading;
    }

    @Test
    public void a38_alarmBoxFoundOnLanIsBound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The simulated box must be running before addBox starts the search; it answers on the
        // app's configured search address and reports to loopback port 5683, the standard CoAP
        // port.
        AndlinkDevice box = AndlinkDevice.start(app.getString(R.string.andlink_search_address), 30531)
                .reportTo("127.0.0.1:5683");
        BindLoadingActivity loading = addBox();
        assertTrue(shows(loading, R.id.bt_success_next));
        // The lookup uses the id the box itself reports, so the stored type comes from what the
        // app bound.
        assertEquals(DeviceTypeEnums.HORN_BOX, DeviceManager.getInstance().findDevice(box.deviceId()).deviceType);
    }

    @Test
    public void a39_waterSensorJoinsTheBox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndlinkDevice box = AndlinkDevice.start(app.getString(R.string.andlink_search_address), 30531)
                .reportTo("127.0.0.1:5683");
        // The box must be bound before the sensor can join it; the finished bind screen is closed
        // so it is no longer on top when the add menu opens again.
        addBox().finish();
        // the sensor's pair button is pressed; the box takes it when told to permit joining
        SdkApi.pairing("SENSOR-0001", 30532);
        Activity add = Screens.open(new Intent(app, AddDeviceManagerActivity.class));
        // ll_shuij_one is the sensor entry, and the asserted class checks that it leads to the
        // sensor's own help page.
        Screens.click(add, R.id.ll_shuij_one);
        Activity sensorHelp = Screens.next(add);
        assertEquals(BindshuijinActivity.class, sensorHelp.getClass());
        Screens.click(sensorHelp, R.id.bt_next);
        BindLoadingActivity loading = (BindLoadingActivity) Screens.next(sensorHelp);
        // Up to 30 rounds of Screens.idle(1000) plus a 100 ms sleep give the join steps time to
        // run, stopping early on success; untilSuccess then does the real-time wait and the final
        // check.
        for (int i = 0; i < 30 && !shows(loading, R.id.ctl_success); i++) {
            Screens.idle(1000);
            Thread.sleep(100);
        }
        untilSuccess(loading);
        ECommDevice sensor = DeviceManager.getInstance().findDevice("SENSOR-0001");
        assertEquals(DeviceTypeEnums.WATER_LOGGING_SENSOR, sensor.deviceType);
        // The sensor is stored as a child of the box bound above, matched by the box's reported
        // id.
        assertEquals(box.deviceId(), sensor.deviceParentId);
    }

    @Test
    public void a40_offlineBoxShownRefusesSensorAndIsRenamed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Seeds a bound box without the add flow and marks it offline on the backend before the
        // control screen loads its status.
        DeviceJobs.bound("CMCC-30531-BOX2", IotPlatformTypeEnums.ANDLINK, DeviceTypeEnums.HORN_BOX, "报警盒子");
        AppApi.setOnline("CMCC-30531-BOX2", false);
        Intent intent = new Intent(app, BoxControlActivity.class);
        intent.putExtra("DEVICE_ID", "CMCC-30531-BOX2");
        BoxControlActivity control = (BoxControlActivity) Screens.open(intent);
        // The status text arrives asynchronously, so the test waits for it and then asserts it to
        // report the mismatch if the wait gave up.
        Screens.until(() -> app.getString(R.string.offline).equals(control.tvStatus.getText().toString()));
        assertEquals(app.getString(R.string.offline), control.tvStatus.getText().toString());
        // an offline box takes no sensor
        Screens.click(control, R.id.btn_add_device);
        // No started activity proves that the add-sensor button does nothing while the box is
        // offline.
        assertNull(shadowOf(control).getNextStartedActivity());

        Screens.click(control, R.id.iv_right);
        BoxDetailActivity detail = (BoxDetailActivity) Screens.next(control);
        Screens.click(detail, R.id.tv_device_name);
        // Tapping the name shows the rename dialog, which is taken as the most recent dialog.
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_edit)).setText("客厅报警盒");
        rename.findViewById(R.id.positive_btn).performClick();
        // Waits until the detail screen shows the new name, after the save has completed.
        Screens.until(() -> "客厅报警盒".equals(detail.tvDeviceName.getText().toString()));
        // the name the backend now holds, as the device list brings it
        Account.call(cb -> DeviceManager.getInstance().fetchDeviceList(SessionManager.getCurrentFamilyCode(), cb));
        // The name is read from a fresh backend list fetch, proving that the rename was saved
        // remotely and not only on screen.
        assertEquals("客厅报警盒", DeviceManager.getInstance().findDevice("CMCC-30531-BOX2").deviceName);
    }
}
