/*
 * Runs the guided Andlink 3 add screen for type 30531 against a device on the local network. It
 * covers Wi-Fi setup, cable, a found type that comes with no device, and a silent device timing
 * out. It also checks how WifiUtil.disconnectWifi treats saved networks. Each screen test chooses
 * the type through AndlinkRig.choose and builds the activity from the intent that starts. It then
 * drives the main looper and clock with runUntil, watching the fragment in
 * hardware_fragment_container or the activity finishing.
 */
package com.evrerel.universalapp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.smarthome.andlink.model.CoapServerService;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.andlink.view.NewDeviceDialogActivity2;
import com.evrerel.universalapp.smarthome.guide.andlink.view.AddAndlink3DeviceActivity;
import com.evrerel.universalapp.smarthome.guide.andlink.view.section.SectionConfigWifi;
import com.evrerel.universalapp.smarthome.guide.andlink.view.section.SectionConnectFailed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import standin.andlink.AndlinkDevice;

/** S10: the Andlink 3 guided add (Wi-Fi and cable) from its screen, against the stand-in device. */
@RunWith(RobolectricTestRunner.class)
public class AndlinkSetupTest {

    private ServiceController<CoapServerService> service;
    /**
     * Null until open runs; tearDown finishes the activity only when one was built, which the
     * saved-network test never does.
     */
    private ActivityController<AddAndlink3DeviceActivity> controller;

    @Before
    public void setUp() throws Exception {
        SdkSessionTest.start();
        assertEquals("ok", SdkSessionTest.login("13800000001"));
        service = AndlinkRig.bindCoapService();
        AndlinkRig.DrivenClock.driven = true;
    }

    @After
    public void tearDown() throws Exception {
        AndlinkRig.DrivenClock.driven = false;
        if (controller != null) {
            controller.get().finish();
        }
        service.destroy();
    }

    /** Chooses type 30531 (its guide: Andlink 3 with cloud support) with the device found, and opens its screen. */
    private AddAndlink3DeviceActivity open(IotDevice device) throws Exception {
        // Passing true marks the type as discovered nearby, so the screen starts from the given
        // device rather than a search.
        Intent started = AndlinkRig.choose(30531, true, device);
        assertEquals(AddAndlink3DeviceActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(AddAndlink3DeviceActivity.class, started).setup();
        return controller.get();
    }

    private static Fragment section(AddAndlink3DeviceActivity activity) {
        // The current step of the guide is whichever fragment occupies
        // hardware_fragment_container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.hardware_fragment_container);
    }

    private static boolean succeeded(AddAndlink3DeviceActivity activity, String deviceId) {
        // Success means the screen is finishing and has started NewDeviceDialogActivity2 with the
        // expected id in extra device.id. peekNextStartedActivity leaves the intent queued, so
        // repeated polls keep seeing it.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return activity.isFinishing() && next != null
                && NewDeviceDialogActivity2.class.getName().equals(next.getComponent().getClassName())
                && deviceId.equals(next.getStringExtra("device.id"));
    }

    @Test
    public void s10_wifiDeviceTakesHomeWifiAndRegisters() throws Exception {
        final AndlinkDevice device = AndlinkDevice.start(AndlinkRig.searchAddress(), 30531).reportTo("127.0.0.1:5683");
        AndlinkRig.joinWifi(RuntimeEnvironment.getApplication(), "home-ssid");
        // The found device is a Wi-Fi device whose own access point is CMQLINK-30531-A1B2C3. The
        // phone was put on home-ssid first, and the Wi-Fi page shows that name.
        final AddAndlink3DeviceActivity activity = open(new IotDevice(1, "30531",
                new IotDevice.WifiDevice("CMQLINK-30531-A1B2C3", "A1B2C3")));
        assertTrue(AndlinkRig.runUntil(() -> section(activity) instanceof SectionConfigWifi, 10));

        View page = section(activity).getView();
        assertEquals("home-ssid", ((TextView) page.findViewById(R.id.text_wifi_ssid)).getText().toString());
        ((EditText) page.findViewById(R.id.edit_text_wifi_password)).setText("secret-1");
        // the phone is on the device's own AP when the settings go out
        AndlinkRig.joinWifi(RuntimeEnvironment.getApplication(), "CMQLINK-30531-A1B2C3");
        // Pressing next sends the entered settings while the phone is on the device's access
        // point.
        page.findViewById(R.id.button_next_step).performClick();

        // Allows 30 s of driven time for registration; the device must then have received exactly
        // the home SSID and the typed password.
        assertTrue(AndlinkRig.runUntil(() -> succeeded(activity, device.deviceId()), 30));
        assertEquals("home-ssid", device.netInfo().getString("SSID"));
        assertEquals("secret-1", device.netInfo().getString("password"));
    }

    @Test
    public void s10_cableDeviceRegisters() throws Exception {
        final AndlinkDevice device = AndlinkDevice.start(AndlinkRig.searchAddress(), 30531).reportTo("127.0.0.1:5683");
        // A cable device at loopback skips the Wi-Fi page and registers directly.
        final AddAndlink3DeviceActivity activity = open(new IotDevice(2, "30531", new IotDevice.CableDevice("127.0.0.1")));
        assertTrue(AndlinkRig.runUntil(() -> succeeded(activity, device.deviceId()), 30));
    }

    @Test
    public void s10_foundDeviceWithoutDetailsShowsTheFailedSection() throws Exception {
        // the type is chosen as found nearby, but no device comes with it
        final AddAndlink3DeviceActivity activity = open(null);
        // With discovered set but a null device, the guide must reach the failed section within 10
        // s.
        assertTrue(AndlinkRig.runUntil(() -> section(activity) instanceof SectionConnectFailed, 10));
    }

    @Test
    public void s10_leavingANetworkKeepsTheSavedOnesItsNameBegins() {
        // getWifiManager is called by reflection so the test sees the same WifiManager that
        // WifiUtil changes.
        WifiManager wifi = ReflectionHelpers.callInstanceMethod(WifiUtil.getInstance(), "getWifiManager");
        // Two saved networks whose names share a prefix: disconnecting home-ssid must disable only
        // the exact match, leaving home-ssid-5G enabled.
        int home = wifi.addNetwork(saved("home-ssid"));
        int home5g = wifi.addNetwork(saved("home-ssid-5G"));
        wifi.enableNetwork(home, false);
        wifi.enableNetwork(home5g, false);
        WifiUtil.getInstance().disconnectWifi("home-ssid");
        assertFalse(shadowOf(wifi).isNetworkEnabled(home));
        assertTrue(shadowOf(wifi).isNetworkEnabled(home5g));
    }

    private static WifiConfiguration saved(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        // Android stores a WifiConfiguration SSID inside double quotes, so the name is wrapped the
        // same way.
        config.SSID = "\"" + ssid + "\"";
        return config;
    }

    @Test
    public void s10_silentDeviceFailsWhenCountdownEnds() throws Exception {
        // silent makes the device give no answer, so only the countdown can end the attempt.
        AndlinkDevice.start(AndlinkRig.searchAddress(), 30531).reportTo("127.0.0.1:5683").silent();
        final AddAndlink3DeviceActivity activity = open(new IotDevice(2, "30531", new IotDevice.CableDevice("127.0.0.1")));
        // nothing before the countdown (60 s) has run out
        assertTrue(!AndlinkRig.runUntil(() -> section(activity) instanceof SectionConnectFailed, 45));
        // The first wait covered about 45 s without failure; this one allows 40 s more, so the
        // failed section must appear between about 45 and 85 s after opening.
        assertTrue(AndlinkRig.runUntil(() -> section(activity) instanceof SectionConnectFailed, 40));
    }
}
