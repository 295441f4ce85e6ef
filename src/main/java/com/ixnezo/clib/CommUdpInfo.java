/*
 * Collects everything held for one UDP-controlled device as public fields: timers, electricity
 * statistics, temperature and humidity readings and curves, access-point and network settings,
 * error and history data, and a long run of is_support_* capability flags. refreshData is the only
 * method. It passes a device handle to a CLib call and returns that call's result, and no code in
 * this class sets any field.
 */
package com.ixnezo.clib;

public class CommUdpInfo {
	/**
	 * Declared as Object, so readers must cast it to the class they expect for the device.
	 */
	public  Object device_info;
	public  CommTimerInfo comm_timer;	//定时器 对应的信息
	public  ElecStatInfo elec_stat_info;	//电量统计信息
	public ElecDaysStatInfo elec_days_info;

	public  byte child_lock_value;	//儿童锁的开关状态
	public  short env_temp_ajust_value;	//温度校准值
	public  short env_room_temp_high;	//温度上限
	public  short env_room_temp_low;	//温度下限
	public  int current_power;	//AC用电功率
	public  short elec_ajust_value;	//电流校准值

	public  Line24Hour room_temp_line;
	public  Line24Hour humi_line;
	public  byte boot_temp;//关机前温度
	public  byte temp_humidity;
	public  byte room_temp;
	public  byte room_temp_dot;
	/**
	 * The access-point fields below each have a matching is_support_ap_* flag further down: list,
	 * config, control_by_ac, templet and mode.
	 */
	public  CommApItemList ap_list;
	public 	CommApConfig	ap_config;
	public 	byte ap_control_by_ac;
	public 	CommApTemplateList ap_templet;
	public 	AcTempCtrl	tac;
	/**
	 * Its length is stored separately in temp_curve_len, and nothing here ties that count to the
	 * array's own length.
	 */
	public 	AcTempCurve[]	temp_curve;
	public 	int		temp_curve_len;
	public 	TimerInfo timer_info;	//对应udp的定时器信息
	public  CommDhcpConfig dhcp_Config;
	public 	CommWanConfig   wan_config;
	/**
	 * is_all_data_update and is_lan_connect are ints rather than booleans, and no value range is
	 * enforced here.
	 */
	public 	int		is_all_data_update;
	public 	int		is_lan_connect;
	public 	byte		ac_mode;
	public 	boolean		enable;
	public 	boolean temp_alarm_onoff;
	public 	boolean		smart_on;
	public 	boolean		repeat_onoff;
	public 	byte 		temp_alarm_min;
	public 	byte temp_alarm_max;
	public 	ShortcutPower shortcuts_onoff;
	public 	ElectItemInfo 	total_elec;	//总的用电量信息
	public 	ElectItemInfo 	period_elec;	//阶段用电量信息
	public 	ElectItemInfo 	last_on_elec;	//上次开机后用电量统计信息
	public 	int sub_type;
	public 	int ext_type;
	public 	boolean		has_recv_flag_pkt;
	public	boolean 	flag_stat_update_ok;
	/**
	 * Capability flags. Nothing in this class checks them before a related field is read, so
	 * callers must test the matching flag themselves.
	 */
	public 	boolean is_support_comm_timer;
	public 	boolean support_lanusers_manage;
	public 	LanUserManage lum_info;
	public 	boolean is_support_ap_config;
	public 	boolean is_support_wan_config;
	public 	boolean is_support_dhcp_server;
	public 	boolean is_support_ap_control_by_ac;
	public 	boolean is_support_ap_templet;
	public 	boolean is_support_ap_list;
	public 	boolean is_support_ap_mode;
	public 	boolean is_support_ac_mode;
	public 	boolean is_support_boot_temp;
	public 	boolean is_support_dev_history;
	public 	boolean is_support_la;
	public	boolean is_support_room_temp_ajust;
	public	boolean is_support_rc;
    public  boolean is_support_repeat;
    public  boolean is_support_custom_la;
    //是否支持新的系列号的机制。
    public  boolean  is_support_new_doname;
    public boolean is_support_upgrade_self;
    public boolean is_support_upgrade_allow;
    public boolean is_support_public_child_lock;
    public boolean is_support_public_temp_alarm;
    public boolean is_support_public_shortcuts_onoff;
    public boolean is_support_public_smart_on;
    public boolean is_support_public_utc_temp_ac_ctrl;
    public boolean is_suppport_elec_stat;//电量统计功能
    public boolean is_stat_info_valid;
    public boolean is_system_info_valid;
    public boolean is_support_elec_ajust ;
    public boolean is_support_utc_temp_curve;
    public boolean is_support_dev_err_info;
    /**
     * Paired with is_support_dev_err_info. DevErrInfo holds count fields and arrays for current
     * and pushed errors.
     */
    public DevErrInfo dev_err_info;
    public boolean is_support_dev_restory_factory;
    public boolean is_support_dev_set_wifi_param;
    public boolean is_support_dev_wifi_state;
    public byte dev_wifi_state;
    public DevConfigBackupInfo dev_conf_backup;
    public  CommDevHistoryInfo dev_history;

	public byte ap_mode;

    public boolean has_utc_temp_ctrl_data;
    public boolean has_utc_temp_curve_data;

    public int cur_milli_vol;
    public int cur_milli_cur;
    public int cur_milli_power;

    public boolean dev_link_state_support;
    public byte dev_link_state[];

    public  boolean is_support_period_timer ;

    /**
     * Passes dev_handle straight to CLib.ClCommUdpRefreshDevAllInfo and returns its int result
     * unchanged. It neither reads nor writes any field of this object.
     */
    public int refreshData(int dev_handle){
		return CLib.ClCommUdpRefreshDevAllInfo(dev_handle);
	}
}
