/*
 * Drives the add-device flow for a Wi-Fi plug through PublicDirectConnectWifiDeviceGuideActivity
 * under Robolectric, against the backend started by SdkSessionTest.start and an AndlinkDevice
 * answering on the search address. setUp signs in, binds a type-30129 gateway and waits until the
 * account list shows it, puts the phone on "home-ssid", binds the CoAP service and turns
 * AndlinkRig's driven clock on; tearDown undoes these. Each test builds its plug with plug(),
 * opens the screen with open or openAndPrepare, then polls section() until a success or failure
 * section shows. The fields controller and service hold what tearDown must finish and destroy.
 */
package com.evrerel.universalapp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.smarthome.andlink.model.CoapServerService;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.andlink.preparegateway.SectionPrepareModelGateway;
import com.evrerel.universalapp.smarthome.andlink.view.PublicDirectConnectWifiDeviceGuideActivity;
import com.evrerel.universalapp.smarthome.andlink.view.SectionConnectFailed;
import com.evrerel.universalapp.smarthome.andlink.view.SectionConnectSuccess;
import com.evrerel.universalapp.smarthome.guide.adddevice.model.SmartHomeDeviceTypeRepositoryImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.atomic.AtomicReference;

import standin.andlink.AndlinkDevice;

/** S18: the sectioned Wi-Fi add flow through the user's home gateway (gateway and hotspot mode), to its success and failure sections. */
@RunWith(RobolectricTestRunner.class)
public class DirectConnectGuideTest {

    /**
     * Set in every setUp, so tearDown can destroy it without a null check.
     */
    private ServiceController<CoapServerService> service;
    /**
     * Set only once a test reaches open; a test that fails earlier leaves it null, hence the check
     * in tearDown.
     */
    private ActivityController<PublicDirectConnectWifiDeviceGuideActivity> controller;

    @Before
    public void setUp() throws Exception {
        SdkSessionTest.start();
        // Every later step needs the signed-in session; login blocks until a callback answers.
        assertEquals("ok", SdkSessionTest.login("13800000001"));
        // the user's home gateway, whose access point the phone is on
        SmartHomeDeviceTypeRepositoryImpl.getInstance().requestBindDevice("A1B2C3D4E5F0", "30129", null);
        while (!onAccount("A1B2C3D4E5F0")) {
            Thread.sleep(25);
        }
        // The phone sits on the SSID that plug() hands the plug as its home gateway's Wi-Fi.
        AndlinkRig.joinWifi(RuntimeEnvironment.getApplication(), "home-ssid");
        service = AndlinkRig.bindCoapService();
        // The flag is static, so tearDown must reset it, or later tests in the same process would
        // still run on the driven clock.
        AndlinkRig.DrivenClock.driven = true;
    }

    @After
    public void tearDown() {
        // Reset before the activity is finished, so the finish runs on the normal clock.
        AndlinkRig.DrivenClock.driven = false;
        if (controller != null) {
            // The activity is finished before the service is destroyed below.
            controller.get().finish();
        }
        service.destroy();
    }

    /** Chooses the plug (30203, its guide: the sectioned flow, without cloud support), found nearby or not, and opens its screen. */
    private PublicDirectConnectWifiDeviceGuideActivity open(boolean discovered, IotDevice device) throws Exception {
        // choose returns the Intent that picking type 30203 from the catalogue started; the
        // assertion pins this activity as the plug's guide.
        Intent started = AndlinkRig.choose(30203, discovered, device);
        assertEquals(PublicDirectConnectWifiDeviceGuideActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the chosen Intent.
        controller = Robolectric.buildActivity(PublicDirectConnectWifiDeviceGuideActivity.class, started).setup();
        // Joins "home-ssid" again, this time with the activity as the context.
        AndlinkRig.joinWifi(controller.get(), "home-ssid");
        return controller.get();
    }

    /** Passes the gateway check and the prepare page. */
    private PublicDirectConnectWifiDeviceGuideActivity openAndPrepare() throws Exception {
        final PublicDirectConnectWifiDeviceGuideActivity activity = open(false, null);
        // The gateway check comes first; only once the prepare section shows, within 20 runUntil
        // units, can its button be clicked.
        assertTrue(AndlinkRig.runUntil(() -> section(activity) instanceof SectionPrepareModelGateway, 20));
        // The click on the prepare section's next button starts the connection attempt that the
        // success and failure tests then wait on.
        section(activity).getView().findViewById(R.id.btn_add_next).performClick();
        return activity;
    }

    private static Fragment section(PublicDirectConnectWifiDeviceGuideActivity activity) {
        // The current section is whatever fragment fills frame_layout_fragment_container; it is
        // null before the first one is added, and instanceof is then false.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_fragment_container);
    }

    /** The stand-in plays a plug that is not on the account and the user's home gateway (A1B2C3D4E5F0, Wi-Fi home-ssid). */
    private static AndlinkDevice plug() throws InterruptedException {
        AndlinkDevice plug = AndlinkDevice.start(AndlinkRig.searchAddress(), 30203).reportTo("127.0.0.1:5683").homeGateway("A1B2C3D4E5F0",
                RuntimeEnvironment.getApplication().getString(R.string.server_base_url), "home-ssid", "home-secret");
        // If an earlier test left the plug on the account, it is deleted first, so every test
        // starts with it unbound; await blocks until the delete listener answers.
        if (onAccount(plug.deviceId())) {
            AtomicReference<Object> deleted = new AtomicReference<>();
            SmartGuide.getInstance().deleteDevice(plug.deviceId(), false, null, false, null, deleted::set);
            SdkSessionTest.await(deleted);
        }
        return plug;
    }

    private static boolean onAccount(String deviceId) throws InterruptedException {
        return SmartGuideTest.find(deviceId) != null;
    }

    @Test
    public void s18_deviceLetInByTheGatewayRegisters() throws Exception {
        // The plug is running before the screen opens.
        AndlinkDevice device = plug();
        final PublicDirectConnectWifiDeviceGuideActivity activity = openAndPrepare();
        // Success needs the gateway to register the plug within 30 runUntil units.
        assertTrue(AndlinkRig.runUntil(() -> section(activity) instanceof SectionConnectSuccess, 30));
        // the gateway put it on the account, named after its type
        assertEquals("智能插座", SmartGuideTest.find(device.deviceId()).getDesc());
    }

    @Test
    public void s18_hotspotModeGivesTheDeviceTheGatewaysWifi() throws Exception {
        AndlinkDevice device = plug();
        // discovered true with an IotDevice that names the device's own access point takes the
        // hotspot path instead of the gateway check.
        final PublicDirectConnectWifiDeviceGuideActivity activity = open(true, new IotDevice(1, "30203",
                new IotDevice.WifiDevice("CMQLINK-30203-A1B2C3", "A1B2C3")));
        // the phone goes over to the device's access point and back as the app asks
        assertTrue(AndlinkRig.runUntil(() -> {
            // Each poll follows the Wi-Fi the activity asks for, so the phone moves to the
            // device's access point and back.
            AndlinkRig.followWifi(activity);
            return section(activity) instanceof SectionConnectSuccess;
        }, 60));
        // netInfo holds what the app sent the device: it must be exactly the SSID and password
        // plug() gave the gateway.
        assertEquals("home-ssid", device.netInfo().getString("SSID"));
        assertEquals("home-secret", device.netInfo().getString("password"));
        assertTrue(onAccount(device.deviceId()));
    }

    @Test
    public void s18_phoneOffWifiIsToldSoAndSentToWifiSettings() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the phone look off Wi-Fi before the screen opens.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final PublicDirectConnectWifiDeviceGuideActivity activity = open(false, null);
        View page = section(activity).getView();
        // The first section must show the Wi-Fi status text.
        assertEquals(View.VISIBLE, page.findViewById(R.id.text_wifi_connection_status).getVisibility());
        page.findViewById(R.id.button_next).performClick();
        // The next button must start the system Wi-Fi settings screen, read from the activity's
        // started intents.
        assertEquals("com.android.settings.Settings$WifiSettingsActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void s18_silentDeviceFailsWhenTimeRunsOut() throws Exception {
        plug().silent();
        final PublicDirectConnectWifiDeviceGuideActivity activity = openAndPrepare();
        // With the plug silent, no failure section may appear within 45 units, so the failure
        // waits for the timeout instead of coming at once.
        assertTrue(!AndlinkRig.runUntil(() -> section(activity) instanceof SectionConnectFailed, 45));
        // Within 30 more units the timeout must give the failure section.
        assertTrue(AndlinkRig.runUntil(() -> section(activity) instanceof SectionConnectFailed, 30));
    }
}
