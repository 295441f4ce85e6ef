package com.fenvato.smarthome;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evrerel.universalapp.devicelist.MyDeviceActivity;
import com.evrerel.universalapp.sdk.SdkUidLoginTest;
import com.fenvato.common.base.BaseApplication;
import com.leadeon.cmcc.core.util.CmccPublicSdkBusiness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.Backend;

/**
 * Starts the SDK's screens as the host program that loads the SDK does (nothing in the app starts
 * them): the stand-in backend and the app's application (which starts the SDK), the host's signed-in
 * user, the SDK's sign-in through its public call LoginManager.Login (it asks the host for the uid),
 * then MyDeviceActivity. Prints each screen reached and draws it to target/sdk-*.png. Not part of the
 * test suite (its name ends in no "Test"); run it with: mvn -B test -Dtest=SdkHostLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SdkHostLauncher {

    @Test
    public void launch() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        Backend.start(app.getString(R.string.server_base_url));
        // the host program's user (the stand-in's demo account)
        CmccPublicSdkBusiness.signIn("U13800000001", "北京", "北京");
        System.out.println("[host] SDK sign-in: " + SdkUidLoginTest.login());

        Activity devices = Screens.open(new Intent(app, MyDeviceActivity.class));
        RecyclerView list = devices.findViewById(com.evrerel.universalapp.R.id.recycler_view);
        Screens.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        show(devices, "sdk-my-devices");
    }

    private static void show(Activity a, String name) throws Exception {
        Screens.idle(100);
        Screens.shot(a, name);
        System.out.println("[host] " + a.getClass().getName() + " -> target/" + name + ".png");
    }
}
