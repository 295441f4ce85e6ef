package com.fenvato.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenvato.common.base.BaseApplication;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.service.DeviceStateService;
import com.fenvato.smarthome.storage.szs.HeadInterceptor;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.backend.Backend;

/** Drives the app's screens under Robolectric: the backend, the launcher, the next screen, the looper, screenshots. */
public final class Screens {

    private Screens() {
    }

    /** Starts the stand-in backend at the app's setting and grants the storage permissions the splash asks for. */
    public static void backend() {
        BaseApplication app = BaseApplication.getInstance();
        // each test is a new process: no session is left in memory from the test before
        SessionManager.setCurrentUser(null);
        SessionManager.loggedIn = false;
        HeadInterceptor.token = null;
        Backend.start(app.getString(R.string.server_base_url));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric creates no service on bindService: the home screen's device-state service is
        // created here and its binder handed to the binding, as the system would
        DeviceStateService service = Robolectric.buildService(DeviceStateService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DeviceStateService.class), service.onBind(null));
    }

    /** The launcher activity, as the home screen starts it. */
    public static Activity launch() {
        Intent intent = BaseApplication.getInstance().getPackageManager()
                .getLaunchIntentForPackage(BaseApplication.getInstance().getPackageName());
        return open(intent);
    }

    public static Activity open(Intent intent) {
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            Activity a = c.setup().get();
            idle(0);
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity that `from` started, opened (null if it started none). */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    /** Runs the main looper for the given time, and lets background requests answer meanwhile. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the looper until the condition holds (requests to the backend run on other threads). */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(15);
            idle(10);
        }
    }

    private static long lastClick;

    public static void click(View root, int id) throws InterruptedException {
        // the screens drop a second tap on a button of the same id within 500 ms (clock and looper)
        Thread.sleep(Math.max(0, lastClick + 510 - System.currentTimeMillis()));
        idle(600);
        lastClick = System.currentTimeMillis();
        root.findViewById(id).performClick();
        idle(0);
    }

    public static void click(Activity a, int id) throws InterruptedException {
        click(a.getWindow().getDecorView(), id);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
        idle(0);
    }

    /** The view of the fragment of this class on the activity (Fragmentation tags them by class). */
    public static View fragment(Activity a, Class<?> fragmentClass) {
        idle(0);
        Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
        return f == null || f.isHidden() ? null : f.getView();
    }

    /** The class of the activity started last, once one has been started. */
    public static Class<?> started() throws Exception {
        until(() -> shadowOf(BaseApplication.getInstance()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(BaseApplication.getInstance()).peekNextStartedActivity();
        return intent == null ? null : Class.forName(intent.getComponent().getClassName());
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a button of the dialog shown last. */
    public static void dialogClick(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        idle(0);
    }

    /** A request to the backend as another client would send it (JSON body, or none for GET). */
    public static String call(String method, String path, String json) throws Exception {
        URL url = new URL(BaseApplication.getInstance().getString(R.string.server_base_url) + path);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The words that a view shows: its own text, or the texts shown inside it. */
    public static String words(View v) {
        if (v instanceof TextView) {
            return v.isShown() ? ((TextView) v).getText().toString() : "";
        }
        StringBuilder words = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            words.append(words(((ViewGroup) v).getChildAt(i)));
        }
        return words.toString();
    }

    /** Draws the activity's window to target/<name>.png. */
    public static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
