/*
 * Holds the sign-in helpers other tests share and checks phone sign-in and sign-out. start()
 * launches the backend at the app's server_base_url, and login() signs in by phone and blocks in
 * await() until one of its three callbacks writes a result string. The tests expect "ok" for the
 * known number, a "failed:" prefix for an unknown one, and after sdkLogout a null user id and an
 * empty session.
 */
package com.evrerel.universalapp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.backend.Backend;

/** S1, S3: the SDK as the application starts it, sign-in by phone (session, then the Andlink API key) and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SdkSessionTest {

    /**
     * Polls every 25 ms and idles the main looper each round, so callbacks posted to the main
     * thread run; there is no time limit, and it waits only for a non-null value.
     */
    public static void await(AtomicReference<?> ref) throws InterruptedException {
        while (ref.get() == null) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static String login(String phone) throws InterruptedException {
        // Ends as "ok", "failed:" plus the code, or "exception:" plus code and message; callers
        // match on these strings.
        final AtomicReference<String> result = new AtomicReference<>();
        LoginManager.getInstance().oldHewoXinlogin(phone, new LoginCallback() {
            @Override
            public void onSuccess(String message) {
                result.set("ok");
            }

            @Override
            public void onFailed(String code, String message) {
                result.set("failed:" + code);
            }

            @Override
            public void onException(String code, String message) {
                result.set("exception:" + code + " " + message);
            }
        });
        await(result);
        return result.get();
    }

    /** The stand-in backend; the SDK itself is started by the application (BaseApplication → SDKInitializer). */
    public static void start() {
        // Called before every sign-in, here and from the other test classes.
        Backend.start(RuntimeEnvironment.getApplication().getString(R.string.server_base_url));
    }

    @Before
    public void setUp() {
        start();
    }

    @Test
    public void s1_signInByPhoneGivesSessionAndApiKey() throws Exception {
        assertEquals("ok", login("13800000001"));
        // After "ok" both the session id and the user id must be set.
        assertFalse(TextUtils.isEmpty(AppContextHolder.getInstance().getSessionId()));
        assertFalse(TextUtils.isEmpty(UserInfo2.getInstance().getUserId()));
        // the Andlink API key, fetched after the session
        assertFalse(TextUtils.isEmpty(SmartHomeDeviceManager.getInstance().getToken()));
    }

    @Test
    public void s1_unknownPhoneFails() throws Exception {
        assertTrue(login("13900000009").startsWith("failed:"));
    }

    @Test
    public void s3_signOutClearsSession() throws Exception {
        assertEquals("ok", login("13800000001"));
        LoginManager.getInstance().sdkLogout();
        assertNull(UserInfo2.getInstance().getUserId());
        // Sign-out leaves the session as an empty string, not null.
        assertEquals("", AppContextHolder.getInstance().getSessionId());
    }
}
