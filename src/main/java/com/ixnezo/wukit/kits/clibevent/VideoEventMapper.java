package com.ixnezo.wukit.kits.clibevent;

/**
 * Several clib ids share one message: 204, 205 and 207 to 209 give 706, and 251 to 253 and 256
 * give 709.
 */
public class VideoEventMapper extends BaseEventMapper{
    public VideoEventMapper(int startNum, int endNum) {
        super(startNum, endNum);
    }
    // maps clib video event ids to kit message ids, -1 when not subscribed
    @Override
    protected int doMap(int iId) {
        switch (iId) {
            case 201:
                return 701;
            case 202:
                return 702;
            case 203:
                return 703;
            case 204:
            case 205:
            case 207:
            case 208:
            case 209:
                return 706;
            case 250:
                return 705;
            case 251:
            case 252:
            case 253:
            case 256:
                return 709;
            case 254:
                return 707;
            case 255:
                return 708;
            case 258:
                return 710;
            // 206, 257 and every id not listed give -1.
            default:
                return -1;
        }
    }
}
