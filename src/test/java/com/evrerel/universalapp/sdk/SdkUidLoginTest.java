/*
 * Checks sign-in through LoginManager.Login, which takes its user from CmccPublicSdkBusiness
 * instead of a phone argument. The test signs the host out and expects an exception with code -1
 * and no user, then signs the host in as "U13800000001" and expects "ok", the user id
 * "13800000001" and an API key.
 */
package com.evrerel.universalapp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.text.TextUtils;

import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;
import com.leadeon.cmcc.core.util.CmccPublicSdkBusiness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** S2: sign-in through the host program's uid. */
@RunWith(RobolectricTestRunner.class)
public class SdkUidLoginTest {

    /** The SDK's sign-in through its public call, as the host makes it; "ok", or how it failed. */
    public static String login() throws InterruptedException {
        final AtomicReference<String> result = new AtomicReference<>();
        // No phone is passed: the user comes from the host's current sign-in state.
        LoginManager.getInstance().Login(new LoginCallback() {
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
                // The message is left out, unlike SdkSessionTest.login, so a result can be matched
                // exactly as "exception:-1".
                result.set("exception:" + code);
            }
        });
        SdkSessionTest.await(result);
        return result.get();
    }

    @Test
    public void s2_signInByHostUid() throws Exception {
        SdkSessionTest.start();
        CmccPublicSdkBusiness.signOut();
        // Signed out on the host side, the call must end in onException with code -1 and set no
        // user.
        assertEquals("exception:-1", login());
        assertNull(UserInfo2.getInstance().getUserId());

        CmccPublicSdkBusiness.signIn("U13800000001", "北京", "北京");
        assertEquals("ok", login());
        // The user id is "13800000001", without the "U" the host was signed in with.
        assertEquals("13800000001", UserInfo2.getInstance().getUserId());
        assertFalse(TextUtils.isEmpty(SmartHomeDeviceManager.getInstance().getToken()));
    }
}
