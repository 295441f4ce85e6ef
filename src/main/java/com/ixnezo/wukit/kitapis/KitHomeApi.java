package com.ixnezo.wukit.kitapis;

public interface KitHomeApi {

	/**
	 * JSON keys that include their surrounding quotes, so they can be appended directly before a
	 * colon when the device list is built by hand.
	 */
	String KEY_JSON_FAMLIY_ID = "\"familyid\"";
	String KEY_JSON_DEV_LIST = "\"dev_list\"";
	String KEY_JSON_SN = "\"sn\"";
	String KEY_JSON_TYPE = "\"type\"";

	/**
	 * 设置家庭设备列表
	 *
	 * @param familyid
	 *            家庭ID
	 * @param token
	 *            用户token
	 * @param devlist
	 *            设备列表(JSON)
	 * @return 错误码
	 */
	int NetAppSetDevList(String familyid, String token, String devlist);

	/**
	 * 设置家庭设备
	 *
	 * @param familyid
	 *            家庭ID
	 * @param token
	 *            用户token
	 * @param sns
	 *            设备SN列表
	 * @return 错误码
	 */
	@Deprecated
	int NetAppSetDevList(String familyid, String token, String[] sns);

	public String getSeverDevType(String sn);

}
