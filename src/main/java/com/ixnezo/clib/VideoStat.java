/*
 * Carries the video status of a device: a quality level given by the QUALITY_ constants, frame
 * size, frame rate, bitrate, client count, storage, alarm and battery values.
 */
package com.ixnezo.clib;

public class VideoStat {
	public static final int QUALITY_SMART = 0;
	public static final int QUALITY_SMOOTH = 1;
	public static final int QUALITY_CLEAR = 2;
	public static final int QUALITY_720P = 3;
	
	public int quality;
	public int width;
	public int height;
    public int fps;
    public int bitrate;
    public int client_count;
    public boolean cloudsto;
    public boolean tf_card;
    public boolean is_tcp; /* 是否处于TCP 下*/
    public int tf_total, tf_free; //MB
    public VideoSaturation vedioSaturation;
    public int rollSpeed;
    public boolean is_custom_quality;

	public VideoStat () {
		// Sets the first six fields to zero, the same values Java gives by default; the other
		// fields also keep their defaults.
		quality = 0;
		width = 0;
		height = 0;
		fps = 0;
		bitrate = 0;
		client_count = 0;
	}
	
	public int zhuliu;
	public byte battery;
	public byte lang;
	public boolean pir_alarm;
	public byte pir_level;
	public int pir_interval;
	public byte ir_sta;
	public byte[] resv;
}
