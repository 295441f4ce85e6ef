/*
 * A single time and integer value pair, read by RFJd4in1HourPoint's lookups.
 */
package com.ixnezo.clib;

public class RFJd4in1HourPointItem {
	public int time;
	public int value;
}
