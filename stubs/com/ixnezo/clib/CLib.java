package com.ixnezo.clib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import android.support.v4.graphics.ColorUtils;

import com.gwcd.airplug.CLibApplication;
import com.ixnezo.wukit.clibinterface.ClibAirconNcKeyInfo;
import com.ixnezo.wukit.clibinterface.ClibAirplugMatchState;
import com.ixnezo.wukit.clibinterface.ClibBaseTimer;
import com.ixnezo.wukit.clibinterface.ClibElecInfo;
import com.ixnezo.wukit.clibinterface.ClibEplugInfo;
import com.ixnezo.wukit.clibinterface.ClibLedeInfo;
import com.ixnezo.wukit.clibinterface.ClibLedeStat;
import com.ixnezo.wukit.clibinterface.ClibLedeTimer;
import com.ixnezo.wukit.clibinterface.ClibRcPairStat;
import com.ixnezo.wukit.clibinterface.ClibTimerInfo;
import com.ixnezo.wukit.clibinterface.ClibLanDevInfo;
import com.ixnezo.wukit.clibinterface.ClibUser;
import com.ixnezo.wukit.devdata.BaseRfDevinfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the device library's native façade (com.ixnezo.clib.CLib, a JNI library not served
 * anywhere here). Plain Java, no native code: it keeps a small world of devices in memory and
 * posts the library's events (a Message whose data Bundle holds "event", "obj_handle" and
 * "err_no") to the Handler given to setHander.
 *
 * The world is built from what the library is told:
 * - a Wi-Fi config (AirKiss, or the HiSilicon multicast through HisiLibApi, or a Wi-Fi QR code a
 *   doorbell reads) puts one new device on the network it names: an RF gateway (sub type 30)
 *   for AirKiss, a doorbell (sub type 155) for the multicast and the QR code. The probe sees it
 *   (event 901) when that network is the one the phone is on;
 * - a login (ClUserLoginV2) to a device on the network with its password gives events 3 and 4,
 *   a wrong password 11 (login error), and one to a device off the network 11 after the login's
 *   time-out;
 * - a bind on a gateway (ClRFGWJionAction) or a sensor paired at it adds an RF slave, unbinds
 *   remove them (event 4);
 * - the device list upload answers 2415, or 2416 when the list is not valid JSON with a dev_list;
 * - a doorbell streams pictures (202) and sound (203) while its video or a TF recording plays;
 * - a visitor ringing a doorbell (visitorRings) is kept in the doorbell's history (1241, then the
 *   records a history query asks for, 1242) and raised as an alarm (2001) to the phones logged in;
 * - an air plug, LED light or e-plug set up by hand (deviceJoins) takes the commands of its own
 *   line (RS_OK) and keeps no state; other handles get RS_INVALID_HANDLE.
 */
public class CLib {
	public static final int RS_OK = 0;
	public static final int RS_ERROR = -1;
	public static final int RS_INVALID_HANDLE = -5;
	public static final int RS_INVALID_PARAM = -15;

	/** Sub and ext types of the devices a Wi-Fi config brings in. */
	static final int GATEWAY_SUB = 30, GATEWAY_EXT = 1;
	static final int DOORBELL_SUB = 155, DOORBELL_EXT = 2;
	/** Sub and ext type of a slave bound to a gateway (a door sensor). */
	static final int SLAVE_SUB = 30, SLAVE_EXT = 0x27;
	static final String DEF_PASSWD = "123456";
	private static final int FRAME_MS = 200;
	/** A login to a device that does not answer fails after this long, as on the network. */
	static final int LOGIN_TIMEOUT_MS = 10000;

	static class Dev {
		long sn;
		int sub, ext;
		String passwd = DEF_PASSWD;
		String name;
		String network;
		int lanHandle;
		long configuredAt;
		int videoHandle;
		boolean sleeping;
		String version = "1.0.0";
		String newVersion;
		ArrayList<Slave> slaves = new ArrayList<>();
		VideoStat stat = new VideoStat();
		ArrayList<VtapInfo> vtaps = new ArrayList<>();
		ArrayList<DoorbellHisItem> history = new ArrayList<>();
		DevErrInfo errInfo = new DevErrInfo();
		CommDevHistoryInfo hisInfo = new CommDevHistoryInfo();
	}

	/** Alarm type of a ring in the doorbell's error and history records. */
	static final short RING = 12;
	/** Records a doorbell keeps. */
	static final int HISTORY_MAX = 100;

	static class Login {
		int handle;
		String username;
		String passwd;
		Dev dev;
		int lastErr;
	}

	private static Handler handler;
	private static int nextHandle = 0x100;
	private static long nextSn = 100000000001L;
	private static final ArrayList<Dev> devs = new ArrayList<>();
	private static final Map<Integer, Login> logins = new HashMap<>();
	private static final Map<String, String> devLists = new HashMap<>();
	private static String devListAddr;
	private static String serverDoname;
	private static boolean inited;
	private static boolean probing;
	private static int lanVersion, postedLanVersion;
	private static Dev configDev;
	private static final ScheduledExecutorService streamer = Executors.newSingleThreadScheduledExecutor();
	private static final Map<Integer, ScheduledFuture<?>> streams = new HashMap<>();
	private static final Map<Integer, Integer> frameNo = new HashMap<>();
	private static final Map<Integer, VtapInfo[]> vtapQueries = new HashMap<>();

	// ---------------------------------------------------------------- engine and events

	public static synchronized void setHander(Handler h) {
		handler = h;
	}

	static synchronized void post(int event, int handle, int err) {
		post(event, handle, err, 0);
	}

	static synchronized void post(int event, int handle, int err, long delayMs) {
		if (handler == null)
			return;
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("event", event);
		b.putInt("obj_handle", handle);
		b.putInt("err_no", err);
		msg.setData(b);
		handler.sendMessageDelayed(msg, delayMs);
	}

	/**
	 * The world lives in memory only, so an init starts from an empty one, as a new process
	 * would: no devices, logins, streams or lists are left from an earlier run.
	 */
	private static void newWorld() {
		for (ScheduledFuture<?> f : streams.values())
			f.cancel(false);
		streams.clear();
		frameNo.clear();
		vtapQueries.clear();
		devs.clear();
		logins.clear();
		devLists.clear();
		configDev = null;
		probing = false;
		lanVersion = postedLanVersion = 0;
		inited = true;
	}

	public static synchronized int ClInitV2(SdkInitParam param) {
		if (param == null || param.uuid == null)
			return RS_INVALID_PARAM;
		newWorld();
		return RS_OK;
	}

	public static synchronized int ClInit(int zone, int vvid, byte[] uuid, String serverIp, String dir, int appType) {
		if (uuid == null)
			return RS_INVALID_PARAM;
		newWorld();
		return RS_OK;
	}

	/**
	 * Takes the app's authorisation code; without one the call fails.
	 */
	public static synchronized int ClSetAppAuthorize(String code) {
		if (code == null || code.length() == 0)
			return RS_ERROR;
		return RS_OK;
	}

	public static synchronized void ClSetSupportDevType(boolean enable, ArrayList<Integer> subs, ArrayList<ArrayList<Integer>> exts) {
	}

	// ---------------------------------------------------------------- LAN probe

	public static synchronized void ClStartProbeDevices() {
		probing = true;
		if (lanVersion != postedLanVersion) {
			postedLanVersion = lanVersion;
			post(901, 0, 0);
		}
	}

	public static synchronized void ClStopProbeDevices() {
		probing = false;
	}

	private static void lanChanged() {
		lanVersion++;
		if (probing) {
			postedLanVersion = lanVersion;
			post(901, 0, 0);
		}
	}

	/**
	 * The SSID of the network the phone is on, without quotes; null when it is on none.
	 */
	private static String phoneNetwork() {
		Context ctx = CLibApplication.getAppContext();
		if (ctx == null)
			return null;
		WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		if (info == null || info.getSSID() == null)
			return null;
		String ssid = info.getSSID();
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\""))
			ssid = ssid.substring(1, ssid.length() - 1);
		return ssid;
	}

	private static ArrayList<Dev> lanDevs() {
		ArrayList<Dev> list = new ArrayList<>();
		String net = phoneNetwork();
		for (Dev d : devs) {
			if (d.network != null && d.network.equals(net))
				list.add(d);
		}
		return list;
	}

	public static synchronized ClibLanDevInfo[] ClGetProbeListV2() {
		ArrayList<Dev> list = lanDevs();
		ClibLanDevInfo[] ret = new ClibLanDevInfo[list.size()];
		long now = System.currentTimeMillis();
		for (int i = 0; i < ret.length; i++) {
			Dev d = list.get(i);
			ClibLanDevInfo info = new ClibLanDevInfo();
			info.dev_sn = d.sn;
			info.dev_type = d.sub;
			info.ext_type = d.ext;
			info.handle = d.lanHandle;
			// seconds since the device took its Wi-Fi config, rounded up
			info.sm_success_time = d.configuredAt == 0 ? -1 : (int) ((now - d.configuredAt + 999) / 1000);
			ret[i] = info;
		}
		return ret;
	}

	public static synchronized LanDevInfo[] ClGetProbeList() {
		ClibLanDevInfo[] list = ClGetProbeListV2();
		LanDevInfo[] ret = new LanDevInfo[list.length];
		for (int i = 0; i < list.length; i++) {
			ret[i] = new LanDevInfo();
			ret[i].dev_sn = list[i].dev_sn;
			ret[i].dev_type = list[i].dev_type;
			ret[i].ext_type = list[i].ext_type;
			ret[i].sm_success_time = list[i].sm_success_time;
		}
		return ret;
	}

	/**
	 * Forgets what the probe saw; the devices still there are found again.
	 */
	public static synchronized int ClResetProbeDevList() {
		lanChanged();
		return RS_OK;
	}

	// ---------------------------------------------------------------- Wi-Fi config

	/**
	 * The device that hears the credentials joins the network they name.
	 */
	static synchronized Dev configHeard(String ssid, String pwd, int sub, int ext) {
		Dev d = new Dev();
		d.sn = nextSn++;
		d.sub = sub;
		d.ext = ext;
		d.name = String.valueOf(d.sn);
		d.network = ssid;
		d.lanHandle = nextHandle++;
		d.configuredAt = System.currentTimeMillis();
		if (sub == DOORBELL_SUB) {
			d.videoHandle = nextHandle++;
			d.stat.tf_card = true;
			d.stat.tf_total = 16 * 1024;
			d.stat.tf_free = 12 * 1024;
			d.stat.battery = 90;
		}
		devs.add(d);
		lanChanged();
		return d;
	}

	/**
	 * An AirKiss session reaches one gateway, however often it is started before it stops.
	 */
	private static void airKissHeard(String ssid, String pwd) {
		if (configDev == null)
			configDev = configHeard(ssid, pwd, GATEWAY_SUB, GATEWAY_EXT);
	}

	/**
	 * The HiSilicon multicast (HisiLibApi) reaches a doorbell.
	 */
	public static synchronized void hisiConfigHeard(String ssid, String pwd) {
		configHeard(ssid, pwd, DOORBELL_SUB, DOORBELL_EXT);
	}

	/**
	 * A doorbell held before a Wi-Fi QR code ({"SSID":..,"PWD":..}) reads it and joins that
	 * network; any other code it ignores.
	 */
	public static synchronized void doorbellReadsQr(String text) {
		try {
			JSONObject wifi = new JSONObject(text);
			configHeard(wifi.getString("SSID"), wifi.optString("PWD"), DOORBELL_SUB, DOORBELL_EXT);
		} catch (Exception e) {
			// not a Wi-Fi code
		}
	}

	public static synchronized int ClStartSmartConfigByAirKissRawV2(byte[] ssid, String pwd, int cipher, int a, int b, int c) {
		if (ssid == null)
			return RS_INVALID_PARAM;
		airKissHeard(new String(ssid), pwd);
		return RS_OK;
	}

	public static synchronized int ClStartSmartConfigByAirKissV2(String ssid, String pwd, int cipher, int a, int b, int c) {
		if (ssid == null)
			return RS_INVALID_PARAM;
		airKissHeard(ssid, pwd);
		return RS_OK;
	}

	public static synchronized int ClStartSmartConfig(String ssid, String pwd) {
		return ClStartSmartConfigByAirKissV2(ssid, pwd, 0, 0, 0, 0);
	}

	public static synchronized int ClStartSmartSocketConfig(String ssid, String pwd) {
		return ClStartSmartConfigByAirKissV2(ssid, pwd, 0, 0, 0, 0);
	}

	public static synchronized int ClStartSmartMboardcastConfig(String ssid, String pwd) {
		return ClStartSmartConfigByAirKissV2(ssid, pwd, 0, 0, 0, 0);
	}

	public static synchronized int ClAdvanceSmartConfig(String ssid, String pwd, byte step) {
		return ClStartSmartConfigByAirKissV2(ssid, pwd, 0, 0, 0, 0);
	}

	/**
	 * AP config needs the phone's hotspot, which an app cannot open here: nothing hears it.
	 */
	public static synchronized int ClStartSmartPhoneWlanConfig(String ssid, String pwd, int timeout) {
		return RS_OK;
	}

	public static synchronized int ClSmartMbroadcastConfigStartHotspot(String ssid, String pwd) {
		return RS_OK;
	}

	public static synchronized long ClGetApSmartConfigDestSn() {
		return 0;
	}

	public static synchronized void ClStopSmartConfig() {
		configDev = null;
	}

	// ---------------------------------------------------------------- device logins

	private static Dev findDev(String sn) {
		for (Dev d : devs) {
			if (String.valueOf(d.sn).equals(sn))
				return d;
		}
		return null;
	}

	/**
	 * Starts a login; the handle is written to u.user_handle. The device answers with 3 and 4,
	 * or 11 when the password is wrong (-1); one not on the phone's network does not answer, and
	 * the login fails with 11 (-5) after LOGIN_TIMEOUT_MS.
	 */
	public static synchronized int ClUserLoginV2(ClibUser u) {
		if (u == null || u.username == null || u.username.length() == 0)
			return RS_INVALID_PARAM;
		Login l = new Login();
		l.handle = nextHandle++;
		l.username = u.username;
		l.passwd = u.passwd;
		u.user_handle = l.handle;
		logins.put(l.handle, l);
		Dev d = findDev(u.username);
		if (d == null || !lanDevs().contains(d)) {
			l.lastErr = RS_INVALID_HANDLE;
			post(11, l.handle, l.lastErr, LOGIN_TIMEOUT_MS);
		} else if (!d.passwd.equals(u.passwd)) {
			l.lastErr = RS_ERROR;
			post(11, l.handle, l.lastErr);
		} else {
			l.dev = d;
			post(3, l.handle, 0);
			post(4, l.handle, 0);
		}
		return RS_OK;
	}

	public static synchronized int ClUserLogout(int handle) {
		Login l = logins.remove(handle);
		if (l == null)
			return RS_INVALID_HANDLE;
		if (l.dev != null)
			stopStream(l.dev.videoHandle);
		post(1, handle, 0);
		return RS_OK;
	}

	public static synchronized ClibUser ClSdkGetUserInfo(int handle) {
		Login l = logins.get(handle);
		if (l == null)
			return null;
		ClibUser u = new ClibUser();
		u.username = l.username;
		u.passwd = l.passwd;
		u.user_handle = handle;
		u.is_login = l.dev != null;
		u.last_err = l.lastErr;
		if (l.dev != null) {
			u.sub_type = l.dev.sub;
			u.ext_type = l.dev.ext;
		}
		return u;
	}

	public static synchronized UserInfo ClUserGetInfo(int handle) {
		Login l = logins.get(handle);
		if (l == null || l.dev == null)
			return null;
		Dev d = l.dev;
		DevInfo di = new DevInfo();
		di.handle = handle;
		di.sn = d.sn;
		di.name = d.name;
		di.nickname = d.name;
		di.password = d.passwd;
		di.sub_type = d.sub;
		di.ext_type = d.ext;
		di.is_online = true;
		di.is_login = true;
		di.is_sleeping = d.sleeping;
		di.login_type = DevInfo.LT_NORMAL;
		di.net_type = DevInfo.NT_DEVICE;
		ArrayList<Obj> objs = new ArrayList<>();
		if (d.videoHandle != 0) {
			Slave video = new Slave();
			video.type = Obj.OT_SLAVE;
			video.handle = d.videoHandle;
			video.sn = d.sn;
			video.name = d.name;
			video.dev_type = d.sub;
			video.ext_type = d.ext;
			video.status = Obj.BMS_BIND_ONLINE;
			video.online = true;
			video.has_video_record = true;
			objs.add(video);
		}
		for (Slave s : d.slaves) {
			Slave copy = new Slave();
			copy.type = Obj.OT_SLAVE;
			copy.handle = s.handle;
			copy.sn = s.sn;
			copy.name = s.name;
			copy.dev_type = s.dev_type;
			copy.ext_type = s.ext_type;
			copy.status = s.status;
			copy.online = s.online;
			copy.soft_version = s.soft_version;
			objs.add(copy);
		}
		if (d.sub == DOORBELL_SUB) {
			CommUdpInfo udp = new CommUdpInfo();
			udp.is_support_dev_err_info = true;
			udp.dev_err_info = d.errInfo;
			udp.is_support_dev_history = true;
			udp.dev_history = d.hisInfo;
			di.com_udp_info = udp;
		}
		di.objs = objs.toArray(new Obj[0]);
		di.num_objs = di.objs.length;
		di.idx_slave = 0;
		di.num_slave = di.objs.length;
		di.resetAllSubObjectInfo();
		UserInfo ui = new UserInfo();
		ui.username = l.username;
		ui.password = l.passwd;
		ui.UserHandle = handle;
		ui.is_login = true;
		ui.num_dev = 1;
		ui.dev = new DevInfo[]{di};
		return ui;
	}

	/**
	 * The slave data a gateway holds, in an object of the class named in slash form.
	 */
	public static synchronized BaseRfDevinfo ClSdkGetRfSlaveInfo(int gw, int slave, String className, BitSet flags) {
		return null;
	}

	public static synchronized int ClUserLogin(UserInfo info, String name, String passwd, int type) {
		ClibUser u = new ClibUser();
		u.username = name;
		u.passwd = passwd;
		int ret = ClUserLoginV2(u);
		if (ret == RS_OK && info != null)
			info.UserHandle = u.user_handle;
		return ret;
	}

	public static synchronized int ClUserRelogin(int handle) {
		Login l = logins.get(handle);
		if (l == null)
			return RS_INVALID_HANDLE;
		if (l.dev != null)
			post(3, handle, 0);
		else
			post(11, handle, l.lastErr);
		return RS_OK;
	}

	public static synchronized int ClUserModifyLogin(int handle, String passwd, int type) {
		Login l = logins.get(handle);
		if (l == null)
			return RS_INVALID_HANDLE;
		l.passwd = passwd;
		return ClUserRelogin(handle);
	}

	public static synchronized int ClUserModifyPassword(int handle, String passwd) {
		Login l = logins.get(handle);
		if (l == null || l.dev == null)
			return RS_INVALID_HANDLE;
		l.dev.passwd = passwd;
		l.passwd = passwd;
		post(5, handle, 0);
		return RS_OK;
	}

	/** Phone accounts live on the vendor's cloud, which this stand-in does not have. */
	public static synchronized int ClUserRegister(String phone, int type) {
		return RS_ERROR;
	}

	public static synchronized int ClUserResetPasswd(String phone, int type) {
		return RS_ERROR;
	}

	public static synchronized int ClUserSendVcode(String phone, String code, String key, int type) {
		return RS_ERROR;
	}

	public static synchronized OperResult ClUserAddDev(int handle, String devId, String key) {
		OperResult r = new OperResult();
		r.result = RS_ERROR;
		return r;
	}

	public static synchronized int ClUserDelDev(int handle) {
		return RS_ERROR;
	}

	// ---------------------------------------------------------------- device-list server

	public static synchronized int ClNetAppSetDevListAddr(String addr) {
		if (addr == null || addr.length() == 0)
			return RS_INVALID_PARAM;
		devListAddr = addr;
		return RS_OK;
	}

	public static synchronized int ClSetDeviceServerDoname(String name) {
		if (name == null || name.length() == 0)
			return RS_INVALID_PARAM;
		serverDoname = name;
		return RS_OK;
	}

	/**
	 * Sends the family's device list; the server's answer comes as 2415 (stored) or 2416.
	 */
	public static synchronized int ClNetAppSetDevlist(String familyid, String key, String json) {
		if (devListAddr == null) {
			post(2416, 0, RS_ERROR);
			return RS_OK;
		}
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray list = obj.getJSONArray("dev_list");
			for (int i = 0; i < list.length(); i++)
				list.getJSONObject(i).getString("sn");
			devLists.put(familyid, json);
			post(2415, 0, 0);
		} catch (Exception e) {
			post(2416, 0, RS_INVALID_PARAM);
		}
		return RS_OK;
	}

	// ---------------------------------------------------------------- RF gateway

	private static Dev loginDev(int handle) {
		Login l = logins.get(handle);
		return l == null ? null : l.dev;
	}

	private static Dev gateway(int handle) {
		Dev d = loginDev(handle);
		return d != null && d.sub == GATEWAY_SUB ? d : null;
	}

	public static synchronized int ClRFGWJionAction(int gw, long sn) {
		Dev d = gateway(gw);
		if (d == null)
			return RS_INVALID_HANDLE;
		join(d, sn);
		return RS_OK;
	}

	/**
	 * A sensor put into pairing mode next to the gateway with this sn joins it; each phone logged
	 * in to the gateway gets 4.
	 */
	public static synchronized void sensorPairs(long gatewaySn, long sensorSn) {
		Dev d = findDev(String.valueOf(gatewaySn));
		if (d != null && d.sub == GATEWAY_SUB)
			join(d, sensorSn);
	}

	private static void join(Dev d, long sn) {
		for (Slave s : d.slaves) {
			if (s.sn == sn)
				return;
		}
		Slave s = new Slave();
		s.handle = nextHandle++;
		s.sn = sn;
		s.name = String.valueOf(sn);
		s.dev_type = SLAVE_SUB;
		s.ext_type = SLAVE_EXT;
		s.status = Obj.BMS_BIND_ONLINE;
		s.online = true;
		s.soft_version = "1.0.0";
		d.slaves.add(s);
		for (Login l : logins.values()) {
			if (l.dev == d)
				post(4, l.handle, 0);
		}
	}

	public static synchronized int ClRFGWDevDel(int gw, int[] slaves) {
		Dev d = gateway(gw);
		if (d == null || slaves == null)
			return RS_INVALID_HANDLE;
		for (int h : slaves) {
			for (int i = d.slaves.size() - 1; i >= 0; i--) {
				if (d.slaves.get(i).handle == h)
					d.slaves.remove(i);
			}
		}
		post(4, gw, 0);
		return RS_OK;
	}

	public static synchronized int ClRFGWDevDelAll(int gw) {
		Dev d = gateway(gw);
		if (d == null)
			return RS_INVALID_HANDLE;
		d.slaves.clear();
		post(4, gw, 0);
		return RS_OK;
	}

	public static synchronized int ClRFGWQueryList(int gw) {
		if (gateway(gw) == null)
			return RS_INVALID_HANDLE;
		post(4, gw, 0);
		return RS_OK;
	}

	public static synchronized int ClRFGWDevWorkQuery(int gw, int[] slaves) {
		return ClRFGWQueryList(gw);
	}

	public static synchronized int ClRFGWUpQuery(int gw) {
		return ClRFGWQueryList(gw);
	}

	public static synchronized int ClRFChangeSlaveName(int slave, String name) {
		for (Map.Entry<Integer, Login> e : logins.entrySet()) {
			Dev d = e.getValue().dev;
			if (d == null)
				continue;
			for (Slave s : d.slaves) {
				if (s.handle == slave) {
					s.name = name;
					post(4, e.getKey(), 0);
					return RS_OK;
				}
			}
		}
		return RS_INVALID_HANDLE;
	}

	public static synchronized int ClRfSetAlarmTime(int slave, byte type, int time) {
		return RS_INVALID_HANDLE;
	}

	// ---------------------------------------------------------------- doorbell and camera

	private static Dev videoDev(int videoHandle) {
		for (Login l : logins.values()) {
			if (l.dev != null && l.dev.videoHandle != 0 && l.dev.videoHandle == videoHandle)
				return l.dev;
		}
		return null;
	}

	/** The maker's firmware server: the app's setting server_base_url (it ends with "/"). */
	private static String firmwareServer() {
		return CLibApplication.getAppContext().getString(com.fenvato.cmdc.R.string.server_base_url);
	}

	public static synchronized DevStateInfo ClGetDevStateInfo(int main) {
		Dev d = loginDev(main);
		if (d == null)
			return null;
		DevStateInfo info = new DevStateInfo();
		info.upgrade_version = d.version;
		info.new_version = d.newVersion;
		info.can_update = d.newVersion != null;
		info.release_url = d.newVersion == null ? null : firmwareServer() + "firmware/" + d.sn + "/" + d.newVersion + ".bin";
		return info;
	}

	public static synchronized int ClibDoorbellWakeup(int main) {
		Dev d = loginDev(main);
		if (d == null)
			return RS_INVALID_HANDLE;
		d.sleeping = false;
		post(4, main, 0);
		return RS_OK;
	}

	/**
	 * The device compares its firmware with the vendor's newest: one step above what it runs.
	 */
	public static synchronized int ClDevUpgradeCheck(int main, int type) {
		Dev d = loginDev(main);
		if (d == null)
			return RS_INVALID_HANDLE;
		String[] parts = d.version.split("\\.");
		parts[parts.length - 1] = String.valueOf(Integer.parseInt(parts[parts.length - 1]) + 1);
		d.newVersion = String.join(".", parts);
		post(34, main, 0);
		return RS_OK;
	}

	/**
	 * Flashes the firmware file: progress (39, err_no = percent), then the device runs the new
	 * version and reports in again (3, 4).
	 */
	public static synchronized int ClDevUpdateCli(int main, String file) {
		Dev d = loginDev(main);
		if (d == null)
			return RS_INVALID_HANDLE;
		if (file == null || !new java.io.File(file).isFile())
			return RS_INVALID_PARAM;
		for (int p = 25; p <= 100; p += 25)
			post(39, main, p);
		if (d.newVersion != null)
			d.version = d.newVersion;
		d.newVersion = null;
		post(3, main, 0);
		post(4, main, 0);
		return RS_OK;
	}

	public static synchronized VideoStat ClVideoGetStat(int slave) {
		Dev d = videoDev(slave);
		return d == null ? null : d.stat;
	}

	public static synchronized int ClVideoSetQuality(int slave, int quality, int w, int h, int fps) {
		Dev d = videoDev(slave);
		if (d == null)
			return RS_INVALID_HANDLE;
		d.stat.quality = quality;
		post(204, slave, 0);
		return RS_OK;
	}

	public static synchronized int ClVideoSetPir(int slave, byte enable, boolean alarm, int interval) {
		Dev d = videoDev(slave);
		if (d == null)
			return RS_INVALID_HANDLE;
		d.stat.pir_level = enable;
		d.stat.pir_alarm = alarm;
		d.stat.pir_interval = interval;
		post(204, slave, 0);
		return RS_OK;
	}

	public static synchronized int ClVideoSetNightIr(int slave, byte ir) {
		Dev d = videoDev(slave);
		if (d == null)
			return RS_INVALID_HANDLE;
		d.stat.ir_sta = ir;
		post(204, slave, 0);
		return RS_OK;
	}

	public static synchronized int ClVideoSetCloudStorage(int slave, boolean on) {
		Dev d = videoDev(slave);
		if (d == null)
			return RS_INVALID_HANDLE;
		d.stat.cloudsto = on;
		post(204, slave, 0);
		return RS_OK;
	}

	public static synchronized int ClDoorbellZhuliu(int slave, int value) {
		Dev d = videoDev(slave);
		if (d == null)
			return RS_INVALID_HANDLE;
		d.stat.zhuliu = value;
		post(204, slave, 0);
		return RS_OK;
	}

	public static synchronized int ClDoorbellLang(int slave, byte lang) {
		Dev d = videoDev(slave);
		if (d == null)
			return RS_INVALID_HANDLE;
		d.stat.lang = lang;
		post(204, slave, 0);
		return RS_OK;
	}

	private static void startStream(final int slave) {
		stopStream(slave);
		frameNo.put(slave, 0);
		post(201, slave, 0);
		post(203, slave, 0);
		streams.put(slave, streamer.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				synchronized (CLib.class) {
					if (streams.containsKey(slave)) {
						frameNo.put(slave, frameNo.get(slave) + 1);
						post(202, slave, 0);
					}
				}
			}
		}, FRAME_MS, FRAME_MS, TimeUnit.MILLISECONDS));
	}

	private static void stopStream(int slave) {
		ScheduledFuture<?> f = streams.remove(slave);
		if (f != null)
			f.cancel(false);
	}

	public static synchronized int ClVideoStart(int slave, int channel) {
		Dev d = videoDev(slave);
		if (d == null)
			return RS_INVALID_HANDLE;
		startStream(slave);
		return RS_OK;
	}

	public static synchronized int ClVideoStop(int slave) {
		if (videoDev(slave) == null)
			return RS_INVALID_HANDLE;
		stopStream(slave);
		return RS_OK;
	}

	/**
	 * The newest picture of a running stream as JPEG: a plain frame with its number written on it.
	 */
	public static synchronized byte[] ClVideoGetPicture(int slave) {
		Integer n = frameNo.get(slave);
		if (n == null || !streams.containsKey(slave))
			return null;
		Bitmap bmp = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.rgb(40, 60, 90));
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(24);
		canvas.drawText("#" + n, 20, 40, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	/**
	 * 200 ms of silence, 8 kHz, 16 bit, mono, while a stream runs.
	 */
	public static synchronized SoundData ClAudioGetSound(int slave) {
		if (!streams.containsKey(slave))
			return null;
		SoundData sd = new SoundData();
		sd.samples = 8000;
		sd.bits = 16;
		sd.channels = 1;
		sd.data = new byte[8000 * 2 / 5];
		return sd;
	}

	public static synchronized int ClAudioRequestSpeek(int slave) {
		return streams.containsKey(slave) ? RS_OK : RS_INVALID_HANDLE;
	}

	public static synchronized void ClAudioPutSound(int slave, SoundData data) {
	}

	public static synchronized void ClAudioReleaseSpeed(int slave) {
	}

	/**
	 * Lists the TF recordings of the day that starts at dayStart (epoch seconds): 254 when done.
	 */
	public static synchronized int ClQueryVtapList(int slave, int dayStart) {
		Dev d = videoDev(slave);
		if (d == null)
			return RS_INVALID_HANDLE;
		if (d.vtaps.isEmpty()) {
			// the doorbell recorded one visit each hour it was on, from when it was set up
			long from = d.configuredAt / 1000;
			for (long t = from; t < from + 3 * 3600; t += 3600) {
				VtapInfo v = new VtapInfo();
				v.begin_time = (int) t;
				v.duration = 30;
				d.vtaps.add(v);
			}
		}
		ArrayList<VtapInfo> day = new ArrayList<>();
		for (VtapInfo v : d.vtaps) {
			if (v.begin_time >= dayStart && v.begin_time < dayStart + 24 * 3600)
				day.add(v);
		}
		vtapQueries.put(slave, day.toArray(new VtapInfo[0]));
		post(254, slave, 0);
		return RS_OK;
	}

	public static synchronized VtapInfo[] ClGetVtapListData(int slave) {
		return vtapQueries.get(slave);
	}

	public static synchronized int ClVtapStart(int slave, int beginTime, int channel) {
		Dev d = videoDev(slave);
		if (d == null)
			return RS_INVALID_HANDLE;
		for (final VtapInfo v : d.vtaps) {
			if (v.begin_time == beginTime) {
				startStream(slave);
				final int s = slave;
				streamer.schedule(new Runnable() {
					@Override
					public void run() {
						synchronized (CLib.class) {
							if (streams.containsKey(s)) {
								stopStream(s);
								post(258, s, 0);
							}
						}
					}
				}, v.duration, TimeUnit.SECONDS);
				return RS_OK;
			}
		}
		return RS_INVALID_PARAM;
	}

	public static synchronized int ClVtapStop(int slave) {
		if (videoDev(slave) == null)
			return RS_INVALID_HANDLE;
		stopStream(slave);
		return RS_OK;
	}

	public static synchronized int ClLocalVideoRecord(int slave, String path, boolean start) {
		return streams.containsKey(slave) ? RS_OK : RS_INVALID_HANDLE;
	}

	public static synchronized int ClSetPhoneBackground(boolean background) {
		return RS_OK;
	}

	/**
	 * A visitor rings the doorbell with this sn: the ring goes into its history (index counting
	 * from 1) and becomes its pending push alarm; each phone logged in to it gets 2001 and 1241.
	 */
	public static synchronized void visitorRings(long sn) {
		Dev d = findDev(String.valueOf(sn));
		if (d == null || d.sub != DOORBELL_SUB)
			return;
		int now = (int) (System.currentTimeMillis() / 1000);
		DoorbellHisItem item = new DoorbellHisItem();
		item.sn = d.sn;
		item.index = d.history.size() + 1;
		item.timestamp = now;
		item.type = RING;
		item.valid = true;
		d.history.add(item);
		if (d.history.size() > HISTORY_MAX)
			d.history.remove(0);
		d.hisInfo.index_current = item.index;
		d.hisInfo.max_count = HISTORY_MAX;
		DevErrItem err = new DevErrItem();
		err.err_id = item.index;
		err.err_time = now;
		err.err_type = RING;
		d.errInfo.push_err_items = new DevErrItem[]{err};
		d.errInfo.push_err_count = 1;
		for (Login l : logins.values()) {
			if (l.dev == d) {
				post(2001, l.handle, 0);
				post(1241, l.handle, 0);
			}
		}
	}

	/**
	 * Hands over the history records with an index from start to start + num - 1 (1242).
	 */
	public static synchronized int ClSaPublicHistoryQuery(int handle, int start, int num) {
		Dev d = loginDev(handle);
		if (d == null)
			return RS_INVALID_HANDLE;
		if (num <= 0)
			return RS_INVALID_PARAM;
		ArrayList<CommDevHistoryItem> items = new ArrayList<>();
		for (DoorbellHisItem h : d.history) {
			if (h.index >= start && h.index < start + num) {
				DoorbellHisItem copy = new DoorbellHisItem();
				copy.sn = h.sn;
				copy.index = h.index;
				copy.timestamp = h.timestamp;
				copy.type = h.type;
				copy.valid = h.valid;
				CommDevHistoryItem it = new CommDevHistoryItem();
				it.u = copy;
				items.add(it);
			}
		}
		d.hisInfo.index = start;
		d.hisInfo.items = items.toArray(new CommDevHistoryItem[0]);
		post(1242, handle, 0);
		return RS_OK;
	}

	public static synchronized int ClCommUdpRefreshDevAllInfo(int handle) {
		if (loginDev(handle) == null)
			return RS_INVALID_HANDLE;
		post(4, handle, 0);
		return RS_OK;
	}

	// ---------------------------------------------------------------- air plugs, LED lights and e-plugs

	/** Sub types of the air plug, the LED light and the e-plug lines. */
	static final int AIRPLUG_SUB = 16, LEDE_SUB = 26, EPLUG_SUB = 21, EPLUG2_SUB = 22;

	/**
	 * A device of the given line joins the network ssid (a device set up by hand); returns its sn.
	 */
	public static synchronized long deviceJoins(String ssid, int sub, int ext) {
		return configHeard(ssid, DEF_PASSWD, sub, ext).sn;
	}

	/** The device logged in with handle h when it is of one of the sub types, else null. */
	private static Dev typed(int h, int... subs) {
		Dev d = loginDev(h);
		if (d != null)
			for (int sub : subs)
				if (d.sub == sub)
					return d;
		return null;
	}

	/** A command to such a device is taken (RS_OK); any other handle is not one of them. */
	private static int answer(int h, int... subs) {
		return typed(h, subs) == null ? RS_INVALID_HANDLE : RS_OK;
	}

	private static <T> T info(int h, T info, int... subs) {
		return typed(h, subs) == null ? null : info;
	}

	public static synchronized int ClSaAirCtrlLedPower(int h, int v) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClStartCodeMatch(int h, boolean fast, int type) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClStopCodeMatch(int h) { return answer(h, AIRPLUG_SUB); }
	public static synchronized CodeMatchState ClGetCodeMatchState(int h) { return null; }
	public static synchronized int ClSaAirCtrlPower(int h, boolean on) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSaAirCtrlMode(int h, byte v) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSaAirCtrlTemp(int h, byte v) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSaAirCtrlWind(int h, byte v) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSaAirCtrlWindDirect(int h, byte v) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSaAirSetPeakTime(int h, short b, short l) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSaAirSetValleyTime(int h, short b, short l) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSaAirSetPeakPrice(int h, int p) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSaAirSetValleyPrice(int h, int p) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSaAirSetNormalPrice(int h, int p) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSaAirModifyTimer(int h, AirplugTimer t) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSaAirDeleteTimer(int h, byte id) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSaAirSetSmartPowerON(int h, boolean on) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSaAirSetSmartPowerOFF(int h, boolean on) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSaAirSetSmartSleep(int h, boolean on) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSaAirSetSmartOnDetail(int h, AirPlugSmartOn v) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSaAirSetSmartPowerOFFDetail(int h, AirPlugSmartOff v) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSaAirSetSmartSleepDetail(int h, AirPlugSmartSleep v) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClElecClear(int h, int type) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClRefreshElecInfo(int h) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSaAirSetLedColor(int h, int on, int off) { return answer(h, AIRPLUG_SUB); }
	public static synchronized ClibAirplugMatchState ClGetCodeMatchStateV2(int h) { return info(h, new ClibAirplugMatchState(), AIRPLUG_SUB); }
	public static synchronized ClibTimerInfo ClSdkGetTimerInfo(int h) { return info(h, new ClibTimerInfo(), AIRPLUG_SUB); }
	public static synchronized int ClSdkSetTimer(int h, ClibBaseTimer t) { return t == null ? RS_INVALID_PARAM : answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSdkRefreshTimer(int h) { return answer(h, AIRPLUG_SUB); }
	public static synchronized ClibElecInfo ClSdkGetElecInfo(int h) { return info(h, new ClibElecInfo(), AIRPLUG_SUB); }
	public static synchronized ClibAirconNcKeyInfo ClSdkGetNcKeyInfo(int h) { return info(h, new ClibAirconNcKeyInfo(), AIRPLUG_SUB); }
	public static synchronized int ClSdkNcSetPanelType(int h, byte type) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSdkNcRefreshKeyInfo(int h) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSdkNcSetKeyName(int h, byte key, String name) { return name == null ? RS_INVALID_PARAM : answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSdkNcDelKey(int h, byte key) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSdkNcStartLearnKey(int h, byte key) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSdkNcStopLearnKey(int h, byte key) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSdkNcCtrlKey(int h, byte key) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSdkEhacStartPair(int h, byte rc, int mode) { return answer(h, AIRPLUG_SUB); }
	public static synchronized int ClSdkEhacStopPair(int h, byte rc) { return answer(h, AIRPLUG_SUB); }
	public static synchronized ClibRcPairStat ClSdkEhacGetPairStat(int h) { return info(h, new ClibRcPairStat(), AIRPLUG_SUB); }
	public static synchronized ClibLedeInfo ClSdkGetLedeInfo(int h) { return info(h, new ClibLedeInfo(), LEDE_SUB); }
	public static synchronized int ClSdkLedeSetStat(int h, ClibLedeStat stat) { return stat == null ? RS_INVALID_PARAM : answer(h, LEDE_SUB); }
	public static synchronized int ClSdkLedeSetTimer(int h, ClibLedeTimer timer) { return timer == null ? RS_INVALID_PARAM : answer(h, LEDE_SUB); }
	public static synchronized int ClSdkLedeDelTimer(int h, int id) { return answer(h, LEDE_SUB); }
	public static synchronized ClibEplugInfo ClSdkGetEplugInfo(int h) { return info(h, new ClibEplugInfo(), EPLUG_SUB, EPLUG2_SUB); }
	public static synchronized int ClSdkEplugSetPower(int h, boolean on) { return answer(h, EPLUG_SUB, EPLUG2_SUB); }

	/**
	 * HSL (hue in degrees, saturation and lightness in percent) to a packed 0xRRGGBB colour.
	 */
	public static int ClColorHSL2RGB(float h, float s, float l) {
		if (h < 0 || h > 360 || s < 0 || s > 100 || l < 0 || l > 100)
			return RS_INVALID_PARAM;
		return ColorUtils.HSLToColor(new float[]{h, s / 100, l / 100}) & 0xffffff;
	}

	/**
	 * RGB (0-255 each) to HSL in hsl[0..2]: hue in degrees, saturation and lightness in percent.
	 */
	public static int ClColorRGB2HSL(int r, int g, int b, int[] hsl) {
		if (hsl == null || hsl.length < 3 || (r | g | b) < 0 || r > 255 || g > 255 || b > 255)
			return RS_INVALID_PARAM;
		float[] f = new float[3];
		ColorUtils.RGBToHSL(r, g, b, f);
		hsl[0] = Math.round(f[0]);
		hsl[1] = Math.round(f[1] * 100);
		hsl[2] = Math.round(f[2] * 100);
		return RS_OK;
	}
}
