package com.fenvato.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.fenvato.common.exception.AppException;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.entity.vo.CreateFamilyVo;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.UserSessionManager;
import com.fenvato.smarthome.moudle.home.HomeActivity;
import com.fenvato.smarthome.service.DeviceStateService;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.CommenService;
import com.fenvato.smarthome.storage.szs.services.SzsUserService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.backend.AppApi;

/** A new account made through the app's own services: registered, signed in, optionally with a family and a device. */
public final class Account {

    public static final String PASSWORD = "abc12345";

    private Account() {
    }

    /** Registers a new phone number with PASSWORD and signs it in; returns the phone. */
    public static String signedIn() throws Exception {
        Screens.backend();
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
        call(cb -> CommenService.sendSmsCheckCode(phone, "1", cb));
        call(cb -> SzsUserService.registerUser(phone, PASSWORD, AppApi.smsCode(phone, "1"), cb));
        signIn(phone, PASSWORD);
        return phone;
    }

    /** Signs in as the app's login does and waits for it; a refusal fails. */
    public static void signIn(String phone, String password) throws Exception {
        call(cb -> UserSessionManager.getInstance().login(phone, password, cb));
    }

    /**
     * The home screen, as the launcher opens it for a signed-in user. Robolectric hands a bound
     * service's binder over only when told: the home page binds DeviceStateService.
     */
    public static HomeActivity home() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceStateService service = Robolectric.buildService(DeviceStateService.class).create().get();
        Intent bind = new Intent(app, DeviceStateService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, DeviceStateService.class), service.onBind(bind));
        HomeActivity home = (HomeActivity) Screens.open(new Intent(app, HomeActivity.class));
        Screens.idle(500);
        return home;
    }

    /** Creates a family (made current by the app) and binds one door lock in it. */
    public static EFamily withFamilyAndLock() throws Exception {
        CreateFamilyVo vo = new CreateFamilyVo();
        vo.name = "我的家";
        call(cb -> FamilyManager.getInstance().createFamily(vo, cb));
        ECommDevice lock = new ECommDevice();
        lock.deviceId = "LOCK" + System.nanoTime();
        lock.deviceName = "大门锁";
        lock.familyCode = SessionManager.getCurrentFamilyCode();
        lock.devicePlatform = IotPlatformTypeEnums.GAOSHI;
        lock.deviceType = DeviceTypeEnums.DOOR_LOCK;
        call(cb -> DeviceManager.getInstance().bindDevice(lock, cb));
        return SessionManager.currentFamily;
    }

    @SuppressWarnings("rawtypes")
    public interface Request {
        void send(HttpCallback cb);
    }

    /** Sends a request through the app's service and waits for its answer; an error fails. */
    public static Object call(Request request) throws Exception {
        AtomicReference<Object> done = new AtomicReference<>();
        request.send(new HttpCallback<DataResult<Object>>() {
            @Override
            public void onResponse(DataResult<Object> r) {
                done.set(r == null ? "null" : r);
            }

            @Override
            public void onError(AppException e) {
                done.set(e);
            }
        });
        Screens.until(() -> done.get() != null);
        if (done.get() instanceof AppException || done.get() == null) {
            throw new AssertionError("request failed: " + done.get());
        }
        return done.get();
    }
}
