/*
 * Holds an air conditioner's current settings and matching results as plain public fields. It also
 * defines shared constants for keys, matching states and error codes.
 */
package com.ixnezo.clib;

public class AirCon {
    public int key_v;

    public int ac_type;
    public boolean onoff;
    public int mode;
    public int temp;
    public int speed;
    public int dir;

    public int oldkey_v;

    public int match_id_num;
    public short[] match_id;

    /**
     * Key identifiers for power, mode, temperature, wind and direction, numbered 0 to 4.
     */
    public static final int AC_KEY_POWER = 0;
    public static final int AC_KEY_MODE = 1;
    public static final int AC_KEY_TEMP = 2;
    public static final int AC_KEY_WIND = 3;
    public static final int AC_KEY_DIR = 4;

    /**
     * Matching states are offsets from CA_BEGIN, giving 1601 to 1609 in order, with CA_END at 1699
     * closing the range.
     */
    public static final int CA_BEGIN = 1600;
    public static final int CA_WAIT_IR = CA_BEGIN + 1;
    public static final int CA_WAIT_MATCH = CA_BEGIN + 2;
    public static final int CA_WAIT_CODE = CA_BEGIN + 3;
    public static final int CA_DONE = CA_BEGIN + 4;
    public static final int CA_CM_CANNEL = CA_BEGIN + 5;
    public static final int CA_NOT_MATCH = CA_BEGIN + 6;
    public static final int CA_SET_OK = CA_BEGIN + 7;
    public static final int CA_ERROR = CA_BEGIN + 8;
    public static final int CA_END = CA_BEGIN + 99;

    public static final int ERROR_WAIT_IR_TIMEOUT = 90;
    public static final int ERROR_CLOUD_MATCH_FAILED = 91;
    public static final int ERROR_CLOUD_LIB_TIMEOUT = 92;
    public static final int ERROR_CLOUD_LIB_MISSING = 95;
    public static final int ERROR_CLOUD_NOT_READY = 93;
    public static final int ERROR_CLOUD_MATCHING = 94;
    public static final int ERROR_CLOUD_LIB_SET = 96;

    /**
     * Flags for starting (true) or cancelling (false) configuration.
     */
    public static final boolean DO_CONFIG = true;
    public static final boolean CANCLE_CONFIG = false;
}
