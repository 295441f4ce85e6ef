/*
 * Starts the backend at the app's configured server URL and checks that
 * GateWayManager.measureDelay reports success with a positive whole-number delay. The callback
 * comes asynchronously, so the test polls while idling the main looper, which runs any result
 * posted there.
 */
package com.evrerel.universalapp.gateway;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.core.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** S21: the latency check measures the round trip to the configured server and reports it. */
@RunWith(RobolectricTestRunner.class)
public class GateWayManagerTest {

    @Test
    public void s21_latencyIsMeasuredAgainstTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.start(app.getString(R.string.server_base_url));
        AppContextHolder.getInstance().init(app);

        final AtomicReference<String> result = new AtomicReference<>();
        GateWayManager.getInstance().measureDelay(new GateWayManager.DelayCallback() {
            @Override
            public void onSuccess(String delay) {
                // The "ok:" prefix records which callback fired, keeping a success distinguishable
                // from "failed" in one string.
                result.set("ok:" + delay);
            }

            @Override
            public void onFailure(String error) {
                result.set("failed");
            }
        });
        // Waits up to 100 rounds of 50 ms, about 5 s, idling the main looper each round.
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The value must be "ok:" and a number starting 1 to 9. A zero delay, a failure or a
        // timeout, where String.valueOf gives "null", fails and shows the value as the message.
        assertTrue(String.valueOf(result.get()), String.valueOf(result.get()).matches("ok:[1-9]\\d*"));
    }
}
