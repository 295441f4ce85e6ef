package com.ixnezo.wukit.kits.clibevent;

/**
 * The mapping is many-to-one. 34 and 83 both give UE_DEV_UPGRADE_READY, 1214 shares UE_NICKNAME_OK
 * with id 7, and 1260 shares UE_NICKNAME_FAIL with id 8, so the message id alone cannot tell these
 * sources apart.
 */
public class UserEventMapper extends BaseEventMapper{
    public UserEventMapper(int startNum, int endNum) {
        super(startNum, endNum);
    }
    // maps clib event ids to kit message ids, NOT_SUPPORT when not subscribed
    @Override
    protected int doMap(int iId) {
        switch (iId) {
            case 1:
                return UE_LOGOUT;
            case 2:
                return UE_OFFLINE;
            case 3:
                return UE_ONLINE;
            case 4:
                return UE_MODIFY;
            case 5:
                return UE_PASSWD_OK;
            case 6:
                return UE_PASSWD_FAIL;
            case 7:
                return UE_NICKNAME_OK;
            case 8:
                return UE_NICKNAME_FAIL;
            case 11:
                return UE_LOGIN_ERROR;
            case 34:
            case 83:
                return UE_DEV_UPGRADE_READY;
            case 35:
                return UE_DEV_UPGRADE_SET_OK;
            case 36:
                return UE_DEV_UPGRADE_SET_FAIL;
            case 37:
                return UE_DEV_UPGRADE_NOW_OK;
            case 38:
                return UE_DEV_UPGRADE_NOW_FAIL;
            case 39:
                return UE_DEV_UPGRADE_PROGRESS;
            case 75:
                return UE_RFGW_NOT_ALLOW_UPGRADE;
            case 1214:
                return UE_NICKNAME_OK;
            case 1260:
                return UE_NICKNAME_FAIL;
            case 1284:
                return UE_ALARM;
            case 1285:
                return UE_HISTORY_DIGEST;
            case 1286:
                return UE_HISTORY_ITEM;
            // Ids with no case here, such as 9, 10 or 12, give NOT_SUPPORT even inside the mapper's
            // range.
            default:
                return NOT_SUPPORT;
        }
    }
}
