/*
 * Drives the home tab through real activities under Robolectric. Each test signs in the demo user
 * through HomeSteps, builds the family and bound devices it needs with the app's managers, opens
 * HomeActivity, and then waits on the main looper with Screens.until or Screens.idle before it
 * asserts. Navigation is checked through the intents that an activity's shadow records, and
 * HomeSteps.next either builds the expected activity or fails. The tests share no fields: what
 * carries between them lives in the app's singletons, such as SessionManager and DeviceManager.
 */
package com.fenvato.smarthome.moudle.home;

import static com.fenvato.smarthome.moudle.home.HomeSteps.*;
import com.fenvato.smarthome.Screens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.moudle.device.AddDeviceManagerActivity;
import com.fenvato.smarthome.moudle.device.gaoshi.bind.AddGaoshiDoorlockActivity;
import com.fenvato.smarthome.moudle.device.gaoshi.doorlock.GaoshiDoorlockMainActivity;
import com.fenvato.smarthome.moudle.device.ixnezo.GalaxyVedioActivity;
import com.fenvato.smarthome.moudle.family.FamilyManegeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab: the dashboard with its polling, opening a device, the add-device menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void a24_dashboardShowsFamilyAndDevicesWithPolledState() throws Exception {
        // Sign-in must come first, because createFamily and bindDevice both go through
        // Account.call with the signed-in session.
        signIn();
        EFamily family = createFamily("我的家");
        bindDevice(family.familyCode, "LOCK-A24", "前门锁", DeviceTypeEnums.DOOR_LOCK, IotPlatformTypeEnums.GAOSHI);
        HomeActivity home = openHome();
        RecyclerView devices = home.findViewById(R.id.rcl_devices);
        // The device list fills asynchronously once the family loads, so the test waits until the
        // adapter holds the one bound device rather than asserting right after openHome.
        Screens.until(() -> devices.getAdapter().getItemCount() == 1);
        assertEquals("我的家", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());

        // N2: the device-state service polls the backend while the home page is shown
        ECommDevice lock = DeviceManager.getInstance().findDevice("LOCK-A24");
        // Zeroing the flag locally means the wait below can pass only after a poll answer writes 1
        // back, so the assertion proves a fresh poll and not the state from binding.
        lock.online = 0;
        // The 5000 ms idle lets the poller's delayed work come due before the wait starts.
        Screens.idle(5000);
        Screens.until(() -> lock.online == 1);
    }

    @Test
    public void a25_deviceOpensTheScreenOfItsTypeAndPlatform() throws Exception {
        signIn();
        EFamily family = createFamily("我的家");
        bindDevice(family.familyCode, "LOCK-A25", "前门锁", DeviceTypeEnums.DOOR_LOCK, IotPlatformTypeEnums.HIT);
        bindDevice(family.familyCode, "BELL-A25", "门铃", DeviceTypeEnums.DOORBELL, IotPlatformTypeEnums.GALAXY_WIND);
        HomeActivity home = openHome();
        RecyclerView devices = home.findViewById(R.id.rcl_devices);
        // Both rows must be in the adapter before either is clicked, and the 100 ms idle lays them
        // out, because findViewHolderForAdapterPosition returns null for a position that has no
        // bound view holder yet.
        Screens.until(() -> devices.getAdapter().getItemCount() == 2);
        Screens.idle(100);

        devices.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The HIT-platform door lock at position 0 is expected to open GaoshiDoorlockMainActivity,
        // which is built here so that its title bar can show the device name.
        Activity lock = next(home, GaoshiDoorlockMainActivity.class);
        assertEquals("前门锁", ((CustomTitleBar) lock.findViewById(R.id.title)).getTvTitle().getText().toString());

        Thread.sleep(600); // a second tap within 500 ms is dropped
        devices.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The doorbell's intent is only inspected and never built, so GalaxyVedioActivity never
        // runs; the device's id and name travel as the DEVICE_ID and DEVICE_NAME extras.
        Intent bell = shadowOf(home).getNextStartedActivity();
        assertEquals(GalaxyVedioActivity.class.getName(), bell.getComponent().getClassName());
        assertEquals("BELL-A25", bell.getStringExtra("DEVICE_ID"));
        assertEquals("门铃", bell.getStringExtra("DEVICE_NAME"));
    }

    @Test
    public void a25_deviceWithoutAScreenOpensNothing() throws Exception {
        signIn();
        EFamily family = createFamily("我的家");
        bindDevice(family.familyCode, "METER-A25", "水表", DeviceTypeEnums.WATER_METER, IotPlatformTypeEnums.GAOSHI);
        HomeActivity home = openHome();
        RecyclerView devices = home.findViewById(R.id.rcl_devices);
        Screens.until(() -> devices.getAdapter().getItemCount() == 1);
        Screens.idle(100);

        devices.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A water meter has no screen, so the click must leave the shadow's queue of started
        // activities empty.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void a26_addDeviceMenuLeadsToAddingALock() throws Exception {
        signIn();
        createFamily("我的家");
        HomeActivity home = openHome();
        Screens.click(home.getWindow().getDecorView(), R.id.tv_device_add);
        // With a family present, the add button opens the add-device menu, and its lock entry
        // leads on to the Gaoshi lock setup.
        Activity menu = next(home, AddDeviceManagerActivity.class);
        Screens.click(menu.getWindow().getDecorView(), R.id.ll_lock_one);
        next(menu, AddGaoshiDoorlockActivity.class);
    }

    @Test
    public void a26_withoutFamilyTheMenuSendsToFamilies() throws Exception {
        signIn();
        HomeActivity home = openHome();
        // No family was created here, so the test waits until the home's family query has settled
        // to an empty list with no current family; otherwise the click could be handled before
        // that state exists.
        Screens.until(() -> SessionManager.familyList.isEmpty() && SessionManager.currentFamily == null);
        Screens.click(home.getWindow().getDecorView(), R.id.tv_device_add);
        // With no current family, the same add button sends the user to family management instead
        // of the add-device menu.
        next(home, FamilyManegeActivity.class);
    }
}
