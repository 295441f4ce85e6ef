/*
 * Runs the mine tab's features end to end, each test starting from a newly signed-in user's home
 * screen. The shared helper fromMineTab selects the fourth tab, checks that the chosen entry shows
 * text, taps it and returns the screen it opened. Tests then fill fields, confirm dialogs and feed
 * activity results back for the gallery, crop and call intents. Because results arrive
 * asynchronously, they poll with Screens.until before asserting on views, toasts, the session user
 * or files served back. Every test runs at the 360 by 640 dp xhdpi screen set in the class config.
 */
package com.fenvato.smarthome.moudle.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvato.cmdc.R;
import com.fenvato.common.base.BaseApplication;
import com.fenvato.smarthome.Account;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.common.WebActivity;
import com.fenvato.smarthome.moudle.home.HomeActivity;
import com.fenvato.smarthome.moudle.home.finder.FinderFragment;
import com.fenvato.smarthome.moudle.home.mine.FeedbackHWActivity;
import com.fenvato.smarthome.moudle.mine.userinfo.ModifyPasswordActivity;
import com.fenvato.smarthome.moudle.mine.userinfo.UserInfoActivity;
import com.fenvato.smarthome.storage.szs.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The "mine" tab: profile, password, upgrade, help pages, customer service; the discover tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MineJobsTest {

    /** The mine tab of a new signed-in user's home screen, then the view tapped there opened. */
    private static Activity fromMineTab(int id) throws Exception {
        Account.signedIn();
        HomeActivity home = Account.home();
        Screens.click(home, R.id.rb_four);
        // Fails here if the entry has no visible text, before a tap that would otherwise open an
        // unexpected screen.
        assertTrue(Screens.words(home.findViewById(id)).length() > 0);
        Screens.click(home, id);
        return Screens.next(home);
    }

    @Test
    public void a7_editNicknameAndAvatar() throws Exception {
        Activity info = fromMineTab(R.id.ll_mine_top);
        assertEquals(UserInfoActivity.class, info.getClass());
        Screens.click(info, R.id.view_nickname);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("小明");
        // Confirming the dialog starts the update, and the label changes later, so it is polled
        // below rather than read at once.
        dialog.findViewById(R.id.positive_btn).performClick();
        TextView nickname = info.findViewById(R.id.tv_nickname);
        Screens.until(() -> "小明".equals(nickname.getText().toString()));
        assertEquals("小明", nickname.getText().toString());
        // Checks that the change also reached the in-memory session user, not only the label.
        assertEquals("小明", SessionManager.getCurrentUser().nickName);
        // the avatar: a picture from the gallery, cropped, uploaded as multipart
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        // mkdirs makes sure the external storage root exists, so the JPEG can be written into it.
        Environment.getExternalStorageDirectory().mkdirs();
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        // A 200 by 200 bitmap filled with one colour is saved as a quality-90 JPEG to the file the
        // gallery result will point at.
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(200, 30, 90));
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Screens.click(info, R.id.view_head);
        // 从相册选择
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_base)).getChildAt(1).performClick();
        // The second child of the dialog is expected to start a GET_CONTENT picker for a result,
        // which the test answers with the file's URI.
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // the system's crop screen writes its square where the app asked
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        // EXTRA_OUTPUT is the path the app reads the cropped image from once the result arrives,
        // so writing the JPEG there gives the upload its content.
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The wait ends on any toast starting with the avatar prefix, so a failure message with
        // that prefix also ends it and then fails the exact check below.
        Screens.until(() -> ShadowToast.getTextOfLatestToast().startsWith("头像"));
        assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
        // The bytes written at the crop path are compared with what the file API serves for the
        // user's new icon, which shows the upload reached the server byte for byte.
        byte[] sent = Files.readAllBytes(new File(cropped.getPath()).toPath());
        try (InputStream in = new URL(HttpUtils.getFileApiByAbsoluteUrl(SessionManager.getCurrentUser().icon)).openStream()) {
            assertArrayEquals(sent, in.readAllBytes());
        }
    }

    @Test
    public void a8_changePassword() throws Exception {
        // The phone number is kept so the last step can sign in with it and the new password.
        String phone = Account.signedIn();
        HomeActivity home = Account.home();
        Screens.click(home, R.id.rb_four);
        Screens.click(home, R.id.ll_mine_top);
        Activity info = Screens.next(home);
        Screens.click(info, R.id.view_password);
        Activity modify = Screens.next(info);
        assertEquals(ModifyPasswordActivity.class, modify.getClass());
        ((EditText) modify.findViewById(R.id.etw_new_pwd)).setText("new12345");
        ((EditText) modify.findViewById(R.id.etw_old_pwd)).setText(Account.PASSWORD);
        ((EditText) modify.findViewById(R.id.etw_confirm_newpsd)).setText("new12345");
        // The two new-password fields match and the old one is correct, so save is expected to
        // finish the screen.
        Screens.click(modify, R.id.userpwd_save);
        Screens.until(modify::isFinishing);
        assertTrue(modify.isFinishing());
        // This sign-in with the new password is the test's only check that the server accepted the
        // change.
        Account.signIn(phone, "new12345");
    }

    @Test
    public void a11_upgradeCheck() throws Exception {
        // every host that any HTTP client (the app's, Bugly's) asks a route for
        java.util.List<String> seen = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The previous selector is kept so each lookup can be passed on to it and so it can be put
        // back after the check.
        java.net.ProxySelector was = java.net.ProxySelector.getDefault();
        java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
            @Override
            public java.util.List<java.net.Proxy> select(java.net.URI uri) {
                // The list is a CopyOnWriteArrayList, so client threads can add hosts while the
                // test thread later iterates over them.
                seen.add(uri.getHost());
                return was.select(uri);
            }

            @Override
            public void connectFailed(java.net.URI uri, java.net.SocketAddress sa, java.io.IOException e) {
            }
        });
        Activity about = fromMineTab(R.id.view_about);
        // Thirty rounds of 100 ms real sleep plus 100 ms of main-looper idle give background
        // version checks time to open connections before the hosts are inspected.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            Screens.idle(100);
        }
        // The default is restored before the host assertions, so a failing host does not leave
        // this selector installed JVM-wide.
        java.net.ProxySelector.setDefault(was);
        // Each requested host must be the loopback address; if no request was made at all, the
        // loop passes with nothing to check.
        for (String host : seen) {
            assertEquals("127.0.0.1", host);
        }
        // The shown version must equal the versionName the package manager reports for this
        // package.
        assertEquals(BaseApplication.getInstance().getPackageManager()
                .getPackageInfo(BaseApplication.getInstance().getPackageName(), 0).versionName,
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // no upgrade on offer: the button stays hidden
        assertEquals(View.INVISIBLE, about.findViewById(R.id.bt_upgrage).getVisibility());
    }

    @Test
    public void a51_helpPages() throws Exception {
        Activity web = fromMineTab(R.id.view_help2);
        assertEquals(WebActivity.class, web.getClass());
        // The help entry must open the web screen with exactly this URL in its "URL" extra.
        assertEquals("http://app.example/?type=faq", web.getIntent().getStringExtra("URL"));
    }

    @Test
    public void a52_callCustomerService() throws Exception {
        // CALL_PHONE is granted before the tap because the assertions expect an ACTION_CALL intent
        // to have been started.
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity feedback = fromMineTab(R.id.view_feedback);
        assertEquals(FeedbackHWActivity.class, feedback.getClass());
        Screens.click(feedback, R.id.tv_call_first);
        Intent call = shadowOf(feedback).getNextStartedActivity();
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number must be digits only and equal the label with its spaces removed; for example,
        // a label "12 34" must yield "tel:1234".
        assertTrue(call.getData().getSchemeSpecificPart().matches("[0-9]+"));
        assertEquals("tel:" + ((TextView) feedback.findViewById(R.id.tv_call_first)).getText().toString()
                .replaceAll(" ", ""), call.getData().toString());
    }

    @Test
    public void a53_discoverTab() throws Exception {
        Account.signedIn();
        HomeActivity home = Account.home();
        Screens.click(home, R.id.rb_three);
        FinderFragment finder = null;
        // Scans every attached fragment and keeps the last FinderFragment found; if none is
        // attached, finder stays null and getView() below throws.
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FinderFragment) {
                finder = (FinderFragment) f;
            }
        }
        RecyclerView cards = finder.getView().findViewById(R.id.rcl_content);
        // A short idle lets the card list bind before its children are counted, and exactly one
        // card is expected.
        Screens.idle(100);
        assertEquals(1, cards.getChildCount());
        cards.getChildAt(0).performClick();
        // idle(0) runs the work posted by the click, so the toast exists before it is read.
        Screens.idle(0);
        assertEquals("功能开发中,敬请期待~", ShadowToast.getTextOfLatestToast());
    }
}
