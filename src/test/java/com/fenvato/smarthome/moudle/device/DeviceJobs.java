/*
 * Brings the app to a signed-in state with a family on a connected Wi-Fi network, and binds
 * devices into that family the way the app does. signedInWithFamily fakes the Wi-Fi, GPS and
 * granted permissions through Robolectric shadows before signing in and creating the family. bound
 * reads the family code from SessionManager, so it is called after signedInWithFamily.
 */
package com.fenvato.smarthome.moudle.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.fenvato.smarthome.Account;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.entity.vo.CreateFamilyVo;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.SessionManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;


import standin.backend.AppApi;

/** A new user at home on Wi-Fi: the demo account signed in through the app, a family made, devices bound as the app binds them. */
public final class DeviceJobs {

    /**
     * Static helpers only; no instances.
     */
    private DeviceJobs() {
    }

    public static void signedInWithFamily() throws Exception {
        Screens.backend();
        AppApi.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Both WifiManager's connection info (SSID "home-ssid") and ConnectivityManager's active
        // network are set, so code that checks either one sees a connected Wi-Fi network.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home-ssid");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        // GPS is enabled and location, microphone and camera are granted up front, so screens that
        // ask for them go on without a prompt.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        Account.signIn("13800000001", AppApi.DEMO_PASSWORD);
        CreateFamilyVo family = new CreateFamilyVo();
        family.name = "我的家";
        // The family is created through FamilyManager, as the app's own screen does, with the
        // callback that Account.call supplies.
        Account.call(cb -> FamilyManager.getInstance().createFamily(family, cb));
    }

    /** Binds a device in the current family through DeviceManager, as the add screens do. */
    public static ECommDevice bound(String id, IotPlatformTypeEnums platform, DeviceTypeEnums type, String name)
            throws Exception {
        // Only id, name, family, platform and type are set; the caller gets back the same object
        // that was passed to bindDevice.
        ECommDevice d = new ECommDevice();
        d.deviceId = id;
        d.deviceName = name;
        d.familyCode = SessionManager.getCurrentFamilyCode();
        d.devicePlatform = platform;
        d.deviceType = type;
        Account.call(cb -> DeviceManager.getInstance().bindDevice(d, cb));
        return d;
    }
}
