/*
 * Holds a camera's state as plain public fields on top of the shared Wi-Fi device info, filled in
 * by KitCameraDevType.
 */
package com.ixnezo.wukit.support_devs.camera;

import com.ixnezo.clib.VideoInfo;
import com.ixnezo.clib.VideoStat;
import com.ixnezo.wukit.devdata.BaseWifiDevInfo;

public class CameraInfo extends BaseWifiDevInfo
{

    /**
     * Direction codes for pan-tilt rolling, where 0 means stop.
     */
    public static final int ptz_roll_stop       = 0;
    public static final int ptz_roll_left       = 1;
    public static final int ptz_roll_right      = 2;
    public static final int ptz_roll_up         = 3;
    public static final int ptz_roll_down       = 4;

    public int              type;

    /**
     * Handle of the matching video slave; it stays 0 when convertInfo found none.
     */
    public int              slave_handle;

    public boolean          has_ptz;
    public boolean          has_video_flip;
    public boolean          has_rool_speed_ctrl;
    public boolean          is_sleeping;
    public boolean has_video_recode;
    public boolean has_v4l2_color_setting;

    public VideoInfo mInfo;
    public VideoStat mStat;



}
