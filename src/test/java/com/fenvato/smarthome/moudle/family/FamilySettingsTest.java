/*
 * Robolectric tests of family settings driven through screens: renaming, choosing a background,
 * setting an address from a city and community, removing a member, changing a relationship,
 * dissolving a family and leaving one. Setup registers an admin and a member, signs the admin in,
 * creates a family and invites the member with relationship index 1, so every test starts with a
 * two-user family. Several tests sign the other user in afterwards to check that the backend kept
 * the change, not only the session. clickRow is also used by FamilyLockTest and FamilyMembersTest.
 */
package com.fenvato.smarthome.moudle.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.common.base.BaseApplication;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Account;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.emun.RelativeEnum;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.family.address.FamilyChooseCommunityActivity;
import com.fenvato.smarthome.moudle.family.address.FamilySetAddressActivity;
import com.fenvato.smarthome.moudle.family.member.EditFamilyMemberActivity;
import com.fenvato.smarthome.moudle.family.member.FamilyMembersActivity;
import com.fenvato.smarthome.moudle.home.HomeActivity;
import com.fenvato.smarthome.storage.FamilySp;
import com.zaaach.citypicker.CityPickerDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A14 family list and settings, A15 rename, A16 background, A17 address, A20 remove a member, A23 leave. */
@RunWith(RobolectricTestRunner.class)
public class FamilySettingsTest {

    private String admin;
    private String member;
    private EFamily family;

    @Before
    public void setUp() throws Exception {
        Screens.backend();
        admin = FamilyUsers.register();
        member = FamilyUsers.register();
        FamilyUsers.signIn(admin);
        family = FamilyUsers.createFamily("我的家");
        Account.call(cb -> FamilyManager.getInstance().inviteMember(family.familyCode, null, member,
                null, null, RelativeEnum.values()[1], "妈妈", cb));
    }

    private static Activity open(Class<?> screen) {
        return Screens.open(new Intent(BaseApplication.getInstance(), screen));
    }

    /** Clicks a row of a list (laid out first: lists inside list headers get no room here). */
    static void clickRow(RecyclerView list, int position) {
        // Both dimensions are exactly 1920 px so rows are created. If the row at position is not
        // laid out, findViewHolderForAdapterPosition returns null and the click throws.
        int spec = android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 1920, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.idle(0);
    }

    @Test
    public void a14_a15_familyListOpensSettingsWhereAdminRenames() throws Exception {
        Activity manage = open(FamilyManegeActivity.class);
        RecyclerView list = manage.findViewById(R.id.manege_lv);
        // Only the admin's one family is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        clickRow(list, 0);
        Activity settings = Screens.next(manage);
        assertEquals(FamilySettingActivity.class, settings.getClass());

        Screens.click(settings, R.id.tv_set_familyname);
        // Confirms the rename dialog with the new name entered.
        FamilyUsers.confirmDialog("新家");
        TextView name = settings.findViewById(R.id.tv_set_familyname);
        Screens.until(() -> "新家".equals(name.getText().toString()));
        assertEquals("新家", SessionManager.currentFamily.name);
        // After signing in as the member, the new name must come back from the backend.
        FamilyUsers.signIn(member);
        assertEquals("新家", SessionManager.familyList.get(0).name);
    }

    @Test
    public void a16_backgroundChosenForTheFamily() throws Exception {
        // The settings screen receives the family as the "data" extra.
        Intent intent = new Intent(BaseApplication.getInstance(), FamilySettingActivity.class).putExtra("data", family);
        Activity settings = Screens.open(intent);
        // Row 2 must store bg_bg2_small under the key for the family id; the default 0 would mean
        // nothing was saved.
        clickRow(settings.findViewById(R.id.rcl_content), 2);
        assertEquals(R.drawable.bg_bg2_small, FamilySp.getInt(FamilyManager.getInstance().getBackgroundKey(family.id), 0));
    }

    @Test
    public void a17_addressFromCityAndCommunity() throws Exception {
        FragmentActivity address = (FragmentActivity) open(FamilySetAddressActivity.class);
        // Save stays disabled until an address is chosen.
        assertFalse(address.findViewById(R.id.btn_save).isEnabled());
        Screens.click(address, R.id.tv_address);
        FragmentActivity choose = (FragmentActivity) Screens.next(address);
        assertEquals(FamilyChooseCommunityActivity.class, choose.getClass());
        // searching before a city is chosen asks nothing and leaves no loading indicator
        Screens.click(choose, R.id.iv_search);
        // Relies on some dialog having been shown before; it must not be showing after a search
        // with no city chosen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Screens.click(choose, R.id.tv_address);
        CityPickerDialogFragment picker = null;
        // Finds the picker among the screen's fragments; if several match, the last one wins, and
        // with none, picker stays null and the next line throws.
        for (Object f : choose.getSupportFragmentManager().getFragments()) {
            if (f instanceof CityPickerDialogFragment) {
                picker = (CityPickerDialogFragment) f;
            }
        }
        ListView cities = (ListView) picker.getView();
        // Chooses the first city; the click passes no view.
        cities.performItemClick(null, 0, 0);
        RecyclerView communities = choose.findViewById(R.id.rcl_content);
        // The backend must return three communities for that city.
        Screens.until(() -> communities.getAdapter().getItemCount() == 3);
        // a name typed and searched with the keyboard's search key
        EditText search = choose.findViewById(R.id.et_community);
        search.setText("幸福");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Gives the keyboard search 100 ms of looper time before counting, after which exactly one
        // community must match.
        Screens.idle(100);
        assertEquals(1, communities.getAdapter().getItemCount());
        clickRow(communities, 0);
        FamilyMembersTest.answer(address, choose);
        ((TextView) address.findViewById(R.id.tv_address_detail)).setText("3号楼201");
        Screens.click(address, R.id.btn_save);
        Screens.until(address::isFinishing);
        // The saved address must equal this exact string, both in the session and after signing in
        // again.
        assertEquals("北京北京幸福里---3号楼201", SessionManager.currentFamily.address);
        FamilyUsers.signIn(admin);
        assertEquals("北京北京幸福里---3号楼201", SessionManager.familyList.get(0).address);
    }

    @Test
    public void a20_adminRemovesMember() throws Exception {
        Activity members = open(FamilyMembersActivity.class);
        RecyclerView list = members.findViewById(R.id.rcl_data);
        Screens.until(() -> list.getAdapter().getItemCount() == 2);
        // Extra looper time lets the list settle before the order of userList is read.
        Screens.idle(100);
        // List order is not fixed, so the member's row is worked out from the first user in
        // userList.
        int row = SessionManager.userList.get(0).mobilePhone.equals(member) ? 0 : 1;
        clickRow(list, row);
        Activity edit = Screens.next(members);
        assertEquals(EditFamilyMemberActivity.class, edit.getClass());
        Screens.click(edit, R.id.btn_save);
        // Confirms the removal dialog.
        FamilyUsers.confirmDialog(null);
        Screens.until(edit::isFinishing);
        FamilyMembersTest.answer(members, edit);
        Screens.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        FamilyUsers.signIn(member);
        // Once removed, the member has no family left.
        assertTrue(SessionManager.familyList.isEmpty());
    }

    @Test
    public void a20_adminChangesMemberRelationship() throws Exception {
        Activity members = open(FamilyMembersActivity.class);
        RecyclerView list = members.findViewById(R.id.rcl_data);
        Screens.until(() -> list.getAdapter().getItemCount() == 2);
        clickRow(list, SessionManager.userList.get(0).mobilePhone.equals(member) ? 0 : 1);
        Activity edit = Screens.next(members);
        Screens.click(edit, R.id.layout_remark);
        Activity relation = Screens.next(edit);
        android.widget.GridView grid = relation.findViewById(R.id.gv_family_member);
        // Relationship position 2 is chosen; after a fresh member query, the check below expects
        // RelativeEnum.values()[2].
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        FamilyMembersTest.answer(edit, relation);
        Screens.click(edit, R.id.tv_right);
        Screens.until(edit::isFinishing);
        // Refetches the members so SessionManager.userList reflects the backend, not the edit
        // screen.
        Account.call(cb -> FamilyManager.getInstance().queryFamilyMembers(family.familyCode, cb));
        for (com.fenvato.smarthome.entity.EUser u : SessionManager.userList) {
            if (member.equals(u.mobilePhone)) {
                assertEquals(RelativeEnum.values()[2], u.getRelativeEnum());
            }
        }
    }

    @Test
    public void a23_adminDissolvesFamily() throws Exception {
        Activity members = open(FamilyMembersActivity.class);
        // iv_right on the members screen, followed by confirming, dissolves the family when the
        // admin is signed in; afterwards there is no current family.
        members.findViewById(R.id.iv_right).performClick();
        FamilyUsers.confirmDialog(null);
        Screens.until(() -> SessionManager.familyList.isEmpty());
        assertEquals(null, SessionManager.currentFamily);
        FamilyUsers.signIn(member);
        assertTrue(SessionManager.familyList.isEmpty());
    }

    @Test
    public void a23_memberLeavesFamily() throws Exception {
        FamilyUsers.signIn(member);
        // The member first gets a family of its own, reloads the family list, and then makes the
        // invited family current so that leaving acts on it.
        FamilyUsers.createFamily("小家");
        Account.call(cb -> FamilyManager.getInstance().queryFamilies(SessionManager.getCurrentUserId(), cb));
        SessionManager.setCurrentFamily(SessionManager.getFamilyByCode(family.familyCode));
        Activity members = open(FamilyMembersActivity.class);
        members.findViewById(R.id.iv_right).performClick();
        FamilyUsers.confirmDialog(null);
        // After leaving, exactly one family remains and becomes current, and the members screen
        // must have started the home screen.
        Screens.until(() -> SessionManager.familyList.size() == 1);
        assertEquals("小家", SessionManager.currentFamily.name);
        assertEquals(HomeActivity.class.getName(), shadowOf(members).getNextStartedActivity().getComponent().getClassName());
        FamilyUsers.signIn(member);
        assertEquals(1, SessionManager.familyList.size());
    }
}
