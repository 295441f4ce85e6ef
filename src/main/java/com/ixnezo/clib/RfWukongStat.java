/*
 * Status snapshot of a wukong remote, covering charge and battery, temperatures, air-conditioner
 * mode and wind, LED mode, infrared and sync options, shock control and self-check state. The
 * constants give the self-check steps and results, LED modes, direction-send values,
 * temperature-adjust and address bounds, and query values used with these fields.
 */
package com.ixnezo.clib;

public class RfWukongStat 
{
	 public byte charge;
     public byte battary;
     public byte temp;					//遥控器温度
     public byte room_humi;				//目前没用到
     public int room_temp;
     public byte tmp_adjust;			//房间温度补偿
     public byte addr;
     public byte mode;
     public byte onoff;
     public byte wind;
     public byte wind_direct;		//bit0 : 1 上下风向， bit1 : 1 左右风向
     public byte led_mode;			//LED模式
     public boolean ir_valid;
     public short ir_id;			//wukong红外遥控key id
     
     public boolean ir_one_way;			//发送频率和一般遥控器不同，设置发送次数控制开关
     public boolean ir_sync_ctrl;		//同步控制标示,电器能接收对码后 红外遥控器的直接控制， 也就是可以有控制从机遥控器的开关
     public boolean support_ir_sync_ctrl;		//房间指定控制 
     
     public boolean shock_ctrl;
     public boolean support_shock_ctrl;
     
     public boolean is_support_auto_check;		//悟空遥控器支持自检
     public byte auto_check_status;		//0 不在自检中 > 0 自检中  < 255 检测中
     
     public static final int SF_CHECK_STEP_FIRST = 0;
     public static final int SF_CHECK_STEP_NEXT = 1;
     
     public static final int SF_CHECK_RESULT_SUCCESS = 0;
     public static final int SF_CHECK_RESULT_FAILED = 1;
     public static final int SF_CHECK_RESULT_MAYBE = 2;
     
     public static final int SF_ORIENT_CHECK_RESULT_SUCCESS = 0;
     public static final int SF_ORIENT_CHECK_RESULT_TIMEOUT = 1;
     public static final int SF_ORIENT_CHECK_RESULT_FAILED = 2;
     
     
     public static final byte SF_ONLY_VIBERA_ADJUST = 1;
     public static final byte SF_ALL_AUTO_ADJUST = 2;
    
     /**
      * The int literal -1 fits a short unchanged, so ir_id == INVALIDE_IR_ID compares directly
      * without masking.
      */
     public static final short INVALIDE_IR_ID = -1;
     
     public static final byte SF_RFWUKONG_LED_SMART	= 1;	//LEDs灯模式-智能关闭
     public static final byte SF_RFWUKONG_LED_CLOSE	= 2;	//LEDs灯模式-手动关闭
     public static final byte SF_RFWUKONG_LED_OPEN	= 3;	//LEDs灯模式-手动开启
     
     public static final byte SF_DIRECTION_SEND_NUM		= 0x4; //方向发送次数
     public static final byte SF_DIRECTION_SEND_SPACE	= 0x2;  // 方向发送间隔
     public static final byte SF_DIRECTION_SEND_OUTTIME	= 0x8; //方向发送超时
     
     public static final int SF_TEMP_ADJUST_MAX	 = 5;
     public static final int SF_TMP_ADJUST_MIN	= -5;	
     
     public static final byte SF_ADDR_MIN = 0x1;
     /**
      * 0x10 is 16, so the range runs from address 1 to address 16.
      */
     public static final byte SF_ADDR_MAX = 0x10;		//最大编号0x10
     
     public static final byte UNKOWN_DATA = 0x78; // 未知的数据
     
     /**
      * As an int this is 255, while a byte holding 0xFF reads as -1; mask a byte with & 0xFF
      * before comparing it with this value.
      */
     public static final int SF_ADJUSTING_QUERY = 0xFF; //调节查询
     
     public static final int SF_QUERY_SPACE = 10 * 1000; //查询间隔
}
