/*
 * Maps HolidayProgramActivity objects to rows of the HOLIDAY_PROGRAM_ACTIVITY table through
 * greenDAO's AbstractDao. The nine columns keep one fixed order in four places: Properties,
 * createTable, the 1-based slots in both bindValues overloads, and the offsets in readEntity. Any
 * change has to be made in all of them. The Integer activity id is stored as an INTEGER column.
 * The two Boolean flags are stored as INTEGER 1/0 and read back as nonzero-means-true. A null
 * field maps to SQL NULL in both directions.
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
 * DAO for table "HOLIDAY_PROGRAM_ACTIVITY".
 */
public class HolidayProgramActivityDao extends AbstractDao<HolidayProgramActivity, Long> {

    /**
     * Table name shared by the DDL and the DAO's generated statements, so it must match the quoted
     * name in createTable and dropTable.
     */
    public static final String TABLENAME = "HOLIDAY_PROGRAM_ACTIVITY";

    /**
     * Properties of entity HolidayProgramActivity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Position (first argument) is the cursor offset in readEntity and one less than the bind
         * slot. "_id" is the only primary-key property.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Unlike the other text fields, activityID is numeric: bound with bindLong and read with
         * getInt.
         */
        public final static Property ActivityID = new Property(1, Integer.class, "activityID", false, "ACTIVITY_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ActivityType = new Property(3, String.class, "activityType", false, "ACTIVITY_TYPE");
        public final static Property ResourceType = new Property(4, String.class, "resourceType", false, "RESOURCE_TYPE");
        public final static Property VideoLink = new Property(5, String.class, "videoLink", false, "VIDEO_LINK");
        public final static Property PdfLink = new Property(6, String.class, "pdfLink", false, "PDF_LINK");
        public final static Property IsActive = new Property(7, Boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property IsRemoved = new Property(8, Boolean.class, "isRemoved", false, "IS_REMOVED");
    }


    public HolidayProgramActivityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The second constructor also hands over the session, so loaded entities can be attached to
     * it.
     */
    public HolidayProgramActivityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The "IF NOT EXISTS " prefix makes a repeat call harmless when the table is already
        // there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY aliases SQLite's rowid, so a null id on insert gets a
        // generated key.
        db.execSQL("CREATE TABLE " + constraint + "\"HOLIDAY_PROGRAM_ACTIVITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ACTIVITY_ID\" INTEGER," + // 1: activityID
                "\"NAME\" TEXT," + // 2: name
                "\"ACTIVITY_TYPE\" TEXT," + // 3: activityType
                "\"RESOURCE_TYPE\" TEXT," + // 4: resourceType
                "\"VIDEO_LINK\" TEXT," + // 5: videoLink
                "\"PDF_LINK\" TEXT," + // 6: pdfLink
                "\"IS_ACTIVE\" INTEGER," + // 7: isActive
                "\"IS_REMOVED\" INTEGER);"); // 8: isRemoved
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOLIDAY_PROGRAM_ACTIVITY\"";
        db.execSQL(sql);
    }

    /**
     * Binds every non-null field to its slot. A null field stays unbound and is written as NULL
     * because of the clearBindings call first.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HolidayProgramActivity entity) {
        // Clearing drops values left from the previous entity that used this reused statement.
        // Otherwise a null field would silently take the old value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer activityID = entity.getActivityID();
        if (activityID != null) {
            // The Integer widens to long for binding, e.g. 42 is stored as INTEGER 42.
            stmt.bindLong(2, activityID);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String activityType = entity.getActivityType();
        if (activityType != null) {
            stmt.bindString(4, activityType);
        }
 
        String resourceType = entity.getResourceType();
        if (resourceType != null) {
            stmt.bindString(5, resourceType);
        }
 
        String videoLink = entity.getVideoLink();
        if (videoLink != null) {
            stmt.bindString(6, videoLink);
        }
 
        String pdfLink = entity.getPdfLink();
        if (pdfLink != null) {
            stmt.bindString(7, pdfLink);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            // Flags become 1 or 0. isRemoved follows the same rule in slot 9.
            stmt.bindLong(8, isActive ? 1L: 0L);
        }
 
        Boolean isRemoved = entity.getIsRemoved();
        if (isRemoved != null) {
            stmt.bindLong(9, isRemoved ? 1L: 0L);
        }
    }

    /**
     * Same mapping for Android's SQLiteStatement. Both overloads must stay identical slot by slot.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HolidayProgramActivity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer activityID = entity.getActivityID();
        if (activityID != null) {
            stmt.bindLong(2, activityID);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String activityType = entity.getActivityType();
        if (activityType != null) {
            stmt.bindString(4, activityType);
        }
 
        String resourceType = entity.getResourceType();
        if (resourceType != null) {
            stmt.bindString(5, resourceType);
        }
 
        String videoLink = entity.getVideoLink();
        if (videoLink != null) {
            stmt.bindString(6, videoLink);
        }
 
        String pdfLink = entity.getPdfLink();
        if (pdfLink != null) {
            stmt.bindString(7, pdfLink);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(8, isActive ? 1L: 0L);
        }
 
        Boolean isRemoved = entity.getIsRemoved();
        if (isRemoved != null) {
            stmt.bindLong(9, isRemoved ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block. NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HolidayProgramActivity readEntity(Cursor cursor, int offset) {
        // Delegates to the filling overload, so a new instance and a reused one are decoded the
        // same way.
        HolidayProgramActivity entity = new HolidayProgramActivity();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HolidayProgramActivity entity, int offset) {
        // Every column is read at offset plus its property ordinal, so offset 0 means the entity's
        // columns start the cursor row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // getInt matches the INTEGER column written from the Integer field. NULL stays null
        // instead of becoming 0.
        entity.setActivityID(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setActivityType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setResourceType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVideoLink(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPdfLink(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Nonzero means true: stored 1 gives true, 0 gives false, NULL gives null.
        entity.setIsActive(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setIsRemoved(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HolidayProgramActivity entity, long rowId) {
        // Copies the new row id into the entity after an insert, so the object now carries its
        // database key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HolidayProgramActivity entity) {
        // Null-tolerant: asking for the key of a null entity returns null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(HolidayProgramActivity entity) {
        // Needs a non-null entity. A null id means the object has not been stored or given a key
        // yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true because the entity's fields can be rewritten in place by readEntity and
        // updateKeyAfterInsert.
        return true;
    }
    
}
