/*
 * Defines the sub-device type codes D_T_* and converts them to and from a second set of hex codes.
 * D_T_To_Exttype maps each named type except D_T_UNKNOWN to a distinct hex code, and
 * exttype_To_D_T is its exact inverse over those codes. Any other input falls to a default in both
 * methods, so exttype_To_D_T(D_T_To_Exttype(0)) comes back as D_T_UNKNOWN. Instance fields hold
 * one sub-device's control state, work modes, control counters, timing values and type-specific
 * data.
 */
package com.ixnezo.clib;

public class RFDevStatu {
	
	public static final int D_T_UNKNOWN                    = 0; //未知
	public static final int D_T_LAMP                       = 1; //灯
	public static final int D_T_DOOR_LOCK                  = 2; //智能门锁	
	public static final int D_T_DOOR_MAGNET                = 3; //智能门磁
	public static final int D_T_DHX_SWITCH                 = 4; //单火线开关
	public static final int D_T_YT_DOOR_LOCK               = 5; //智能门锁
	public static final int D_T_HM_MAGNET                  = 6; //门磁
    public static final int D_T_HM_BODY_DETECT             = 7; //人体检测器
    public static final int D_T_HM_TEMP_HM                 = 8; //温湿度
    public static final int D_T_KTCZ                       = 9; //空调插座	
    public static final int D_T_HEATING_VALVE	           = 10; //采暖阀
    public static final int D_T_GAS 				       = 11; //有害气体检测	
    public static final int D_T_QSJC 				       = 12; //漏水检测
    public static final int D_T_HTLLOCK                    = 13; //智能门锁	
    public static final int D_T_HMCO 				       = 14; //co检测
	public static final int D_T_HMYW 				       = 15; //烟雾检测
	public static final int D_T_DWYK 				       = 16; //遥控器
	public static final int D_T_WK_AIR                     = 17; //无卡空开
	public static final int D_T_DOOR_MAGNETV2              = 18; //智能门磁V2
	public static final int D_T_SCENE_CONTROOLER              = 19; //场景遥控器
	public static final int D_T_DWHF                       = 20;
    public static final int D_T_HMQJ                       = 21;
    public static final int D_T_ZHDJ                       = 22;
	/**
	 * Out of numeric order: 38 is also D_T_MAX, while 23 to 28 and 37 have no constant.
	 */
	public static final int D_T_LIGHT_SENSE                = 38; //照度传感器
	public static final int D_T_DHXZH_SWITCH               = 29; //单火线开关
	public static final int D_T_DHXCP_SWITCH               = 30; //单火线开关
	public static final int D_T_DWYKHF                     = 31; //遥控器
	public static final int D_T_DWYSTGQ                    = 32;
	public static final int D_T_WK_AIR2                    = 33; //无卡空开
	public static final int D_T_YSD                        = 34;
	public static final int D_T_CDQJMB                     = 35; //充电墙角面板
    public static final int D_T_CH2O                       = 36; //甲醛检测
    /**
     * D_T_MIN and D_T_MAX bound 1 to 38, but not every value in that range is a named type.
     */
    public static final int D_T_MAX                        = 38;
	public static final int D_T_MIN                        = 1;
	
	/**
	 * The hex codes do not follow the type numbers in order: D_T_KTCZ (9) maps to 0x30, while
	 * D_T_DWHF (20) maps to 0x2a. D_T_UNKNOWN and any unnamed value, such as 25, return 0xFF.
	 */
	public static int D_T_To_Exttype(int type){
    	switch(type){
	    	
	    	case D_T_LAMP:return 0x22;//34
	    	case D_T_DOOR_LOCK:return 0x23;//35
	    	case D_T_DOOR_MAGNET:return 0x24;//36
	    	case D_T_DHX_SWITCH:return 0x25;//37
	    	case D_T_YT_DOOR_LOCK:return 0x26;//38
	    	case D_T_HM_MAGNET:return 0x27;//39	
	    	case D_T_HM_BODY_DETECT:return 0x28;//40
	    	case D_T_HM_TEMP_HM:return 0x29;//41
	    	case D_T_KTCZ:return 0x30;//48
	    	case D_T_HTLLOCK:return 0x31;//49
	    	case D_T_GAS:return 0x32;//50
	    	case D_T_QSJC:return 0x33;//51
	    	case D_T_DWYK:return 0x34;//52
	    	case D_T_HEATING_VALVE:return 0x35;//53
	    	case D_T_HMCO:return 0x36;//54
	    	case D_T_CH2O:return 0x37;//55
	    	case D_T_HMYW:return 0x38;//56	
	    	case D_T_HMQJ:return 0x39;//57
	    	case D_T_DWYKHF:return 0x48;//72
    		case D_T_DOOR_MAGNETV2:return 0x2b;//43
    		case D_T_DWHF: return 0x2a;//42
    		case D_T_DHXZH_SWITCH:return 0x4b;//75
    		case D_T_DHXCP_SWITCH:return 0x4c;// 76
    		case D_T_SCENE_CONTROOLER:return 0x40;//64
    		case D_T_WK_AIR:return 0x41; //65
    		case D_T_ZHDJ:return 0x42; //66
    		case D_T_WK_AIR2:return 0x61; //97
    		case D_T_YSD:return 0x62; //98
    		case D_T_DWYSTGQ:return 0x4d; //77
    		case D_T_CDQJMB:return 0x63; //99
    		case D_T_LIGHT_SENSE:return 0x64; //100
	    	default:return 0xFF;
    	}
    }

    /**
     * Every hex code produced by D_T_To_Exttype maps back to its type; 0x22 gives D_T_LAMP (1).
     * Any other code, including 0xFF, returns D_T_UNKNOWN.
     */
    public static int exttype_To_D_T(int type){
    	switch(type){
	    	case 0x22:return D_T_LAMP;
	    	case 0x23:return D_T_DOOR_LOCK;
	    	case 0x24:return D_T_DOOR_MAGNET;
	    	case 0x25:return D_T_DHX_SWITCH;
	    	case 0x26:return D_T_YT_DOOR_LOCK;
	    	case 0x27:return D_T_HM_MAGNET;	
	    	case 0x28:return D_T_HM_BODY_DETECT;
	    	case 0x29:return D_T_HM_TEMP_HM;
	    	case 0x30:return D_T_KTCZ;
	    	case 0x31:return D_T_HTLLOCK;
	    	case 0x32:return D_T_GAS;
	    	case 0x33:return D_T_QSJC;
	    	case 0x34:return D_T_DWYK;
	    	case 0x35:return D_T_HEATING_VALVE;
	    	case 0x36:return D_T_HMCO;
	    	case 0x37:return D_T_CH2O;
	    	case 0x38:return D_T_HMYW;	
	    	case 0x39:return D_T_HMQJ;
	    	case 0x48:return D_T_DWYKHF;
	    	case 0x2b:return D_T_DOOR_MAGNETV2;
	    	case 0x2a:return D_T_DWHF;
	    	case 0x4b:return D_T_DHXZH_SWITCH;
	    	case 0x4c:return D_T_DHXCP_SWITCH;
	    	case 0x40:return D_T_SCENE_CONTROOLER;
	    	case 0x41:return D_T_WK_AIR;
	    	case 0x42:return D_T_ZHDJ;
	    	case 0x61:return D_T_WK_AIR2;
	    	case 0x62:return D_T_YSD;
	    	case 0x4d:return D_T_DWYSTGQ;
	    	case 0x63:return D_T_CDQJMB;
	    	case 0x64:return D_T_LIGHT_SENSE;
	    	default:
	    		return D_T_UNKNOWN;
    	}
    }
	
    public int dev_type;
    public byte is_ctrl;               //控制状态; 1:可控状态, 0:不可控
    public byte work;                  //工作状态
    public short work_list_cnt;        //工作状态列表数量
    public RFDevWorkT work_list[];     //工作状态列表
    public byte[] rfdev_ability;       //设备能力
    public short linkretry;
    /**
     * Declared long, while the ok and fail counters beside it are int.
     */
    public long ctrl_total;
    public int  ctrl_ok;               //控制成功数量
    public int  ctrl_fail;             //控制失败数量
    public int  ctrl_msec;             //控制延迟
    public int  ctrl_max;              //单位控制延迟最大值
    public int  ctrl_min;              //单位控制延迟最小值
    public int  rfrx;
    public int  last_online_time;
    public int  bind_time;
    public int  last_run_time;
    /**
     * Declared as Object, so readers must cast it to whatever type the device kind stores.
     */
    public Object dev_priv_data;       //特殊设备的私有数据
    public byte dev_support;           //子设备支持
    public RfCommHistoryInfo chi;      //传感类通用历史记录
    public RfCommAlarmInfo cai;   	   //传感类通用告警信息
    public int reset_num;              //射频子设备重置标识
    public boolean reset_num_valid;    //射频子设备重置标识是否有效
    public boolean is_support_macbee_v20; //2路魔蜂射频链接交互版本是否大于等于2.0
    public boolean is_allow_upgrade; //是否允许升级
}
