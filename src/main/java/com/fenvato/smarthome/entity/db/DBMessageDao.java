/*
 * Maps DBMessage objects to rows of DBMESSAGE for greenDAO. Properties gives each column its
 * ordinal and name for queries, and the CREATE statement lists the columns in that order.
 * bindValues writes field n into parameter n+1, and both readEntity forms read field n at cursor
 * offset + n, so all four must change together. Enum fields pass through converter instances held
 * by the DAO, and after an insert the new row id is written back into the entity.
 */
package com.fenvato.smarthome.entity.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenvato.smarthome.entity.emun.MessageDeviceTypeEnum;
import com.fenvato.smarthome.entity.emun.MessageTypeEnum;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DBMESSAGE".
 * 按 greenDAO 生成器的形式编写：建表/删表语句，以及实体与行之间的参数绑定和读取。
 */
public class DBMessageDao extends AbstractDao<DBMessage, Long> {

    public static final String TABLENAME = "DBMESSAGE";

    /**
     * Properties of entity DBMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; the key
         * column is named _id as Android's CursorAdapter expects.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property FamilyId = new Property(2, Long.class, "familyId", false, "FAMILY_ID");
        /**
         * Declared as String because the enum column holds the converter's text.
         */
        public final static Property MsgType = new Property(3, String.class, "msgType", false, "MSG_TYPE");
        public final static Property SubType = new Property(4, String.class, "subType", false, "SUB_TYPE");
        public final static Property Level = new Property(5, Integer.class, "level", false, "LEVEL");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(7, String.class, "description", false, "DESCRIPTION");
        public final static Property EventTime = new Property(8, Long.class, "eventTime", false, "EVENT_TIME");
        /**
         * Booleans are declared as primitives and stored as 0 or 1.
         */
        public final static Property Read = new Property(9, boolean.class, "read", false, "READ");
        public final static Property See = new Property(10, boolean.class, "see", false, "SEE");
        public final static Property Data = new Property(11, String.class, "data", false, "DATA");
    }

    /**
     * One converter per DAO, shared by bindValues and both readEntity methods.
     */
    private final MessageTypeEnum.MessageTypeConverter msgTypeConverter = new MessageTypeEnum.MessageTypeConverter();
    private final MessageDeviceTypeEnum.MessageDeviceTypeConverter subTypeConverter = new MessageDeviceTypeEnum.MessageDeviceTypeConverter();

    public DBMessageDao(DaoConfig config) {
        super(config);
    }

    public DBMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, so inserting with a null id gets a new
        // id assigned. Only userId, read and see are NOT NULL; the other columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DBMESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"FAMILY_ID\" INTEGER," + // 2: familyId
                "\"MSG_TYPE\" TEXT," + // 3: msgType
                "\"SUB_TYPE\" TEXT," + // 4: subType
                "\"LEVEL\" INTEGER," + // 5: level
                "\"TITLE\" TEXT," + // 6: title
                "\"DESCRIPTION\" TEXT," + // 7: description
                "\"EVENT_TIME\" INTEGER," + // 8: eventTime
                "\"READ\" INTEGER NOT NULL ," + // 9: read
                "\"SEE\" INTEGER NOT NULL ," + // 10: see
                "\"DATA\" TEXT);"); // 11: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBMESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBMessage entity) {
        // Clearing first makes every null field left unbound below go in as NULL instead of a
        // value from the statement's previous use.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            // Parameters are 1-based, so property ordinal 0 binds to index 1.
            stmt.bindLong(1, id);
        }
        // Always bound: the field is primitive and the column NOT NULL.
        stmt.bindLong(2, entity.userId);

        Long familyId = entity.familyId;
        if (familyId != null) {
            stmt.bindLong(3, familyId);
        }

        MessageTypeEnum msgType = entity.msgType;
        if (msgType != null) {
            // The converter's string is what gets stored and later fed back to
            // convertToEntityProperty.
            stmt.bindString(4, msgTypeConverter.convertToDatabaseValue(msgType));
        }

        MessageDeviceTypeEnum subType = entity.subType;
        if (subType != null) {
            stmt.bindString(5, subTypeConverter.convertToDatabaseValue(subType));
        }

        Integer level = entity.level;
        if (level != null) {
            stmt.bindLong(6, level);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(7, title);
        }

        String description = entity.description;
        if (description != null) {
            stmt.bindString(8, description);
        }

        Long eventTime = entity.eventTime;
        if (eventTime != null) {
            stmt.bindLong(9, eventTime);
        }
        // true becomes 1 and false 0, matching the != 0 test on read.
        stmt.bindLong(10, entity.read ? 1L : 0L);
        stmt.bindLong(11, entity.see ? 1L : 0L);

        String data = entity.data;
        if (data != null) {
            stmt.bindString(12, data);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBMessage entity) {
        // Wraps the raw Android statement and reuses the method above, so binding lives in one
        // place.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first entity column; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBMessage readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so column n is read at
        // offset + n; any non-zero READ or SEE value reads as true.
        DBMessage entity = new DBMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // familyId
                cursor.isNull(offset + 3) ? null : msgTypeConverter.convertToEntityProperty(cursor.getString(offset + 3)), // msgType
                cursor.isNull(offset + 4) ? null : subTypeConverter.convertToEntityProperty(cursor.getString(offset + 4)), // subType
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // level
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // description
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // eventTime
                cursor.getShort(offset + 9) != 0, // read
                cursor.getShort(offset + 10) != 0, // see
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // data
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBMessage entity, int offset) {
        // Refills an existing entity in place using the same column mapping as the
        // constructor-based read above.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.getLong(offset + 1);
        entity.familyId = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        entity.msgType = cursor.isNull(offset + 3) ? null : msgTypeConverter.convertToEntityProperty(cursor.getString(offset + 3));
        entity.subType = cursor.isNull(offset + 4) ? null : subTypeConverter.convertToEntityProperty(cursor.getString(offset + 4));
        entity.level = cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5);
        entity.title = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.description = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.eventTime = cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8);
        // Stored as 1 or 0; any non-zero value reads as true.
        entity.read = cursor.getShort(offset + 9) != 0;
        entity.see = cursor.getShort(offset + 10) != 0;
        entity.data = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
    }

    @Override
    protected final Long updateKeyAfterInsert(DBMessage entity, long rowId) {
        // The rowid SQLite returns equals _id because _id is INTEGER PRIMARY KEY, so the entity
        // now carries its stored key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(DBMessage entity) {
        // A null entity yields a null key here, while hasKey would throw on it.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBMessage entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this entity by key.
        return true;
    }

}
