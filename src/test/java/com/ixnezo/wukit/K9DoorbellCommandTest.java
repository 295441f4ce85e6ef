package com.ixnezo.wukit;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixnezo.wukit.support_devs.bell.GWDoorbellApi;
import com.ixnezo.wukit.support_devs.bell.trans.DoorbellBaseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K9: doorbell commands; each reply reaches the app under the tag it passed. */
@RunWith(RobolectricTestRunner.class)
public class K9DoorbellCommandTest extends KitTestBase {

    private static DoorbellBaseData data(String reply) {
        JSONObject json = JSON.parseObject(reply);
        assertEquals(0, json.getIntValue("result"));
        return JSON.parseObject(json.getString("data"), DoorbellBaseData.class);
    }

    /** GalaxyDoorbellDetailActivity: the upgrade check ("check"), then PIR settings. */
    @Test
    public void k9_upgradeCheckAndSettingsAnswerUnderTheAppsTag() {
        long sn = configureDoorbell();
        GWDoorbellApi api = openDoorbell(sn);
        DoorbellBaseData check = data(push(api, sn, "check", 9, null));
        assertEquals(1, check.getChip());
        assertEquals("1.0.1", check.getNewChipVer());

        push(api, sn, "pir", 4, "bPirEnable=1&pirTime=30&priAlarmEnable=1");
        DoorbellBaseData now = data(push(api, sn, "device_data", 1, null));
        assertEquals(1, now.getbPirEnable());
        assertEquals(30, now.getPriTime());
        api.GWReleaseApi();
    }

    /** A command whose data cannot be read fails at once and says so under its tag. */
    @Test
    public void k9_badCommandDataGivesAnErrorReply() {
        long sn = configureDoorbell();
        GWDoorbellApi api = openDoorbell(sn);
        assertEquals(-1, api.GWNetAppPushCmd(sn, null, "friend", 11, 0, "bFriendAlarmEnable=x"));
        assertEquals(-1, JSON.parseObject(bell.replies.get("friend")).getIntValue("result"));
        api.GWReleaseApi();
    }
}
