/*
 * Holds account-level linkage data: user ids, user name, manifest URLs and times, nickname, and
 * the list of homes.
 */
package com.ixnezo.clib;

public class CLibLinkageInfo {
	/**
	 * Zero marks a user id as invalid.
	 */
	public static final int UID_INVALID = 0;
    public int[] user_id;              // 当前账号所有的uid。
    public String user_name;          //对应的手机号
    public byte rold_id;
    public byte language;
    public byte phone_num;

    public int manifest_time;      //共享信息更新的时间。
    public String manifest_url;
    public String custom_manifest_url;

    public CLibLinkageCommunity[] communities;
    public int custom_manifest_time;
    public String nick_name;
}
