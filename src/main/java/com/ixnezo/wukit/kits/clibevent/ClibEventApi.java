/*
 * Contract for processors registered with ClibEventDispachter, which asks isCareEvent before
 * calling procEvent, finds processors through getProcName or isSame, and calls quitEventProc when
 * removing them; the string constants are processor names.
 */
package com.ixnezo.wukit.kits.clibevent;

public interface ClibEventApi {
    public static final String USER_PROC_NAME ="user";
    public static final String CONFIG_PROC_NAME ="smartConfig";
    public static final String CONFIG_ADVANCE_NAME ="advanceConfig";
    public static final String TRANS_PROC_NAME ="transparent";
    public static final String VIDEO_PROC_NAME ="video";
    public static final String AIRPLUG_MATCH_NAME ="airplugCodeMatch";
    public static final String RC_CODE_PAIR_NAME ="rcCodePair";

    void procEvent(int event, int objHandle, int errno, long eventId);
    void quitEventProc();
    boolean isCareEvent(int event);
    void addEventRange(int beg, int end);
    boolean isIndpThread();
    boolean isSame(ClibEventApi api);
    String getProcName();
}
