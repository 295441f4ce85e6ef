/*
 * Builds device info and device objects for the Wi-Fi types it is registered with, reading state
 * from the native CLib by handle. generateDev goes through getDevInfo, which fetches a ClibUser
 * record and copies its fields into a fresh CommWifiInfo. When CLib returns no record, both the
 * info and the device come back null. A second builder reads the handle's UserInfo device list
 * instead and always returns an info object.
 */
package com.ixnezo.wukit.support_devs.zhihuiwan;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.wukit.clibinterface.ClibCommonDevInfo;
import com.ixnezo.wukit.clibinterface.ClibUser;
import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.devdata.BaseWifiDevInfo;
import com.ixnezo.wukit.support_devs.KitBaseDevType;

public class CommWifiDevType extends KitBaseDevType{

	/**
	 * Both arrays go straight to KitBaseDevType; KitZhwTypeHelper passes null subTypes for type 16
	 * and one sub-type row per type for 21 and 85.
	 */
	protected CommWifiDevType(int[] devTypes, int[][] subTypes) {
		super(devTypes, subTypes);
	}
	/* (non-Javadoc)
	 * @see com.ixnezo.wukit.support_devs.KitBaseDevType#generateDev(int)
	 */
	@Override
	public BaseWifiDev generateDev(int handle) {
		return generateFromUser(handle);
	}
	@Override
	public BaseWifiDevInfo getDevInfo(int handle) {
		return getBaseWifiDevInfo(handle);
	}
	/**
	 * Returns null rather than a device when getDevInfo finds no record for the handle, so callers
	 * of generateDev must check for null.
	 */
	private BaseWifiDev generateFromUser(int handle){
		BaseWifiDev dev = null;
		BaseWifiDevInfo info = getDevInfo(handle);
		if(info != null){
			dev = new CommWifiDev(info);
		}
		return dev;
	}
	private BaseWifiDevInfo getBaseWifiDevInfo(int handle){
		BaseWifiDevInfo info = null;
		ClibUser user = CLib.ClSdkGetUserInfo(handle);
		if(user != null){
			info = new CommWifiInfo();
			info.commonInfo = new ClibCommonDevInfo();
			info.commonInfo.name = user.username;
			try{
				// The username doubles as the serial number: a name such as "1024" gives sn 1024,
				// while a non-numeric name throws inside the try and leaves sn at its default.
				info.commonInfo.sn = Long.valueOf(user.username);
			}catch(Exception e){}
			info.commonInfo.ext_type = user.ext_type;
			info.commonInfo.handle = handle;
			info.commonInfo.is_login = user.is_login;
			info.commonInfo.is_online = user.is_login;
			info.commonInfo.last_err = user.last_err;
			info.commonInfo.sub_type = user.sub_type;
			info.commonInfo.vendor_id = user.vendor_id;
			info.commonInfo.vendor_url = user.vendor_url;
		}
		return info;
	}
	private BaseWifiDevInfo generateFromDevInfo(int handle){
		UserInfo userInfo = CLib.ClUserGetInfo(handle);
		DevInfo devInfo = null;
		// Only a user record holding exactly one device is used; zero or several devices fall
		// through to the defaults-only return below.
		if(userInfo != null && userInfo.dev != null && userInfo.dev.length == 1){
			devInfo = userInfo.dev[0];
		}
		BaseWifiDevInfo info = new CommWifiInfo();
		info.commonInfo = new ClibCommonDevInfo();
		// Unlike getBaseWifiDevInfo, a missing device still yields a non-null info whose
		// commonInfo holds only defaults.
		if(devInfo == null){
			return info;
		}
		packageBaseWifiInfo(info, devInfo);
		info.commonInfo.name = devInfo.name;
		info.commonInfo.sn = devInfo.sn;
		info.commonInfo.can_bind_phone = devInfo.can_bind_phone;
		info.commonInfo.ext_type = devInfo.ext_type;
		info.commonInfo.handle = handle;
		info.commonInfo.is_login = devInfo.is_login;
		info.commonInfo.is_online = devInfo.is_online;
		info.commonInfo.is_support_la = devInfo.is_support_la;
		info.commonInfo.last_err = devInfo.last_err;
		// The casts keep only the low 8 bits of the native int fields.
		info.commonInfo.login_type = (byte)devInfo.login_type;
		info.commonInfo.net_type = (byte)devInfo.net_type;
		info.commonInfo.nickname = devInfo.nickname;
		info.commonInfo.passwd = devInfo.password;
		info.commonInfo.sub_type = devInfo.sub_type;
		info.commonInfo.vendor_id = devInfo.vendor_id;
		info.commonInfo.vendor_url = devInfo.vendor_url;
		return info;
	}

}
