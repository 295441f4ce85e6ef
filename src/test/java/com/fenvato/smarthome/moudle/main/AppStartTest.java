/*
 * Drives app startup from the launcher screen and checks which screen follows it. With nothing
 * stored, the next screen is the guide. Once the stored guide version equals the app's version
 * code, it is login. After a sign-in that saves the user JSON, it is home. Each test idles one
 * second after a launch before asking which screen was started.
 */
package com.fenvato.smarthome.moudle.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.fenvato.common.utils.PackageUtils;
import com.fenvato.smarthome.Account;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.moudle.home.HomeActivity;
import com.fenvato.smarthome.moudle.login.LoginActivity;
import com.fenvato.smarthome.storage.AppSp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.AppApi;

/** The start: the real application, the launcher's splash, then guide, login or home. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void start_firstRunShowsGuide() {
        Activity splash = Screens.launch();
        // The one-second idle gives the splash time to start its next screen before Screens.next
        // reads it.
        Screens.idle(1000);
        assertEquals(GuideActivity.class, Screens.next(splash).getClass());
    }

    @Test
    public void start_loginWithoutSessionHomeWithOne() throws Exception {
        // With the version code stored under "GuidUpdate", the same launch that showed the guide
        // in the first test is expected to lead to login instead.
        AppSp.putInt("GuidUpdate", PackageUtils.getVersionCode());
        Activity splash = Screens.launch();
        Screens.idle(1000);
        assertEquals(LoginActivity.class, Screens.next(splash).getClass());

        Account.signIn("13800000001", AppApi.DEMO_PASSWORD);
        // The saved login JSON is what the second launch is expected to find, moving the route
        // from login to home.
        assertNotNull(AppSp.getString("login_user_json", null));
        splash = Screens.launch();
        Screens.idle(1000);
        assertEquals(HomeActivity.class, Screens.next(splash).getClass());
    }
}
