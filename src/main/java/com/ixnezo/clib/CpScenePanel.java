/*
 * Configuration of a scene panel: key count, current and maximum rule counts, a flag word and
 * per-key settings.
 */
package com.ixnezo.clib;

public class CpScenePanel {
	/**
	 * NAME_MAX_LEN counts bytes; 6 / ZH_CHAR_LEN 3 = 2, which gives the two characters in the
	 * note.
	 */
	public static final int NAME_MAX_LEN = 6; // At most 2 Chinese character
	public static final int ZH_CHAR_LEN = 3;

	// key_num的取值范围
	public static final byte KEY_NUM_FOUR = 0x04;
	public static final byte KEY_NUM_FIVE = 0x05;
	public static final byte KEY_NUM_SIX = 0x06;
	public static final byte KEY_NUM_SEVEN = 0x07;
	public static final byte KEY_NUM_TWO = 0x02;
	public static final byte KEY_NUM_EIGHT = 0x08;
	public static final byte KEY_NUM_THREE = 0x03;
	public static final byte KEY_NUM_NINE = 0x09;

	public byte key_num; // 4/5/6/7/2/8/3/9
	public byte ice_rule_curnum; // 1 byte
	public byte ice_rule_maxnum; // 1 byte
	public int flag;

	public CpScenePanelKey key_conf[];
}
