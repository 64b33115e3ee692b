/*
 * Maps History objects to rows of the HISTORY table and back for greenDAO's AbstractDao. Each of
 * the nine columns has a fixed position that must agree in four places: the Properties list, the
 * CREATE TABLE statement, the 1-based bind slots in both bindValues overloads, and the cursor
 * offsets in readEntity. Writes go through bindValues. Reads go through readKey and readEntity.
 * After an insert, updateKeyAfterInsert copies the new row id back into the object. Booleans are
 * stored as INTEGER 1 or 0, and a null field becomes SQL NULL.
 */
package com.greendao.dbmodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HISTORY".
 */
public class HistoryDao extends AbstractDao<History, Long> {

    /**
     * Table name used by every statement in this class. It must match the quoted name in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "HISTORY";

    /**
     * Properties of entity History.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position: it equals the cursor offset used in
         * readEntity and is one less than the bind slot. The last argument is the SQL column name
         * used by query builders.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UUID = new Property(1, String.class, "UUID", false, "UUID");
        public final static Property ActivityID = new Property(2, String.class, "activityID", false, "ACTIVITY_ID");
        public final static Property ItemType = new Property(3, String.class, "itemType", false, "ITEM_TYPE");
        public final static Property Action = new Property(4, String.class, "action", false, "ACTION");
        public final static Property ItemID = new Property(5, String.class, "itemID", false, "ITEM_ID");
        public final static Property Date = new Property(6, String.class, "date", false, "DATE");
        public final static Property ItemName = new Property(7, String.class, "itemName", false, "ITEM_NAME");
        public final static Property IsDefault = new Property(8, Boolean.class, "isDefault", false, "IS_DEFAULT");
    }


    public HistoryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session form lets the DAO pass its session on to the entities it loads.
     */
    public HistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, calling this again on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, "_id" INTEGER PRIMARY KEY is the rowid, so inserting with a null id lets the
        // database pick the key.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UUID\" TEXT," + // 1: UUID
                "\"ACTIVITY_ID\" TEXT," + // 2: activityID
                "\"ITEM_TYPE\" TEXT," + // 3: itemType
                "\"ACTION\" TEXT," + // 4: action
                "\"ITEM_ID\" TEXT," + // 5: itemID
                "\"DATE\" TEXT," + // 6: date
                "\"ITEM_NAME\" TEXT," + // 7: itemName
                "\"IS_DEFAULT\" INTEGER);"); // 8: isDefault
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table throws from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity. A null field is left unbound, so after
     * clearBindings its slot is written as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, History entity) {
        // Statements are reused between entities. Without clearing, a null field here would keep
        // the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind slots are 1-based: id goes to slot 1 (Properties.Id ordinal 0), and so on up to
            // isDefault in slot 9.
            stmt.bindLong(1, id);
        }
 
        String UUID = entity.getUUID();
        if (UUID != null) {
            stmt.bindString(2, UUID);
        }
 
        String activityID = entity.getActivityID();
        if (activityID != null) {
            stmt.bindString(3, activityID);
        }
 
        String itemType = entity.getItemType();
        if (itemType != null) {
            stmt.bindString(4, itemType);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(5, action);
        }
 
        String itemID = entity.getItemID();
        if (itemID != null) {
            stmt.bindString(6, itemID);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(7, date);
        }
 
        String itemName = entity.getItemName();
        if (itemName != null) {
            stmt.bindString(8, itemName);
        }
 
        Boolean isDefault = entity.getIsDefault();
        if (isDefault != null) {
            // Stored as 1 for true and 0 for false, matching the getShort(...) != 0 read in
            // readEntity.
            stmt.bindLong(9, isDefault ? 1L: 0L);
        }
    }

    /**
     * Same binding for Android's raw SQLiteStatement. Any column change must be made here and in
     * the other overload alike.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, History entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String UUID = entity.getUUID();
        if (UUID != null) {
            stmt.bindString(2, UUID);
        }
 
        String activityID = entity.getActivityID();
        if (activityID != null) {
            stmt.bindString(3, activityID);
        }
 
        String itemType = entity.getItemType();
        if (itemType != null) {
            stmt.bindString(4, itemType);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(5, action);
        }
 
        String itemID = entity.getItemID();
        if (itemID != null) {
            stmt.bindString(6, itemID);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(7, date);
        }
 
        String itemName = entity.getItemName();
        if (itemName != null) {
            stmt.bindString(8, itemName);
        }
 
        Boolean isDefault = entity.getIsDefault();
        if (isDefault != null) {
            stmt.bindLong(9, isDefault ? 1L: 0L);
        }
    }

    /**
     * The key is column offset+0. A NULL there gives a null key, not 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public History readEntity(Cursor cursor, int offset) {
        // Builds an empty History and fills it with the three-argument overload, so both read
        // paths decode columns the same way.
        History entity = new History();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, History entity, int offset) {
        // The offset marks where this entity's columns begin in the cursor, so the same row layout
        // can be read from a wider result.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUUID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setActivityID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setItemType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAction(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setItemID(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setItemName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Any nonzero value reads as true, e.g. a stored 1 gives true and 0 gives false. NULL
        // stays null.
        entity.setIsDefault(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(History entity, long rowId) {
        // Writes the database-assigned row id into the entity, so a later update or delete targets
        // that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(History entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(History entity) {
        // Unlike getKey, this needs a non-null entity, because it calls getId on it directly.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true: History has a setter for every column, and both readEntity(cursor, entity,
        // offset) and updateKeyAfterInsert change existing instances in place.
        return true;
    }
    
}
