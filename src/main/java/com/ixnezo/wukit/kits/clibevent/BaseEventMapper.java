/*
 * Base for translators from native library event codes to the SDK's own event constants. A mapper
 * owns a list of code ranges, which the constructor seeds and addEventRange extends. mapEvent asks
 * isMyEvent whether any range contains the code, and only then hands the code to the subclass's
 * doMap; otherwise it returns NOT_SUPPORT. The int constants group SDK events in blocks, each with
 * a _BEGIN and an _END bound, and callers compare results against NOT_SUPPORT to tell whether a
 * mapping happened.
 */
package com.ixnezo.wukit.kits.clibevent;

import java.util.ArrayList;

public abstract class BaseEventMapper {
	/**
	 * As an int, 0xFFFFFFFF is -1, so none of the non-negative event constants below can equal it;
	 * it is the single "no mapping" result of mapEvent and doMap.
	 */
	public static final int NOT_SUPPORT = 0xFFFFFFFF;
	/**
	 * Bounds of the upper band; the SC_ and TB_FAULT_ blocks below fall between them.
	 */
	public static final int WUKIT_EVENT_BEGIN = 1000000;
	public static final int WUKIT_EVENT_END = 2000000;
	/**
	 * Ranges this mapper accepts. The constructor always adds one, so the list is never empty.
	 * Only addEventRange keeps duplicates out; the constructor adds without checking.
	 */
	private ArrayList<ClibEventRange> eventRanges = new ArrayList<ClibEventRange>();

	public static final int UE_BEGIN = 0;
	public static final int UE_LOGOUT = 1;
	public static final int UE_OFFLINE = 2;
	public static final int UE_ONLINE = 3;
	public static final int UE_MODIFY = 4;
	public static final int UE_PASSWD_OK = 5;
	public static final int UE_PASSWD_FAIL = 6;
	public static final int UE_NICKNAME_OK = 7;
	public static final int UE_NICKNAME_FAIL = 8;
	public static final int UE_LOGIN_ERROR = 9;
	
	public static final int UE_DEV_UPGRADE_READY = 10;
	public static final int UE_DEV_UPGRADE_PROGRESS = 11;
	public static final int UE_REBOOT_FAIL = 12;
	public static final int UE_HISTORY_DIGEST = 13;
	public static final int UE_HISTORY_ITEM = 14;
	public static final int UE_ALARM = 15;
	public static final int UE_DEV_UPGRADE_SET_OK = 16;
	public static final int UE_DEV_UPGRADE_SET_FAIL = 17;
	public static final int UE_DEV_UPGRADE_NOW_OK = 18;
	public static final int UE_DEV_UPGRADE_NOW_FAIL = 19;
	public static final int UE_RFGW_NOT_ALLOW_UPGRADE = 20;
	
	public static final int UE_END = 99;

	public static final int PE_BEGIN = 100;
	public static final int PE_DEV_CHANGED = 101;
	public static final int PE_END = 199;

	public static final int SC_BEGIN = 1000000;
	public static final int SC_CONFIG_OK = 1000001;
	public static final int SC_CONFIG_FAIL = 1000002;
	public static final int SC_CONFIG_DEBUG = 1000003;
	public static final int SC_END = 1000099;

	//phone reg user
	public static final int PHOE_BEGIN = 300;
	public static final int PHOE_PHONE_USER_REGISTER_OK = 301;
	public static final int PHOE_PHONE_USER_REGISTER_FAILED = 302;
	public static final int PHOE_PHONE_USER_REGISTERED = 303;
	public static final int PHOE_PHONE_USER_RESET_OK = 304;
	public static final int PHOE_PHONE_USER_RESET_FAILED = 305;
	public static final int PHOE_PHONE_USER_GOOD_VCODE = 306;
	public static final int PHOE_PHONE_USER_BAD_VCODE = 307;
	public static final int PHOE_PHONE_ADD_DEV_FINISH = 308;
	public static final int PHOE_PHONE_DEL_DEV_FINISH = 309;
	
	public static final int PHOE_END = 399;

	public static final int CE_BEGIN = 400;
	public static final int CE_CTRL_OK = 401;
	public static final int CE_CTRL_FAIL = 402;
	public static final int CE_SYNC_SUCCESS = 415;
	public static final int CE_SYNC_FAILED = 416;
	public static final int CE_END = 499;

	// smart home 500-599
	public static final int SME_BEGIN = 500;
	public static final int SME_END = 599;
	
	public static final int SME_HOME_ON = 501;
	public static final int SME_HOME_CANCEL = 502;

	// HTL 
	public static final int HTL_BEGIN = 600;
	public static final int HTL_END = 699;

	
	public static final int HTL_ADMIN_LOGIN_OK = 601;
	public static final int HTL_ADMIN_LOGIN_FAILED = 602;
	public static final int HTL_SETNAME_OK = 603;
	public static final int HTL_SETNAME_FAILED = 604;
	public static final int HTL_SET_PIC_OK = 605;
	public static final int HTL_SET_PIC_FAILED = 606;
	public static final int HTL_SET_BIND_OK = 607;
	public static final int HTL_SET_BIND_FAILED = 608;
	public static final int HTL_SET_UNBIND_OK = 609;
	public static final int HTL_SET_UNBIND_FAILED = 610;
	public static final int HTL_SET_NOTICE_OK = 611;
	public static final int HTL_SET_NOTICE_FAILED = 612;
	public static final int HTL_SET_PIN_OK = 613;
	public static final int HTL_SET_PIN_FAILED = 614;
	public static final int HTL_UNLOCK_OK = 615;
	public static final int HTL_SET_PIN_REPLY = 616;

	//预留的视频推送消息
	public static final int VE_BEGIN = 700;
	public static final int VE_END = 799;
	public static final int VE_CONNECT = 701;
	public static final int VE_PICTURE = 702;
	public static final int VE_SOUND = 703;
	public static final int VE_ERROR = 705;
	public static final int VE_CTRL_OK = 706;
	public static final int VE_GETVIDEO_OK = 707;
	public static final int VE_GETVIDEO_FAILD = 708;
	public static final int VE_CTRL_FAILD = 709;
	public static final int VE_TAP_PLAY_END = 710;

	//红外学习消息
	public static final int SAE_BEGIN = 300;
	public static final int SAE_END = 399;
	public static final int SAE_CODE_MATCH_READY = 301;
	public static final int SAE_CODE_MATCH_PROCESS = 302;
	public static final int SAE_CODE_MATCH_OK = 303;
	public static final int SAE_CODE_MATCH_FAILED = 305;
	public static final int SAE_POWER_NOTIFY = 306;
	public static final int SAE_CODE_MATCH_NEED_ANOTHER = 307;
	public static final int SAE_KEY_STUDY_READY = 308;
	public static final int SAE_KEY_STUDY_BUSY = 309;
	public static final int SAE_KEY_STUDY_TIMEOUT = 310;
	public static final int SAE_KEY_STUDY_SUCCESS = 311;
	public static final int SAE_CODE_MATCH_STOP_OK = 312;
	public static final int SAE_NEED_MATCH = 313;
	public static final int SAE_HIST_SUMMARY = 314;
	public static final int SAE_HIST_ITEM = 315;

	//公用消息
	public static final int COMM_PUSH_BEGIN = 800;
	public static final int COMM_PUSH_ERR_INFO = 801;
	public static final int COMM_PUSH_END = 899;

	public static final int TB_FAULT_BEGIN = 1000100;
	public static final int TB_FAULT_APPLY_OK = 1000102;
	public static final int TB_FAULT_APPLY_FAILD = 1000101;
	public static final int TB_FAULT_END = 1000199;

	
	/**
	 * Subclass hook that only mapEvent calls, and only after the range check passes; it returns an
	 * SDK constant, or NOT_SUPPORT for in-range codes it does not handle.
	 */
	abstract protected int doMap(int clibEvent);
	
	public BaseEventMapper(int beg, int end){
		eventRanges.add(new ClibEventRange(beg, end));
		
	}
	
	/**
	 * Skips a range only when one with identical bounds, as judged by isSameRange, is already
	 * stored; overlapping but different ranges are both kept.
	 */
	public void addEventRange(int beg, int end){
		boolean find = false;
		for(ClibEventRange range: eventRanges){
			if(range.isSameRange(beg, end)){
				find = true;
				break;
			}
		}
		if(!find){
			eventRanges.add(new ClibEventRange(beg, end));
		}
	}
	
	/**
	 * Checks ranges in list order and stops at the first one that contains the code.
	 */
	public boolean isMyEvent(int event){
		for(ClibEventRange range: eventRanges){
			if(range.isInRange(event))
				return true;
		}
		return false;
	}
	
	/**
	 * A code outside every range yields NOT_SUPPORT without calling doMap, and a code inside a
	 * range yields whatever doMap returns, which may itself be NOT_SUPPORT; for example, a
	 * CtrlEventMapper whose range holds 1250 maps 1250 to CE_CTRL_FAIL.
	 */
	public int mapEvent(int event){
		int mapped = 0;
		if(isMyEvent(event)){
			mapped = doMap(event);
		}else{
			mapped = BaseEventMapper.NOT_SUPPORT;
		}
		return mapped;
	}

}
