package com.ixnezo.clib;

/**
 * Electricity statistics of a plug: per-month peak and valley use (in 0.01 kWh), the prices
 * (in 0.1 unit per kWh) and the peak and valley periods.
 */
public class ElecStatInfo {
	public int[] month_peak;
	public int[] month_valley;
	public int peak_price;
	public int valley_price;
	public Period peak_time;
	public Period valley_time;

	/**
	 * A daily period: start minute of the day and length in minutes.
	 */
	public static class Period {
		public int begin_minute;
		public int last_minute;
	}
}
