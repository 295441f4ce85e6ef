// Stand-in for the HECHANG doorbell's native player SDK (com.wanshi.player.BizPlayer), written from the
// app's calls. No doorbell exists here: the stand-in keeps the added devices and their sessions in
// memory, answers session set-up (BizNetAppConnect, BizNetAppVodConnect) with the connect events the
// app waits for (start 2004, handshake 2010, media connected 2011) through the callback object given to
// BizNetAppInit (called by method name, as the native library does), accepts commands only for a known
// device with its password, and never has video frames (screenshot and recording fail). Each device
// keeps the settings the app sends ("key=value&..." of the keys it has) and answers every command
// through OnBizNetAppNotify ({nCmd, nPacketType, result, data}): the device-data requests (2/1
// settings, 6/1 storage, 19/5 battery) with its state, the firmware check (5/7) with its versions
// against the maker's newest (the main chip's is newer than a new device's, the MCU's is the one it
// has). The chip upgrade (BizVodSendData 103) installs the newest and answers 5/8 with result 1; the
// MCU check (5/9) answers 1 while the MCU's is older, and its upgrade (5/10) installs it. The MCU
// upgrade and the reboot (9/2) drop the device's sessions (2012), which come up again once it runs.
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
    private static final int EVENT_MEDIA_DISCONNECTED = 2012;
    private static final int CHIP_UPGRADE = 103;
    /** The maker's newest firmware for the main chip and for the MCU. */
    private static final String CHIP_FIRMWARE = "1.0.1";
    private static final String MCU_FIRMWARE = "1.0.0";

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
            String mcuVersion = state.getString("McuVersion");
            if (cmd == 2 && packetType == 1 || cmd == 6 && packetType == 1 || cmd == 19 && packetType == 5) {
                reply.put("data", state.toString());
            } else if (cmd == 5 && packetType == 7) {
                String version = state.getString("Version");
                reply.put("data", new JSONObject().put("chip", CHIP_FIRMWARE.equals(version) ? 0 : 1)
                        .put("mcu", MCU_FIRMWARE.equals(mcuVersion) ? 0 : 1).put("oldChipVer", version)
                        .put("newChipVer", CHIP_FIRMWARE).put("oldMcuVer", mcuVersion).put("newMcuVer", MCU_FIRMWARE).toString());
            } else if (cmd == 5 && packetType == 9) {
                reply.put("result", MCU_FIRMWARE.equals(mcuVersion) ? 0 : 1);
            } else if (cmd == 5 && packetType == 10) {
                state.put("McuVersion", MCU_FIRMWARE);
            }
            notifyApp(deviceId, cmd, reply);
            if (cmd == 5 && packetType == 10 || cmd == 9 && packetType == 2) {
                reboot(deviceId);
            }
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
            state = new JSONObject().put("Version", "1.0.0").put("McuVersion", MCU_FIRMWARE).put("bPirEnable", 0)
                    .put("bCloudStorage", 1).put("bFriendAlarmEnable", 1).put("friendAlarmTime", 20).put("nMobileQuality", 2)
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

    /** Data over a playback session; type 103 installs the newest firmware on the main chip. */
    public static synchronized int BizVodSendData(long deviceId, int type, byte[] data) {
        if (!vodSessions.contains(deviceId)) {
            return ERROR;
        }
        if (type == CHIP_UPGRADE) {
            try {
                JSONObject state = state(deviceId);
                int installed = CHIP_FIRMWARE.equals(state.getString("Version")) ? 0 : 1;
                state.put("Version", CHIP_FIRMWARE);
                notifyApp(deviceId, 5, new JSONObject().put("nCmd", 5).put("nPacketType", 8).put("result", installed));
            } catch (JSONException e) {
                return ERROR;
            }
        }
        return OK;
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

    private static void notifyApp(long deviceId, int cmd, JSONObject reply) {
        callLater("OnBizNetAppNotify", new Class<?>[]{String.class, int.class, byte[].class},
                String.valueOf(deviceId), cmd, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The device restarts: each open session with it drops and comes up again once it runs. */
    private static void reboot(long deviceId) {
        for (int vod = 0; vod <= 1; vod++) {
            if ((vod == 1 ? vodSessions : liveSessions).contains(deviceId)) {
                callLater("OnBizNetAppConnectEvent", new Class<?>[]{long.class, int.class, int.class},
                        deviceId, vod, EVENT_MEDIA_DISCONNECTED);
                connectEvents(deviceId, vod);
            }
        }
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
