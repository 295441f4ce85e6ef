/*
 * Checks that scanIotDevices finds an AndlinkDevice of type 30531, started on the app's
 * andlink_search_address, and reports it as a cable device. The scan runs on its own thread while
 * the test polls for onResult. The RealSleepClock shadow makes SystemClock.sleep really wait, so
 * the scan's listening window lasts long enough for the device to answer.
 */
package com.evrerel.universalapp.smarthome.andlink2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.SystemClock;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.sdk.SdkSessionTest;
import com.evrerel.universalapp.sdk.model.ScanIotDevicesListener;
import com.evrerel.universalapp.smarthome.SmartHomeModule;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepositoryImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.andlink.AndlinkDevice;

/** S6: the search for nearby unbound devices finds the Andlink device on the LAN (CoAP). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NearbyDeviceScanTest.RealSleepClock.class)
public class NearbyDeviceScanTest {

    /** The scan keeps its window open with SystemClock.sleep, which Robolectric's clock skips: here it waits for real. */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class RealSleepClock extends ShadowPausedSystemClock {
        /**
         * Advances Robolectric's paused clock as the parent does, then blocks the calling thread
         * for the same time; an interrupt ends the wait early and sets the thread's interrupt flag
         * again.
         */
        @Implementation
        protected static void sleep(long millis) {
            ShadowPausedSystemClock.sleep(millis);
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    public void s6_lanSearchFindsUnboundDevice() throws Exception {
        SdkSessionTest.start();
        assertEquals("ok", SdkSessionTest.login("13800000001"));
        // only types of the catalogue are offered: wait for the sign-in's catalogue load
        for (int i = 0; i < 200 && !DeviceRepositoryImpl.getInstance().containsDeviceType(30531); i++) {
            Thread.sleep(25);
        }
        Application app = RuntimeEnvironment.getApplication();
        // The device is started only once its type is in the catalogue.
        AndlinkDevice.start(app.getString(R.string.andlink_search_address), 30531);

        final AtomicReference<List<IotDevice>> found = new AtomicReference<>();
        // The scan runs on its own thread, so this thread stays free to poll found.
        new Thread(() -> SmartHomeModule.getInstance().scanIotDevices(app, true, new ScanIotDevicesListener() {
            @Override
            public void onScanning(IotDevice device) {
            }

            @Override
            public void onResult(List<IotDevice> devices) {
                found.set(devices);
            }
        })).start();
        // Up to 400 rounds of 25 ms (10 s) for onResult.
        for (int i = 0; i < 400 && found.get() == null; i++) {
            Thread.sleep(25);
        }
        assertNotNull(found.get());
        // Exactly one device must be found, with type id "30531" and the cable type.
        assertEquals(1, found.get().size());
        IotDevice device = found.get().get(0);
        assertEquals(IotDevice.IOT_TYPE_CABLE, device.getIotType());
        assertEquals("30531", device.getDeviceTypeId());
    }
}
