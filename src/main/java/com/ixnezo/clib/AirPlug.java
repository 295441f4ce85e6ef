/*
 * Mirrors one smart air-conditioner plug. Public fields hold its last known state, capability
 * flags, timers, electricity statistics and LED settings. The command methods pass the stored
 * handle to static CLib calls and return their int results, so handle must be set before any
 * command is sent. get_price and get_time_str turn the stored electricity statistics into prices
 * and display strings, so elec_stat_info must be filled before either is called.
 */
package com.ixnezo.clib;

import android.content.Context;

public class AirPlug {
    // error code 1200--1299
    public static final short SAE_BEGIN = 1200;
    /**
     * Result codes are offsets from SAE_BEGIN. Offsets below 50 report success or status
     * notifications, and offsets from 50 up report failures. For example, SAE_AIR_CTRL_OK is 1202
     * and SAE_AIR_CTRL_FAILED is 1251.
     */
    public static final short SAE_INFO_MODIFY = SAE_BEGIN + 1; // 设备信息修改
    public static final short SAE_MODIFY_TIMER_OK = SAE_BEGIN + 3; // 新建/修改定时器成功
    public static final short SAE_MODIFY_TIMER_FAILED = SAE_BEGIN + 50; // 新建/修改定时器失败
    public static final short SAE_AIR_CTRL_OK = SAE_BEGIN + 2; // 空调控制成功
    public static final short SAE_AIR_CTRL_FAILED = SAE_BEGIN + 51; // 空调控制失败
    public static final short SAE_AIR_CTRL_NOT_MATCH = SAE_BEGIN + 61; // 空调未匹配

    public static final short SAE_MODIFY_PRICE_OK = SAE_BEGIN + 4; // 设置电费成功
    public static final short SAE_MODIFY_PRICE_FAILED = SAE_BEGIN + 52; // 设置电费失败

    public static final short SAE_MODIFY_PERIOD_OK = SAE_BEGIN + 5; // 设置电费时间成功
    public static final short SAE_MODIFY_PERIOD_FAILED = SAE_BEGIN + 53; // 设置电费时间失败

    public static final short SAE_CTRL_LED_OK = SAE_BEGIN + 6; // 控制灯报告成功
    public static final short SAE_CTRL_LED_FAILED = SAE_BEGIN + 54; // 控制灯报告失败

    public static final short SAE_DEL_TIMER_OK = SAE_BEGIN + 7; // 删除定时器successful
    public static final short SAE_DEL_TIMER_FAILED = SAE_BEGIN + 55; // 删除定时器失败

    public static final short SAE_SMART_CTRL_OK = SAE_BEGIN + 8; // 智能控制成功
    public static final short SAE_SMART_CTRL_FAILED = SAE_BEGIN + 56; // 智能控制失败

    public static final short SAE_CODE_MATCH_OK = SAE_BEGIN + 13; // 码库匹配成功

    public static final short SAE_CODE_MATCH_STOP_OK = SAE_BEGIN + 12; // 向智云终端发送停止匹配请求成功;
    public static final short SAE_CODE_MATCH_STAT_MODIFY = SAE_BEGIN + 11; // 码库匹配状态有变化;
    public static final short SAE_CODE_MATCH_DEV_RECV_CODE = SAE_BEGIN + 10; // 智云终端收到信号
    public static final short SAE_CODE_MATCH_DEV_READY_OK = SAE_BEGIN + 9; // 智云终端已准备好匹配码库

    public static final short SAE_DEV_POWER_NOTIFY = SAE_BEGIN + 15; // 上报实时功率
    public static final short SAE_CRT_LED_COLOR_OK = SAE_BEGIN + 16; // 控制灯色返回成功
    public static final short SAE_SET_NICK_NAME_OK = SAE_BEGIN + 14; // 成功设置昵称

    public static final short SAE_CODE_MATCH_START_FAILED = SAE_BEGIN + 57; // 请求智云终端开始匹配码库失败
    public static final short SAE_CODE_MATCH_STOP_FAILED = SAE_BEGIN + 58; // 向智云终端发送停止匹配请求失败;
    public static final short SAE_CODE_MATCH_FAILED = SAE_BEGIN + 59; // 码库匹配失败;

    public static final short SAE_SET_NICK_NAME_FAILED = SAE_BEGIN + 60; // 设置昵称失败
    public static final short SAE_CTRL_LED_COLOR_FAILED = SAE_BEGIN + 62; // 控制灯色返回失败


    public static final short SAE_END = 1299; // 结尾

    /**
     * These byte values match the parameter types of SaAirCtrlMode, SaAirCtrlWind and
     * SaAirCtrlWindDirect, and the numbering the mode, wind and wind_direct fields use.
     */
    public static final byte CL_AC_MODE_AUTO = 0; // 自动模式
    public static final byte CL_AC_MODE_COLD = 1; // 制冷模式
    public static final byte CL_AC_MODE_AREFACTION = 2; // 抽湿模式
    public static final byte CL_AC_MODE_WIND = 3; // 送风模式
    public static final byte CL_AC_MODE_HOT = 4; // 制热模式

    public static final byte CL_AC_WIND_AUTO = 0; // 自动风
    public static final byte CL_AC_WIND_HIGH = 1; // 高风
    public static final byte CL_AC_WIND_MIDD = 2; // 中风
    public static final byte CL_AC_WIND_LOW = 3; // 低风

    public static final byte CL_AC_DIR_AUTO = 0; // 风向自动
    public static final byte CL_AC_DIR_1 = 1; // 上方向
    public static final byte CL_AC_DIR_2 = 2; // 中间风向
    public static final byte CL_AC_DIR_3 = 3; // 最底下风向

    public static final byte AIR_LED_DEFAULT_COLOR = 0; // 默认颜色
    public static final byte AIR_LED_RED_COLOR = 1; // 红色
    public static final byte AIR_LED_GREEN_COLOR = 2; // 绿色
    public static final byte AIR_LED_BLUE_COLOR = 3; // 蓝色
    public static final byte AIR_LED_YELLOW_COLOR = 4; // 黄色
    public static final byte AIR_LED_PURPLE_COLOR = 5; // 紫色
    public static final byte AIR_LED_LIGHT_BLUE_COLOR = 6; // 淡蓝色
    public static final byte AIR_LED_WHITE_COLOR = 7; // 白色

    public static final int RC_STB = 0;
    public static final int RC_TV = 1;

    public static final byte ELECTRIC_TOTAL = 0x02;
    public static final byte ELECTRIC_TOTAL_INT = 0x00;
    public static final byte ELECTRIC_TOTAL_DECI = 0x01;
    public static final byte ELECTRIC_PEAK = 0x03;
    public static final byte ELECTRIC_VALLEY = 0x04;

    public static final byte AIRPLUG_TEMPER_LOW = 16;
    public static final byte AIRPLUG_TEMPER_MAX = 30;

    /**
     * On is 0 and off is 1, the reverse of the usual boolean-to-int mapping. The boolean
     * SaAirCtrlLedPower maps true to 0 for this reason, and AirPlugKeyStat stores power the same
     * way.
     */
    public static final int AIRPLUG_LED_ON = 0;
    public static final int AIRPLUG_LED_OFF = 1;

    /**
     * AIRPLUG_LED_SMART (2) can be sent only through the int overload of SaAirCtrlLedPower,
     * because the boolean overload yields only 0 or 1.
     */
    public static final int AIRPLUG_LED_SMART = 2;
    public int room_temp;
    public int next_off_day;
    public int next_on_day;
    public int next_off_hour;
    public int next_on_hour;
    public int next_off_min;
    public int next_on_min;
    public int on_minute;
    public int off_minute;
    public boolean smart_sleep_enable;
    public boolean smart_on_enable;
    public boolean smart_off_enable;

    public boolean is_support_param_ajust;
    public boolean is_support_temp_ac_ctrl;
    public boolean is_support_switch_pan;
    public boolean is_key_info_stat_valid;

    public boolean is_support_period_timer;
    public boolean is_support_peroid_ext_timer;
    public boolean is_support_elec_stat;
    public boolean is_support_public_shortcuts_onoff;

    public boolean is_support_learn_snapshort;
    public boolean is_support_key_learn;
    public boolean is_support_learn_without_match;
    public boolean is_support_child_lock;
    public boolean is_support_msg_config;
    public boolean is_support_temp_curve;
    public boolean is_support_elec_ajust;
    public boolean is_support_room_temp_ajust;

    public boolean is_support_led_color;

    // 功率
    public int cur_power;
    public int cur_milli_power;
    public byte temp_humidity;
    // 儿童锁
    public byte child_lock_value;
    // 校准参数
    public short env_temp_ajust_value; //环境温度%d
    public short elec_ajust_value; //电度矫正参数%d
    public short env_room_temp_high; //温度校准%d
    public short env_room_temp_low; //温度校准%d

    // 系统控制下，开机时的颜色
    public int led_color_on;
    //系统控制下，关机时的颜色
    public int led_color_off;



    public boolean onoff;
    public boolean on_effect;
    public boolean off_effect;
    public boolean air_led_on_off;
    // 0. 自动模式 1. 制冷模式 2. 抽湿模式 3. 送风模式 4. 制热模式
    public int mode;

    public int temp;

    // 0. 自动风 1. 高风 2. 中风 3. 低风
    public int wind;

    // 0. 风向自动 1. 上方向 2. 中间风向 3. 最底下风向
    public int wind_direct;

    public int air_led_smart_on_off;

    public byte current_pan_type;
    /**
     * Every CLib call in this class passes this handle as its first argument.
     */
    public int handle;

    public ShareInfo share_info;

    public int timer_count;
    public ElecDaysStatInfo elec_days_info;

    public int current_code_id;
    public AirPlugMatchCodeInfo[] code_infos;
    public AirplugPeriodTimer[] period_timers;
    public AirPlugSmartOn smart_on_info;
    public AirPlugSmartOff smart_off_info;
    public AirPlugSmartSleep smart_sleep_info;
    public PairRcInfo priv_rc;
    public ElecStatInfo elec_stat_info;
    public ElectItemInfo last_on_elec;
    public ElectItemInfo total_elec;
    public ElectItemInfo period_elec;
    public AirPlugMsgConfig msg_config;
    public AirPlugKeyStat key_stat;
    public ShortcutPower shortcuts_onoff;
    public AirPlugNoScreenKeyInfo[] keys;

    public WkParamAdjust ajust_info;

    public AcTempCurve[] tempCurve;
    public AcTempCtrl tempCtrl;
    public AirplugTimer[] timers;
    public String requested_share_code;

    public Line24Hour room_temp_line;
    public Line24Hour humi_line;

    /**
     * Reports support when either 24-hour line is present and marked valid, checking room
     * temperature before humidity. If both are missing or invalid, the result is false.
     */
    public boolean isSupportLine24Hour() {
        boolean isSupport = false;
        if (room_temp_line != null && room_temp_line.is_valid) {
            isSupport = true;
        } else if (humi_line != null && humi_line.is_valid) {
            isSupport = true;
        }
        return isSupport;
    }

    /**
     * The boolean overload passes AIRPLUG_LED_ON or AIRPLUG_LED_OFF; the int overload below passes its value straight
     * through.
     */
    @Deprecated
    public int SaAirCtrlLedPower(boolean onoff) {
        return CLib.ClSaAirCtrlLedPower(handle, onoff ? AIRPLUG_LED_ON : AIRPLUG_LED_OFF);
    }

    public int StartCodeMatch(boolean bFast, int type) {
        return CLib.ClStartCodeMatch(handle, bFast, type);
    }

    public int StopCodeMatch() {
        return CLib.ClStopCodeMatch(handle);
    }

    public CodeMatchState GetCodeMatchState() {
        return CLib.ClGetCodeMatchState(handle);
    }

    public int SaAirCtrlPower(Context ctx, boolean onoff) {
        return CLib.ClSaAirCtrlPower(handle, onoff);
    }

    public int SaAirCtrlMode(Context ctx, byte mode) {
        return CLib.ClSaAirCtrlMode(handle, mode);
    }

    public int SaAirCtrlTemp(Context ctx, byte temp) {
        return CLib.ClSaAirCtrlTemp(handle, temp);
    }

    public int SaAirCtrlWind(Context ctx, byte wind) {
        return CLib.ClSaAirCtrlWind(handle, wind);
    }

    public int SaAirCtrlWindDirect(Context ctx, byte dir) {
        return CLib.ClSaAirCtrlWindDirect(handle, dir);
    }

    public int SaAirCtrlLedPower(int power) {
        return CLib.ClSaAirCtrlLedPower(handle, power);
    }

    public int RefreshAirPlugTimer() {
        return 0;
    }

    public int SaAirSetPeakTime(short begin, short last) {
        return CLib.ClSaAirSetPeakTime(handle, begin, last);
    }

    public int SaAirSetValleyTime(short begin, short last) {
        return CLib.ClSaAirSetValleyTime(handle, begin, last);
    }

    public int SaAirSetPeakPrice(int price) {
        return CLib.ClSaAirSetPeakPrice(handle, price);
    }

    public int SaAirSetValleyPrice(int price) {
        return CLib.ClSaAirSetValleyPrice(handle, price);
    }

    public int SaAirSetNormalPrice(int price) {
        return CLib.ClSaAirSetNormalPrice(handle, price);
    }

    /**
     * Only AirplugTimer instances reach CLib. Any other DevTimer, including null, returns -1
     * without a call.
     */
    public int SaAirModifyTimer(DevTimer timer) {
        int rcode = -1;
        if (timer instanceof AirplugTimer) {
            rcode = CLib.ClSaAirModifyTimer(handle, (AirplugTimer) timer);
        }
        return rcode;
    }

    public int SaAirDeleteTimer(byte id) {
        return CLib.ClSaAirDeleteTimer(handle, id);
    }

    public int SaAirSetSmartPowerON(boolean isOpen) {
        return CLib.ClSaAirSetSmartPowerON(handle, isOpen);
    }

    public int SaAirSetSmartPowerOFF(boolean isOpen) {
        return CLib.ClSaAirSetSmartPowerOFF(handle, isOpen);
    }

    public int SaAirSetSmartSleep(boolean isOpen) {
        return CLib.ClSaAirSetSmartSleep(handle, isOpen);
    }

    public int SaAirSetSmartPowerONDetail(AirPlugSmartOn smartOnInfo) {
        return CLib.ClSaAirSetSmartOnDetail(handle, smartOnInfo);
    }

    public int SaAirSetSmartPowerOFFDetail(AirPlugSmartOff smartOffInfo) {
        return CLib.ClSaAirSetSmartPowerOFFDetail(handle, smartOffInfo);
    }

    public int SaAirSetSmartSleepDetail(AirPlugSmartSleep smartSleepInfo) {
        return CLib.ClSaAirSetSmartSleepDetail(handle, smartSleepInfo);
    }

    public int ElecClear() {
        return CLib.ClElecClear(handle, 0);
    }

    public int RefreshAirPlugElecInfo() {
        return CLib.ClRefreshElecInfo(handle);
    }

    public int SaAirSetLedColor(int on_color, int off_color) {
        return CLib.ClSaAirSetLedColor(handle, on_color, off_color);
    }

    /**
     * Builds a price from one month's peak and valley usage using integer arithmetic, so fractions
     * are dropped at each step. Each usage is divided by 100, multiplied by its price and divided
     * by 10. Type 0 gives the whole part of total/100, 1 total mod 100, 2 total/100, 3 peak/100
     * and 4 valley/100; other types give 0. Example: peak usage 12345 at price 50 gives 123*50/10
     * = 615, and valley 6789 at price 30 gives 67*30/10 = 201. The total is 816, so types 0 to 4
     * return 8, 16, 8.16, 6.15 and 2.01.
     */
    public float get_price(int month_index, int type) {
        float price = 0;
        // Out-of-range months return 0. The bound comes from month_peak only, so month_valley must
        // be at least as long and elec_stat_info must be non-null.
        if (month_index < 0 || month_index >= elec_stat_info.month_peak.length)
            return 0;
        int month_peak_dian = elec_stat_info.month_peak[month_index] / 100;
        int month_valley_dian = elec_stat_info.month_valley[month_index] / 100;
        int peek_price = elec_stat_info.peak_price * month_peak_dian / 10;
        int valley_price = month_valley_dian * elec_stat_info.valley_price / 10;
        int total_price = peek_price + valley_price;
        switch (type) {
            case 0:
                // The casts apply to total_price alone, so this is integer division: 816 becomes
                // 8, not 8.16.
                price = (int) (float) total_price / 100;
                break;
            case 1:
                price = total_price % 100.0F;
                break;
            case 2:
                price = total_price / 100.0F;
                break;
            case 3:
                price = peek_price / 100.0F;
                break;
            case 4:
                price = valley_price / 100.0F;
                break;
            default:
                break;
        }
        return price;
    }

    //true 为:峰电  false 为:谷电
    public String get_time_str(boolean type) {
        // Formats a period stored as a start minute and a length in minutes as "H:MM~H:MM", with
        // the end at start plus length. Hours are not padded, and minutes below 10 get a leading
        // zero. Example: begin 1320 and last 480 give end minute 1800, and hour 30 wraps to 6, so
        // the result is "22:00~6:00".
        int begin = 0;
        int last = 0;
        if (type) {
            begin = elec_stat_info.peak_time.begin_minute;
            last = elec_stat_info.peak_time.last_minute;
        } else {
            begin = elec_stat_info.valley_time.begin_minute;
            last = elec_stat_info.valley_time.last_minute;
        }
        int peak_begin_hour = begin / 60;
        int peak_end_hour = (begin + last) / 60;
        int peak_begin_minute = begin % 60;
        int peak_end_minute = (begin + last) % 60;
        StringBuilder sb = new StringBuilder();
        sb.append(peak_begin_minute);
        String peak_minute = sb.toString();
        sb.delete(0, sb.length());
        sb.append(peak_end_minute);
        String valley_minute = sb.toString();
        sb.delete(0, sb.length());
        // Hours of 24 or more wrap by subtracting 24 once, so an end at hour 48 or later would
        // still show 24 or more.
        peak_end_hour = peak_end_hour >= 24 ? peak_end_hour - 24 : peak_end_hour;
        peak_begin_hour = peak_begin_hour >= 24 ? peak_begin_hour - 24 : peak_begin_hour;
        // sb was cleared just before, so it builds only the padded start minute; a second clear
        // follows before the end minute is padded.
        peak_minute = peak_begin_minute < 10 ? sb.append("0").append(peak_begin_minute).toString() : peak_minute;
        sb.delete(0, sb.length());
        valley_minute = peak_end_minute < 10 ? sb.append("0").append(peak_end_minute).toString() : valley_minute;
        StringBuilder str = new StringBuilder();
        str.append(peak_begin_hour);
        str.append(":");
        str.append(peak_minute);
        str.append("~");
        str.append(peak_end_hour);
        str.append(":");
        str.append(valley_minute);
        return str.toString();
    }

}
