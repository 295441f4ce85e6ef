/*
 * Adds a tmp byte and a mode byte to CommTimer.
 */
package com.ixnezo.clib;

public class CommTimerExtRfwk extends CommTimer {
	public	byte tmp;
	public	byte mode;
}
