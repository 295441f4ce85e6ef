package com.ixnezo.wukit.kits.clibevent;

/**
 * Several clib ids share one message: 204, 205 and 207 to 209 give VE_CTRL_OK, and 251 to 253 and
 * 256 give VE_CTRL_FAILD.
 */
public class VideoEventMapper extends BaseEventMapper{
    public VideoEventMapper(int startNum, int endNum) {
        super(startNum, endNum);
    }
    // maps clib video event ids to kit message ids, NOT_SUPPORT when not subscribed
    @Override
    protected int doMap(int iId) {
        switch (iId) {
            case 201:
                return VE_CONNECT;
            case 202:
                return VE_PICTURE;
            case 203:
                return VE_SOUND;
            case 204:
            case 205:
            case 207:
            case 208:
            case 209:
                return VE_CTRL_OK;
            case 250:
                return VE_ERROR;
            case 251:
            case 252:
            case 253:
            case 256:
                return VE_CTRL_FAILD;
            case 254:
                return VE_GETVIDEO_OK;
            case 255:
                return VE_GETVIDEO_FAILD;
            case 258:
                return VE_TAP_PLAY_END;
            // 206, 257 and every id not listed give NOT_SUPPORT.
            default:
                return NOT_SUPPORT;
        }
    }
}
