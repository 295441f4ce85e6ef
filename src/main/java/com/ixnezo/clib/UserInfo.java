/*
 * Holds one account's login state and its device list, and passes account actions on to the CLib
 * native calls. Login, relogin, logout and password changes use UserHandle and a private flag that
 * records whether the app has asked to log in. Device lookups scan dev up to num_dev, skip null
 * slots, and treat dev[0] as the master device. The static phone-user calls check the phone number
 * first and return -5 before any CLib call.
 */
package com.ixnezo.clib;

import com.ixnezo.utils.MyUtils;

import java.util.ArrayList;
import java.util.Map;

public class UserInfo {
	public String username;
	public String password;
	public String local_nickname;		//用户自定义的本地名字
	public String vendor_id;
	public String vendor_url;
	public boolean is_phone_user;		//是否為手機號碼用戶
	public boolean upgrade_ready;		//登录后 ko升级准备好的标志
	public boolean upgrade_down;		//登录后 ko需要下载的标志
	public boolean upgrade_up;
	public boolean upgrade_down_ok;		//登录后 ko 下载完成的标志
	public int upgrade_dop_percent;		//下载的百分比进度
	public String local_vendorid;		//本地的vendorid 不需为登录的用户名
	public long local_devsn;			//本地的sn
	public int local_devtype;
	public int local_devExtType;
    public int UserHandle;				//用户句柄
	public int num_dev;
	public boolean is_login;
	public int last_err;
	public DevInfo [] dev;
	/**
	 * Set by login and reLogin, cleared by logout and copied by updateInfoByOldInfo; it lets login
	 * run once and lets logout act only after a login.
	 */
	private boolean app_set_login;		//app是否已经调用了登录接口
	public SoftNewestVersionInfo NewestVersionInfo;
	public UserInfo() {
	}

	/**
	 * 伪造假的devinfo 用户对用户跳转 用
	 */
	public DevInfo makeFakeDevInfo () {
        // Copies the account fields into a new DevInfo; sn is the username parsed as a number, so
        // "100200300400" gives 100200300400 and a non-numeric name gives 0.
        DevInfo info = new DevInfo();
        info.name = this.username;
        info.nickname = this.local_nickname;
		info.password = this.password;
		info.sub_type = this.local_devtype;
		info.ext_type = this.local_devExtType;
        info.is_login = this.is_login;
        info.last_err = this.last_err;
        try {
            Long sn = Long.valueOf(info.name);
            info.sn = sn;
        } catch (NumberFormatException e) {
            info.sn = 0l;
        }
        return info;
	}

	public DevInfo findDevInfoByObjHandle(int handle) {
		// A device matches on its own handle or on the handle of one of its sub-objects, and the
		// owning device is returned either way.
		for (int i = 0; i < num_dev; ++i) {
			DevInfo info = dev[i];
			if (info == null)
				continue;
			if (info.handle == handle)
				return info;
			if (info.findObjByHandle(handle) != null)
				return info;
		}
		return null;
	}

	public DevInfo findDevInfoBysn(long sn) {
    	if (dev == null)
    		return null;
		// Returns the first device with this sn, or null when dev is not set or nothing matches.
		for (int i = 0; i < num_dev; ++i) {
			DevInfo info = dev[i];
			if (info == null)
				continue;
			if (info.sn == sn)
				return info;
		}
    	return null;
    }


    /**
     * app调用登录接口
     * @return 是否通过参数合法性检查，并发起登录
     */
	public int login() {
		// A repeat call while the flag is set returns 0 without calling CLib. A missing username
		// or password returns -1 and leaves the flag unset.
		if (app_set_login == false)
		{
			if (username == null || password == null)
			{
				return -1;
			}
			// The flag is set before the native call, so it stays set whatever CLib returns.
			app_set_login = true;
			return CLib.ClUserLogin(this,username,password, 0);
		}
		return 0;
	}
	public int reLogin() {
		if (this.username == null || this.password == null) {
			return -1;
		}
		// Unlike login, this sets the flag whatever its previous value and reuses the existing
		// UserHandle.
		app_set_login = true;
		return CLib.ClUserRelogin(UserHandle);
	}
	public int newPasswordLogin(final String newpwd) {
		if (newpwd == null) {
			return -1;
		}
		// The new password is stored before the native call, so it is kept even if the call
		// returns an error.
		this.password = newpwd;
		return CLib.ClUserModifyLogin(UserHandle, newpwd, 0);
	}

	public int logout() {
		// Calls CLib only after a login request, then clears the flag; otherwise returns 0.
		if (app_set_login)
		{
			app_set_login = false;
			return CLib.ClUserLogout(UserHandle);
		}
		return 0;
	}
	public boolean isAlreadySetLogin() {
		return app_set_login;
	}

	public void updateInfoByOldInfo (UserInfo info) {
		if (info == null){
			return;
		}
		// Carries over the login flag, the local fields and two upgrade flags from info; dev,
		// UserHandle and the credentials are left unchanged.
		if (info.isAlreadySetLogin())
			app_set_login = true;
		else
			app_set_login = false;
		local_devsn = info.local_devsn;
		local_devtype = info.local_devtype;
		local_devExtType = info.local_devExtType;
		local_nickname = info.local_nickname;		//这个用户自定义名字
		local_vendorid = info.local_vendorid;
		upgrade_ready = info.upgrade_ready;
		upgrade_down_ok = info.upgrade_down_ok;
	}

	/**
	 * 重置这个用户所有设备的子对象信息
	 */
	public void resetAllSubObjectInfo() {
		if (dev == null)
			return;
		for (int i = 0; i < num_dev; ++i) {
			if (dev[i] == null)
				continue;
			dev[i].resetAllSubObjectInfo();
		}
	}

	public boolean nameIsSn() {
    	// True only for exactly 12 ASCII digits, e.g. "123456789012" is true and "12345678901a" is
    	// false.
    	if (username != null && username.length() == 12) {
			for (int i = 0; i < 12; ++i) {
				char a = username.charAt(i);
				if (a < '0' || a > '9') return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * 尝试把名字变成sn，如果名字不是sn，sn置0
	 * @return 名字对应的sn，否则0
	 */
	private long tryConvertNameToSn() {
        long sn = 0;
        // Parsing runs only after nameIsSn passes, so parseLong gets 12 digits, which always fit
        // in a long.
        if (nameIsSn())
            sn = Long.parseLong(username);
		return sn;
	}

	public long lookupUserDevSn() {
		// Uses the master device's sn, then the username read as an sn, and otherwise 0.
		DevInfo info = getMasterDeviceInfo();
		long sn = 0;
		if (info != null)
			sn = info.sn;
		else {
			sn = tryConvertNameToSn();
		}
		return sn;
	}

	public int lookupUserDevInfoSubtype() {
		DevInfo info = getMasterDeviceInfo();
		if (info != null)
			return info.sub_type;
		else
			return 0;
	}

    public boolean isMasterDeviceOnline() {
        DevInfo info = getMasterDeviceInfo();
        if (info == null)
            return false;

        return info.is_online;
    }

    /**
     * 第一个设备即主设备
     */
    public DevInfo getMasterDeviceInfo() {
        DevInfo info = null;
        // Takes the first array slot, which may itself be null.
        if (dev != null && dev.length > 0){
            info = dev[0];
        }
        return info;
    }

    public ArrayList<DevInfo> lookupAllDevInfo() {
        // Subtype 0 turns the filter off, so every non-null device is returned.
        return lookupDevInfoBySubype(0);
    }

    public ArrayList<DevInfo> lookupDevInfoBySubype(int search_type) {
        // The result is an empty list, never null, when there are no devices.
        ArrayList<DevInfo> infos = new ArrayList<DevInfo>(32);
        if (dev == null || dev.length == 0 )
            return infos;
        for (int i = 0;i < num_dev;++i) {
            if (dev[i] == null)
                continue;
            if (search_type == 0 || search_type == dev[i].sub_type)
                infos.add(dev[i]);
        }
        return infos;
    }
	
	
	public int modifyPassword(final String newPasswd) {
		// Rejects null or empty with -1; the stored password changes only when the native call
		// returns 0.
		if (newPasswd == null || newPasswd.length() == 0) {
			return -1;
		}
		int err = CLib.ClUserModifyPassword(UserHandle,newPasswd);
		if (err == 0) {
			this.password = newPasswd;
		}
		return err;
	}

	public String getNickName() {
        DevInfo info = getMasterDeviceInfo();
		String nick = null;
		if (info != null && info.nickname != null)
			nick = info.nickname;
		else {
			// Without a master nickname, the last four characters of the username are used, e.g.
			// "13800138000" gives "8000"; shorter names are used whole.
			int len = this.username.length();
			if (len > 4)
				nick = this.username.substring(len-4,len);
			else
				nick = this.username;
		}
		return nick;
	}

	/// 手机用户接口
	/**
	 * 通过client-lib用手机号码注册云中心的账号
	 * @param phoneNum 手机号码
	 * @return 是否通过参数合法性检查，并发起注册
	 */
	public static int CLRegisterPhoneUser(String phoneNum) {
		// -5 marks a null or badly formed phone number, and CLib is not called.
		if (phoneNum == null || !MyUtils.isPhoneNumber(phoneNum)) {
			return -5;//参数格式错误
		}
		return  CLib.ClUserRegister(phoneNum,0);
	}

	public static int CLPhoneUserRequestAuthCodeForResetPassword(String phoneNum) {
		if (phoneNum == null || !MyUtils.isPhoneNumber(phoneNum)) {
			return -5;//参数格式错误
		}
		return CLib.ClUserResetPasswd(phoneNum, 0);
	}

	/**
	 * 通过 phoneNum，proofKey，authCode 验证此手机号码的真实性
	 * @param phoneNum 被验证的手机号码
	 * @param authCode 上报设备收到的验证码
	 * @param proofKey 注册阶段收到的由client-lib返回的用于验证的key
	 * @return 是否通过参数合法性检查，并发起验证操作
	 */
	public static int ClPhoneUserSendVcode(String phoneNum, String authCode, String proofKey) {
		if (phoneNum == null ||!MyUtils.isPhoneNumber(phoneNum)|| authCode == null || proofKey == null) {
			return -5;//参数格式错误
		}
		return CLib.ClUserSendVcode(phoneNum, authCode, proofKey, 0);
	}

	/**
	 * 通过 devId、devKey 将设备绑定到云中心此手机用户账号下
	 * @param devId 上报手机用户想要关联的设备ID
	 * @param devkey 上报手机用户想要关联的设备 的tp deviceKey（手机的key）
	 */
	public OperResult ClPhoneUserAddDev(String devId, String devkey) {
		// Returns null instead of an OperResult when either argument is null or empty.
		if (devId == null || devkey == null || devId.length() == 0 || devkey.length() == 0) {
			return null;
		} else {
			return CLib.ClUserAddDev(UserHandle, devId, devkey);
		}
	}

	/**
	 * 解绑
	 * @param DevHandle 解绑的设备handle
	 */
	public int ClPhoneUserDelDev(int DevHandle){
		// A handle that fails MyUtils.isValidHandle returns -5 without calling CLib.
		if (!MyUtils.isValidHandle(DevHandle))
			return -5;//参数格式错误
		return CLib.ClUserDelDev(DevHandle);
	}

    public Map<Integer, ArrayList<DevInfo>> lookupAllSortedDevInfo(int defDevInfoSubtype) {

        return null;
    }
}
