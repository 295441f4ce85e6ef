package com.fenvato.smarthome.moudle.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenvato.common.base.BaseApplication;
import com.fenvato.smarthome.Account;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.entity.vo.CreateFamilyVo;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.storage.AppSp;

import org.robolectric.Robolectric;

import standin.backend.AppApi;

/** Steps of the home tests: a signed-in user with a family and devices, the home screen, the looper. */
final class HomeSteps {

    private HomeSteps() {
    }

    /** The demo user, new to the backend, signs in as the login screen does; the guide of the home page was seen. */
    static void signIn() throws Exception {
        Screens.backend();
        AppApi.reset();
        // a sync that the test before left open never answers in this one (its looper is gone)
        MessageManager.getInstance().syncing = false;
        AppSp.putBoolean("main_page", true);
        Account.signIn("13800000001", AppApi.DEMO_PASSWORD);
    }

    static EFamily createFamily(String name) throws Exception {
        CreateFamilyVo vo = new CreateFamilyVo();
        vo.name = name;
        return ((DataResult<EFamily>) Account.call(cb -> FamilyManager.getInstance().createFamily(vo, cb))).data;
    }

    static ECommDevice bindDevice(String familyCode, String id, String name, DeviceTypeEnums type, IotPlatformTypeEnums platform) throws Exception {
        ECommDevice d = new ECommDevice();
        d.deviceId = id;
        d.deviceUuid = id;
        d.deviceName = name;
        d.deviceType = type;
        d.devicePlatform = platform;
        d.familyCode = familyCode;
        Account.call(cb -> DeviceManager.getInstance().bindDevice(d, cb));
        return d;
    }

    /** Home as the login screen opens it. */
    static HomeActivity openHome() {
        return (HomeActivity) Screens.open(new Intent(BaseApplication.getInstance(), HomeActivity.class));
    }

    static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
