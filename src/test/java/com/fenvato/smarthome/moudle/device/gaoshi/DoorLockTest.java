package com.fenvato.smarthome.moudle.device.gaoshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.hubert.guide.core.GuideLayout;
import com.fenvato.common.base.BaseApplication;
import com.fenvato.common.exception.AppException;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.vo.CreateFamilyVo;
import com.fenvato.smarthome.entity.vo.LoginResultVo;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.UserSessionManager;
import com.fenvato.smarthome.moudle.device.gaoshi.bind.AddGaoshiDoorlockActivity;
import com.fenvato.smarthome.moudle.device.gaoshi.doorlock.GaoshiDoorlockMainActivity;
import com.fenvato.smarthome.moudle.home.HomeActivity;
import com.fenvato.smarthome.moudle.device.normal.BindLoadingActivity;
import com.fenvato.smarthome.service.DeviceStateService;
import com.fenvato.smarthome.storage.szs.HttpCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.backend.AppApi;
import standin.backend.Backend;

/** A27-A32: the door-lock jobs, driven through the app's screens against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoorLockTest.App.class)
public class DoorLockTest {

    /** The app as it runs on a phone, where onTerminate (the kit's release: System.exit) is never called. */
    public static class App extends BaseApplication {
        @Override
        public void onTerminate() {
        }
    }

    private Backend backend;

    @Before
    public void signInWithNewFamily() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        backend = Backend.start(app.getString(R.string.server_base_url));
        // the home screen binds the device-state service; Robolectric hands it the service's own binder
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DeviceStateService.class),
                Robolectric.setupService(DeviceStateService.class).onBind(new Intent(app, DeviceStateService.class)));
        boolean[] done = new boolean[2];
        UserSessionManager.getInstance().login("13800000001", AppApi.DEMO_PASSWORD, new HttpCallback<DataResult<LoginResultVo>>() {
            @Override public void onResponse(DataResult<LoginResultVo> r) { done[0] = true; }
            @Override public void onError(AppException e) { throw new AssertionError(e); }
        });
        until(() -> done[0]);
        CreateFamilyVo vo = new CreateFamilyVo();
        vo.name = "我的家";
        FamilyManager.getInstance().createFamily(vo, new HttpCallback<DataResult<EFamily>>() {
            @Override public void onResponse(DataResult<EFamily> r) { done[1] = true; }
            @Override public void onError(AppException e) { throw new AssertionError(e); }
        });
        until(() -> done[1]);
    }

    @Test
    public void a27_addGaoshiLock_boundAndOnHomeList() throws Exception {
        Activity add = open(new Intent(BaseApplication.getInstance(), AddGaoshiDoorlockActivity.class));
        add.findViewById(R.id.cb_next).performClick();
        add.findViewById(R.id.bt_next).performClick();
        Activity[] code = new Activity[1];
        until(() -> (code[0] = next(add)) != null);
        String secCode = text(code[0], R.id.tv_confirm_one) + text(code[0], R.id.tv_confirm_two)
                + text(code[0], R.id.tv_confirm_three) + text(code[0], R.id.tv_confirm_four)
                + text(code[0], R.id.tv_confirm_five) + text(code[0], R.id.tv_confirm_six);
        // the lock enters the shown code
        assertEquals(200, post("/device/lock/activate", "secCode", secCode, "deviceId", "GS0000123456"));
        Activity[] result = new Activity[1];
        for (int i = 0; i < 20 && result[0] == null; i++) {
            idle(1000);
            result[0] = next(code[0]);
        }
        assertNotNull(result[0]);
        assertEquals(BindLoadingActivity.class, result[0].getClass());
        assertTrue(result[0].findViewById(R.id.ctl_success).isShown());
        ((TextView) result[0].findViewById(R.id.et_success_name)).setText("前门锁");
        result[0].findViewById(R.id.bt_success).performClick();
        Activity[] lock = new Activity[1];
        until(() -> (lock[0] = next(result[0])) != null);
        assertEquals(GaoshiDoorlockMainActivity.class, lock[0].getClass());
        // the home list, as the home screen loads it
        Activity home = open(new Intent(BaseApplication.getInstance(), HomeActivity.class));
        // a new user taps through the home screen's guide
        for (View g; (g = guide(home.getWindow().getDecorView())) != null; idle(0)) {
            g.performClick();
        }
        RecyclerView list = home.findViewById(R.id.rcl_devices);
        until(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_name) != null);
        assertEquals("前门锁", text(list.getChildAt(0), R.id.tv_name));
    }

    // ---------------------------------------------------------------- helpers

    private int post(String path, Object... kv) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                BaseApplication.getInstance().getString(R.string.server_base_url) + path.substring(1)).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(Backend.obj(kv).toJSONString().getBytes("UTF-8"));
        return c.getResponseCode();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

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

    private static Activity open(Intent intent) {
        try {
            Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            idle(0);
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(10);
            idle(10);
        }
    }
}
