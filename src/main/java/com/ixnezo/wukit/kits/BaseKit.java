/*
 * Implements the kit's device, configuration, home and LAN APIs on top of native CLib calls and
 * the user manager shared through KitShareData. The constructor stores the instance in
 * KitShareData.kit, and init must run before other calls: it builds the event dispatcher and pump
 * chains, then creates the engine that starts CLib. Device calls resolve an SN to a user or device
 * through the user manager and call CLib with its handle, mapping non-zero CLib results through
 * KitRs.clibRsMap. Network configuration runs as named event threads registered on the dispatcher,
 * and a start is skipped while a thread of the same name is registered.
 */
package com.ixnezo.wukit.kits;

import android.content.Context;
import android.content.Intent;

import com.ixnezo.clib.CLib;
import com.ixnezo.system.SystemInfo;
import com.ixnezo.utils.LogHelp.LogHelper;
import com.ixnezo.wukit.clibinterface.ClibCommonDevInfo;
import com.ixnezo.wukit.dev.BaseDev;
import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.kitapis.KitCommApi;
import com.ixnezo.wukit.kitapis.KitConfigApi;
import com.ixnezo.wukit.kitapis.KitHomeApi;
import com.ixnezo.wukit.kitapis.KitLanApi;
import com.ixnezo.wukit.kits.clibevent.AlarmEventMapper;
import com.ixnezo.wukit.kits.clibevent.BaseEventMapper;
import com.ixnezo.wukit.kits.clibevent.ClibEventDispachter;
import com.ixnezo.wukit.kits.clibevent.ClibEventPump;
import com.ixnezo.wukit.kits.clibevent.ScanEventMapper;
import com.ixnezo.wukit.kits.clibevent.SmartConfigEventThread;
import com.ixnezo.wukit.kits.clibevent.TransparentClibEventProc;
import com.ixnezo.wukit.kits.clibevent.UserClibEventProc;
import com.ixnezo.wukit.kits.clibevent.UserEventMapper;
import com.ixnezo.wukit.kits.clibevent.WukitEventMapper;
import com.ixnezo.wukit.user.KitLanDev;
import com.ixnezo.wukit.user.KitUser;
import com.ixnezo.wukit.utils.KitShareData;
import com.gwcd.airplug.CLibApplication;

import java.util.ArrayList;

public class BaseKit implements KitCommApi, KitConfigApi, KitHomeApi, KitLanApi {
	/**
	 * Created only by init; release checks it for null, so calling release before init only tears
	 * down the event classes.
	 */
	protected KitClibEngine mEngine;
	protected Context appCtx;
	protected Intent clibIntent;

	/**
	 * Storing the instance here lets code that only reaches KitShareData, such as the engine's
	 * startProbe call, find this kit, so it is set before init runs.
	 */
	protected BaseKit() {
		KitShareData.kit = this;
	}

	/**
	 * Undoes createEventClass: processors and mappers are removed, then the pump is stopped.
	 */
	protected void destroyEventClass() {
		ClibEventDispachter.getInstance().removeAll();
		ClibEventPump.getInstance().removeAll();
		ClibEventPump.getInstance().stop();
	}

	/**
	 * Builds two chains: event processors on the dispatcher, each listening to one or more id
	 * ranges, and event mappers on the pump. Ranges overlap on purpose in the shown setup: 0–99
	 * and 1200–1299 are added to both the transparent and the user processor.
	 */
	protected void createEventClass() {
		ClibEventDispachter ccloudEventDispachter = ClibEventDispachter.getInstance();
		TransparentClibEventProc comTraProc = new TransparentClibEventProc("transparent");
		comTraProc.addEventRange(0, 99);
		comTraProc.addEventRange(1200, 1299);
		comTraProc.addEventRange(2400, 2499);
		// The transparent processor is started before it is added to the dispatcher.
		comTraProc.start();
		ccloudEventDispachter.addEvenProc(comTraProc);
		UserClibEventProc usrTrcProc = new UserClibEventProc("user");
		usrTrcProc.addEventRange(0, 99);
		usrTrcProc.addEventRange(1200, 1299);
		usrTrcProc.addEventRange(900, 999);
		usrTrcProc.addEventRange(2000, 2099);
		ccloudEventDispachter.addEvenProc(usrTrcProc);

		ClibEventPump ccloudEventPump = ClibEventPump.getInstance();
		UserEventMapper usrMapper = new UserEventMapper(0, 99);
		usrMapper.addEventRange(1200, 1299);
		usrMapper.addEventRange(2400, 2499);
		ccloudEventPump.addEventMapper(usrMapper);
		ScanEventMapper scanMapper = new ScanEventMapper(900, 999);
		ccloudEventPump.addEventMapper(scanMapper);
		AlarmEventMapper alarmMapper = new AlarmEventMapper();
		ccloudEventPump.addEventMapper(alarmMapper);

		// Mapper over the kit's own event id block, bounded by the constants in BaseEventMapper.
		WukitEventMapper wmapper = new WukitEventMapper(BaseEventMapper.WUKIT_EVENT_BEGIN, BaseEventMapper.WUKIT_EVENT_END);
		ccloudEventPump.addEventMapper(wmapper);
	}

	public static final int TYPE_GW = 1;
	public static final int TYPE_MACBEE_SLAVE = 2;

	/**
	 * Device categories returned by getDevType; within this class only DEV_UNKNOWN, DEV_WK,
	 * DEV_EHWK and DEV_WN are ever produced.
	 */
	public enum DevType {
		DEV_UNKNOWN, DEV_RFGW, DEV_WK, DEV_WN, DEV_EHWK, DEV_RF_SLF, DEV_RF_HTL, DEV_GAS, DEV_RF_CURTAIN, DEV_HY_TH, DEV_KXM_WIRE, DEV_KXM_THERM, DEV_KXM_WIRE_AC, DEV_XINYUAN, DEV_VIDEOS, DEV_WIFI_CURTAIN, DEV_LED, DEV_SOS, DEV_DOORMAGNET, DEV_INDUCTION, DEV_TEMPHUM, DEV_SMOKE, DEV_LIGHT_DEMO,
		DEV_MACBEE,
		DEV_LIGHT, DEV_DOORLOCK, DEV_SMARTBOX, DEV_MBWUNENG, DEV_MBHM, DEV_HEAT_VALVE, DEV_WATER, DEV_REMOTER, DEV_MBCO, DEV_MBWUKONG, DEV_CH2O, DEV_MBPANEL, DEV_MB_SUN, DEV_MB_IND_MAG, DEV_MB_PDX, DEV_BATH, DEV_NB_LOCK,
		DEV_MAX,
	}

	/**
	 * The engine is created last because its init hands CLib events to the dispatcher built by
	 * createEventClass and calls startProbe through KitShareData.kit.
	 */
	public void init(Context ctx) {
		this.appCtx = ctx;
		CLibApplication.initAppContext(ctx);
		createEventClass();
		SystemInfo.getInstance().initConstantInfo(appCtx);
		mEngine = new KitClibEngine(ctx);
		this.mEngine.init();
	}

	/**
	 * When an engine exists its release ends the process with System.exit, so destroyEventClass is
	 * reached only when init never ran.
	 */
	public void release() {
		if (mEngine != null) {
			this.mEngine.release();
		}
		destroyEventClass();
	}

	/**
	 * Forwards to the shared dispatcher in KitShareData, registering the handler for event ids
	 * from minEvent to maxEvent and the given handle.
	 */
	public void registerEvent(int minEvent, int maxEvent, int handle, GWkitEventHandler handler) {
		KitShareData.eventDispatcher.registerEvent(minEvent, maxEvent, handle, handler);
	}

	public void unRegisterEvent(int minEvent, int maxEvent, int handle, GWkitEventHandler handler) {
		KitShareData.eventDispatcher.unRegisterEvent(minEvent, maxEvent, handle, handler);
	}

	public void unRegisterEvent(GWkitEventHandler handler) {
		KitShareData.eventDispatcher.unRegisterEvent(handler);
	}

	@Override
	public ArrayList<KitLanDev> getLanDevInfo() {
		return KitShareData.userManager.getProbeDevs();
	}

	@Override
	public void startProbe() {
		CLib.ClStartProbeDevices();
	}

	@Override
	public void stopProbe() {
		CLib.ClStopProbeDevices();
	}

	/**
	 * Adds the SN as a user, then logs in through CLib. Results: -4 when no user is found after
	 * adding, -3 when adding returned non-zero but the user exists, the mapped CLib code when
	 * login fails, or the user's handle on success. The -4 check comes first, so a failed add with
	 * no user gives -4.
	 */
	@Override
	public int connectDev(String sn, String str_pwd) {
		LogHelper.logDebug("connectDev sn=" + sn);
		int addUsrRs = KitShareData.userManager.addUser(sn, str_pwd);
		KitUser tempUser = KitShareData.userManager.findUser(sn);
		int retRs;
		if (tempUser == null)
			retRs = -4;
		else if (addUsrRs != 0)
			retRs = -3;
		else {
			// user_handle is read and returned only after login returns 0; disconnectDev later
			// uses the same field to log out.
			int temp = CLib.ClUserLoginV2(tempUser.userInfo); // 调用clib 与设备建立连接
			if (temp != 0) {
				retRs = KitRs.clibRsMap(temp);
			} else {
				LogHelper.logDebug("connectDev handle=" + tempUser.userInfo.user_handle);
				return tempUser.userInfo.user_handle;
			}
		}
		LogHelper.logDebug("connectDev ret=" + retRs);
		return retRs;
	}

	/**
	 * Logs out first and returns the mapped CLib code on failure, leaving the user in the manager;
	 * only after a successful logout is the user deleted, and probing is then restarted. Returns
	 * 0, a mapped CLib code, or the manager's own non-zero result.
	 */
	private int delDev(int userHandle) {
		int rs = CLib.ClUserLogout(userHandle);
		if (rs != 0)
			return KitRs.clibRsMap(rs);
		int rtDelUsrRs = KitShareData.userManager.delUser(userHandle);
		if (rtDelUsrRs != 0)
			return rtDelUsrRs;
		startProbe();
		return 0;

	}

	@Override
	public int disconnectDev(String sn) {
		LogHelper.logDebug("disconnectDev sn=" + sn);
		KitUser user = KitShareData.userManager.findUser(sn);
		// -5 marks an SN with no user, distinct from the -3 and -4 codes of connectDev.
		if (user == null)
			return -5;
		int userHandle = user.userInfo.user_handle;
		return delDev(userHandle);
	}

	/**
	 * Returns 0 when no device matches the SN; getDevType passes that 0 straight to findWifiDev.
	 */
	protected int getDevhandle(String sn) {
		BaseDev devInfo = KitShareData.userManager.findBaseDev(sn);
		if (devInfo != null)
			return devInfo.getHandle();
		return 0;
	}

	@Override
	public boolean isOnline(String sn) {
		BaseDev dev = KitShareData.userManager.findBaseDev(sn);
		if (dev == null)
			return false;
		return dev.isOnline();
	}

	/**
	 * ext_type 7 gives DEV_EHWK and every other value, including 0, gives DEV_WK, so DEV_UNKNOWN
	 * is never returned from here.
	 */
	private DevType wkTypeMap(int extType) {
		DevType result = DevType.DEV_UNKNOWN;
		switch (extType)
		{
			case 7:
				result = DevType.DEV_EHWK;
				break;
			default:
				result = DevType.DEV_WK;
				break;
		}
		return result;
	}
	
	/**
	 * Classifies by the device's common info: sub_type 16 is refined through wkTypeMap, 21 gives
	 * DEV_WN, and any other value or a missing device gives DEV_UNKNOWN. Example: sub_type 16 with
	 * ext_type 7 yields DEV_EHWK, with ext_type 3 yields DEV_WK.
	 */
	@Override
	public DevType getDevType(String sn) {
		DevType result = DevType.DEV_UNKNOWN;
		BaseWifiDev devInfo = KitShareData.userManager.findWifiDev(getDevhandle(sn));
		if (devInfo != null) {
			ClibCommonDevInfo info = devInfo.getDevInfo().commonInfo;
			switch (info.sub_type) {
				case 16:
					result = wkTypeMap(info.ext_type);
					break;
				case 21:
					result = DevType.DEV_WN;
					break;
				default:
					break;
			}
		}
		return result;
	}

	/**
	 * Returns null when the manager returns null; otherwise a new list, so callers can add or
	 * remove entries without changing the manager's list.
	 */
	@Override
	public ArrayList<String> getAllDevSns() {
		ArrayList sns = KitShareData.userManager.getAllDevSns();
		if (sns == null)
			return null;
		return new ArrayList<String>(sns);
	}

	/**
	 * Skipped while a processor named smartConfig is registered, so a second start is ignored
	 * until stopSmartConfig removes it. The thread listens to ranges 0–99 and 900–999 and is added
	 * to the dispatcher before it starts.
	 */
	@Override
	public void startSmartConfig(String ssid, String pwd, int token, int timeout) {
		if (ClibEventDispachter.getInstance().findEventProc("smartConfig") == null) {
			SmartConfigEventThread ssidConfig = new SmartConfigEventThread("smartConfig", ssid, pwd, token, timeout, appCtx);
			ssidConfig.addEventRange(0, 99);
			ssidConfig.addEventRange(900, 999);
			ClibEventDispachter.getInstance().addEvenProc(ssidConfig);
			ssidConfig.start();
		}
	}

	/**
	 * Same as the public overload, with setConfigTimePro applied before start; it shares the
	 * smartConfig name, so a running thread from either overload blocks the other.
	 */
	protected void startSmartConfig(String ssid, String pwd, int token, int timeout, int proTimeout, int proPeriod) {
		if (ClibEventDispachter.getInstance().findEventProc("smartConfig") == null) {
			SmartConfigEventThread ssidConfig = new SmartConfigEventThread("smartConfig", ssid, pwd, token, timeout, appCtx);
			ssidConfig.addEventRange(0, 99);
			ssidConfig.addEventRange(900, 999);
			ClibEventDispachter.getInstance().addEvenProc(ssidConfig);
			ssidConfig.setConfigTimePro(proTimeout, proPeriod);
			ssidConfig.start();
		}
	}

	/**
	 * Removes the processor by name, then stops CLib's smart config.
	 */
	@Override
	public void stopSmartConfig() {
		ClibEventDispachter.getInstance().removeEventProc("smartConfig");
		CLib.ClStopSmartConfig();
	}

	/**
	 * Uses the name advanceConfig, so it is tracked separately from smartConfig. This constructor
	 * takes timeout before mode and a true flag.
	 */
	@Override
	public void startAdvanceConfig(String ssid, String pwd, int mode, int timeout) {
		if (ClibEventDispachter.getInstance().findEventProc("advanceConfig") == null) {
			SmartConfigEventThread ssidConfig = new SmartConfigEventThread("advanceConfig", ssid, pwd, timeout, mode, true, appCtx);
			ssidConfig.addEventRange(0, 99);
			ssidConfig.addEventRange(900, 999);
			ClibEventDispachter.getInstance().addEvenProc(ssidConfig);
			ssidConfig.start();
		}
	}

	/**
	 * Stops through ClStopSmartConfig, the same native call stopSmartConfig uses.
	 */
	@Override
	public void stopAdvanceConfig() {
		ClibEventDispachter.getInstance().removeEventProc("advanceConfig");
		CLib.ClStopSmartConfig();
	}

	/**
	 * Passes the JSON text to CLib unchanged and maps its result code.
	 */
	@Override
	public int NetAppSetDevList(String familyid, String token, String devlist) {
		return KitRs.clibRsMap(CLib.ClNetAppSetDevlist(familyid, token, devlist));
	}

	/**
	 * Builds the JSON for the String overload and delegates to it; null sns is treated as empty.
	 * Example with familyid f1 and sns a, b:
	 * {"familyid":"f1","dev_list":[{"sn":"a","type":"def"},{"sn":"b","type":"def"}]}, with type
	 * coming from getSeverDevType.
	 */
	@Deprecated
	@Override
	public int NetAppSetDevList(String familyid, String token, String[] sns) {
		String params;
		if (sns == null)
			sns = new String[0];
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append(KEY_JSON_FAMLIY_ID).append(":\"").append(familyid).append("\",");
		builder.append(KEY_JSON_DEV_LIST).append(":");
		builder.append("[");
		for (int i = 0; i < sns.length; i++) {
			builder.append("{");
			builder.append(KEY_JSON_SN).append(":\"").append(sns[i]).append("\",");
			builder.append(KEY_JSON_TYPE).append(":\"").append(getSeverDevType(sns[i])).append("\"");
			builder.append("}");
			// A comma goes only between entries, never after the last one.
			if (i < (sns.length - 1))
				builder.append(",");
		}
		builder.append("]}");
		params = builder.toString();
		return NetAppSetDevList(familyid, token, params);
	}

	/**
	 * Returns CLib's raw result, without the KitRs mapping used by NetAppSetDevList.
	 */
	public int NetAppSetDevListAddr(String addr) {
		return CLib.ClNetAppSetDevListAddr(addr);
	}

	/**
	 * Returns "def" for every SN; this value fills the type field of the deprecated
	 * NetAppSetDevList JSON.
	 */
	@Override
	public String getSeverDevType(String sn) {
		return "def";
	}

}
