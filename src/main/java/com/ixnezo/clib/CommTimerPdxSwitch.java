/*
 * Keeps two bit fields for a switch timer: in mask a cleared bit marks that bit as valid, and in
 * switch_onoff a set bit means on. isSwitchingIn and setSwitchingIn use only bit 0.
 */
package com.ixnezo.clib;

import android.support.annotation.NonNull;

public class CommTimerPdxSwitch extends CommTimerPdx {
	public static final byte SWITCH_BIT0 = 0;
	public byte mask;			//mask switch bit
	public byte switch_onoff;	//switch bit onoff

	public CommTimerPdxSwitch() {
	}
	public CommTimerPdxSwitch(@NonNull CommTimerPdxSwitch src) {
		mask = src.mask;
		switch_onoff = src.switch_onoff;
	}

	/**
	 * The logic is inverted, so a 0 in mask means valid. For example, mask 0b10 makes bit 0 valid
	 * and bit 1 invalid.
	 */
	public boolean isBitValid(byte bit) {
		byte tmp = (byte) (mask >> bit & 0x1);
		return 0 == tmp;
	}

	public void setBitValid(byte bit, boolean valid) {
		if (valid) {
			mask= (byte) (~(0x1 << bit) & mask);
		} else {
			mask = (byte) ((0x1 << bit) | mask);
		}
	}

	public boolean isBitEnable(byte bit) {
		byte tmp = (byte) (switch_onoff >> bit & 0x1);
		return 1 == tmp;
	}

	public void setBitEnable(byte bit, boolean enable) {
		if (enable) {
			switch_onoff = (byte) ((0x1 << bit) | switch_onoff);
		} else {
			switch_onoff = (byte) (~(0x1 << bit) & switch_onoff);
		}
	}

	public boolean isSwitchingIn() {
		return isBitValid(SWITCH_BIT0) && isBitEnable(SWITCH_BIT0);
	}

	/**
	 * Passing true clears mask bit 0 and sets onoff bit 0, so isSwitchingIn then returns true.
	 * Passing false sets the mask bit and clears the onoff bit, so it returns false.
	 */
	public void setSwitchingIn(boolean onoff) {
		setBitValid(SWITCH_BIT0, onoff);
		setBitEnable(SWITCH_BIT0, onoff);
	}
}
