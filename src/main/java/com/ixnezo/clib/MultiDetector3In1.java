/*
 * Holds a three-in-one detector's state: a detection flag and a fault flag for each of CO, smoke
 * and gas, plus is_bibi, all printed by toString.
 */
package com.ixnezo.clib;

public class MultiDetector3In1 {
	public boolean detect_co;
	public boolean detect_smoke;
	public boolean detect_gas;
	public boolean co_detector_fault;
	public boolean smoke_detector_fault;
	public boolean gas_detector_fault;
	public boolean is_bibi;

	@Override
	public String toString() {
		return "MultiDetector3In1: detect_co[" + detect_co + "], detect_smoke[" + detect_smoke + "], detect_gas[" + detect_gas
				+ "], co_detector_fault[" + co_detector_fault + "], smoke_detector_fault[" + smoke_detector_fault + "], gas_detector_fault["
				+ gas_detector_fault + "], is_bibi[" + is_bibi + "]";
	}
}
