package com.evrerel.universalapp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.sdk.model.SmartHomeDevice;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.andlink.model.CoapServerService;
import com.evrerel.universalapp.smarthome.andlink.preparegateway.SectionPrepareModelGateway;
import com.evrerel.universalapp.smarthome.andlink.view.PublicDirectConnectWifiDeviceGuideActivity;
import com.evrerel.universalapp.smarthome.andlink.view.SectionConnectFailed;
import com.evrerel.universalapp.smarthome.andlink.view.SectionConnectSuccess;
import com.evrerel.universalapp.smarthome.guide.adddevice.model.SmartHomeDeviceTypeRepositoryImpl;
import com.evrerel.universalapp.smarthome.http.model.GuideModel;
import com.evrerel.universalapp.smarthome.http.model.GuidePage;
import com.evrerel.universalapp.smarthome.http.repository.GuideHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;

import standin.andlink.AndlinkDevice;

/** S18: the sectioned Wi-Fi add flow through the user's home gateway, to its success and failure sections. */
@RunWith(RobolectricTestRunner.class)
public class DirectConnectGuideTest {

    private ServiceController<CoapServerService> service;
    private ActivityController<PublicDirectConnectWifiDeviceGuideActivity> controller;

    @Before
    public void setUp() throws Exception {
        SdkSessionTest.start();
        assertEquals("ok", SdkSessionTest.login("13800000001"));
        // the user's home gateway, whose access point the phone is on
        SmartHomeDeviceTypeRepositoryImpl.getInstance().requestBindDevice("A1B2C3D4E5F0", "30129", null);
        boolean bound = false;
        for (int i = 0; i < 40 && !bound; i++) {
            for (SmartHomeDevice d : SmartGuideTest.list()) {
                bound |= "A1B2C3D4E5F0".equals(d.getId());
            }
        }
        assertTrue(bound);
        AndlinkRig.joinWifi(RuntimeEnvironment.getApplication(), "home-ssid");
        service = AndlinkRig.bindCoapService();
        AndlinkRig.DrivenClock.driven = true;
    }

    @After
    public void tearDown() {
        AndlinkRig.DrivenClock.driven = false;
        if (controller != null) {
            controller.get().finish();
        }
        service.destroy();
    }

    /** Chooses the plug (30203, a guide without cloud support), passes the gateway check and the prepare page. */
    private PublicDirectConnectWifiDeviceGuideActivity openAndPrepare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GuidePage page = new GuidePage();
        page.setTitle("打开插座电源");
        page.setNextButton("下一步");
        page.setGuideTipList(new ArrayList<>());
        page.setNotReadyTips(new ArrayList<>());
        GuideModel model = new GuideModel();
        model.setGuideType(2);
        model.setDeviceTypeId("30203");
        model.setWindowPeriod(60);
        model.setPageList(new ArrayList<>(Collections.singletonList(page)));
        SmartHomeDeviceType type = new SmartHomeDeviceType();
        type.setId(30203);
        type.setName("智能插座");
        GuideHelper.dispatchGuide(model, type, app, "", false, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(PublicDirectConnectWifiDeviceGuideActivity.class, started).setup();
        final PublicDirectConnectWifiDeviceGuideActivity activity = controller.get();
        AndlinkRig.joinWifi(activity, "home-ssid");
        assertTrue(AndlinkRig.runUntil(() -> section(activity) instanceof SectionPrepareModelGateway, 20));
        section(activity).getView().findViewById(R.id.btn_add_next).performClick();
        return activity;
    }

    private static Fragment section(PublicDirectConnectWifiDeviceGuideActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_fragment_container);
    }

    @Test
    public void s18_deviceLetInByTheGatewayRegisters() throws Exception {
        AndlinkDevice.start(AndlinkRig.searchAddress(), 30203).reportTo("127.0.0.1:5683");
        final PublicDirectConnectWifiDeviceGuideActivity activity = openAndPrepare();
        assertTrue(AndlinkRig.runUntil(() -> section(activity) instanceof SectionConnectSuccess, 30));
    }

    @Test
    public void s18_silentDeviceFailsWhenTimeRunsOut() throws Exception {
        AndlinkDevice.start(AndlinkRig.searchAddress(), 30203).reportTo("127.0.0.1:5683").silent();
        final PublicDirectConnectWifiDeviceGuideActivity activity = openAndPrepare();
        assertTrue(!AndlinkRig.runUntil(() -> section(activity) instanceof SectionConnectFailed, 45));
        assertTrue(AndlinkRig.runUntil(() -> section(activity) instanceof SectionConnectFailed, 30));
    }
}
