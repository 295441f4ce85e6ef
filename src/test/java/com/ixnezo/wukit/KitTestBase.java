/*
 * Shared setup for the kit tests: before each test it fakes a connected Wi-Fi named SSID through
 * Robolectric shadows and starts the kit, and it gives the tests recording listeners, Events for
 * numeric SDK events and Bell for doorbell callbacks. Helpers then drive the flows the app's
 * screens use (gateway config, doorbell config, opening a doorbell, pushing a command) and block
 * with waitFor, which runs the main looper and moves simulated time forward until a condition
 * holds or real time runs out.
 */
package com.ixnezo.wukit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ixnezo.wukit.kits.GWkitEventHandler;
import com.ixnezo.wukit.support_devs.bell.GWDoorbellApi;
import com.ixnezo.wukit.support_devs.bell.GWDoorbellCallbackApi;
import com.ixnezo.wukit.support_devs.config.GWOneKeyConfigKit;
import com.ixnezo.wukit.user.KitLanDev;

import org.junit.Before;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the kit as the app's start does, with the phone on the Wi-Fi "home-ssid", and records
 * the SDK events that reach a listener.
 */
public abstract class KitTestBase {
    /**
     * The same name is reported by the shadowed WifiInfo and passed to every config call.
     */
    protected static final String SSID = "home-ssid";
    protected Application app;
    protected GWOneKeyConfigKit kit;
    /**
     * JUnit builds a new test instance for each test method, so each test starts with an empty
     * event list.
     */
    protected final Events events = new Events();

    /** Each callback as {event, handle, errno}. */
    protected static class Events implements GWkitEventHandler {
        /**
         * Entries are kept in arrival order and never removed except by tests clearing the list.
         */
        public final List<int[]> got = new ArrayList<>();

        @Override
        public void callback(int eventID, int objHandle, int errNo) {
            got.add(new int[]{eventID, objHandle, errNo});
        }

        /**
         * Returns the earliest record with that event id, or null; later repeats are ignored,
         * which is why tests clear got before waiting for an event a second time.
         */
        public int[] find(int event) {
            for (int[] e : got)
                if (e[0] == event)
                    return e;
            return null;
        }
    }

    /** What the app's doorbell screens get: config result, connect states, replies by tag. */
    protected static class Bell implements GWDoorbellCallbackApi {
        /**
         * Stays null until the first config status arrives; helpers poll for non-null as the sign
         * that config ended.
         */
        public Integer configCode;
        public long configSn;
        public final List<Integer> states = new ArrayList<>();
        /**
         * One reply per tag: a later reply under the same tag overwrites the earlier one.
         */
        public final Map<String, String> replies = new HashMap<>();

        public int GWOnConfigStatus(int code, long sn) {
            configCode = code;
            configSn = sn;
            return 0;
        }

        public int GWOnNetAppConnectEvent(long sn, int result, int status) {
            states.add(status);
            return 0;
        }

        public int GWOnNetAppNotify(String key, int cmd, byte[] data) {
            // The bytes are decoded with the platform's default charset.
            replies.put(key, new String(data));
            return 0;
        }

        public int GWOnNetLanDetect(int result, int status, String ip, int port, String mac, long sn) {
            return 0;
        }

        public int GWOnNetAppRecvData(long sn, int src, byte[] data) {
            return 0;
        }

        public int GWOnNetAppDeviceStatus(long sn, int status) {
            return 0;
        }
    }

    protected final Bell bell = new Bell();

    @Before
    public void startKit() {
        // Points the phone's Wi-Fi at SSID and marks the Wi-Fi network as connected, so the kit
        // sees the phone on the home network.
        app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(SSID);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // Sets the device-list address before init and the device server domain after it.
        kit = GWOneKeyConfigKit.getInstance();
        kit.NetAppSetDevListAddr("device-list.example");
        kit.init(app);
        kit.GWSetDeviceServerDoname("device-list.example");
    }

    /** Runs the main looper and moves the clock on a second at a time until cond holds. */
    protected static boolean waitFor(BooleanSupplier cond, long realMs) {
        // The timeout is real wall time, not simulated time.
        long end = System.currentTimeMillis() + realMs;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass advances the main looper by one simulated second, running the tasks due by
            // then, and sleeps 20 ms of real time so other threads can make progress. At most
            // about 5000 / 20 = 250 passes fit in 5000 ms, so simulated time can run up to roughly
            // 250 s ahead.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The condition is checked once more after the loop, so a result that arrives on the last
        // pass still counts.
        return cond.getAsBoolean();
    }

    /** BindGatewayPresenter's config: the new gateway's sn, found by the handle of 1000001. */
    protected long configureGateway() {
        // Listens on 1000000..1000099 and waits for either 1000001 or 1000002, whichever comes
        // first.
        kit.registerEvent(1000000, 1000099, 0, events);
        kit.startSmartConfig(SSID, "secret", 0, 180);
        if (!waitFor(() -> events.find(1000001) != null || events.find(1000002) != null, 15000))
            throw new AssertionError("no config result");
        int[] ok = events.find(1000001);
        if (ok == null)
            throw new AssertionError("config failed: " + events.find(1000002)[2]);
        // The sn is found by matching the handle of event 1000001 against the LAN entries; without
        // a match the helper fails rather than return a serial.
        for (KitLanDev dev : kit.getLanDevInfo())
            if (dev.handle == ok[1])
                return dev.dev_sn;
        throw new AssertionError("no LAN device for handle " + ok[1]);
    }

    /** BindGalaxyDoorPresenter's config: the doorbell's sn from GWOnConfigStatus. */
    protected long configureDoorbell() {
        kit.startDoorbellConfig(SSID, "secret", bell, 20000, 5000);
        if (!waitFor(() -> bell.configCode != null, 15000))
            throw new AssertionError("no doorbell config result");
        // Config is stopped before the code is checked, so a failing code still stops it; a
        // timeout throws before this line.
        kit.stopDoorbellConfig();
        if (bell.configCode != 0)
            throw new AssertionError("doorbell config failed");
        // configSn is whatever the last config status carried.
        return bell.configSn;
    }

    /** GalaxyVedioActivity's start: connect, build the API, register it; ready at the first state notice. */
    protected GWDoorbellApi openDoorbell(long sn) {
        // The connect result is not checked; readiness is judged only by a callback notice.
        kit.connectDev(String.valueOf(sn), "123456");
        GWDoorbellApi api = kit.buildDoorbellApi(bell, sn);
        api.GWRegisterApi();
        // Ready means a notice has arrived under the empty tag.
        if (!waitFor(() -> bell.replies.containsKey(""), 5000))
            throw new AssertionError("doorbell not ready");
        return api;
    }

    /** Pushes a command as the app's screens do (tag in the third argument) and waits for its reply. */
    protected String push(GWDoorbellApi api, long sn, String tag, int cmd, String data) {
        // Removes any older reply under the tag first, so the wait below cannot be met by an
        // earlier push's reply, for example talkEnable reading "device_data" twice.
        bell.replies.remove(tag);
        // The call's own return value is ignored; only the reply under the tag is used.
        api.GWNetAppPushCmd(sn, null, tag, cmd, 0, data);
        if (!waitFor(() -> bell.replies.containsKey(tag), 10000))
            throw new AssertionError("no reply under " + tag);
        return bell.replies.get(tag);
    }
}
