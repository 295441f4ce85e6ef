package com.ixnezo.wukit.clibinterface;

/**
 * A device login as the library sees it. The library fills user_handle at login and the type and
 * state fields afterwards.
 */
public class ClibUser {
	public String username;
	public String passwd;
	public int user_handle;
	public int sub_type;
	public int ext_type;
	public int last_err;
	public boolean is_login;
	public String vendor_id;
	public String vendor_url;
}
