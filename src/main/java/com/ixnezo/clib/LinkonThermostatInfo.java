/*
 * Holds a thermostat's status and timers, with the byte codes used to name a setting and its
 * values. Temperatures in stat are stored in tenths of a degree. getFloatTemp and getIntTemp both
 * pick the target that matches the current work mode, and getDefaultData builds a status with
 * preset values.
 */
package com.ixnezo.clib;

public class LinkonThermostatInfo{
	//0x00 开关机类型
	//0x01 是否锁定  1，表示上锁，此时，设备不接受控制, 0表示没上锁，此时设备可以接受控制指令
	//0x02 工作模式（恒温模式（即接收  [4]  的温度参数）和省电模式、离家模式  参考枚举 LINKON_MODE_T ）
	//0x03 运行模式参数（送风（0x00）、制冷（0X01）、制热（0X02）， 参考枚举 LINKON_RUNNING_MODE_T ）
	//0x04 风速模式参数（低风、中风、高风、静音 参考枚举  LINKON_WIND_SPEED_MODE_T）
	//0x05 设定的温度，规定适当范围在[15, 30]
	//0x06-0x09 家的温度（精度为0.1度）
	//0x0A-0x0D 设定的省电温度值
	//0x0E-0x11 设定的离家温度值
	//0x12-0x15 湿度
	//0x16 表示该工控盒子所带的 节点 数目
	public static final byte ACT_LINKON_POWER = 0x00;      
	/**
	 * Action codes that name which setting a command changes, 0x00 to 0x05.
	 */
	public static final byte ACT_LINKON_LOCK = 0x01;      
	public static final byte ACT_LINKON_WORK_MODE = 0x02;      
	public static final byte ACT_LINKON_RUNNING_MODE = 0x03;      
	public static final byte ACT_LINKON_WIND_SPEED = 0x04;      
	public static final byte ACT_LINKON_TEMP = 0x05;
	
	/**
	 * Work-mode values, which getFloatTemp and getIntTemp map to const_temp, save_temp and
	 * go_out_temp.
	 */
	public static final byte LINKON_SM_CONSTANT_TEMP = 0x00;///<以恒定的温度进行制冷或者制热
	public static final byte LINKON_SM_LOW_CONSUMPTION = 0x01;///<以节能模式，长时间不需要输出冷量
	public static final byte LINKON_SM_LEAVE_HOME = 0x02;///<主人长时间离开家中，设备以只需要小功率维持
	
	/**
	 * Running-mode values for heating, cooling and ventilation.
	 */
	public static final byte LINKON_WM_HOT = 0x00;///<制热
	public static final byte LINKON_WM_COLD = 0x01;///<制冷
	public static final byte LINKON_WM_AERATION = 0x02;	///<换气（通风节电）、本地排气状态
	
	public static final byte LINKON_FS_LOW = 0x00;///<低风
	public static final byte LINKON_FS_MIDDLE = 0x01;///<中风
	public static final byte LINKON_FS_HIGH = 0x02;///<高风
	
	public static final int LINKON_POWER_COLD_TEMP = 28;
	public static final int LINKON_POWER_HOT_TEMP = 16;
	public static final int LINKON_THERMOST_TEMP_MAX = 35;	/** 设定的最高温度 **/
	public static final int LINKON_THERMOST_TEMP_MIN = 5;	/** 设定的最低温度 **/

	public  LinkonThermostatStat stat;
	public LkThermostatTimer[] linkonTimers;

	public LinkonThermostatInfo() {
	}
	
    /**
     * Only stat is filled, and linkonTimers stays null. Values are in tenths, so the targets are
     * 25.0, 20.0 and 18.0 degrees. work_mode 0 selects the constant target, and wind_speed 0
     * matches LINKON_FS_LOW.
     */
    public static LinkonThermostatInfo getDefaultData() {
        LinkonThermostatInfo ret = new LinkonThermostatInfo();
        ret.stat = new LinkonThermostatStat();
        ret.stat.power = true;
        ret.stat.lock = false;
        ret.stat.house_temp = -100;
        ret.stat.const_temp = 250;
        ret.stat.go_out_temp = 200;
        ret.stat.save_temp = 180;
        ret.stat.humidity = 40;
        ret.stat.work_mode = 0;
        ret.stat.running_mode = 2;
        ret.stat.wind_speed = 0;
        return ret;
    }

    /**
     * Any work_mode other than 1 or 2 falls back to const_temp. With work_mode 1 and save_temp 180
     * the result is 18.0. Needs stat to be non-null.
     */
    public float getFloatTemp() {
        int temp = stat.const_temp;
        switch (stat.work_mode) {
            case 1:
                temp = stat.save_temp;
                break;
            case 2:
                temp = stat.go_out_temp;
                break;
        }
        return temp / 10.0f;
    }

    /**
     * Same selection as getFloatTemp, but the result stays in tenths of a degree.
     */
    public int getIntTemp() {
        int temp = stat.const_temp;
        switch (stat.work_mode) {
            case 1:
                temp = stat.save_temp;
                break;
            case 2:
                temp = stat.go_out_temp;
                break;
        }
        return temp;
    }

    public boolean isPeriodTimer;

    @Override
    public String toString(){
        // Lists the stat fields one per line, and stat must not be null.
        StringBuffer sb = new StringBuffer();
        sb.append("\n################# thermostInfo #################");
        sb.append("\nstat.power = " + stat.power);
        sb.append("\nstat.lock = " + stat.lock);
        sb.append("\nstat.house_temp = " + stat.house_temp);
        sb.append("\nstat.const_temp = " + stat.const_temp);
        sb.append("\nstat.go_out_temp = " + stat.go_out_temp);
        sb.append("\nstat.save_temp = " + stat.save_temp);
        sb.append("\nstat.humidity = " + stat.humidity);
        sb.append("\nstat.work_mode = " + stat.work_mode);
        sb.append("\nstat.running_mode = " + stat.running_mode);
        sb.append("\nstat.wind_speed = " + stat.wind_speed);
        sb.append("\n################################################");

        return sb.toString();
	}
}
