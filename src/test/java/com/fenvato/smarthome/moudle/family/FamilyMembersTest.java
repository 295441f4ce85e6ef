/*
 * Robolectric test in which an admin invites a phone contact into a family, both users are then
 * listed, and the invited user switches to that family from the home title. A content provider
 * registered under the contacts authority gives the contacts screen a single row. answer passes
 * results between screens that started each other for a result. The member creates a family of its
 * own first, so after the invite that user belongs to two families.
 */
package com.fenvato.smarthome.moudle.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvato.common.base.BaseApplication;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.family.member.FamilyMembersActivity;
import com.fenvato.smarthome.moudle.family.member.invite.ContactsActivity;
import com.fenvato.smarthome.moudle.family.member.invite.InvitefamilyActivcity;
import com.fenvato.smarthome.moudle.home.HomeActivity;
import com.fenvato.smarthome.storage.AppSp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A18 members, A19 invite (a phone contact), A13 the invited user switches to the family. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMembersTest {

    /** The platform's contacts: one row (name, number) per contact. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so the test sets them before the contacts screen queries; every query returns
         * this one pair.
         */
        static String name;
        static String number;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns follow the caller's projection. The row holds exactly two values, name then
            // number, so the projection must name exactly two columns or addRow rejects the row.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{name, number});
            return c;
        }

        /**
         * Only queries are served; getType, insert, delete and update report nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        Screens.backend();
        // Registering under ContactsContract.AUTHORITY sends the app's contact queries to
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(BaseApplication.getInstance()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
    }

    /** Opens the screen that `from` started for a result, and hands its result back to `from`. */
    static Activity answer(Activity from, Activity opened) {
        // Takes the next intent from the queue of screens `from` started for a result, so answer
        // must be called once per such screen, in the order they were started.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        // Delivers both the opened screen's result code and its result intent.
        shadowOf(from).receiveResult(started, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        Screens.idle(0);
        return from;
    }

    @Test
    public void a19_adminInvitesContact_a18_bothListed_a13_memberSwitches() throws Exception {
        String admin = FamilyUsers.register();
        String member = FamilyUsers.register();
        FamilyUsers.signIn(member);
        // The member's own family is created before the admin's, so it is what the home title
        // shows at first.
        FamilyUsers.createFamily("小家");
        FamilyUsers.signIn(admin);
        FamilyUsers.createFamily("我的家");

        Activity members = Screens.open(new Intent(BaseApplication.getInstance(), FamilyMembersActivity.class));
        RecyclerView list = members.findViewById(R.id.rcl_data);
        // Before the invite, only the admin is listed.
        Screens.until(() -> list.getAdapter().getItemCount() == 1);
        members.findViewById(R.id.iv_right_2).performClick();
        Activity invite = Screens.next(members);
        assertEquals(InvitefamilyActivcity.class, invite.getClass());

        Contacts.name = "张三";
        // Formats the number with a space and a dash, for example "12345678901" becomes "123
        // 4567-8901"; the invite field must then show the bare digits.
        Contacts.number = member.substring(0, 3) + " " + member.substring(3, 7) + "-" + member.substring(7);
        Screens.click(invite, R.id.img_contact);
        Activity contacts = Screens.next(invite);
        assertEquals(ContactsActivity.class, contacts.getClass());
        ListView people = contacts.findViewById(R.id.choose_family_list);
        people.getAdapter().getView(0, null, people).performClick();
        answer(invite, contacts);
        assertEquals(member, ((TextView) invite.findViewById(R.id.etw_invite_phone)).getText().toString());
        // The invite button stays disabled until a relationship is chosen.
        assertTrue(!invite.findViewById(R.id.bt_welcome_familyBtn).isEnabled());

        Screens.click(invite, R.id.tv_relationship);
        Activity relation = Screens.next(invite);
        GridView grid = relation.findViewById(R.id.gv_family_member);
        // Picks the relationship at grid position 1.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        answer(invite, relation);
        assertTrue(invite.findViewById(R.id.bt_welcome_familyBtn).isEnabled());
        Screens.click(invite, R.id.bt_welcome_familyBtn);
        Screens.until(invite::isFinishing);
        answer(members, invite);
        // Both the admin and the invited member must now be listed.
        Screens.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        // the member sees the family in the home title's list and switches to it
        FamilyUsers.signIn(member);
        AppSp.putBoolean("main_page", true); // the home guide was seen before
        Activity home = Screens.open(new Intent(BaseApplication.getInstance(), HomeActivity.class));
        TextView title = home.findViewById(R.id.tv_title);
        Screens.until(() -> "小家".equals(title.getText().toString()));
        Screens.click(home, R.id.tv_title);
        PopupWindow popup = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
        ListView families = popup.getContentView().findViewById(R.id.lv_device_room);
        // Item 1 of the popup list must be the admin's family.
        assertEquals("我的家", ((com.fenvato.smarthome.entity.EFamily) families.getAdapter().getItem(1)).name);
        // Clicking that item must switch the session's current family and the home title.
        families.performItemClick(families.getAdapter().getView(1, null, families), 1, 1);
        Screens.idle(0);
        assertEquals("我的家", SessionManager.currentFamily.name);
        assertEquals("我的家", title.getText().toString());
    }
}
