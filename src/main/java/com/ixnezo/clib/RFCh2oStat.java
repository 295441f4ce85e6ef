/*
 * Holds a sensor reading and converts the raw value by PPB_TO_STERE_RATE into the unit that is
 * compared with a CN, EU or custom limit. Both the alarm check and the exceed check round the
 * reading to three decimals first.
 */
package com.ixnezo.clib;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class RFCh2oStat {

	public  short cur_ch2o;
	public  short thr_ch2o;
	public  byte std;
	public  byte battery;///<电池状态	
	public  short period;
	public boolean valid;
	
	public static final byte BATTERY_NORMAL = 102;
	public static final byte BATTERY_LOW = 103;
	public static final byte BATTERY_UNKNOWN = 101;
	
	public static final byte STD_CN = 0;
	public static final byte STD_EU= 1;
	public static final byte STD_CUSTOM= 2;
	
	public static final double PPB_TO_STERE_RATE = 0.0007466;
	
	public static final float STD_EU_V = 0.05f;
	public static final float STD_CN_V = 0.08f;

	/**
	 * With cur_ch2o 100 the density is 0.07466, which rounds to 0.075. That is an alarm under EU
	 * (0.05) but not under CN (0.08). An unknown std never raises an alarm.
	 */
	public boolean isAlarm() {
		float cur = getDensityMgPerStereF();
		boolean ret = false;
		switch (std) {
		case STD_CN:
			ret = cur >= STD_CN_V;	
			break;
		case STD_EU:
			ret = cur >= STD_EU_V;
			break;
		case STD_CUSTOM:
			ret = cur >= getCusStdMgPerStereF();
			break;
		default:
			break;
		}
		
		return ret;
	}
	
	public int getExceedTimesInt() {
		float cur = getDensityMgPerStereF();
		int ret = 0;
		switch (std) {
		case STD_CN:
			ret = (int) (cur / STD_CN_V);
			break;
		case STD_EU:
			ret = (int) (cur / STD_EU_V);
			break;
		case STD_CUSTOM:
			// A zero or negative custom limit leaves the result at 0 instead of dividing by it.
			float std = getCusStdMgPerStereF();
			if (std > 0) {
				ret = (int) (cur / std);
			}
			break;
		default:
			break;
		}
		
		return ret;
	}
	
	public float getCusStdMgPerStereF() {
		// For example, thr_ch2o 60 gives a custom limit of 0.06.
		return thr_ch2o / 1000f;
	}
	
	public String getCusStdMgPerStere() {
		String value = new DecimalFormat("0.00").format(getCusStdMgPerStereF()); 
		return value;
	}

	public static String getDensityMgPerStere(int ch2o) {
		String value = new DecimalFormat("0.000").format(ch2o * PPB_TO_STERE_RATE); 
		return value;
	}
	
	public float getDensityMgPerStereF() {
		return getDensityMgPerStereF(cur_ch2o);
	}
	
	public static float getDensityMgPerStereF(int ch2o) {
		// The US locale keeps the decimal separator a dot, so Float.valueOf can parse the text.
		// getDensityMgPerStere uses the default locale instead.
		return Float.valueOf(new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US)).format(ch2o * PPB_TO_STERE_RATE));
	}
}
