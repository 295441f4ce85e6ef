/*
 * Singleton kit for one-key configuration that extends the GW SDK kit. Its constructor installs
 * the config type helper into shared state, and createEventClass registers control and video event
 * ranges with the CLib event pump and dispatcher. Device type lookups first search Wi-Fi devices
 * by numeric serial, then RF slaves by device handle. RF gateway slaves are resolved through their
 * extended type table. The device-list upload sends a JSON string to CLib, and the deprecated
 * array form builds that JSON from serials and their server types before delegating to it.
 */
package com.ixnezo.wukit.support_devs.config;

import com.ixnezo.clib.CLib;
import com.ixnezo.utils.LogHelp.Log;
import com.ixnezo.wukit.dev.BaseRfDev;
import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.kits.BaseKit;
import com.ixnezo.wukit.kits.KitRs;
import com.ixnezo.wukit.kits.clibevent.ClibEventDispachter;
import com.ixnezo.wukit.kits.clibevent.ClibEventPump;
import com.ixnezo.wukit.kits.clibevent.CtrlEventMapper;
import com.ixnezo.wukit.kits.clibevent.VideoClibEventProc;
import com.ixnezo.wukit.kits.clibevent.VideoEventMapper;
import com.ixnezo.wukit.support_devs.bell.GWSdkKit;
import com.ixnezo.wukit.user.KitUserManager;
import com.ixnezo.wukit.utils.KitShareData;

public class GWOneKeyConfigKit extends GWSdkKit {

	private final static String SERVER_TYPE_GW = "1";

	private final static String SERVER_TYPE_LK = "2";

	/**
	 * Created lazily on the first getInstance call and reused after that.
	 */
	private static GWOneKeyConfigKit _instance;

	public static GWOneKeyConfigKit getInstance() {
		if (_instance == null) {
			_instance = new GWOneKeyConfigKit();
		}
		return _instance;
	}

	/**
	 * Replaces the global KitShareData.devTypeHelper, so once this kit is constructed, any later
	 * lookup through that helper uses KitConfigTypeHelper.
	 */
	protected GWOneKeyConfigKit() {
		KitShareData.devTypeHelper = KitConfigTypeHelper.getInstance();
	}

	@Override
	protected void createEventClass() {
		// The parent's event setup runs first, so these mappers are added after its own.
		super.createEventClass();
		ClibEventPump pump = ClibEventPump.getInstance();
		// One mapper covers both control ranges, 1200-1299 and 2400-2499.
		CtrlEventMapper c_mapper = new CtrlEventMapper(1200,1299);
		c_mapper.addEventRange(2400, 2499);
		pump.addEventMapper(c_mapper);
		ClibEventDispachter dispatcher = ClibEventDispachter.getInstance();
		// Video events 200-299 are registered twice: as a processor on the dispatcher and as a
		// mapper on the pump.
		VideoClibEventProc video_proc = new VideoClibEventProc("video");
		video_proc.addEventRange(200, 299);
		dispatcher.addEvenProc(video_proc);
		pump.addEventMapper(new VideoEventMapper(200, 299));
	}

	/**
	 * Maps an RF gateway slave's ext_type to a kit device type. Several codes share one type: for
	 * example, 34, 42, 77, 80-95 and 192 all give DEV_LIGHT. Any code not listed, such as 5, gives
	 * DEV_UNKNOWN.
	 */
	private BaseKit.DevType rfTypeMap(int ext_type) {
		BaseKit.DevType type = BaseKit.DevType.DEV_UNKNOWN;
		switch (ext_type) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
			case 245:
				type = BaseKit.DevType.DEV_RFGW;
				break;
			case 77:
			case 80:
			case 81:
			case 82:
			case 83:
			case 84:
			case 85:
			case 86:
			case 87:
			case 88:
			case 89:
			case 90:
			case 91:
			case 92:
			case 93:
			case 94:
			case 95:
				type = BaseKit.DevType.DEV_LIGHT;
				break;
			case 40:
			case 108:
				type = BaseKit.DevType.DEV_INDUCTION;
				break;
			case 66:
				type = BaseKit.DevType.DEV_RF_CURTAIN;
				break;
			case 51:
			case 52:
			case 64:
			case 72:
			case 98:
			case 123:
			case 113:
				type = BaseKit.DevType.DEV_WATER;
				break;
			case 110:
			case 122:
			case 53: 
				type = BaseKit.DevType.DEV_HEAT_VALVE;
				break;
			case 55:
				type = BaseKit.DevType.DEV_CH2O;
				break;
			case 56:
				type = BaseKit.DevType.DEV_SMOKE;
				break;
			case 57:
				type = BaseKit.DevType.DEV_SOS;
				break;
			case 180:
			case 37:
			case 75:
			case 76: 
			case 145:
			case 146:
			case 102:
			case 106:
			case 156:
				type = BaseKit.DevType.DEV_RF_SLF;
				break;

			case 39:
			case 43:
			case 67:
			case 36: 
				type = BaseKit.DevType.DEV_DOORMAGNET;
				break;

			case 99:
			case 117:
			case 179:
			case 154: 
				type = BaseKit.DevType.DEV_MBPANEL;
				break;

			case 118:
			case 124:
			case 48:  
				type = BaseKit.DevType.DEV_MBWUNENG;
				break;
			case 34:
			case 42: 
				type = BaseKit.DevType.DEV_LIGHT;
				break;
			case 35:
			case 38:
			case 182: 
				type = BaseKit.DevType.DEV_DOORLOCK;
				break;

			case 41: 
				type = BaseKit.DevType.DEV_MBHM;
				break;
			case 100: 
				type = BaseKit.DevType.DEV_MB_SUN;
				break;

			case 114:
				type = BaseKit.DevType.DEV_SMARTBOX;
				break;
			
			case 155:
				
				type = BaseKit.DevType.DEV_MB_IND_MAG;
				break;
				
			case 183:
				
				type = BaseKit.DevType.DEV_MB_PDX;
				break;

			case 49: 
			case 256:
				type = BaseKit.DevType.DEV_RF_HTL;
				break;
			case 50: 
				type = BaseKit.DevType.DEV_GAS;
				break;
			case 65:
			case 97: 
				type = BaseKit.DevType.DEV_MBWUKONG;
				break;
			case 54:
			case 120: 
				type = BaseKit.DevType.DEV_MBCO;
				break;
			case 228: 
				type = BaseKit.DevType.DEV_BATH;
				break;
			case 190:
				type = BaseKit.DevType.DEV_DOORLOCK;
				break;
			case 236:
				type = BaseKit.DevType.DEV_NB_LOCK;
				break;
			case 192:
				type = BaseKit.DevType.DEV_LIGHT;
				break;
			default:
				break;
		}
		return type;
	}

	@Override
	public String getSeverDevType(String sn) {
		if (KitShareData.userManager.findWifiDev(Long.valueOf(sn)) != null) {
			return String.valueOf(1);
		} else if (KitUserManager.getInstance().findRfSlave(getDevhandle(sn)) != null) {
			return String.valueOf(2);
		} else
			return "";
	}

	@Override
	public BaseKit.DevType getDevType(String sn) {
		BaseKit.DevType type = BaseKit.DevType.DEV_UNKNOWN;
		BaseWifiDev dev = KitShareData.userManager.findWifiDev(Long.valueOf(sn));
		if (dev != null) {
			switch (dev.getDevInfo().commonInfo.sub_type) {
				case 30:
					return BaseKit.DevType.DEV_RFGW;
				case 3:
				case 55:
				case 155:
					return BaseKit.DevType.DEV_VIDEOS;
			}
		} else {
			BaseRfDev rf_dev = KitUserManager.getInstance().findRfSlave(getDevhandle(sn));
			if (rf_dev != null) {
				// RF slaves with sub_type 30 are resolved by ext_type, so ext_type 66 gives
				// DEV_RF_CURTAIN. Sub_types 152 and 153 map straight to DEV_RF_HTL, and any other
				// sub_type gives DEV_UNKNOWN.
				switch (rf_dev.getRfDevInfo().commonInfo.sub_type) {
					case 30:
						return rfTypeMap(rf_dev.getRfDevInfo().commonInfo.ext_type);
					case 152:
					case 153:
						return BaseKit.DevType.DEV_RF_HTL;
				}
			}
		}
		return type;
	}

	@Override
	public int NetAppSetDevList(String familyid, String commonkey, String param) {
		// Passes the prepared JSON straight to CLib and returns its raw result code, unlike
		// resetConfigCache, which maps its code through KitRs.
		int result = CLib.ClNetAppSetDevlist(familyid,
				commonkey, param);
		return result;
	}

	@Override
	@Deprecated
	public int NetAppSetDevList(String familyid, String commonkey,
			String[] SnList) {
		// A null list is treated as empty, which gives "dev_list":[].
		if (SnList == null) {
			SnList = new String[0];
		}
		StringBuilder sbf = new StringBuilder();
		sbf.append("{");
		sbf.append("\"familyid\"");
		sbf.append(":\"");
		sbf.append(familyid);
		sbf.append("\",");
		sbf.append("\"dev_list\"");
		sbf.append(":");
		sbf.append("[");
		// Example: serial 123, found as a Wi-Fi device under family F, yields
		// {"familyid":"F","dev_list":[{"sn":"123","type":1}]}. A serial found nowhere gets
		// "type":null.
		for (int i = 0; i < SnList.length; i++) {
			sbf.append("{");
			sbf.append("\"sn\"");
			sbf.append(":\"");
			sbf.append(SnList[i]);
			sbf.append("\",");

			sbf.append("\"type\"");
			sbf.append(":");
			String type = getSeverDevType(SnList[i]);
			sbf.append(type.isEmpty() ? "null" : type);
			sbf.append("}");
			// A comma goes only between entries, so no separator follows the last element of the
			// array.
			if (i < SnList.length - 1)
				sbf.append(",");
		}
		sbf.append("]}");
		String str = sbf.toString();
		Log.CLib.d("net set dev list json=" + str);
		// Delegates to the string overload, so both forms reach the same CLib call.
		return NetAppSetDevList(familyid, commonkey, str);
	}

	/**
	 * Clears the cached list of probed devices.
	 */
	public int resetConfigCache() {
		// KitRs.clibRsMap maps the CLib return code into the kit's result code.
		int result = KitRs.clibRsMap(CLib
				.ClResetProbeDevList());
		return result;
	}

}
