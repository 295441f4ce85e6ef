package com.fenvato.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fenvato.common.base.BaseApplication;
import com.fenvato.smarthome.service.DeviceStateService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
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
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(10);
            idle(10);
        }
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(0);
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
