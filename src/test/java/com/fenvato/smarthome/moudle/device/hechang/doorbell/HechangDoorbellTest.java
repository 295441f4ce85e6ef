package com.fenvato.smarthome.moudle.device.hechang.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.moudle.device.DeviceJobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Hechang doorbell: cloud media, live view and settings, an incoming call, ring settings per member. */
@RunWith(RobolectricTestRunner.class)
public class HechangDoorbellTest {

    private static final String BELL = "1000123";

    @Before
    public void setUp() throws Exception {
        DeviceJobs.signedInWithFamily();
        DeviceJobs.bound(BELL, IotPlatformTypeEnums.HECHANG, DeviceTypeEnums.DOORBELL, "门铃");
    }

    private static CheckBox ringSwitch(Activity a) throws Exception {
        RecyclerView list = a.findViewById(R.id.rcl_content);
        Screens.until(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.cb_incommig_call_setting) != null);
        return list.getChildAt(0).findViewById(R.id.cb_incommig_call_setting);
    }

    private static IncommingCallSettingActivity ringSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IncommingCallSettingActivity.class);
        intent.putExtra("DEVICE_ID", BELL);
        return (IncommingCallSettingActivity) Screens.open(intent);
    }

    @Test
    public void a43_memberRingSwitchedOffStaysOff() throws Exception {
        IncommingCallSettingActivity a = ringSettings();
        CheckBox box = ringSwitch(a);
        assertTrue(box.isChecked());
        box.performClick();
        Screens.idle(0);
        // the last member who gets the ring is asked to confirm
        ((android.app.Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.positive_btn).performClick();
        Screens.until(() -> "off".equals(a.adapter.getItem(0).doorBellRingStatus));
        a.finish();

        CheckBox again = ringSwitch(ringSettings());
        assertFalse(again.isChecked());
    }
}
