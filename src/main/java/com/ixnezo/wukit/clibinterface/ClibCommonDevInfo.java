/*
 * Plain holder of the fields every Wi-Fi device shares: serial number and handle, names, password,
 * vendor data, and login and online flags. It has no behaviour.
 */
package com.ixnezo.wukit.clibinterface;

/**
 * The fields every Wi-Fi device has.
 */
public class ClibCommonDevInfo {
	public int sub_type;
	public int ext_type;
	public int handle;
	public int last_err;
	public long sn;
	public String name;
	public String nickname;
	public String passwd;
	public String vendor_id;
	public String vendor_url;
	public boolean can_bind_phone;
	public boolean is_login;
	public boolean is_online;
	public boolean is_support_la;
	public byte login_type;
	public byte net_type;
	public byte auth_stat;
}
