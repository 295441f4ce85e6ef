package com.fenvato.smarthome.moudle.family;

import com.fenvato.common.exception.AppException;
import com.fenvato.smarthome.Account;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.vo.CreateFamilyVo;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.CommenService;
import com.fenvato.smarthome.storage.szs.services.SzsUserService;

import java.util.concurrent.atomic.AtomicLong;

import standin.backend.AppApi;

/** The family tests' users: registered and signed in in turn through the app's own services. */
final class FamilyUsers {

    private FamilyUsers() {
    }

    /** A callback of a given answer type (the app parses the answer by its callback's type). */
    static class Got<T> extends HttpCallback<T> {
        volatile Object value;

        @Override
        public void onError(AppException e) {
            value = e;
        }

        @Override
        public void onResponse(T t) {
            value = t;
        }
    }

    interface TypedCall<C> {
        void run(C cb);
    }

    static <C extends Got<?>> Object await(C got, TypedCall<C> call) throws Exception {
        call.run(got);
        Screens.until(() -> got.value != null);
        return got.value;
    }

    private static final AtomicLong PHONES = new AtomicLong(13912000000L);

    /**
     * Registers a new phone with Account.PASSWORD and the SMS code the backend sent. (Account.signedIn
     * starts over with no session, which would cut off the requests a first user's sign-in still has
     * under way: these tests hold two users.)
     */
    static String register() throws Exception {
        String phone = String.valueOf(PHONES.incrementAndGet());
        Account.call(cb -> CommenService.sendSmsCheckCode(phone, "1", cb));
        Account.call(cb -> SzsUserService.registerUser(phone, Account.PASSWORD, AppApi.smsCode(phone, "1"), cb));
        return phone;
    }

    /** Signs in as the app's login does and loads the user's families. */
    static void signIn(String phone) throws Exception {
        SessionManager.setFamilies(null);
        SessionManager.setCurrentFamily(null);
        Account.signIn(phone, Account.PASSWORD);
        Account.call(cb -> FamilyManager.getInstance().queryFamilies(SessionManager.getCurrentUserId(), cb));
    }

    /** Types into the latest dialog's input (if given) and presses its confirm button. */
    static void confirmDialog(String input) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (input != null) {
            ((android.widget.EditText) d.findViewById(com.fenvato.smarthome.R.id.dialog_edit)).setText(input);
        }
        d.findViewById(com.fenvato.smarthome.R.id.positive_btn).performClick();
        Screens.idle(0);
    }

    /** Creates a family as the signed-in user (through FamilyManager, as BindingActivity does). */
    static EFamily createFamily(String name) throws Exception {
        CreateFamilyVo vo = new CreateFamilyVo();
        vo.name = name;
        Object r = Account.call(cb -> FamilyManager.getInstance().createFamily(vo, cb));
        return ((DataResult<EFamily>) r).data;
    }
}
