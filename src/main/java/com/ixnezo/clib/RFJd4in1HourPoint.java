/*
 * Holds one series of timestamped points plus a validity flag, a type and a count n. The lookups
 * scan the whole value array and return 0 or null when it is empty.
 */
package com.ixnezo.clib;

public class RFJd4in1HourPoint {
	public boolean valid;
	public int type;
	public int n;
	public RFJd4in1HourPointItem value[];
	
	/**
	 * Reads the element at index n-1, so n must not exceed value.length; for n ≤ 0 it returns 0.
	 */
	public int getOldPointTime(){
		if(n > 0){
			return value[n - 1].time;
		}
		return 0;
	}
	
	/**
	 * Scans every element, not just the first n. A null or empty array returns 0, and so does an
	 * array whose maximum is Integer.MIN_VALUE.
	 */
	public int getMaxValue(){
		int max = Integer.MIN_VALUE;
		if(value != null){
			for(RFJd4in1HourPointItem v: value){
				if(v.value > max){
					max = v.value;
				}
			}
		}
		if(max == Integer.MIN_VALUE)
			max = 0;
		return max;
	}
	
	/**
	 * Mirrors getMaxValue: a null or empty array returns 0 instead of Integer.MAX_VALUE.
	 */
	public int getMinValue(){
		int min = Integer.MAX_VALUE;
		if(value != null){
			for(RFJd4in1HourPointItem v: value){
				if(v.value < min){
					min = v.value;
				}
			}
		}
		if(min == Integer.MAX_VALUE)
			min = 0;
		return min;
	}
	
	/**
	 * Returns the first point whose time matches exactly, or null when none does.
	 */
	public RFJd4in1HourPointItem findPointByTime(int time){
		if(value != null){
			for(RFJd4in1HourPointItem v: value){
				if(v.time == time) return v;
			}
		}	
		
		return null;
	}

}
