/*
 * Abstract JUnit base that puts a Robolectric app into one fixed state before each test: a
 * signed-in user on Wi-Fi who owns one family. It also gives subclasses helpers for driving
 * screens. Setup starts the backend at the app's configured base URL and uses shadows to fake
 * Wi-Fi, connectivity, GPS and permissions. It then signs in and creates the family through the
 * app's own managers, waiting on each call by pumping the main looper. doorbellAtHome builds on
 * that session to bind a device found by the kit's LAN scan. Screens opened through open go into a
 * static list so closeScreens can destroy them after each test.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvato.common.exception.AppException;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.entity.vo.CreateFamilyVo;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.UserSessionManager;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.ixnezo.clib.CLib;
import com.ixnezo.wukit.support_devs.config.GWOneKeyConfigKit;
import com.ixnezo.wukit.user.KitLanDev;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.backend.AppApi;
import standin.backend.Backend;

/**
 * A new user on the Wi-Fi "home-ssid": the app started (its kit too), the stand-in backend, the demo account
 * signed in through the app's login, a family created as the app creates one.
 */
public abstract class GalaxyTestBase {
    /**
     * The phone's connection info and the Wi-Fi credentials handed to the doorbell both use this
     * value, so the two always match.
     */
    protected static final String SSID = "home-ssid";
    protected Application app;

    @Before
    public void newUserAtHome() {
        app = RuntimeEnvironment.getApplication();
        // The backend must be running before the login below, because every manager call in setup
        // is sent to this base URL.
        Backend.start(app.getString(R.string.server_base_url));
        AppApi.reset();
        phoneOn(SSID);
        // A connected TYPE_WIFI network is set both as that type's info and as the active network,
        // so code that asks either way sees Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);

        // done receives either the response or an AppException; await fails setup when nothing
        // arrives within 10 s or when an error arrives.
        AtomicReference<Object> done = new AtomicReference<>();
        UserSessionManager.getInstance().login("13800000001", AppApi.DEMO_PASSWORD, callback(done));
        await(done);
        CreateFamilyVo family = new CreateFamilyVo();
        family.name = "我的家";
        // Clearing the reference is required before reuse; otherwise await would return at once on
        // the login result still held in it.
        done.set(null);
        FamilyManager.getInstance().createFamily(family, callback(done));
        await(done);
    }

    /** The phone joins the Wi-Fi ssid. */
    protected void phoneOn(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    /**
     * A Galaxy doorbell on the home Wi-Fi, bound to the family as the add flow binds it; its intent
     * to the video screen, as the home list builds it.
     */
    protected Intent doorbellAtHome() {
        // Hands a QR payload carrying the home SSID and a password to CLib, then waits up to 5 s
        // of real time for the kit to list a LAN device.
        CLib.doorbellReadsQr("{\"SSID\":\"" + SSID + "\",\"PWD\":\"secret-pass\"}");
        GWOneKeyConfigKit kit = GWOneKeyConfigKit.getInstance();
        if (!waitFor(() -> !kit.getLanDevInfo().isEmpty(), 5000))
            throw new AssertionError("no doorbell on the LAN");
        ArrayList<KitLanDev> lan = kit.getLanDevInfo();
        ECommDevice bell = new ECommDevice();
        // Takes the last LAN entry, so when several devices are listed the final one is bound; its
        // serial, as a string, becomes the device id.
        bell.deviceId = String.valueOf(lan.get(lan.size() - 1).dev_sn);
        bell.devicePlatform = IotPlatformTypeEnums.GALAXY_WIND;
        bell.deviceType = DeviceTypeEnums.DOORBELL;
        bell.deviceName = "门口门铃";
        // The same code fills secCode and secVcode, and is later passed as DEVICE_PWD.
        bell.secCode = bell.secVcode = "123456";
        // Reads the family code from the session, so this relies on the family created in setup
        // being current.
        bell.familyCode = SessionManager.getCurrentFamilyCode();
        AtomicReference<Object> done = new AtomicReference<>();
        DeviceManager.getInstance().bindDevice(bell, callback(done));
        await(done);
        return new Intent(app, GalaxyVedioActivity.class).putExtra("DEVICE_ID", bell.deviceId)
                .putExtra("DEVICE_PWD", bell.secCode).putExtra("DEVICE_NAME", bell.deviceName);
    }

    /**
     * Both outcomes land in the same reference. Because await only checks for non-null, a response
     * of null looks like no answer and ends in the timeout failure.
     */
    private static <T> HttpCallback<T> callback(AtomicReference<Object> done) {
        return new HttpCallback<T>() {
            @Override
            public void onResponse(T t) {
                done.set(t);
            }

            @Override
            public void onError(AppException e) {
                done.set(e);
            }
        };
    }

    private static void await(AtomicReference<Object> done) {
        // Fails on timeout or on an AppException; the message carries whatever value the reference
        // held.
        if (!waitFor(() -> done.get() != null, 10000) || done.get() instanceof AppException)
            throw new AssertionError("setup failed: " + done.get());
    }

    /** Runs the main looper, a second of its clock at a time, until cond holds. */
    protected static boolean waitFor(BooleanSupplier cond, long realMs) {
        // The deadline is wall-clock time, but each round advances the looper by 200 ms. For
        // example, 10000 ms of real time with 20 ms sleeps allows at most about 500 rounds, which
        // is up to roughly 100 s of looper time.
        long end = System.currentTimeMillis() + realMs;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                // The real sleep gives work running on other threads time to progress between
                // looper runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The condition is checked once more, so a condition that turns true right at the deadline
        // still counts as success.
        return cond.getAsBoolean();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Static, so it is shared by all instances; closeScreens empties it after every test.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** The test's screens close, so none stays registered with the kit for the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : OPEN) {
            try {
                // Runs the lifecycle in order: pause, stop, destroy. A RuntimeException from a
                // screen that already finished is ignored so the remaining screens still close.
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        OPEN.clear();
    }

    /** Opens the screen an intent names, as the system would. */
    protected static <T extends Activity> T open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
            // Inserted at the front, so closeScreens tears screens down newest first.
            OPEN.add(0, controller);
            // Runs the work posted during setup, so the caller sees the screen after its first
            // updates.
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next screen that a started, opened. */
    protected static <T extends Activity> T next(Activity a, Class<T> expected) {
        // Takes the next started intent off the shadow's queue. Fails when nothing was started or
        // when a different screen was started.
        Intent intent = shadowOf(a).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName()))
            throw new AssertionError("expected " + expected.getSimpleName() + ", got " + intent);
        return open(intent);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts in a list's rows (all TextViews of each row). */
    protected static String rows(RecyclerView list) {
        // Measures the list at exactly 1080 by 4000 px and lays it out so its rows exist as
        // children; only rows that fit in that height are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            texts(list.getChildAt(i), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView)
            sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), sb);
    }
}
