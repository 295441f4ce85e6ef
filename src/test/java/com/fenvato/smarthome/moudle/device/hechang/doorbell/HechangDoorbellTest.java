/*
 * Tests the Hechang doorbell's cloud media list, live view, device settings, incoming call and
 * per-member ring switch. Before each test the user is signed in on Wi-Fi with a family, and BELL
 * is bound through DeviceJobs. The outside world is fed in through AppApi cloud uploads, BizPlayer
 * commands and push transmit messages. Screens.until waits for the app's asynchronous answers. The
 * live view stores storage sizes in AppSp, where the storage screen and the tests read them.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.moudle.device.DeviceJobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.home.HomeActivity;
import com.fenvato.smarthome.push.PushIntentService;
import com.fenvato.smarthome.storage.AppSp;
import com.igexin.sdk.PushManager;
import com.wanshi.player.BizPlayer;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.robolectric.Robolectric;

import standin.backend.AppApi;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Hechang doorbell: cloud media, live view and settings, an incoming call, ring settings per member. */
@RunWith(RobolectricTestRunner.class)
public class HechangDoorbellTest {

    /**
     * The ids are numeric strings because screens take them both as the String extra DEVICE_ID and
     * as the long extra deviceID through Long.parseLong.
     */
    private static final String BELL = "1000123";
    private static final String OTHER_BELL = "1000124";

    @Before
    public void setUp() throws Exception {
        DeviceJobs.signedInWithFamily();
        DeviceJobs.bound(BELL, IotPlatformTypeEnums.HECHANG, DeviceTypeEnums.DOORBELL, "门铃");
    }

    /**
     * Waits until the adapter has items, the first row is laid out and that row holds the ring
     * checkbox, then returns that checkbox.
     */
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
    public void a37_todaysCloudPicturesListedAndOpened() throws Exception {
        // Two photos and one video; with isVedio false the list must hold only the two photos.
        AppApi.cloudUpload(BELL, "PHOTO", new byte[]{1, 2, 3});
        AppApi.cloudUpload(BELL, "PHOTO", new byte[]{4, 5});
        AppApi.cloudUpload(BELL, "VIDEO", new byte[]{6});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudMediaActivity.class);
        intent.putExtra("deviceID", Long.parseLong(BELL));
        intent.putExtra("isVedio", false);
        Activity pictures = Screens.open(intent);
        // the lock screens' labels (密码 | 指纹) are not on this screen
        for (int id : new int[]{R.id.btn_manegement_one, R.id.btn_manegement_two}) {
            TextView label = pictures.findViewById(id);
            assertFalse(label.isShown() && label.length() > 0);
        }
        RecyclerView list = pictures.findViewById(R.id.recyclerView);
        Screens.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // The list is measured and laid out at 1080x1920 so that it creates row views and
        // getChildAt has rows to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // each row reads the day and the time of its upload
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        String row = ((TextView) list.getChildAt(0).findViewById(R.id.tv_media_desc)).getText().toString();
        assertTrue(row, row.matches(today + "-\\d\\d:\\d\\d:\\d\\d"));
        // Clicking the second row starts the photo detail screen with Position 1, the row's index.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(pictures).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("Position", -1));
    }

    @Test
    public void a41_liveViewConnectsAndOpensSettingsAndStorage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VedioDetailActivity.class);
        intent.putExtra("DEVICE_ID", BELL);
        intent.putExtra("devicePwd", "888888");
        intent.putExtra("deviceName", "门铃");
        VedioDetailActivity live = (VedioDetailActivity) Screens.open(intent);
        // Tapping the player-state icon starts the connection, and the icon is gone once the
        // player is connected.
        Screens.click(live, R.id.iv_player_state);
        Screens.until(() -> live.ivPlayerState.getVisibility() == View.GONE);
        assertEquals(View.GONE, live.ivPlayerState.getVisibility());
        // the doorbell's storage sizes, asked for once connected, are kept for the storage screen
        Screens.until(() -> !"0".equals(AppSp.getString("UsedSize", "0")));

        live.ctbTitle.findViewById(R.id.iv_right).performClick();
        DeviceDetailActivity settings = (DeviceDetailActivity) Screens.next(live);
        // The settings screen shows the device name passed to the live view in loginAccount.
        assertEquals("门铃", settings.loginAccount.getText().toString());
        Screens.until(() -> "1.0.0".equals(settings.tvMainVersionName.getText().toString()));
        assertEquals("1.0.0", settings.tvMainVersionName.getText().toString());
        // the doorbell has a newer firmware: 升级 installs it, the doorbell restarts and comes back
        Screens.click(settings, R.id.rl_check_update);
        Screens.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn) != null);
        Screens.dialogClick(R.id.positive_btn);
        Screens.until(() -> "升级成功".equals(Screens.toast()));
        assertEquals("升级成功", Screens.toast());
        // Motion detection starts off and is switched on here; the reopened screen must show it
        // on.
        assertFalse(settings.cbCheckMovestate.isChecked());
        Screens.click(settings, R.id.cb_check_movestate);
        Screens.click(settings, R.id.rl_storage_manegement);
        Intent storage = shadowOf(settings).getNextStartedActivity();
        assertEquals(StorageMangementActivity.class.getName(), storage.getComponent().getClassName());
        // The storage screen receives the bell's id as a long deviceID, and shows the total size
        // the live view saved.
        assertEquals(Long.parseLong(BELL), storage.getLongExtra("deviceID", 0));
        Activity sizes = Screens.open(storage);
        assertEquals("16.00G", ((TextView) sizes.findViewById(R.id.tv_total_storage)).getText().toString());

        // reopened, the settings screen shows motion detection on and the new version, as the doorbell reports them
        settings.finish();
        live.ctbTitle.findViewById(R.id.iv_right).performClick();
        DeviceDetailActivity again = (DeviceDetailActivity) Screens.next(live);
        Screens.until(() -> again.cbCheckMovestate.isChecked()
                && "1.0.1".equals(again.tvMainVersionName.getText().toString()));
        assertTrue(again.cbCheckMovestate.isChecked());
        assertEquals("1.0.1", again.tvMainVersionName.getText().toString());

        // another doorbell of the family keeps its firmware
        DeviceJobs.bound(OTHER_BELL, IotPlatformTypeEnums.HECHANG, DeviceTypeEnums.DOORBELL, "后门");
        intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class)
                .putExtra("deviceID", Long.parseLong(OTHER_BELL)).putExtra("devicePwd", "888888");
        DeviceDetailActivity other = (DeviceDetailActivity) Screens.open(intent);
        Screens.until(() -> other.tvMainVersionName.length() > 0);
        assertEquals("1.0.0", other.tvMainVersionName.getText().toString());
    }

    @Test
    public void a41_cardOfSizeZero_storageScreenShowsZero() throws Exception {
        String bell = "1000125";
        DeviceJobs.bound(bell, IotPlatformTypeEnums.HECHANG, DeviceTypeEnums.DOORBELL, "车库门铃");
        // this doorbell's card reports a size of 0
        BizPlayer.BizNetAppAddDevice(Long.parseLong(bell), "888888");
        BizPlayer.BizNetAppPushCmd(Long.parseLong(bell), "888888", bell, 0, 0, "nUsedSize=0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VedioDetailActivity.class)
                .putExtra("DEVICE_ID", bell).putExtra("devicePwd", "888888").putExtra("deviceName", "车库门铃");
        VedioDetailActivity live = (VedioDetailActivity) Screens.open(intent);
        Screens.click(live, R.id.iv_player_state);
        // The wait is on TotalSize, since UsedSize stays "0" here and could not show that the
        // answer came. The null default in the next assert makes it fail if the key was never
        // written.
        Screens.until(() -> !"0".equals(AppSp.getString("TotalSize", "0")));
        assertEquals("0", AppSp.getString("UsedSize", null));

        Activity sizes = Screens.open(new Intent(RuntimeEnvironment.getApplication(), StorageMangementActivity.class)
                .putExtra("deviceID", Long.parseLong(bell)).putExtra("devicePwd", "888888").putExtra("deviceName", "车库门铃"));
        // A size of zero is shown as "0.00G", and the title bar carries the device name.
        assertEquals("0.00G", ((TextView) sizes.findViewById(R.id.tv_total_storage)).getText().toString());
        assertTrue(Screens.words(sizes.findViewById(R.id.ctb_title)).contains("车库门铃"));
    }

    /** The push server sends the doorbell's ring to this phone; the app's push service takes it. */
    private static void ring() {
        // The ring is built as the push server's transmit message: an EQP_MSG of sub-type
        // DOOR_BELL_RING for the current family, whose data field is the device JSON serialized as
        // a string.
        Application app = RuntimeEnvironment.getApplication();
        JSONObject device = new JSONObject();
        device.put("deviceUuid", BELL);
        device.put("deviceName", "门铃");
        device.put("devicetype", "DOORBELL");
        device.put("deviceIotPlatform", "HECHANG");
        device.put("description", Collections.singletonMap("password", "888888"));
        JSONObject msg = new JSONObject();
        msg.put("msgType", "EQP_MSG");
        msg.put("subType", "DOOR_BELL_RING");
        msg.put("familyId", SessionManager.currentFamily.id);
        msg.put("title", "门铃呼叫");
        msg.put("eventTime", System.currentTimeMillis());
        msg.put("data", device.toJSONString());
        assertTrue(PushManager.getInstance().sendTransmitMessage(msg.toJSONString().getBytes(StandardCharsets.UTF_8)));
        Intent started;
        // Each started service is taken off the queue; only PushIntentService ones are built and
        // given a start command, and any other is dropped.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (PushIntentService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(PushIntentService.class, started).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void a42_ringOpensCallScreenAndAnswerStartsView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The home screen is opened before the ring arrives.
        Screens.open(new Intent(app, HomeActivity.class));
        ring();
        AtomicReference<Intent> call = new AtomicReference<>();
        // Started activities are taken off the queue one by one until the incoming-call screen
        // turns up; any other started screen is skipped.
        Screens.until(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && IncommingCallActivity.class.getName().equals(i.getComponent().getClassName())) {
                call.set(i);
            }
            return call.get() != null;
        });
        Activity callScreen = Screens.open(call.get());
        assertEquals("接听", Screens.words(callScreen.findViewById(R.id.rl_accept_phone)));
        // Answering starts the live view and finishes the call screen.
        Screens.click(callScreen, R.id.rl_accept_phone);
        Intent view = shadowOf(callScreen).getNextStartedActivity();
        assertEquals(VedioDetailActivity.class.getName(), view.getComponent().getClassName());
        assertTrue(callScreen.isFinishing());

        VedioDetailActivity live = (VedioDetailActivity) Screens.open(view);
        // the player's session comes up (media connected) and the doorbell is taken for the talk
        Screens.until(() -> live.ivPlayerState.getVisibility() == View.GONE);
        assertEquals(View.GONE, live.ivPlayerState.getVisibility());
    }

    @Test
    public void a43_memberRingSwitchedOffStaysOff() throws Exception {
        IncommingCallSettingActivity a = ringSettings();
        CheckBox box = ringSwitch(a);
        // The member's ring switch is on by default.
        assertTrue(box.isChecked());
        box.performClick();
        Screens.idle(0);
        // the last member who gets the ring is asked to confirm
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        Screens.until(() -> "off".equals(a.adapter.getItem(0).doorBellRingStatus));
        a.finish();

        // A newly opened settings screen must load the off state again.
        CheckBox again = ringSwitch(ringSettings());
        assertFalse(again.isChecked());
    }
}
