// Stand-in for the HECHANG doorbell's native player SDK (com.wanshi.player.BizPlayer), written from the
// app's calls. No doorbell exists here: the stand-in keeps the added devices and their sessions in
// memory, answers session set-up (BizNetAppConnect, BizNetAppVodConnect) with the connect events the
// app waits for (start 2004, handshake 2010, media connected 2011) through the callback object given to
// BizNetAppInit (called by method name, as the native library does), accepts commands only for a known
// device with its password, and never has video frames (screenshot and recording fail). Each device
// keeps the settings the app sends ("key=value&..." of the keys it has) and answers every command
// through OnBizNetAppNotify ({nCmd, nPacketType, result, data}): the device-data requests (2/1
// settings, 6/1 storage, 19/5 battery) with its state, the firmware check (5/7) with its versions;
// no newer firmware exists here.
package com.wanshi.player;

import android.view.Surface;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BizPlayer {

    private static final int OK = 0;
    private static final int ERROR = -1;
    private static final int EVENT_START = 2004;
    private static final int EVENT_HANDSHAKE = 2010;
    private static final int EVENT_MEDIA_CONNECTED = 2011;

    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor();
    private static final Map<Long, String> devices = new HashMap<>();
    private static final Set<Long> liveSessions = new HashSet<>();
    private static final Set<Long> vodSessions = new HashSet<>();
    private static final Map<Long, Integer> talkModes = new HashMap<>();
    private static final Map<Long, JSONObject> states = new HashMap<>();
    private static Object callbacks;
    private static String logPath;
    private static String uid;
    private static int maxFrameRate;
    private static int logLevel;
    private static Surface surface;

    public static synchronized int BizNetAppInit(String path, Object callbackObject) {
        logPath = path;
        callbacks = callbackObject;
        return OK;
    }

    public static synchronized int BizNetAppSetUid(String userId) {
        uid = userId;
        return OK;
    }

    public static synchronized int BizPlayerInit(int frameRate) {
        maxFrameRate = frameRate;
        return OK;
    }

    public static synchronized int BizPlayerSetLogLevel(int level) {
        logLevel = level;
        return OK;
    }

    /** Registers a device with its password; its live session comes up on BizNetAppConnect. */
    public static synchronized int BizNetAppAddDevice(long deviceId, String password) {
        devices.put(deviceId, password);
        return OK;
    }

    public static synchronized int BizNetAppConnect(long deviceId, String password) {
        if (!known(deviceId, password)) {
            return ERROR;
        }
        liveSessions.add(deviceId);
        connectEvents(deviceId, 0);
        return OK;
    }

    public static synchronized int BizNetAppClose(long deviceId) {
        liveSessions.remove(deviceId);
        talkModes.remove(deviceId);
        return OK;
    }

    /** Opens a playback (stored media) session with a device; the vod flag of its events is 1. */
    public static synchronized int BizNetAppVodConnect(long deviceId, String password) {
        devices.put(deviceId, password);
        vodSessions.add(deviceId);
        connectEvents(deviceId, 1);
        return OK;
    }

    public static synchronized int BizNetAppVodClose(long deviceId) {
        vodSessions.remove(deviceId);
        return OK;
    }

    public static synchronized int BizNetAppPushCmd(long deviceId, String password, String toUser, int cmd, int packetType, String msg) {
        if (!known(deviceId, password)) {
            return ERROR;
        }
        try {
            JSONObject state = state(deviceId);
            for (String pair : msg == null ? new String[0] : msg.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && state.has(pair.substring(0, eq))) {
                    String value = pair.substring(eq + 1);
                    state.put(pair.substring(0, eq), value.matches("-?\\d+") ? (Object) Integer.parseInt(value) : value);
                }
            }
            JSONObject reply = new JSONObject().put("nCmd", cmd).put("nPacketType", packetType).put("result", OK);
            if (cmd == 2 && packetType == 1 || cmd == 6 && packetType == 1 || cmd == 19 && packetType == 5) {
                reply.put("data", state.toString());
            } else if (cmd == 5 && packetType == 7) {
                String version = state.getString("Version");
                reply.put("data", new JSONObject().put("chip", 0).put("mcu", 0).put("oldChipVer", version)
                        .put("newChipVer", version).put("oldMcuVer", version).put("newMcuVer", version).toString());
            }
            callLater("OnBizNetAppNotify", new Class<?>[]{String.class, int.class, byte[].class},
                    String.valueOf(deviceId), cmd, reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return ERROR;
        }
        return OK;
    }

    /**
     * A device's state as it left the factory, until the app changes its settings. Sizes in MB, as
     * the app reads them: nUsedSize the card's size, nTotalSize less that the free room (a 16 GB
     * card with 12 GB free).
     */
    private static JSONObject state(long deviceId) throws JSONException {
        JSONObject state = states.get(deviceId);
        if (state == null) {
            state = new JSONObject().put("Version", "1.0.0").put("bPirEnable", 0).put("bCloudStorage", 1)
                    .put("bFriendAlarmEnable", 1).put("friendAlarmTime", 20).put("nMobileQuality", 2)
                    .put("battery", 90).put("nTotalSize", "28672").put("nUsedSize", "16384");
            states.put(deviceId, state);
        }
        return state;
    }

    public static synchronized int BizNetAppPush(long deviceId, String password, String fromUser, int type, byte[] data) {
        return known(deviceId, password) ? OK : ERROR;
    }

    /** Talk mode for a device (0 = off); the SDK answers through OnBizNetAppTalk. */
    public static synchronized int BizNetAppTalk(long deviceId, String password, int mode) {
        if (!known(deviceId, password)) {
            return ERROR;
        }
        talkModes.put(deviceId, mode);
        callLater("OnBizNetAppTalk", new Class<?>[]{long.class, int.class, int.class}, deviceId, OK, mode);
        return OK;
    }

    public static synchronized int BizVodSendPlay(long deviceId, String fileName) {
        return vodSessions.contains(deviceId) ? OK : ERROR;
    }

    public static synchronized int BizVodSendStop(long deviceId) {
        return vodSessions.contains(deviceId) ? OK : ERROR;
    }

    public static synchronized int BizVodSendData(long deviceId, int type, byte[] data) {
        return vodSessions.contains(deviceId) ? OK : ERROR;
    }

    public static synchronized int BizPlayerForeground(Surface target) {
        surface = target;
        return OK;
    }

    public static synchronized int BizPlayerBackground() {
        surface = null;
        return OK;
    }

    /** No frame is ever decoded here, so there is nothing to save. */
    public static synchronized int BizPlayerScreenshot(int channel, String path, int level) {
        return ERROR;
    }

    public static synchronized int BizPlayerRecordStart(int channel, String path, int hd, int frameRate) {
        return ERROR;
    }

    private static boolean known(long deviceId, String password) {
        String pwd = devices.get(deviceId);
        return pwd != null && pwd.equals(password);
    }

    private static void connectEvents(long deviceId, int vod) {
        Class<?>[] types = {long.class, int.class, int.class};
        callLater("OnBizNetAppConnectEvent", types, deviceId, vod, EVENT_START);
        callLater("OnBizNetAppConnectEvent", types, deviceId, vod, EVENT_HANDSHAKE);
        callLater("OnBizNetAppConnectEvent", types, deviceId, vod, EVENT_MEDIA_CONNECTED);
    }

    /** Calls back on the SDK's own thread, like the native library. */
    private static void callLater(String name, Class<?>[] types, Object... args) {
        final Object target = callbacks;
        if (target == null) {
            return;
        }
        EVENTS.execute(() -> {
            try {
                Method m = target.getClass().getMethod(name, types);
                m.invoke(target, args);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        });
    }
}
