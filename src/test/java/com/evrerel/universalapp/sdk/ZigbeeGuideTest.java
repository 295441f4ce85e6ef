/*
 * Checks the Zigbee child-device flow. With a gateway on the account, picking type 30530 from the
 * catalogue opens XMLZigbeeGuideActivity, which must set the gateway's permitJoining to "true" in
 * the cloud; the sensor announced by SdkApi.pairing then appears under the gateway as its proxy.
 * Without a gateway, chooseWaterSensor hands GuideHelper.dispatchGuide a type and guide built by
 * hand, and next() follows the started intents to the no-gateway and gateway-select screens. setUp
 * signs in before each test.
 */
package com.evrerel.universalapp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.sdk.model.Parameter;
import com.evrerel.universalapp.sdk.model.SmartHomeDevice;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.andlink.view.XMLGuideGatewaySelectActivity;
import com.evrerel.universalapp.smarthome.andlink.view.XMLGuideNoGatewayActivity;
import com.evrerel.universalapp.smarthome.andlink.view.XMLZigbeeGuideActivity;
import com.evrerel.universalapp.smarthome.guide.adddevice.model.SmartHomeDeviceTypeRepositoryImpl;
import com.evrerel.universalapp.smarthome.http.model.GuideModel;
import com.evrerel.universalapp.smarthome.http.model.GuidePage;
import com.evrerel.universalapp.smarthome.http.repository.GuideHelper;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import standin.backend.SdkApi;

/** S19: a Zigbee child device is added under the user's gateway; with no gateway the no-gateway screens. */
@RunWith(RobolectricTestRunner.class)
public class ZigbeeGuideTest {

    @Before
    public void setUp() throws Exception {
        SdkSessionTest.start();
        assertEquals("ok", SdkSessionTest.login("13800000001"));
    }

    /** A water sensor (30530) that joins under a gateway of the given types, with one guide page that opens the gateway. */
    private static void chooseWaterSensor(String gatewayTypes) {
        // The dependencyDeviceTypes attribute carries the gateway types the sensor joins under,
        // comma-separated, as in "30129,30203".
        SmartHomeDeviceType.Attribute dependency = new SmartHomeDeviceType.Attribute();
        dependency.setName("dependencyDeviceTypes");
        dependency.setValue(gatewayTypes);
        // Type 30530 with its name and the one dependency attribute; the other fields are null.
        SmartHomeDeviceType type = new SmartHomeDeviceType(30530, "水浸传感器", null, null, Collections.singletonList(dependency));
        GuidePage page = new GuidePage();
        page.setTitle("长按配对键");
        page.setSendRequest(true);
        page.setNextButton("完成");
        page.setGuideTipList(new ArrayList<>());
        page.setNotReadyTips(new ArrayList<>());
        page.setNotReadyRetryShow(false);
        // Guide type 1 with permitJoinTag set and a single page that sends the request.
        GuideModel model = new GuideModel();
        model.setGuideType(1);
        model.setDeviceTypeId("30530");
        model.setPermitJoinTag(true);
        model.setPageList(new ArrayList<>(Collections.singletonList(page)));
        // With no gateway on the account, this call leads to the no-gateway screen, read back by
        // next().
        GuideHelper.dispatchGuide(model, type, RuntimeEnvironment.getApplication(), "", false, null);
    }

    private static <T extends Activity> T next(Class<T> screen) {
        // getNextStartedActivity removes the Intent it returns, so each call sees the next screen
        // started; the target is asserted before the activity is built and set up.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void s19_childDeviceOpensItsGatewayForJoining() throws Exception {
        // The gateway is bound in the cloud and also put straight into SmartHomeDeviceManager with
        // its id and type 30129.
        SmartHomeDeviceTypeRepositoryImpl.getInstance().requestBindDevice("0A0B0C0D0E0F", "30129", null);
        SmartHomeDevice gateway = new SmartHomeDevice();
        gateway.setId("0A0B0C0D0E0F");
        gateway.setDeviceTypeId(30129);
        SmartHomeDeviceManager.getInstance().updateDevice(gateway);
        // a sensor with its pair button pressed
        SdkApi.pairing("ZB-S19-A", 30530);

        // the water sensor of the catalogue: its guide is the Zigbee guide
        Intent started = AndlinkRig.choose(30530, false, null);
        // Type 30530 from the catalogue must lead to the Zigbee guide.
        assertEquals(XMLZigbeeGuideActivity.class.getName(), started.getComponent().getClassName());
        XMLZigbeeGuideActivity guide = Robolectric.buildActivity(XMLZigbeeGuideActivity.class, started).setup().get();
        String joining = null;
        // Up to 20 rounds, each idling the main looper and reading permitJoining from a fresh
        // list; it stays null until the guide's request has reached the cloud.
        for (int i = 0; i < 20 && joining == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            joining = permitJoining("0A0B0C0D0E0F");
        }
        assertEquals("true", joining);
        // the gateway let the sensor join: it shows under the gateway, named after its type
        SmartHomeDevice sensor = SmartGuideTest.find("ZB-S19-A");
        assertEquals("0A0B0C0D0E0F", sensor.getProxyId());
        assertEquals("水浸传感器", sensor.getDesc());

        // The finish button must close the guide.
        guide.findViewById(R.id.btn_add_next).performClick();
        assertTrue(guide.isFinishing());
    }

    /** The gateway's permitJoining as the cloud holds it. */
    private static String permitJoining(String deviceId) throws InterruptedException {
        // Returns the first match; null if the gateway or its permitJoining parameter is not on
        // the account.
        for (SmartHomeDevice d : SmartGuideTest.list()) {
            for (Parameter p : d.getParameters()) {
                if (deviceId.equals(d.getId()) && "permitJoining".equals(p.getName())) {
                    return p.getValue();
                }
            }
        }
        return null;
    }

    @Test
    public void s19_withoutGatewayTheNoGatewayScreensOpen() {
        // No gateway is bound in this test, since setUp only signs in, so the type list finds no
        // gateway on the account.
        chooseWaterSensor("30129,30203");
        XMLGuideNoGatewayActivity noGateway = next(XMLGuideNoGatewayActivity.class);
        assertFalse(noGateway.isFinishing());
        // From the no-gateway screen the add-gateway button must open the gateway selection.
        noGateway.findViewById(R.id.button_add_top_device).performClick();
        XMLGuideGatewaySelectActivity select = next(XMLGuideGatewaySelectActivity.class);
        assertFalse(select.isFinishing());
    }
}
