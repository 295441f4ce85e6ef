package com.ixnezo.clib;

/**
 * A device hung under a main device (an RF slave of a gateway, or the video head of a camera).
 * status holds one of Obj's BMS_ bind states.
 */
public class Slave extends Obj {
	public int dev_type;
	public int ext_type;
	public int bind_error;
	public boolean conn_internet;
	public boolean online;
	public int uptime;
	public String upgrade_version;
	public String soft_version;
	public long other_master_sn;
	public boolean has_ir;
	public boolean has_ptz;
	public boolean has_roll_speed_ctrl;
	public boolean has_v4l2_color_setting;
	public boolean has_video_flip;
	public boolean has_video_record;
}
