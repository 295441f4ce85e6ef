/*
 * Checks that messages synced into the database come back from MessageManager.queryUnreadMessages
 * filtered to the current user and family, unread only, newest first. The test writes rows
 * straight through the DAO and sets the session's user and family. It then queries, and reloads
 * one row from the database to check that the stored sub-type and the device fields from the JSON
 * payload survive the round trip.
 */
package com.fenvato.smarthome.entity.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenvato.common.base.BaseApplication;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.MessageDeviceTypeEnum;
import com.fenvato.smarthome.entity.emun.MessageTypeEnum;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.manager.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** N4/A44: synced messages are kept per user and family; the unread ones come back newest first. */
@RunWith(RobolectricTestRunner.class)
public class DBMessageDaoTest {

    /**
     * Every built message is an EQP_MSG with sub-type DOOR_BELL_RING and the same doorbell JSON
     * payload, with title "t"+id and "d"+id. Only id, user, family, time and read flag vary, so
     * the query's filtering is the only thing under test.
     */
    private static DBMessage message(long id, long userId, Long familyId, long time, boolean read) {
        return new DBMessage(id, userId, familyId, MessageTypeEnum.EQP_MSG, MessageDeviceTypeEnum.DOOR_BELL_RING, 1,
                "t" + id, "d" + id, time, read, false, "{\"devicetype\":\"DOORBELL\",\"deviceName\":\"门铃\"}");
    }

    @Test
    public void n4_unreadMessagesOfUserAndFamilyNewestFirst() {
        DBMessageDao dao = BaseApplication.getInstance().getDaoSession().getDBMessageDao();
        // Traced against the query: row 1 (user 7, family 100, unread) and row 2 (user 7, no
        // family, unread) are expected back. Row 3 is read, row 4 belongs to user 8 and row 5 to
        // family 200, so all three are left out.
        dao.insertOrReplace(message(1, 7, 100L, 1000, false));
        dao.insertOrReplace(message(2, 7, null, 3000, false));
        dao.insertOrReplace(message(3, 7, 100L, 2000, true));
        dao.insertOrReplace(message(4, 8, 100L, 4000, false));
        dao.insertOrReplace(message(5, 7, 200L, 5000, false));
        EUser user = new EUser();
        user.id = 7L;
        SessionManager.setCurrentUser(user);
        EFamily family = new EFamily();
        family.id = 100L;
        family.familyCode = "F100";
        SessionManager.setCurrentFamily(family);

        // Row 2 has the later time (3000 against 1000), so it must come first even though its
        // family is null.
        List<DBMessage> list = MessageManager.getInstance().queryUnreadMessages(null);

        assertEquals(2, list.size());
        assertEquals(Long.valueOf(2), list.get(0).getId());
        assertNull(list.get(0).familyId);
        assertEquals(Long.valueOf(1), list.get(1).getId());
        // insertOrReplace keeps the inserted objects in the DAO's identity scope, so without
        // detachAll, load would hand back the same in-memory object and the asserts below would
        // not show what was stored.
        dao.detachAll();
        DBMessage stored = dao.load(1L);
        assertEquals(MessageDeviceTypeEnum.DOOR_BELL_RING, stored.subType);
        // The device type and name asserted here are the "devicetype" and "deviceName" values of
        // the JSON payload the row was built with.
        assertEquals(DeviceTypeEnums.DOORBELL, stored.getPushedDevice().getDevicetype());
        assertEquals("门铃", stored.getDeviceName());
    }
}
