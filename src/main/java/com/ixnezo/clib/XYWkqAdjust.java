/*
 * Holds six byte-sized temperature settings, set through the constructor or directly, and prints
 * them with toString.
 */
package com.ixnezo.clib;

public class XYWkqAdjust implements Cloneable {
	public byte temp_adj;	
	public byte temp_top;
	public byte temp_tolr;
	public byte temp_otemp;
	public byte temp_prottrig;
	public byte temp_protlen;
	
	public XYWkqAdjust()
	{
		
	}
	
	/**
	 * The arguments fill the fields in declaration order; the no-argument constructor leaves every
	 * field at 0.
	 */
	public XYWkqAdjust(byte adj, byte top, byte tolr, byte otemp, byte prottrig, byte protlen) {
		temp_adj = adj;
		temp_top = top;
		temp_tolr = tolr;
		temp_otemp = otemp;
		temp_prottrig = prottrig;
		temp_protlen = protlen;
	}
	
	@Override
	public String toString() {
		return "XYWkqAdjust [temp_adj=" + temp_adj + ", temp_top=" + temp_top + ", temp_tolr="
				+ temp_tolr + ", temp_otemp=" + temp_otemp + ", temp_prottrig=" + temp_prottrig
				+ ", temp_protlen=" + temp_protlen + "]";
	}

}
