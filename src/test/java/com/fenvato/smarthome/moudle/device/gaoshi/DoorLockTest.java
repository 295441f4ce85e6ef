/*
 * Drives the door-lock add, status, records, users and temporary-password flows through the app's
 * screens, which are built with Robolectric. Each test first signs in the demo account and makes a
 * new family. Screens are opened with open(), which keeps each ActivityController in SCREENS.
 * next() takes the intent a screen started, pauses and stops that screen, and opens the started
 * one; it returns null until something has been started, which the until(...) waits rely on.
 * lockCalls posts the requests a physical lock would send to the backend (taking a code, reporting
 * state or events). lock() binds a Gaoshi lock without going through any screen, and homeList()
 * clicks through the home screen's guide overlays before reading the device list.
 */
package com.fenvato.smarthome.moudle.device.gaoshi;

import static com.fenvato.smarthome.Screens.idle;
import static com.fenvato.smarthome.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.hubert.guide.core.GuideLayout;
import com.fenvato.common.base.BaseApplication;
import com.fenvato.common.exception.AppException;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Account;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.entity.emun.RelativeEnum;
import com.fenvato.smarthome.entity.vo.CreateFamilyVo;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.device.AddDeviceManagerActivity;
import com.fenvato.smarthome.moudle.device.gaoshi.bind.AddGaoshiDoorlockActivity;
import com.fenvato.smarthome.moudle.device.gaoshi.doorlock.GaoshiDetailActivity;
import com.fenvato.smarthome.moudle.device.gaoshi.doorlock.GaoshiDoorlockMainActivity;
import com.fenvato.smarthome.moudle.device.normal.BindLoadingActivity;
import com.fenvato.smarthome.moudle.device.xunsu.doorlock.bean.DoorLockVo;
import com.fenvato.smarthome.moudle.device.xunsu.doorlock.bind.AddXunsuDoorlockOneActivity;
import com.fenvato.smarthome.moudle.device.xunsu.doorlock.bind.AddXunsuDoorlockScanActivity;
import com.fenvato.smarthome.moudle.home.HomeActivity;
import com.fenvato.smarthome.moudle.home.main.adapter.MainDeviceAdapter;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsDeviceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import standin.backend.AppApi;
import standin.backend.Backend;

/** A27-A32: the door-lock jobs, driven through the app's screens against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockTest {

    /**
     * Runs before every test, so each test starts signed in with a fresh family and no locks.
     */
    @Before
    public void signInWithNewFamily() throws Exception {
        Screens.backend();
        Account.signIn("13800000001", AppApi.DEMO_PASSWORD);
        CreateFamilyVo vo = new CreateFamilyVo();
        vo.name = "我的家";
        Account.call(cb -> FamilyManager.getInstance().createFamily(vo, cb));
    }

    @Test
    public void a27_addGaoshiLock_boundAndOnHomeList() throws Exception {
        // cb_next and bt_next are clicked in this order, then the test waits until the add screen
        // has started the code screen.
        Activity add = open(new Intent(BaseApplication.getInstance(), AddGaoshiDoorlockActivity.class));
        add.findViewById(R.id.cb_next).performClick();
        add.findViewById(R.id.bt_next).performClick();
        // One-element arrays carry results out of the lambdas, which cannot assign local
        // variables.
        Activity[] code = new Activity[1];
        until(() -> (code[0] = next(add)) != null);
        // The six boxes of the code screen, joined in order, give the security code the lock must
        // enter.
        String secCode = text(code[0], R.id.tv_confirm_one) + text(code[0], R.id.tv_confirm_two)
                + text(code[0], R.id.tv_confirm_three) + text(code[0], R.id.tv_confirm_four)
                + text(code[0], R.id.tv_confirm_five) + text(code[0], R.id.tv_confirm_six);
        // the lock enters the shown code
        assertTrue(lockCalls("/device/lock/activate", "secCode", secCode, "deviceId", "GS0000123456"));
        // At most 20 rounds of 200 ms sleep plus idle, because the sleep lets the bind poll's
        // other thread answer before the looper runs its callback.
        Activity[] result = new Activity[1];
        for (int i = 0; i < 20 && result[0] == null; i++) {
            Thread.sleep(200); // the bind poll's answer comes on another thread
            idle(1000);
            result[0] = next(code[0]);
        }
        assertNotNull(result[0]);
        // A successful bind lands on BindLoadingActivity with its success panel showing.
        assertEquals(BindLoadingActivity.class, result[0].getClass());
        assertTrue(result[0].findViewById(R.id.ctl_success).isShown());
        ((TextView) result[0].findViewById(R.id.et_success_name)).setText("前门锁");
        result[0].findViewById(R.id.bt_success).performClick();
        Activity[] lock = new Activity[1];
        until(() -> (lock[0] = next(result[0])) != null);
        assertEquals(GaoshiDoorlockMainActivity.class, lock[0].getClass());
        // The name typed on the success panel must be the one the home list shows for its only
        // device.
        assertEquals("前门锁", text(homeList(1).getChildAt(0), R.id.tv_name));
    }

    @Test
    public void a28_addXunsuLockByQr_kitGetsTheListThenBound() throws Exception {
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA); // the user lets the app scan
        Activity menu = open(new Intent(BaseApplication.getInstance(), AddDeviceManagerActivity.class));
        // ll_lock_two on the add menu opens the QR scan screen.
        Activity scan = next(menu.findViewById(R.id.ll_lock_two), menu);
        // the camera reads the lock's QR code
        ((AddXunsuDoorlockScanActivity) scan).scanResult("{\"SerialNumber\":\"XS0000280000A1B2C3D4E5\",\"ModelNumber\":\"NB-P01\"}");
        Activity[] one = new Activity[1];
        until(() -> (one[0] = next(scan)) != null);
        assertEquals(AddXunsuDoorlockOneActivity.class, one[0].getClass());
        // A null lock means no lock call takes the code before the bind; this path is still
        // expected to succeed.
        Activity bound = bindWithCode(one[0], null);
        assertTrue(bound.findViewById(R.id.ctl_success).isShown());
        ((TextView) bound.findViewById(R.id.et_success_name)).setText("后门锁");
        bound.findViewById(R.id.bt_success).performClick();
        Activity[] lock = new Activity[1];
        until(() -> (lock[0] = next(bound)) != null);
        assertEquals(GaoshiDoorlockMainActivity.class, lock[0].getClass());
        // The name given on the success panel is looked up in DeviceManager by the scanned serial
        // number.
        assertEquals("后门锁", DeviceManager.getInstance().findDevice("XS0000280000A1B2C3D4E5").deviceName);
    }

    @Test
    public void a28_manualAdd_bindsTheLockThatTookTheCode() throws Exception {
        Activity menu = open(new Intent(BaseApplication.getInstance(), AddDeviceManagerActivity.class));
        // ll_lock_four is the manual add path; with no lock having taken the code, the backend
        // refuses and the failure panel shows its message.
        Screens.click(menu, R.id.ll_lock_four);
        Activity result = bindWithCode(next(menu), null);
        // no lock took the code, so the backend refuses the bind
        assertTrue(result.findViewById(R.id.ctl_failed).isShown());
        assertEquals("没有门锁使用该安全码", text(result, R.id.tv_faield));
        // Each lock goes through a fresh add menu. The opened lock screen's DEVICE_ID must be the
        // lock that took the code, so the bind picks the lock by its code.
        String[][] locks = {{"XS0000280000F6A7B8C9D0E1", "大门锁"}, {"XS0000280000F6A7B8C9D0E2", "车库锁"}};
        for (String[] lock : locks) {
            Activity add = open(new Intent(BaseApplication.getInstance(), AddDeviceManagerActivity.class));
            Screens.click(add, R.id.ll_lock_four);
            Activity bound = bindWithCode(next(add), lock[0]);
            assertTrue(bound.findViewById(R.id.ctl_success).isShown());
            ((TextView) bound.findViewById(R.id.et_success_name)).setText(lock[1]);
            bound.findViewById(R.id.bt_success).performClick();
            Activity[] main = new Activity[1];
            until(() -> (main[0] = next(bound)) != null);
            assertEquals(lock[0], main[0].getIntent().getStringExtra("DEVICE_ID"));
        }
        // The home list must show both locks in bind order, with the names typed and their device
        // ids.
        RecyclerView list = homeList(2);
        for (int i = 0; i < 2; i++) {
            assertEquals(locks[i][1], text(list.getChildAt(i), R.id.tv_name));
            assertEquals(locks[i][0], ((MainDeviceAdapter) list.getAdapter()).getItem(i).deviceId);
        }
    }

    /**
     * From the Xunsu code step: the app fetches a code, the lock (when one is named) takes it, the user types it
     * as the lock shows it, the bind runs.
     */
    private static Activity bindWithCode(Activity one, String lock) throws Exception {
        one.findViewById(R.id.bt_next).performClick();
        Activity[] third = new Activity[1];
        until(() -> (third[0] = next(one)) != null);
        // The code screen receives the fetched code as the secCode of the DoorLockVo in its
        // ADD_DATA extra.
        String code = ((DoorLockVo) third[0].getIntent().getSerializableExtra("ADD_DATA")).secCode;
        // With lock null the check short-circuits to true and no lock takes the code.
        assertTrue(lock == null || lockCalls("/device/lock/activate", "secCode", code, "deviceId", lock));
        int[] boxes = {R.id.tv_confirm_one, R.id.tv_confirm_two, R.id.tv_confirm_three, R.id.tv_confirm_four,
                R.id.tv_confirm_five, R.id.tv_confirm_six};
        // Each box gets one character, so the code must be at least six characters long or
        // substring throws.
        for (int i = 0; i < 6; i++) {
            ((EditText) third[0].findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        third[0].findViewById(R.id.bt_next).performClick();
        Activity result = next(third[0]);
        // The result screen reports either outcome; the caller asserts which panel it expects.
        until(() -> result.findViewById(R.id.ctl_success).isShown() || result.findViewById(R.id.ctl_failed).isShown());
        return result;
    }

    @Test
    public void a29_lockScreen_statusHelpAndSettings() throws Exception {
        String lock = lock("GS0000290001");
        // the lock reports its battery and signal; its screen's icons follow the report
        assertTrue(lockCalls("/device/lock/reportState", "deviceId", lock, "battery", 20, "signal", 30));
        Activity main = lockScreen(lock);
        // getCreatedFromResId on the shadow drawable tells which resource the view's image was
        // loaded from.
        assertEquals(R.drawable.bg_lock, shadowOf(((ImageView) main.findViewById(R.id.iv_doorlock)).getDrawable()).getCreatedFromResId());
        ImageView signal = main.findViewById(R.id.iv_wifi_power);
        // The signal icon is set later than the battery icon, so the test waits for it.
        until(() -> signal.getDrawable() != null);
        assertEquals(R.drawable.signal_2, shadowOf(signal.getDrawable()).getCreatedFromResId());
        ImageView battery = main.findViewById(R.id.iv_battery);
        assertEquals(R.drawable.battery_25, shadowOf(battery.getDrawable()).getCreatedFromResId());
        // iv_right_2 starts a web screen whose URL extra is checked; iv_right opens the settings
        // screen.
        main.findViewById(R.id.iv_right_2).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals("http://app.doorlock.example/lock/kkq6/", help.getStringExtra("URL"));
        main.findViewById(R.id.iv_right).performClick();
        Activity settings = next(main);
        assertEquals(GaoshiDetailActivity.class, settings.getClass());
        assertEquals("GS0000290001", text(settings, R.id.tv_device_id));
    }

    @Test
    public void a29_lockScreen_idNotAmongTheDevicesOpens() throws Exception {
        // A lock is bound so the family has devices, but the screen is opened with an id that is
        // not among them.
        lock("GS0000290002");
        // an id that is not in the family's device list: the screen opens, help has no lock to explain
        Activity main = lockScreen("GS0000299999");
        assertFalse(main.isFinishing());
        main.findViewById(R.id.iv_right_2).performClick();
        // With no matching lock, the help button starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void a30_openRecords_listTheLocksOpenings() throws Exception {
        String lock = lock("GS0000300001");
        // The first event names its user; the second carries only password id 8 and no name.
        assertTrue(lockCalls("/device/lock/reportEvent", "deviceId", lock, "type", "finger", "passwordId", "7", "name", "爸爸"));
        assertTrue(lockCalls("/device/lock/reportEvent", "deviceId", lock, "type", "password", "passwordId", "8"));
        Activity main = lockScreen(lock);
        main.findViewById(R.id.ll_open_door).performClick();
        Activity records = next(main);
        RecyclerView list = records.findViewById(R.id.lv_open_door);
        // The later event is listed first. The row without a name shows the password id with the
        // text "未关联用户" in place of a name.
        until(() -> list.getChildCount() == 2);
        assertEquals("ID:8未关联用户 打开了门", text(list.getChildAt(0), R.id.tv_opendoor_type));
        assertEquals("爸爸 打开了门", text(list.getChildAt(1), R.id.tv_opendoor_type));
    }

    @Test
    public void a31_lockUsers_fingerprintGivenAName() throws Exception {
        String lock = lock("GS0000310001");
        assertTrue(lockCalls("/device/lock/reportEvent", "deviceId", lock, "type", "finger", "passwordId", "31"));
        Activity main = lockScreen(lock);
        main.findViewById(R.id.ll_user_manege).performClick();
        Activity users = next(main);
        // btn_manegement_two switches the users screen to the tab that lists the fingerprint with
        // id 31.
        users.findViewById(R.id.btn_manegement_two).performClick();
        RecyclerView list = users.findViewById(R.id.lv_user_manegement);
        until(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_code_id) != null);
        assertEquals("ID:31", text(list.getChildAt(0), R.id.tv_code_id));
        // A width above zero shows that the id text has been laid out and not collapsed.
        assertTrue(list.getChildAt(0).findViewById(R.id.tv_code_id).getWidth() > 0);
        assertEquals("重命名", text(list.getChildAt(0), R.id.tv_right_click));
        list.getChildAt(0).findViewById(R.id.tv_right_click).performClick();
        Activity rename = next(users);
        RecyclerView members = rename.findViewById(R.id.rcl_content);
        // The rename screen lists two rows: the owner, shown with RelativeEnum.Other's value, and
        // the custom entry that opens an edit dialog.
        until(() -> members.getChildCount() == 2);
        // the owner, whose relation nobody chose
        assertEquals(RelativeEnum.Other.getValue(), text(members.getChildAt(0), R.id.tv_name));
        String member = "爸爸的指纹";
        members.getChildAt(1).performClick(); // 自定义
        Dialog custom = ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.dialog_edit)).setText(member);
        custom.findViewById(R.id.positive_btn).performClick();
        // Confirming the dialog sets the rename screen's result and finishes it.
        until(() -> rename.isFinishing());
        // The result is handed back by hand: the screens are built with separate controllers, so
        // the result that rename set is only delivered to users through receiveResult.
        shadowOf(users).receiveResult(shadowOf(users).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        // idle(0) runs the pending work so the list row shows the new name before it is read.
        idle(0);
        assertEquals(member, text(list.getChildAt(0), R.id.tv_name));
        // A second users screen is opened from the lock screen to show that the name was kept and
        // not only shown.
        Activity again = next(main.findViewById(R.id.ll_user_manege), main);
        again.findViewById(R.id.btn_manegement_two).performClick();
        RecyclerView list2 = again.findViewById(R.id.lv_user_manegement);
        until(() -> list2.getChildCount() == 1 && list2.getChildAt(0).findViewById(R.id.tv_name) != null);
        assertEquals(member, text(list2.getChildAt(0), R.id.tv_name));
    }

    @Test
    public void a32_temporaryPassword_createdAndSentBySms() throws Exception {
        Activity main = lockScreen(lock("GS0000320001"));
        main.findViewById(R.id.ll_send_passwrod).performClick();
        // Sending a temporary password first asks for the account password in a dialog; the demo
        // password lets it through.
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.dialog_edit)).setText(AppApi.DEMO_PASSWORD);
        check.findViewById(R.id.positive_btn).performClick();
        Activity[] send = new Activity[1];
        until(() -> (send[0] = next(main)) != null);
        send[0].findViewById(R.id.btn_creat_code).performClick();
        until(() -> text(send[0], R.id.tv_code_useage).contains("密码是"));
        // (?s) lets . match line breaks, so the six digits after "密码是: " are pulled out of any
        // multi-line text.
        String password = text(send[0], R.id.tv_code_useage).replaceAll("(?s).*密码是: (\\d{6}).*", "$1");
        assertTrue(password.matches("\\d{6}"));
        send[0].findViewById(R.id.btn_send_message).performClick();
        // The SMS intent must use ACTION_SENDTO and carry the password in its sms_body extra.
        Intent sms = shadowOf(send[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains("您的密码是：" + password));
    }

    // ---------------------------------------------------------------- helpers

    /** A Gaoshi lock of the current family: the app asks for a code, the lock uses it, the app reloads its devices. */
    private String lock(String deviceId) throws Exception {
        // lock() makes no screen call: it gets a code for a Gaoshi lock of the current family,
        // lets the lock take it, then reloads the family's devices so screens opened next find the
        // lock.
        DoorLockVo vo = new DoorLockVo();
        vo.devicePlatform = IotPlatformTypeEnums.GAOSHI;
        vo.familyCode = SessionManager.getCurrentFamilyCode();
        takenCode(vo, deviceId);
        Account.call(cb -> DeviceManager.getInstance().fetchDeviceList(vo.familyCode, cb));
        return deviceId;
    }

    /** A code the app asks for as vo says, taken by the lock (its own call); returns the code. */
    private static String takenCode(DoorLockVo vo, String deviceId) throws Exception {
        // The code arrives in a callback, so it is kept in an array and until() waits for it. An
        // error answer throws an AssertionError from the callback.
        String[] code = new String[1];
        SzsDeviceService.secCode(vo, new HttpCallback<DataPageResult<DoorLockVo>>() {
            @Override public void onResponse(DataPageResult<DoorLockVo> r) { code[0] = r.data.secCode; }
            @Override public void onError(AppException e) { throw new AssertionError(e); }
        });
        until(() -> code[0] != null);
        // Assertion failure here means the backend did not accept this device taking the code.
        assertTrue(lockCalls("/device/lock/activate", "secCode", code[0], "deviceId", deviceId));
        return code[0];
    }

    /** The home screen's device list once it shows n devices, after a new user taps through its guide. */
    private static RecyclerView homeList(int n) throws Exception {
        Activity home = open(new Intent(BaseApplication.getInstance(), HomeActivity.class));
        // The loop looks for a GuideLayout anywhere under the window's decor view, clicks it, runs
        // the looper, and repeats until no guide is left.
        for (View g; (g = guide(home.getWindow().getDecorView())) != null; idle(0)) {
            g.performClick();
        }
        RecyclerView list = home.findViewById(R.id.rcl_devices);
        // The wait ends when exactly n rows are laid out and the last one has its name view.
        until(() -> list.getChildCount() == n && list.getChildAt(n - 1).findViewById(R.id.tv_name) != null);
        return list;
    }

    /** The lock's main screen as the home list opens it. */
    private static Activity lockScreen(String deviceId) {
        return open(new Intent(BaseApplication.getInstance(), GaoshiDoorlockMainActivity.class).putExtra("DEVICE_ID", deviceId));
    }

    private static Activity next(View click, Activity from) {
        click.performClick();
        return next(from);
    }

    /** A call of the lock itself to the backend; true when the backend took it. */
    private static boolean lockCalls(String path, Object... kv) throws Exception {
        // The leading slash is dropped before the path goes to Screens.call. The body is the JSON
        // that Backend.obj builds from the alternating key and value arguments. fastjson's
        // getBooleanValue gives false when "success" is missing.
        return JSON.parseObject(Screens.call("POST", path.substring(1), Backend.obj(kv).toJSONString())).getBooleanValue("success");
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first: the first GuideLayout found in child order is returned, or null when there is
     * none.
     */
    private static View guide(View v) {
        if (v instanceof GuideLayout) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View g = guide(((ViewGroup) v).getChildAt(i));
            if (g != null) {
                return g;
            }
        }
        return null;
    }

    /**
     * Each opened screen mapped to its controller, so next() can pause and stop it. Entries are
     * only ever added, never removed.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> SCREENS = new HashMap<>();

    /**
     * The activity class is taken from the intent's component, so the intent must be explicit.
     * setup() creates, starts and resumes it before the looper runs.
     */
    private static Activity open(Intent intent) {
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            SCREENS.put(c.get(), c);
            idle(0);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen `from` started, opened on top of it (`from` goes to the background, as on a phone). */
    private static Activity next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each started screen is opened
        // at most once; null means nothing new was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // The screen that started the new one must have been opened by open(), since its
        // controller is looked up in SCREENS. A screen that is finishing is left as it is.
        if (!from.isFinishing()) {
            SCREENS.get(from).pause().stop();
        }
        return open(intent);
    }

}
