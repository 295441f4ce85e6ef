/*
 * Tests the message tab, the push path and the app-wide notices for lost network and crashes.
 * homeWithMessages signs in, creates a family with a Gaoshi lock, reports two lock events straight
 * to the backend and opens the message tab; messages then waits until the tab's adapter holds the
 * three synced rows. The push tests pause HomeActivity so the app counts as in the background,
 * send a payload through PushManager and run the resulting PushIntentService intents with
 * deliverPushes, then read the posted notifications from the shadow NotificationManager. The tall
 * screen qualifier on the class lets the message list lay out more rows at once.
 */
package com.fenvato.smarthome.moudle.home;

import static com.fenvato.smarthome.moudle.home.HomeSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.fenvato.common.base.BaseApplication;
import com.fenvato.common.base.CrashHandler;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.db.DBMessage;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.entity.emun.MessageDeviceTypeEnum;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.device.gaoshi.doorlock.GaoshiDoorLoockRecordActivity;
import com.fenvato.smarthome.moudle.device.gaoshi.doorlock.GaoshiDoorlockMainActivity;
import com.fenvato.smarthome.moudle.home.message.MessageAdapter;
import com.fenvato.smarthome.moudle.home.message.MessageFragment;
import com.fenvato.smarthome.moudle.home.message.MessageSettingActivity;
import com.fenvato.smarthome.push.PushIntentService;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import standin.backend.AppApi;

/** The message tab, push and the app-wide notices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MessageTest {

    /**
     * Set by homeWithMessages and by the first push test; JUnit makes a new instance for each
     * test, so the value is never carried from one test to the next.
     */
    private EFamily family;

    /** A family with a lock that was opened twice: three messages wait at the backend. */
    private HomeActivity homeWithMessages() throws Exception {
        signIn();
        family = createFamily("我的家");
        bindDevice(family.familyCode, "LOCK-M", "前门锁", DeviceTypeEnums.DOOR_LOCK, IotPlatformTypeEnums.GAOSHI);
        // The events go straight to the backend before home opens, so the messages are already
        // waiting when the tab first syncs.
        Screens.call("POST", "device/lock/reportEvent", "{\"deviceId\":\"LOCK-M\",\"name\":\"爸爸\"}");
        Screens.call("POST", "device/lock/reportEvent", "{\"deviceId\":\"LOCK-M\",\"name\":\"妈妈\"}");
        HomeActivity home = openHome();
        // rb_two switches the home screen to the message tab, which makes MessageFragment load its
        // list.
        Screens.click(home.getWindow().getDecorView(), R.id.rb_two);
        return home;
    }

    private static MessageAdapter messages(Activity home) throws Exception {
        // Screens.fragment returns the view of MessageFragment inside the given activity, and the
        // list is looked up in that view.
        RecyclerView list = Screens.fragment(home, MessageFragment.class).findViewById(R.id.rcl_content);
        MessageAdapter adapter = (MessageAdapter) list.getAdapter();
        // Three is the count that homeWithMessages leaves at the backend, so a test with a
        // different setup needs a different number here; the 100 ms idle then lays out the rows.
        Screens.until(() -> adapter.getData().size() == 3);
        Screens.idle(100);
        return adapter;
    }

    @Test
    public void a44_messageTabShowsTheSyncedMessages() throws Exception {
        MessageAdapter adapter = messages(homeWithMessages());
        assertEquals(3, adapter.getData().size());
        assertEquals("开门提醒", adapter.getData().get(0).title);
        // N4: kept in the local store and marked read once shown
        Screens.until(() -> MessageManager.getInstance().countUnread() == 0);
        // A first page of ten from the local store holds all three messages, which shows they were
        // saved on the device and not only displayed.
        assertEquals(3, MessageManager.getInstance().queryMessagesPage(null, 10).size());
    }

    @Test
    public void a45_doorLockMessageOpensItsLock() throws Exception {
        HomeActivity home = homeWithMessages();
        // The list view is taken before messages() waits, and it is the same RecyclerView that the
        // adapter fills.
        RecyclerView list = Screens.fragment(home, MessageFragment.class).findViewById(R.id.rcl_content);
        messages(home);
        TextView content = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_msg_content);
        // The content text carries clickable spans, and the last one is the details link, so it is
        // clicked directly rather than through a touch on its text.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[links.length - 1].onClick(content); // 查看详情
        Activity records = next(home, GaoshiDoorLoockRecordActivity.class);
        // The record screen must receive the lock's id that the reported events named.
        assertEquals("LOCK-M", records.getIntent().getStringExtra("DEVICE_ID"));
    }

    @Test
    public void a46_deletingTwoMessagesLeavesTheRest() throws Exception {
        HomeActivity home = homeWithMessages();
        View tab = Screens.fragment(home, MessageFragment.class);
        RecyclerView list = tab.findViewById(R.id.rcl_content);
        MessageAdapter adapter = messages(home);
        // Row 2 is kept aside because rows 0 and 1 are the ones checked for deletion below; its id
        // identifies it after the list refreshes.
        DBMessage kept = adapter.getData().get(2);
        ((CustomTitleBar) tab.findViewById(R.id.title)).getTvRight().performClick(); // 编辑
        // Each short idle lets the edit mode bind its checkboxes before the next row is tapped.
        Screens.idle(100);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_message).performClick();
        Screens.idle(100);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_message).performClick();
        Screens.click(tab, R.id.fbt_delete);
        // Deletion goes through a confirm dialog, and nothing is removed until its positive button
        // is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        // First wait until the backend holds one message for the demo user, then idle 1500 ms so
        // the tab's refresh after the deletion reaches the adapter.
        Screens.until(() -> AppApi.messageCount("13800000001") == 1);
        Screens.idle(1500);
        assertEquals(1, adapter.getData().size());
        // The one row left must be the row kept aside, compared by id and not by position.
        assertEquals(kept.id, adapter.getData().get(0).id);
        assertEquals(1, MessageManager.getInstance().queryMessagesPage(null, 10).size());
    }

    @Test
    public void a47_homeMessageButtonOpensMessageSettings() throws Exception {
        signIn();
        createFamily("我的家");
        HomeActivity home = openHome();
        Screens.click(home.getWindow().getDecorView(), R.id.rl_message);
        Activity settings = next(home, MessageSettingActivity.class);
        // Both the device and the family checkboxes must exist on the settings screen that the
        // message button opens.
        assertNotNull(settings.findViewById(R.id.cb_device));
        assertNotNull(settings.findViewById(R.id.cb_family));
    }

    /** Runs the push intents that the push SDK started, as the system would run the intent service. */
    private static void deliverPushes() {
        Intent intent;
        // getNextStartedService removes each recorded service intent in turn, so the loop drains
        // the queue and stops on null.
        while ((intent = shadowOf(BaseApplication.getInstance()).getNextStartedService()) != null) {
            // Only PushIntentService intents are run; any other started service is taken off the
            // queue and dropped.
            if (PushIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                // handleIntent runs the service's onHandleIntent on this thread, so the push has
                // been handled by the time the call returns.
                Robolectric.buildIntentService(PushIntentService.class, intent).create().handleIntent();
            }
        }
        // The idle runs whatever the push handler posted to the main looper, such as showing a
        // notification.
        Screens.idle(0);
    }

    @Test
    public void n1_pushedLockAlarmBecomesANotificationLeadingToTheLock() throws Exception {
        signIn();
        family = createFamily("我的家");
        bindDevice(family.familyCode, "LOCK-N1", "前门锁", DeviceTypeEnums.DOOR_LOCK, IotPlatformTypeEnums.GAOSHI);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().pause().get(); // app in the background
        // Pushes that were already queued when the activity started are handled now, so the
        // deliveries after the send handle only the alarm.
        deliverPushes();

        // The device goes into the payload as a JSON string under data, not as a nested object.
        JSONObject device = new JSONObject();
        device.put("deviceUuid", "LOCK-N1");
        device.put("deviceName", "前门锁");
        device.put("devicetype", "DOOR_LOCK");
        device.put("deviceIotPlatform", "GAOSHI");
        JSONObject payload = new JSONObject();
        payload.put("id", 900001L);
        // familyId matches the family just created, so the alarm belongs to the signed-in user's
        // current family.
        payload.put("familyId", family.id);
        payload.put("msgType", "EQP_MSG");
        payload.put("subType", "DOOR_LOCK_ALARM_HIJACK");
        payload.put("level", 1);
        payload.put("title", "劫持报警");
        payload.put("description", "前门锁发出劫持报警");
        payload.put("eventTime", System.currentTimeMillis());
        payload.put("data", device.toJSONString());
        // The send's result is asserted true, and the message it produces is handled only by the
        // deliverPushes call that follows.
        assertTrue(PushManager.getInstance().sendTransmitMessage(payload.toJSONString().getBytes(StandardCharsets.UTF_8)));
        deliverPushes();

        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Exactly one notification is expected, which also shows that the earlier deliverPushes
        // posted none.
        assertEquals(1, shown.size());
        assertEquals("劫持报警", shadowOf(shown.get(0)).getContentTitle().toString());
        // getSavedIntent gives the intent that tapping the notification would start: the lock
        // screen for LOCK-N1.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(GaoshiDoorlockMainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("LOCK-N1", tap.getStringExtra("DEVICE_ID"));
        // The push is also stored locally, with its subType string mapped to the enum.
        assertEquals(MessageDeviceTypeEnum.DOOR_LOCK_ALARM_HIJACK, MessageManager.getInstance().queryMessagesPage(null, 10).get(0).subType);
    }

    @Test
    public void n1_alarmPushedToAUserWithoutAFamilyShowsNoNotification() throws Exception {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().pause().get(); // app in the background
        // The user has no family, so the test waits until home has settled with no current family
        // before any push arrives.
        Screens.until(() -> SessionManager.currentFamily == null);
        deliverPushes();

        JSONObject device = new JSONObject();
        device.put("deviceUuid", "LOCK-N1");
        device.put("devicetype", "DOOR_LOCK");
        device.put("deviceIotPlatform", "GAOSHI");
        JSONObject payload = new JSONObject();
        payload.put("id", 900002L);
        // The familyId here is a fixed 1 and not one of this user's families, since the user has
        // none.
        payload.put("familyId", 1L);
        payload.put("msgType", "EQP_MSG");
        payload.put("subType", "DOOR_LOCK_ALARM_HIJACK");
        payload.put("title", "劫持报警");
        payload.put("eventTime", System.currentTimeMillis());
        payload.put("data", device.toJSONString());
        assertTrue(PushManager.getInstance().sendTransmitMessage(payload.toJSONString().getBytes(StandardCharsets.UTF_8)));
        deliverPushes();

        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no family to match, the alarm must post no notification at all.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void n3_pushClientIdIsBoundToTheUserWhoSignsInLater() throws Exception {
        Screens.backend();
        // Screens.backend runs first so the push client id is handled while nobody is signed in,
        // and the binding then has to come from the sign-in path.
        deliverPushes(); // the client id arrives at the start, before anyone signed in
        signIn();
        String clientId = PushManager.getInstance().getClientid(BaseApplication.getInstance());
        // The backend records the client id asynchronously after sign-in, so the test waits until
        // it is stored for the demo phone.
        Screens.until(() -> clientId.equals(AppApi.pushClientOf("13800000001")));
        assertEquals(clientId, AppApi.pushClientOf("13800000001"));
    }

    @Test
    public void n5_lostNetworkIsAnnounced() throws Exception {
        signIn();
        HomeActivity home = openHome();
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A first broadcast goes out while the shadow still reports its default network, and a
        // second after the active network is set to a disconnected Wi-Fi connection; only the
        // second should lead to the toast checked below.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.idle(0);
        // The notice is the network_off_line string, read from the latest toast after an idle lets
        // the receiver run.
        assertEquals(home.getString(R.string.network_off_line), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void n6_crashIsLoggedToAFileAndTheAppEnds() throws Exception {
        signIn();
        HomeActivity home = openHome();
        SecurityManager before = System.getSecurityManager();
        // A security manager that allows every permission check but turns System.exit into a
        // SecurityException lets the handler's exit call return control to the test.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission p) {
            }

            @Override
            public void checkExit(int status) {
                // The status is put in the message so that a caught exception shows which exit
                // code was asked for.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("崩溃测试"));
        } catch (SecurityException expected) {
            // System.exit, which ends the process on a phone
        } finally {
            // The previous manager is restored in finally, so a failure here cannot leave exit
            // blocked for later tests.
            System.setSecurityManager(before);
        }
        // The handler must finish the open activity as well as try to exit.
        assertTrue(home.isFinishing());
        // The log is looked for under external storage first, and under the app's files dir when
        // that folder is missing.
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "mobile/crash");
        if (!dir.isDirectory()) {
            dir = new File(home.getFilesDir(), "mobile/crash");
        }
        File[] logs = dir.listFiles();
        // Exactly one log file is expected, named with the mobile- prefix and holding the thrown
        // exception's message.
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().startsWith("mobile-"));
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("崩溃测试"));
    }
}
