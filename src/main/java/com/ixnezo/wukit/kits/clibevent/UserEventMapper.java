package com.ixnezo.wukit.kits.clibevent;

/**
 * The mapping is many-to-one. 34 and 83 both give 10, 1214 shares 7 with id 7, and 1260 shares 8
 * with id 8, so the message id alone cannot tell these sources apart.
 */
public class UserEventMapper extends BaseEventMapper{
    public UserEventMapper(int startNum, int endNum) {
        super(startNum, endNum);
    }
    // maps clib event ids to kit message ids, -1 when not subscribed
    @Override
    protected int doMap(int iId) {
        switch (iId) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 11:
                return 9;
            case 34:
            case 83:
                return 10;
            case 35:
                return 16;
            case 36:
                return 17;
            case 37:
                return 18;
            case 38:
                return 19;
            case 39:
                return 11;
            case 75:
                return 20;
            case 1214:
                return 7;
            case 1260:
                return 8;
            case 1284:
                return 15;
            case 1285:
                return 13;
            case 1286:
                return 14;
            // Ids with no case here, such as 9, 10 or 12, give -1 even inside the mapper's range.
            default:
                return -1;
        }
    }
}
