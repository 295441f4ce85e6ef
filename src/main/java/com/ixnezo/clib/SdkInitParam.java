package com.ixnezo.clib;

/**
 * Parameters handed to CLib.ClInitV2 when the engine starts.
 */
public class SdkInitParam {
	public int app_type;
	public String dir;
	public String priv_dir;
	public String phone_desc;
	public String server_ip;
	public int timezone;
	public byte[] uuid;
	public byte[] app_ver;
	public int vvid;
	public int app_id;
	public int app_account_id;
	public int lang;
}
