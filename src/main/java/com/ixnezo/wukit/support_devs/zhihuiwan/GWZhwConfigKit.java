/*
 * Configuration kit built on GWSdkKit: a lazily created singleton that installs KitZhwTypeHelper
 * as the shared type helper and adds control and video event routing to the parent's. It
 * classifies a serial number by looking it up first among Wi-Fi devices, then among RF slaves by
 * handle. It turns the match into either a server type code or a DevType. The array form of
 * NetAppSetDevList builds a JSON device list from those codes and hands it to the string form,
 * which passes it to CLib.
 */
package com.ixnezo.wukit.support_devs.zhihuiwan;

import com.ixnezo.clib.CLib;
import com.ixnezo.utils.LogHelp.Log;
import com.ixnezo.wukit.dev.BaseRfDev;
import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.kits.BaseKit;
import com.ixnezo.wukit.kits.clibevent.ClibEventDispachter;
import com.ixnezo.wukit.kits.clibevent.ClibEventPump;
import com.ixnezo.wukit.kits.clibevent.CtrlEventMapper;
import com.ixnezo.wukit.kits.clibevent.VideoClibEventProc;
import com.ixnezo.wukit.kits.clibevent.VideoEventMapper;
import com.ixnezo.wukit.support_devs.bell.GWSdkKit;
import com.ixnezo.wukit.user.KitUserManager;
import com.ixnezo.wukit.utils.KitShareData;

/**
 * 智慧湾的配置类,基于{@link GWSdkKit}
 * */

public class GWZhwConfigKit extends GWSdkKit {
	private static GWZhwConfigKit _instance = null;
	/**
	 * Creates the instance on the first call; the constructor is private, so this method is the
	 * only way to obtain one.
	 */
	public static GWZhwConfigKit getInstance(){
		if (_instance == null)
			_instance = new GWZhwConfigKit();
		return _instance;
	}
	private GWZhwConfigKit(){
		super();
		// Assigned after super() returns, so the helper left in KitShareData is this kit's helper
		// whatever the parent constructor set.
		KitShareData.devTypeHelper = KitZhwTypeHelper.getInstance();
	}
	
	
	@Override 
	protected void  createEventClass(){
		// Parent handlers are registered first; the mappers and processor below are added on top
		// of them.
		super.createEventClass();
		//视频处理
		ClibEventPump clibEventPump = ClibEventPump.getInstance();
		// One control mapper covers two event code blocks, 1200 to 299 and 2400 to 2499, before it
		// is added to the pump.
		CtrlEventMapper   ctrlEvent = new CtrlEventMapper(1200,1299);
		ctrlEvent.addEventRange(2400, 2499);
		clibEventPump.addEventMapper(ctrlEvent );
		
		ClibEventDispachter clibEventDispatch = ClibEventDispachter.getInstance();
		// Video events 200 to 299 are registered twice, once as a processor on the dispatcher and
		// once as a mapper on the pump, with the same range in both places.
		VideoClibEventProc videoProc = new VideoClibEventProc("video");
		videoProc.addEventRange(200, 299);
		clibEventDispatch.addEvenProc(videoProc);
		clibEventPump.addEventMapper(new VideoEventMapper(200,299));
	}
 	
	/**
	 * 根据扩展子设备类型获取设备的子设备类型
	 * @param subtype 扩展子设备类型
	 * @return 设备的子设备类型
	 */
	private DevType rfTypeMap(int subtype)
	{
		// Maps an RF device's ext_type to a DevType. Several codes share a type: 42, 77, 192 and
		// 80 to 95 all give DEV_LIGHT. Any code not listed, such as 5, falls to DEV_UNKNOWN.
		DevType type =  DevType.DEV_UNKNOWN;
		switch (subtype)
		{
		case 1://dl_device
		case 2:
		case 3:
		case 4:
			type = DevType.DEV_RFGW;
			break;
		case 34://light
		case 42://plug light
			type = DevType.DEV_LIGHT;
			break;
		case 35://doorlock
		case 38:
			type = DevType.DEV_DOORLOCK;
			break;
		case 39://doormagnet
		case 36:
		case 43://jdj doormagnet
			type = DevType.DEV_DOORMAGNET;
			break;
		case 37://rf_slf
			type = DevType.DEV_RF_SLF;
			break;
		case 40:
			type = DevType.DEV_INDUCTION;
			break;
		case 48:
			type = DevType.DEV_MBWUNENG;
			break;
		case 41://body human
			type = DevType.DEV_MBHM;
			break;
		case 49://HTL
			type = DevType.DEV_RF_HTL;
			break;
		case 50:
			type = DevType.DEV_GAS;
			break;
		case 52://冷水水浸
		case 51://热水
			type = DevType.DEV_WATER;
			break;
		case 53:
			type = DevType.DEV_HEAT_VALVE;
			break;
		case 54:
			type = DevType.DEV_MBCO;
			break;
		case 55://甲醛探测器
			type = DevType.DEV_CH2O;
			break;
		case 56://智能烟雾
			type = DevType.DEV_SMOKE;
			break;
		case 57://智能紧急按钮
			type = DevType.DEV_SOS;
			break;
		case 64://智能水浸
			type = DevType.DEV_WATER;
			break;
		case 65:
			type = DevType.DEV_MBWUKONG;
			break;
			
		case 97://Q7场景控制器
			type = DevType.DEV_MBWUKONG;
			break;
		case 66://WIFI幕帘机
			type = DevType.DEV_RF_CURTAIN;
			break;
		case 67://shj门磁
			type = DevType.DEV_DOORMAGNET;
			break;
		case 72://冷热水阀水浸二合一
			type = DevType.DEV_WATER;
			break;
		case 75://shj窗磁
		case 76://门磁MT200
			type = DevType.DEV_RF_SLF;
			break;
		case 77://psc灯
			type = DevType.DEV_LIGHT;
			break;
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
			type = DevType.DEV_LIGHT;
			break;
		case 98:
			type = DevType.DEV_WATER;
			break;
		case 99:
			type = DevType.DEV_MBPANEL;
			break;
		case 100:
			type = DevType.DEV_MB_SUN;
			break;
		case 102://shj窗磁
		case 106://IR553
			type = DevType.DEV_RF_SLF;
			break;	
		case 108:
			type = DevType.DEV_INDUCTION;
			break;	
		case 110:
			type = DevType.DEV_HEAT_VALVE;
			break;	
		case 113:
			type = DevType.DEV_WATER;
			break;
		case 114:
			type = DevType.DEV_SMARTBOX;
			break;
		case 120:
			type = DevType.DEV_MBCO;
			break;
		case 122:
			type = DevType.DEV_HEAT_VALVE;
			break;
	    case 117:	
	    case 179:
		    type = DevType.DEV_MBPANEL;
		    break;
		case 118:
		case 124:
		    type = DevType.DEV_MBWUNENG;
		    break;
		case 123:
			 type = DevType.DEV_WATER;
		     break;
		case 154:
			 type = DevType.DEV_MBPANEL;
			 break;
		case 155:
			 type = DevType.DEV_MB_IND_MAG;
			 break;
		case 145:
		case 146://NB 电磁叶三合一
		case 156://ZigBee 电磁叶三合一
			type = DevType.DEV_RF_SLF;
			break;	
		case 180://门磁
			type = DevType.DEV_RF_SLF;
			break;
		case 182://指纹密码锁
			type = DevType.DEV_DOORLOCK;
			break;
		case 183://pdx
			type = DevType.DEV_MB_PDX;
			break;
		case 190://zigbee 智能门锁
			type = DevType.DEV_DOORLOCK;
			break;
		case 192:
			type = DevType.DEV_LIGHT;
			break;
		case 228://智能浴足盆
			type = DevType.DEV_BATH;
			break;
		case 236:
			type = DevType.DEV_NB_LOCK;
			break;
		// Case 6 sits out of order here, grouped with 245; before adding a case, search the whole
		// switch, since a duplicate label will not compile.
		case 245://rfgw--rfa
		case 6://外置网关
		    type = DevType.DEV_RFGW;
			break;
		case 256:
			type = DevType.DEV_RF_HTL;
			break;
		default:
			type = DevType.DEV_UNKNOWN;
			break;
		}
		return type;
	}
	@Override
	public String getSeverDevType(String sn){
		// Returns "1" for a known Wi-Fi device, "2" for an RF slave, and an empty string when
		// neither lookup matches.
		String type = "";
		
		// Long.valueOf throws NumberFormatException for a non-numeric sn, so sn must be a decimal
		// serial number.
		com.ixnezo.wukit.dev.BaseWifiDev dev = KitShareData.userManager.findWifiDev(Long.valueOf(sn));
		if (dev != null){
			type = String.valueOf(1);
		}else{
			// The RF lookup runs only when no Wi-Fi device matches, so a serial found on both
			// sides is reported as "1".
			BaseRfDev rf = KitUserManager.getInstance().findRfSlave(getDevhandle(sn));
			if(rf != null)
				type = String.valueOf(2);
		}
		return type;
	}
	@Override
	public DevType getDevType(String sn)
	{
		// Unmatched sub-types on either path leave the result at DEV_UNKNOWN.
		DevType type = DevType.DEV_UNKNOWN;
		com.ixnezo.wukit.dev.BaseWifiDev dev = KitShareData.userManager.findWifiDev(Long.valueOf(sn));
		if (dev != null){
			int subtype = dev.getDevInfo().commonInfo.sub_type;
			// These codes are the camera types 55, 3 and 155 that KitZhwTypeHelper registers; a
			// Wi-Fi device with sub_type 30 is reported as a gateway.
			switch (subtype){
			case 3:
			case 55:
			case 155:
				type = DevType.DEV_VIDEOS;
				break;
			case 30:
				type=DevType.DEV_RFGW;
				break;
			}
		}else{
			BaseRfDev rf = KitUserManager.getInstance().findRfSlave(getDevhandle(sn));
			if ( rf != null){
				int subtype = rf.getRfDevInfo().commonInfo.sub_type;
				switch (subtype){
				// For RF slaves of type 30 the finer type comes from ext_type: an ext_type of 35
				// becomes DEV_DOORLOCK through rfTypeMap. Codes 152 and 153 are the ones
				// KitZhwTypeHelper gives to KitRfHtlDevType.
				case 30:
					type=rfTypeMap(rf.getRfDevInfo().commonInfo.ext_type);
					break;
				case 152:
				case 153:
					type = DevType.DEV_RF_HTL;
				}
			}
		}
			
		
		return type;

	}
	@Override
	public  int NetAppSetDevList(String userid, String familyid, String devIdString) {
		// Sends the prepared JSON string unchanged to the native layer and returns its result
		// code.
		return CLib.ClNetAppSetDevlist(userid, familyid, devIdString);
	}
	
	@Deprecated
	@Override
	/**
	 * 设置设备列表,传入设备的sn后，会根据对应的类型生成json数据发给服务器
	 * @param devIdArray 设备sn数组
	 */
	public  int NetAppSetDevList(String userid, String familyid, String[] devIdArray) {
		 
		// A null array is treated as empty and produces an empty dev_list.
		devIdArray=devIdArray==null?new String[0]:devIdArray;
		StringBuilder jsonBuilder = new StringBuilder();
		jsonBuilder.append("{");
		jsonBuilder.append("\"familyid\"");
		jsonBuilder.append(":\"");
		jsonBuilder.append(userid);
		jsonBuilder.append("\",");
		jsonBuilder.append("\"dev_list\"");
		jsonBuilder.append(":");
		jsonBuilder.append("[");
		for (int i=0;i<devIdArray.length;i++){
			jsonBuilder.append("{");
			jsonBuilder.append("\"sn\"");
			jsonBuilder.append(":\"");
			jsonBuilder.append(devIdArray[i]);
			jsonBuilder.append("\",");
			jsonBuilder.append("\"type\"");
			jsonBuilder.append(":");
			// An empty type is written as a bare JSON null. For sn 123 found as a Wi-Fi device and
			// sn 456 found nowhere, the list reads
			// [{"sn":"123","type":1},{"sn":"456","type":null}].
			String devType = getSeverDevType(devIdArray[i]);
			jsonBuilder.append(devType.isEmpty() ? "null" : devType);
			jsonBuilder.append("}");
			// The comma goes only between entries, so none follows the last one.
			if (i < devIdArray.length-1)
				jsonBuilder.append(",");
		}
		jsonBuilder.append("]}");
		String json = jsonBuilder.toString();
		Log.CLib.d("net set dev list json="+json);
		// Delegates to the string overload, which forwards familyid and the built JSON to CLib.
		return NetAppSetDevList(userid, familyid,json);
	}

	
	
}
