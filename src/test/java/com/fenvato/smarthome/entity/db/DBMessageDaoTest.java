package com.fenvato.smarthome.entity.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.MessageDeviceTypeEnum;
import com.fenvato.smarthome.entity.emun.MessageTypeEnum;

import org.greenrobot.greendao.query.QueryBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** N4/A44: synced messages are kept per user and family; the unread ones come back newest first. */
@RunWith(RobolectricTestRunner.class)
public class DBMessageDaoTest {

    private static DBMessage message(long id, long userId, Long familyId, long time, boolean read) {
        return new DBMessage(id, userId, familyId, MessageTypeEnum.EQP_MSG, MessageDeviceTypeEnum.DOOR_BELL_RING, 1,
                "t" + id, "d" + id, time, read, false, "{\"devicetype\":\"DOORBELL\",\"deviceName\":\"门铃\"}");
    }

    @Test
    public void n4_unreadMessagesOfUserAndFamilyNewestFirst() {
        DBMessageDao dao = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "cmcc-db")
                .getWritableDb()).newSession().getDBMessageDao();
        dao.insertOrReplace(message(1, 7, 100L, 1000, false));
        dao.insertOrReplace(message(2, 7, null, 3000, false));
        dao.insertOrReplace(message(3, 7, 100L, 2000, true));
        dao.insertOrReplace(message(4, 8, 100L, 4000, false));
        dao.insertOrReplace(message(5, 7, 200L, 5000, false));

        // the query MessageManager.queryUnreadMessages builds
        QueryBuilder<DBMessage> qb = dao.queryBuilder();
        List<DBMessage> list = qb.where(DBMessageDao.Properties.UserId.eq(7L),
                qb.or(DBMessageDao.Properties.FamilyId.eq(100L), DBMessageDao.Properties.FamilyId.isNull()),
                DBMessageDao.Properties.Read.eq(false))
                .orderDesc(DBMessageDao.Properties.EventTime).list();

        assertEquals(2, list.size());
        assertEquals(Long.valueOf(2), list.get(0).getId());
        assertNull(list.get(0).familyId);
        assertEquals(Long.valueOf(1), list.get(1).getId());
        dao.detachAll();
        DBMessage stored = dao.load(1L);
        assertEquals(MessageDeviceTypeEnum.DOOR_BELL_RING, stored.subType);
        assertEquals(DeviceTypeEnums.DOORBELL, stored.getPushedDevice().getDevicetype());
        assertEquals("门铃", stored.getDeviceName());
    }
}
