/*
 * Robolectric tests of door-lock passwords as seen from the family members screen. Setup registers
 * an admin and a member, creates a family as the admin and invites the member. It then gets a
 * security code for a lock, activates that lock by posting straight to the backend, and refreshes
 * the device list. Each test makes exactly one visitor password exist, opens the members screen,
 * clicks the first visitor row and acts on the choice dialog. Both tests end by checking through
 * DoorLockService that no unbound password is left.
 */
package com.fenvato.smarthome.moudle.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvato.common.base.BaseApplication;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Account;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.device.doorlock.SetLockPasswordVo;
import com.fenvato.smarthome.entity.device.doorlock.SetLockPasswordResultVo;
import com.fenvato.smarthome.entity.device.doorlock.ENetopenLockPassword;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.entity.emun.RelativeEnum;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.device.xunsu.doorlock.bean.DoorLockVo;
import com.fenvato.smarthome.moudle.family.member.FamilyMembersActivity;
import com.fenvato.smarthome.moudle.family.member.lockpwd.FamilyMemberSetLockPwdResultActivity;
import com.fenvato.smarthome.moudle.family.member.lockpwd.FamilyMembersListActivity;
import com.fenvato.smarthome.storage.szs.services.DoorLockService;
import com.fenvato.smarthome.storage.szs.services.SzsDeviceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.backend.Backend;

/** A21 link a password added on the lock to a member, A22 delete a visitor password, from the members screen. */
@RunWith(RobolectricTestRunner.class)
public class FamilyLockTest {

    private String member;
    private EFamily family;
    private String lock;

    @Before
    public void setUp() throws Exception {
        Screens.backend();
        String admin = FamilyUsers.register();
        member = FamilyUsers.register();
        FamilyUsers.signIn(admin);
        family = FamilyUsers.createFamily("我的家");
        // Invites the member with relationship index 1 and a remark; Account.call waits for the
        // result.
        Account.call(cb -> FamilyManager.getInstance().inviteMember(family.familyCode, null, member,
                null, null, RelativeEnum.values()[1], "妈妈", cb));
        // a lock joins the family with the code the app asked for
        DoorLockVo vo = new DoorLockVo();
        vo.devicePlatform = IotPlatformTypeEnums.GAOSHI;
        vo.familyCode = family.familyCode;
        // The anonymous Got subclass keeps the generic response type; the result is cast to
        // DataPageResult, whose data holds the secCode.
        Object code = FamilyUsers.await(new FamilyUsers.Got<DataPageResult<DoorLockVo>>() { }, cb -> SzsDeviceService.secCode(vo, cb));
        // The lock id is built from the admin's phone number, so each registered admin gets a
        // different lock.
        lock = "GS" + admin;
        // Activation is sent directly to the backend, as the lock itself would send it, not
        // through the app.
        post("/device/lock/activate", "secCode", ((DataPageResult<DoorLockVo>) code).data.secCode, "deviceId", lock);
        Account.call(cb -> DeviceManager.getInstance().fetchDeviceList(family.familyCode, cb));
    }

    /**
     * Drops the path's leading slash before appending it to the base URL, so
     * "/device/lock/activate" becomes base + "device/lock/activate". The body is JSON built by
     * Backend.obj from alternating key and value arguments, and any status other than 200 fails
     * the test.
     */
    private static void post(String path, Object... kv) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                BaseApplication.getInstance().getString(R.string.server_base_url) + path.substring(1)).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(Backend.obj(kv).toJSONString().getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
    }

    /** The members screen's visitor list (the second list titled by a header). */
    private static RecyclerView visitors(Activity members) {
        List<View> found = new ArrayList<>();
        collect(members.getWindow().getDecorView(), found);
        // Returns the second list with id rcl_data in depth-first order; fewer than two such lists
        // makes get(1) throw.
        return (RecyclerView) found.get(1);
    }

    private static void collect(View v, List<View> found) {
        // Collects every view carrying this id and keeps descending, so lists nested inside
        // headers are found too.
        if (v.getId() == R.id.rcl_data) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), found);
        }
    }

    /** Presses the button of the latest choice dialog. */
    private static void choose(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup box = d.findViewById(R.id.ll_dialog_base);
        for (int i = 0; i < box.getChildCount(); i++) {
            // Clicks every Button whose label equals the text exactly; if no button matches,
            // nothing is clicked.
            if (box.getChildAt(i) instanceof Button && text.equals(((Button) box.getChildAt(i)).getText().toString())) {
                box.getChildAt(i).performClick();
            }
        }
        Screens.idle(0);
    }

    private Activity membersWithVisitors(int count) throws Exception {
        Activity members = Screens.open(new Intent(BaseApplication.getInstance(), FamilyMembersActivity.class));
        RecyclerView guests = visitors(members);
        // Waits for the expected count, then asserts it, so a timeout fails with the actual count
        // in the message.
        Screens.until(() -> guests.getAdapter().getItemCount() == count);
        assertEquals(count, guests.getAdapter().getItemCount());
        // Clicks visitor row 0, which is the row the choice dialog acts on.
        FamilySettingsTest.clickRow(guests, 0);
        return members;
    }

    @Test
    public void a21_passwordAddedOnLockLinkedToMember() throws Exception {
        // A password event from the lock creates one unbound visitor password with id 7.
        post("/device/lock/reportEvent", "deviceId", lock, "type", "password", "passwordId", "7");
        Activity members = membersWithVisitors(1);
        choose("关联家庭成员");
        Activity pick = Screens.next(members);
        assertEquals(FamilyMembersListActivity.class, pick.getClass());
        RecyclerView list = pick.findViewById(R.id.rcl_content);
        // Member list order is not fixed, so row 0 is taken when the first user is the member,
        // otherwise row 1; this assumes exactly two users.
        int row = SessionManager.getUserList().get(0).mobilePhone.equals(member) ? 0 : 1;
        FamilySettingsTest.clickRow(list, row);
        Screens.until(pick::isFinishing);
        // The result screen is started by pick. Its success extra defaults to false, so a missing
        // extra fails the assertion.
        Intent result = shadowOf(pick).getNextStartedActivity();
        assertEquals(FamilyMemberSetLockPwdResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("success", false));
        Object unbound = FamilyUsers.await(new FamilyUsers.Got<DataPageResult<ENetopenLockPassword>>() { }, cb -> DoorLockService.getNoBindHitLockPasswordList(
                IotPlatformTypeEnums.GAOSHI, lock, family.familyCode, cb));
        assertTrue(((DataPageResult<?>) unbound).rows.isEmpty());
    }

    @Test
    public void a22_visitorPasswordDeleted() throws Exception {
        SetLockPasswordVo vo = new SetLockPasswordVo();
        vo.userName = "保洁";
        vo.deviceUuid = lock;
        vo.familyCode = family.familyCode;
        vo.startTime = System.currentTimeMillis();
        // The visitor password is valid for one hour: endTime = startTime + 3600000 ms.
        vo.endTime = vo.startTime + 3600000L;
        assertTrue(FamilyUsers.await(new FamilyUsers.Got<DataPageResult<SetLockPasswordResultVo>>() { }, cb -> DoorLockService.setPassword(vo, cb)) instanceof DataPageResult);
        Activity members = membersWithVisitors(1);
        choose("删除");
        FamilyUsers.confirmDialog(null);
        RecyclerView guests = visitors(members);
        // The visitor list must shrink to zero after the delete is confirmed.
        Screens.until(() -> guests.getAdapter().getItemCount() == 0);
        assertEquals(0, guests.getAdapter().getItemCount());
        Object unbound = FamilyUsers.await(new FamilyUsers.Got<DataPageResult<ENetopenLockPassword>>() { }, cb -> DoorLockService.getNoBindHitLockPasswordList(
                IotPlatformTypeEnums.GAOSHI, lock, family.familyCode, cb));
        assertTrue(((DataPageResult<?>) unbound).rows.isEmpty());
    }
}
