package com.ixnezo.clib;

/**
 * A block of PCM sound: samples is the rate in Hz, bits the sample size, channels the count.
 */
public class SoundData {
	public byte[] data;
	public int samples;
	public int bits;
	public int channels;
}
