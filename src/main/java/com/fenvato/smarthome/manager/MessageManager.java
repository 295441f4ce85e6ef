/*
 * Stores messages in a greenDAO table, scoped to the signed-in user and to the current family or
 * no family, and syncs them from the message service. syncMessages pulls records between a
 * per-user timestamp kept in AppSp and now, stores unseen ones through saveMessages and announces
 * the change on EventBus. The query methods share buildConditions for the family filter and an
 * optional eventTime bound and return rows newest first. Deleting removes rows locally on a worker
 * and asks the server to delete the same ids.
 */
package com.fenvato.smarthome.manager;

import android.text.TextUtils;

import com.fenvato.common.base.BaseApplication;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.utils.ThreadPools;
import com.fenvato.smarthome.event.StatusArgs;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.db.DBMessage;
import com.fenvato.smarthome.entity.db.DBMessageDao;
import com.fenvato.smarthome.entity.db.DBMessageDao.Properties;
import com.fenvato.smarthome.entity.emun.MessageTypeEnum;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.CommenService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class MessageManager {

    private DBMessageDao messageDao;

    private static final String TAG = "d";

    /**
     * Set true only after a sync result has been applied; resetSyncState and clearSyncState set it
     * back to false.
     */
    public boolean messagesSynced = false;
    /**
     * Guards syncMessages against overlapping requests; true from the start of a request until its
     * response or error arrives.
     */
    public boolean syncing = false;

    private MessageManager() {
        // The DAO comes from the application's DaoSession, which must exist before the first
        // getInstance call.
        messageDao = BaseApplication.getInstance().getDaoSession().getDBMessageDao();
    }

    /**
     * 重置消息同步状态
     */
    public void resetSyncState() {
        messagesSynced = false;
    }

    /**
     * Same effect as resetSyncState; neither method touches syncing.
     */
    public void clearSyncState() {
        messagesSynced = false;
    }

    /**
     * 单例管理类
     *
     * @return
     */
    public static MessageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * 保存消息
     *
     * @param messages
     */
    public void saveMessages(List<DBMessage> messages) {
        // Nothing is stored without a signed-in user id; the current user's id is written into
        // each message.
        if (messages == null || messages.isEmpty() || TextUtils.isEmpty(SessionManager.getCurrentUserId())) return;
        long userId = SessionManager.getCurrentUser().id;
        for (DBMessage message : messages) {
            // A new builder per message, because where adds to the builder and a reused one would
            // stack each message's conditions.
            QueryBuilder<DBMessage> qb = messageDao.queryBuilder();
            message.userId = userId;
            if (message.msgType == MessageTypeEnum.EQP_MSG && message.level == null) {
                message.level = message.getPushedDevice().getLevel();
            }
            // A row with the same id for this user is left as is, so a refetch does not overwrite
            // local changes such as the read flag.
            DBMessage tempMessage = qb.where(Properties.Id.eq(message.getId()), Properties.UserId.eq(message.getUserId())).unique();
            if (tempMessage != null) {
                continue;
            }
            LogUtils.debug(TAG, "add dbmessage :" + message.getId() + "," + message.getTitle());
            messageDao.insertOrReplace(message);
        }

    }

    /**
     * 保存消息
     *
     * @param message
     */
    public void saveMessage(DBMessage message) {
        // insertOrReplace returns the row id; a value of zero or less is only logged.
        long index = messageDao.insertOrReplace(message);
        if (index <= 0) {
            LogUtils.error(TAG, "insert error,message =" + message.getData());
        }
    }

    /**
     * 查询未读消息
     *
     * @param temp
     * @return
     */
    public List<DBMessage> queryUnreadMessages(DBMessage temp) {

        if (SessionManager.getCurrentUser() == null) {
            return new ArrayList<>();
        }

        QueryBuilder<DBMessage> qb = messageDao.queryBuilder();
        // Passing true keeps only messages newer than temp; a null temp gives every unread message
        // in scope.
        List<WhereCondition> conditions = buildConditions(temp, qb, true);
        conditions.add(Properties.Read.eq(false));

        WhereCondition[] whereConditions = new WhereCondition[conditions.size()];
        conditions.toArray(whereConditions);
        long userId = SessionManager.getCurrentUser().id;

        List<DBMessage> list = qb.where(Properties.UserId.eq(userId), whereConditions)
                .orderDesc(Properties.EventTime).list();
        return list;
    }

    private List<WhereCondition> buildConditions(DBMessage message, QueryBuilder<DBMessage> qb, boolean isFilterEventTime) {
        // -1 stands for no current family, so then only rows with a null FamilyId, or a FamilyId
        // of -1, match.
        long currentFamilyId = -1;
        if (SessionManager.currentFamily != null) {
            currentFamilyId = SessionManager.currentFamily.id;
        }
        List<WhereCondition> conditions = new ArrayList<>();
        // Messages of the current family and messages with no family both match.
        conditions.add(qb.or(Properties.FamilyId.eq(currentFamilyId), Properties.FamilyId.isNull()));
        if (message != null) {
            // True keeps rows strictly newer than message, false strictly older for paging back;
            // an equal eventTime is excluded either way.
            if (isFilterEventTime) {
                conditions.add(Properties.EventTime.gt(message.eventTime));
            } else {
                conditions.add(Properties.EventTime.lt(message.eventTime));
            }
        }
        return conditions;
    }

    /**
     * Cursor paging: a null lastMessage returns the newest size rows; otherwise, after a page
     * whose last row has eventTime 1000, passing that row returns up to size rows with eventTime
     * below 1000.
     */
    public List<DBMessage> queryMessagesPage(DBMessage lastMessage, int size) {
        if (SessionManager.getCurrentUser() == null) {
            return new ArrayList<>();
        }
        QueryBuilder<DBMessage> qb = messageDao.queryBuilder();
        List<WhereCondition> conditions = buildConditions(lastMessage, qb, false);

        WhereCondition[] whereConditions = new WhereCondition[conditions.size()];
        conditions.toArray(whereConditions);
        long userId = SessionManager.getCurrentUser().id;

        List<DBMessage> list = qb.where(Properties.UserId.eq(userId), whereConditions)
                .orderDesc(Properties.EventTime)
                .limit(size)
                .list();
        return list;
    }

    /**
     * lastMessage must be non-null here, because its eventTime is read directly for the between
     * range.
     */
    public List<DBMessage> queryMessagesSince(DBMessage lastMessage, long limitTime) {
        if (SessionManager.getCurrentUser() == null) {
            return new ArrayList<>();
        }
        long currentFamilyId = -1;
        if (SessionManager.currentFamily != null) {
            currentFamilyId = SessionManager.currentFamily.id;
        }
        QueryBuilder<DBMessage> qb = messageDao.queryBuilder();
        List<WhereCondition> conditions = buildConditions(lastMessage, qb, true);
        // This OR joins the other conditions with AND, next to the family filter and the
        // newer-than bound from buildConditions.
        WhereCondition condition = qb.or(Properties.FamilyId.eq(currentFamilyId), Properties.FamilyId.isNull(), Properties.EventTime.between(limitTime, lastMessage.getEventTime()));
        conditions.add(condition);

        WhereCondition[] whereConditions = new WhereCondition[conditions.size()];
        conditions.toArray(whereConditions);
        long userId = SessionManager.getCurrentUser().id;

        List<DBMessage> list = qb.where(Properties.UserId.eq(userId), whereConditions)
                .orderDesc(Properties.EventTime)
                .list();
        return list;
    }

    /**
     * Loads each unread row in the user and family scope, sets read and writes it back with its
     * own update; the final count is only logged.
     */
    public void markAllRead() {
        if (SessionManager.getCurrentUser() == null) {
            return;
        }
        QueryBuilder<DBMessage> qb = messageDao.queryBuilder();
        List<WhereCondition> conditions = buildConditions(null, qb, true);
        conditions.add(Properties.Read.eq(false));

        WhereCondition[] whereConditions = new WhereCondition[conditions.size()];
        conditions.toArray(whereConditions);
        long userId = SessionManager.getCurrentUser().id;

        List<DBMessage> notReadMsgRecordList = qb.where(Properties.UserId.eq(userId), whereConditions).list();

        LogUtils.debug("jdoe", "updateReadStatusByUserAndFamily :" + notReadMsgRecordList.size());
        for (DBMessage message : notReadMsgRecordList) {
            message.read = true;
            updateMessage(message);
        }
        LogUtils.debug("jdoe", "queryNotReadCount :" + countUnread());
    }

    public void updateMessage(DBMessage messageEntity) {
        // Rows without a primary key are skipped instead of updated.
        if (messageEntity.id != null) {
            messageDao.update(messageEntity);
        }
    }

    /**
     * Same scope as queryUnreadMessages with no time bound, counted in SQL and narrowed to int.
     */
    public int countUnread() {

        if (SessionManager.getCurrentUser() == null) {
            return 0;
        }
        QueryBuilder<DBMessage> qb = messageDao.queryBuilder();
        long userId = SessionManager.getCurrentUser().id;
        long currentFamilyId = -1;
        if (SessionManager.currentFamily != null) {
            currentFamilyId = SessionManager.currentFamily.id;
        }

        return (int) qb.where(
                Properties.UserId.eq(userId),
                qb.or(Properties.FamilyId.eq(currentFamilyId), Properties.FamilyId.isNull()),
                Properties.Read.eq(false)).count();

    }

    /**
     * 同步消息
     *
     * @param listener
     */
    public synchronized void syncMessages(final HttpCallback<DataResult<Void>> listener) {
        // synchronized makes the check and the set atomic; a call while a request is in flight
        // fails at once with an AppException and sends nothing.
        if (syncing) {
            if (listener != null) listener.onError(new AppException("5000000"));
            return;
        }
        syncing = true;
        // The start time is stored per user; 0 means no sync has completed yet.
        long sls_update_message_timestamp = AppSp.getLong(SessionManager.getCurrentUserId() + "_message_time", 0);
        long now = System.currentTimeMillis();
        if (sls_update_message_timestamp == 0) {
            // A first sync covers the last 7 days: 7 × 24 × 3600 × 1000 = 604,800,000 ms before
            // now.
            sls_update_message_timestamp = now - 7 * 24 * 3600 * 1000L;// 查询7天以内的记录
        }
        CommenService.queryMsgRecord(sls_update_message_timestamp, now, new HttpCallback<DataResult<List<DBMessage>>>() {
            @Override
            public void onResponse(DataResult<List<DBMessage>> data) {
                // syncing is cleared before the rows are saved, so another sync may start while
                // applyResult still runs.
                syncing = false;
                if (data.data != null) {
                    // Saving and event posting run on a worker; null data counts as success but
                    // keeps the old start time.
                    ThreadPools.execute(() -> applyResult(now, data, listener));
                } else {
                    DataResult<Void> result = new DataResult<>();
                    result.success = true;
                    if (listener != null) listener.onResponse(result);
                }
            }

            private void applyResult(long now, DataResult<List<DBMessage>> result, HttpCallback<DataResult<Void>> listener) {
                // now, the upper bound of this request, becomes the next start, so the next sync
                // continues where this one ended.
                AppSp.putLong(SessionManager.getCurrentUserId() + "_message_time", now);
                messagesSynced = true;
                saveMessages(result.data);
                // Posted after saveMessages, so receivers can query the new rows.
                EventBus.getDefault().post(new StatusArgs(1000));
                // The listener is answered on the UI thread.
                if (listener != null) ResUtils.runOnUiThread(() -> notifySuccess(listener));
            }

            private void notifySuccess(HttpCallback<DataResult<Void>> listener) {
                DataResult<Void> result = new DataResult<>();
                result.success = true;
                listener.onResponse(result);
            }

            @Override
            public void onError(AppException e) {
                // The stored time is unchanged on error, so the next sync asks for the same window
                // again.
                syncing = false;
                LogUtils.error(TAG, e.getMessage());
                if (listener != null) listener.onError(e);
            }
        });
    }


    /**
     * 删除
     *
     * @param records
     * @param callback
     */
    public void deleteMessages(List<DBMessage> records, HttpCallback<DataResult<Void>> callback) {
        final List<String> ids = new ArrayList<>();
        for (DBMessage msg : records) {
            // Ids go to the server as strings built from each message's id.
            ids.add(msg.id + "");
        }

        // Local rows are removed on a worker right away, independent of the server call, so they
        // are gone whatever the server answers.
        ThreadPools.execute(() -> deleteMessagesLocal(records));

        CommenService.deleteMsgRecord(ids, new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> data) {
                callback.onResponse(data);
            }

            @Override
            public void onError(AppException e) {
                callback.onError(e);
            }
        });

    }

    private void deleteMessagesLocal(List<DBMessage> records) {
        // deleteInTx deletes all given rows in one transaction.
        messageDao.deleteInTx(records);
    }

    private static class InstanceHolder {
        /**
         * Same lazy holder pattern: created once, on the first getInstance call.
         */
        private static MessageManager INSTANCE = new MessageManager();
    }


}
