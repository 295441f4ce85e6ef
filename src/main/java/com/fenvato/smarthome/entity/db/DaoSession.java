/*
 * Holds one DBMessageDao per session. It is built from the configuration that DaoMaster
 * registered. Each session clones that configuration, so its identity cache is separate from other
 * sessions, and clear empties only this session's cache.
 */
package com.fenvato.smarthome.entity.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dBMessageDaoConfig;

    private final DBMessageDao dBMessageDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's identity scope apart from the shared master configuration
        // and from other sessions.
        dBMessageDaoConfig = daoConfigMap.get(DBMessageDao.class).clone();
        dBMessageDaoConfig.initIdentityScope(type);

        dBMessageDao = new DBMessageDao(dBMessageDaoConfig, this);

        // Maps the DBMessage entity class to its DAO, so the session's generic entity calls find
        // the right DAO.
        registerDao(DBMessage.class, dBMessageDao);
    }

    public void clear() {
        // Drops cached DBMessage objects, so later loads read fresh rows from the database.
        dBMessageDaoConfig.clearIdentityScope();
    }

    public DBMessageDao getDBMessageDao() {
        return dBMessageDao;
    }

}
