/*
 * Tests sign-in and the screens around it by driving LoginActivity's fragments through their
 * views. setUp resets the backend, stores the current version code under GuidUpdate and opens a
 * new LoginActivity for each test; passwordLogin fills and submits LoginFragment. SMS codes are
 * read from AppApi after the backend has sent them, and results are checked through the activity
 * Screens reports as started, the latest toast, SessionManager's current user and values in AppSp.
 * Work that needs a backend round trip is awaited with Screens.until before it is asserted.
 */
package com.fenvato.smarthome.moudle.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.evrerel.universalapp.core.AppContextHolder;
import com.fenvato.common.base.BaseApplication;
import com.fenvato.common.utils.PackageUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.home.HomeActivity;
import com.fenvato.smarthome.moudle.login.main.LoginFragment;
import com.fenvato.smarthome.moudle.login.main.MsgLoginFragment;
import com.fenvato.smarthome.moudle.login.password.FindPasswordFragment;
import com.fenvato.smarthome.moudle.login.password.FindPasswordOneFragment;
import com.fenvato.smarthome.moudle.login.register.RegisterFragment;
import com.fenvato.smarthome.moudle.login.register.RegisterOneFragment;
import com.fenvato.smarthome.moudle.login.register.UserAgreementFragment;
import com.fenvato.smarthome.moudle.main.GuideActivity;
import com.fenvato.smarthome.moudle.mine.CommonTextActivity;
import com.fenvato.smarthome.moudle.mine.userinfo.UserInfoActivity;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.szs.HeadInterceptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.backend.AppApi;

/** A1–A6, A9, A10, N7: sign-in as a new user meets it, through the login screens' views. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private Activity login;

    @Before
    public void setUp() {
        Screens.backend();
        // GuidUpdate is set to the app's own version code before LoginActivity opens.
        AppSp.putInt("GuidUpdate", PackageUtils.getVersionCode());
        login = Screens.open(new Intent(BaseApplication.getInstance(), LoginActivity.class));
    }

    private String string(int id) {
        // Resolves the string through the application, so expected texts follow the same resources
        // as the screens.
        return BaseApplication.getInstance().getString(id);
    }

    /** Fills the login screen and taps 登录. */
    private void passwordLogin(String phone, String password) throws Exception {
        View v = Screens.fragment(login, LoginFragment.class);
        // Screens.type and Screens.click reach the fields by id inside the fragment's view, as a
        // user would fill them.
        Screens.type(v, R.id.et_account, phone);
        Screens.type(v, R.id.et_password, password);
        Screens.click(v, R.id.bt_login);
    }

    @Test
    public void a1_passwordLoginOpensHomeWithSdkSession() throws Exception {
        passwordLogin("13800000001", AppApi.DEMO_PASSWORD);
        // Screens.started reports the activity class that the login went on to start.
        assertEquals(HomeActivity.class, Screens.started());
        assertEquals("13800000001", SessionManager.getCurrentUser().mobilePhone);
        // N7: the SDK signs in with the same phone and the app binds its Andlink API key
        Screens.until(() -> !AppSp.getString("andlink_key").isEmpty());
        assertFalse(AppSp.getString("andlink_key").isEmpty());
        assertFalse(AppContextHolder.getInstance().getSessionId().isEmpty());
    }

    @Test
    public void a1_wrongPasswordAndEmptyPhoneShowTheirMessages() throws Exception {
        // An empty phone is rejected on the device before any request, so its toast is read at
        // once with no wait.
        passwordLogin("", "abc12345");
        assertEquals(string(R.string.error_phonenumber_empty), Screens.toast());
        passwordLogin("13800000001", "wrong123");
        // A wrong password needs a backend round trip, so the test waits for the login_error toast
        // instead.
        Screens.until(() -> string(R.string.login_error).equals(Screens.toast()));
        assertEquals(string(R.string.login_error), Screens.toast());
        // After the refused login no user may be held in the session.
        assertEquals(null, SessionManager.getCurrentUser());
    }

    @Test
    public void a2_smsCodeLoginOpensHome() throws Exception {
        Screens.click(Screens.fragment(login, LoginFragment.class), R.id.tv_msg_login);
        View v = Screens.fragment(login, MsgLoginFragment.class);
        Screens.type(v, R.id.et_account, "13800000001");
        // The code button first shows a dialog, and the SMS of type login is sent only after its
        // positive button is pressed.
        Screens.click(v, R.id.btn_code);
        Screens.dialogClick(R.id.positive_btn);
        // The code reaches AppApi asynchronously, so the test waits until it exists before typing
        // it.
        Screens.until(() -> AppApi.smsCode("13800000001", "login") != null);
        Screens.type(v, R.id.et_password, AppApi.smsCode("13800000001", "login"));
        Screens.click(v, R.id.bt_login);
        assertEquals(HomeActivity.class, Screens.started());
    }

    @Test
    public void a3_registerNewPhoneThenLogIn() throws Exception {
        String phone = "13800000031";
        Screens.click(Screens.fragment(login, LoginFragment.class), R.id.tv_account_register);
        View one = Screens.fragment(login, RegisterOneFragment.class);
        Screens.type(one, R.id.et_account, phone);
        // Next on the first register step asks for an SMS of type 1, which the second step then
        // needs.
        Screens.click(one, R.id.bt_next);
        Screens.until(() -> AppApi.smsCode(phone, "1") != null);
        View v = Screens.fragment(login, RegisterFragment.class);
        Screens.type(v, R.id.et_code, AppApi.smsCode(phone, "1"));
        Screens.type(v, R.id.et_password, "abc12345");
        Screens.type(v, R.id.et_password2, "abc12345");
        Screens.click(v, R.id.bt_next);
        // The register fragment is removed once the backend accepts the account, and its success
        // toast follows.
        Screens.until(() -> Screens.fragment(login, RegisterFragment.class) == null);
        assertEquals(string(R.string.register_success), Screens.toast());
        passwordLogin(phone, "abc12345");
        assertEquals(HomeActivity.class, Screens.started());
    }

    @Test
    public void a4_resetPasswordThenLogInWithTheNewOne() throws Exception {
        String phone = "13800000041";
        // The account is made directly through the backend with an old password and a type 1 code,
        // so only the reset path runs through the screens.
        Screens.call("POST", "sms/sendCheckCode", "{\"mobilePhone\":\"" + phone + "\",\"type\":\"1\"}");
        Screens.call("POST", "user/registerUser", "{\"mobilePhone\":\"" + phone + "\",\"password\":\"old12345\","
                + "\"checkCode\":\"" + AppApi.smsCode(phone, "1") + "\"}");
        Screens.click(Screens.fragment(login, LoginFragment.class), R.id.tv_forget_password);
        View one = Screens.fragment(login, FindPasswordOneFragment.class);
        Screens.type(one, R.id.et_account, phone);
        Screens.click(one, R.id.bt_next);
        // A password reset sends its code with type 2, kept apart from the type 1 code used to
        // register.
        Screens.until(() -> AppApi.smsCode(phone, "2") != null);
        View v = Screens.fragment(login, FindPasswordFragment.class);
        Screens.type(v, R.id.et_code, AppApi.smsCode(phone, "2"));
        Screens.type(v, R.id.et_password, "new12345");
        Screens.type(v, R.id.et_password2, "new12345");
        Screens.click(v, R.id.bt_next);
        Screens.until(() -> Screens.fragment(login, FindPasswordFragment.class) == null);
        // Signing in with the new password proves the reset took effect on the backend.
        passwordLogin(phone, "new12345");
        assertEquals(HomeActivity.class, Screens.started());
    }

    @Test
    public void a5_howToRegisterHelpDialog() throws Exception {
        Screens.click(Screens.fragment(login, LoginFragment.class), R.id.tv_login_tips);
        // The help link opens a dialog whose title must be the how-to-register string.
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
        assertEquals(string(R.string.login_how_register), title.getText().toString());
    }

    @Test
    public void a6_agreementOpensAndIsAccepted() throws Exception {
        // Opening GuideActivity shows the agreement dialog, whose info text holds the agreement
        // links as clickable spans.
        Activity guide = Screens.open(new Intent(BaseApplication.getInstance(), GuideActivity.class));
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info);
        ClickableSpan[] links = ((Spanned) info.getText()).getSpans(0, info.length(), ClickableSpan.class);
        // The first span is the user-agreement link, and it opens CommonTextActivity titled 用户协议.
        links[0].onClick(info);
        Activity text = Screens.next(guide);
        assertEquals(CommonTextActivity.class, text.getClass());
        assertEquals("用户协议", text.getIntent().getStringExtra("COMMON_TITLE"));
        // Accepting the dialog stores ADMIRED_PROTOCAL as true.
        Screens.dialogClick(R.id.positive_btn);
        assertTrue(AppSp.getBoolean("ADMIRED_PROTOCAL", false));
        // the register screen's 《用户协议》 shows the same text
        Screens.click(Screens.fragment(login, LoginFragment.class), R.id.tv_account_register);
        Screens.click(Screens.fragment(login, RegisterOneFragment.class), R.id.tv_account_agreement);
        ArrayList<View> shown = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects the views whose text contains the agreement text, so a
        // non-empty list shows the fragment displays it.
        Screens.fragment(login, UserAgreementFragment.class).findViewsWithText(shown, string(R.string.user_agreement_text), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(shown.isEmpty());
    }

    @Test
    public void a6_refusingAgreementClosesGuide() throws Exception {
        Activity guide = Screens.open(new Intent(BaseApplication.getInstance(), GuideActivity.class));
        // Refusing the agreement must finish the guide and leave the acceptance flag false.
        Screens.dialogClick(R.id.negative_btn);
        assertTrue(guide.isFinishing());
        assertFalse(AppSp.getBoolean("ADMIRED_PROTOCAL", false));
    }

    @Test
    public void a9_logoutReturnsToLogin() throws Exception {
        passwordLogin("13800000001", AppApi.DEMO_PASSWORD);
        assertEquals(HomeActivity.class, Screens.started());
        Activity info = Screens.open(new Intent(BaseApplication.getInstance(), UserInfoActivity.class));
        // Logout asks for confirmation; the return to LoginActivity is awaited because it follows
        // the backend's answer.
        Screens.click(info.getWindow().getDecorView(), R.id.bt_logout);
        Screens.dialogClick(R.id.positive_btn);
        Screens.until(() -> LoginActivity.class.equals(Screens.started()));
        assertEquals(LoginActivity.class, Screens.started());
        assertEquals(null, SessionManager.getCurrentUser());
        // The stored login JSON is emptied as well, so a restart would not sign the user back in.
        assertEquals("", AppSp.getString("login_user_json"));
    }

    @Test
    public void a10_invalidSessionReturnsToLogin() throws Exception {
        passwordLogin("13800000001", AppApi.DEMO_PASSWORD);
        assertEquals(HomeActivity.class, Screens.started());
        // the server ends the session (as a sign-in elsewhere would); the home screen's next request is refused
        Screens.call("GET", "user/logout/" + HeadInterceptor.token, null);
        // Building the HomeActivity that the login started makes it send its requests with the
        // token the server has just ended.
        Screens.next(login);
        Screens.until(() -> LoginActivity.class.equals(Screens.started()));
        assertEquals(LoginActivity.class, Screens.started());
        // The refused request must also clear the session's current user.
        assertEquals(null, SessionManager.getCurrentUser());
    }
}
