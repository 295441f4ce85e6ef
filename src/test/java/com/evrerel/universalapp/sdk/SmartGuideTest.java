/*
 * Exercises SmartGuide's device calls and provides list() and find(), which other tests use to
 * read the account's devices. list() requests the remote device list and blocks until the listener
 * delivers it, and find() scans that list by id. The first test binds two devices, switches one
 * and deletes the other; the second signs out and expects the parameter, history and alert calls
 * each to answer null.
 */
package com.evrerel.universalapp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.evrerel.universalapp.sdk.model.GetResultListener;
import com.evrerel.universalapp.sdk.model.Param;
import com.evrerel.universalapp.sdk.model.Parameter;
import com.evrerel.universalapp.sdk.model.SmartHomeDevice;
import com.evrerel.universalapp.smarthome.guide.adddevice.model.SmartHomeDeviceTypeRepositoryImpl;
import com.evrerel.universalapp.smarthome.http.repository.RetrofitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** S9: the SmartGuide calls the app makes: device list, control, delete. */
@RunWith(RobolectricTestRunner.class)
public class SmartGuideTest {

    static List<SmartHomeDevice> list() throws InterruptedException {
        // await needs a non-null value, so a listener that delivers null would keep this waiting.
        final AtomicReference<List<SmartHomeDevice>> devices = new AtomicReference<>();
        SmartGuide.getInstance().getRemoteSmartHomeDeviceList(new SmartHomePublicListener() {
            @Override
            public void onGetDeviceList(List<SmartHomeDevice> deviceList) {
                devices.set(deviceList);
            }
        });
        SdkSessionTest.await(devices);
        return devices.get();
    }

    /** The device of that id on the account, or null. */
    static SmartHomeDevice find(String deviceId) throws InterruptedException {
        // Each call fetches the list again, so a device bound or deleted meanwhile shows; an id
        // that is not on it gives null.
        for (SmartHomeDevice d : list()) {
            if (deviceId.equals(d.getId())) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void s9_listControlAndDelete() throws Exception {
        SdkSessionTest.start();
        assertEquals("ok", SdkSessionTest.login("13800000001"));
        // Both binds run without a callback, so they may not have landed when list() first runs.
        SmartHomeDeviceTypeRepositoryImpl.getInstance().requestBindDevice("CMCC-S9-A", "20601", null);
        SmartHomeDeviceTypeRepositoryImpl.getInstance().requestBindDevice("CMCC-S9-B", "20601", null);
        List<SmartHomeDevice> devices = list();
        // Up to 40 more fetches until both devices show; each fetch is its own blocking wait.
        for (int i = 0; i < 40 && devices.size() < 2; i++) {
            devices = list();
        }
        assertEquals(2, devices.size());

        final AtomicReference<Boolean> controlled = new AtomicReference<>();
        SmartGuide.getInstance().controlDevice("CMCC-S9-A",
                RetrofitManager.buildParamsBody(Collections.singletonList(new Param("outletStatus", "0"))),
                success -> controlled.set(success));
        SdkSessionTest.await(controlled);
        assertTrue(controlled.get());
        String value = null;
        // Reads the value back from a fresh list; it stays null if the device or parameter is
        // missing, and the assertion then fails.
        for (SmartHomeDevice d : list()) {
            for (Parameter p : d.getParameters()) {
                if (d.getId().equals("CMCC-S9-A") && "outletStatus".equals(p.getName())) {
                    value = p.getValue();
                }
            }
        }
        assertEquals("0", value);

        final AtomicReference<Object> deleted = new AtomicReference<>();
        SmartGuide.getInstance().deleteDevice("CMCC-S9-B", false, null, false, null, new GetResultListener() {
            @Override
            public void getResult(Object result) {
                deleted.set(result);
            }
        });
        SdkSessionTest.await(deleted);
        // The delete listener gives "1" on success.
        assertEquals("1", deleted.get());
        // Only CMCC-S9-A may remain.
        devices = list();
        assertEquals(1, devices.size());
        assertEquals("CMCC-S9-A", devices.get(0).getId());
    }

    @Test
    public void s9_parametersAndHistoryAnswerNullWhenTheCloudRefuses() throws Exception {
        SdkSessionTest.start();
        assertEquals("ok", SdkSessionTest.login("13800000001"));
        // signed out, the cloud no longer takes the requests
        LoginManager.getInstance().sdkLogout();
        // Synchronized, as the three answers can come from other threads.
        final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
        SmartGuide.getInstance().getDeviceParameter("CMCC-S9-A", list -> answers.add("parameters " + list));
        SmartGuide.getInstance().getDeviceHistory("CMCC-S9-A", 0L, false, history -> answers.add("history " + history));
        SmartGuide.getInstance().getAlertDeviceHistory("CMCC-S9-A", 0L, System.currentTimeMillis(),
                alerts -> answers.add("alerts " + alerts));
        // Up to 400 rounds of 25 ms, idling the main looper so callbacks posted there run, until
        // all three answers are in.
        for (int i = 0; i < 400 && answers.size() < 3; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Sorting makes the check hold whatever order the answers arrive in.
        Collections.sort(answers);
        assertEquals(Arrays.asList("alerts null", "history null", "parameters null"), answers);
    }
}
