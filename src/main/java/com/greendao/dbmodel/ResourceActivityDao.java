/*
 * Maps ResourceActivity objects to rows of the seven-column RESOURCE_ACTIVITY table for greenDAO's
 * AbstractDao. Properties fixes each field's column position. bindValues writes fields into insert
 * and update statements, turning Booleans into 1 or 0, and readEntity reads them back. The
 * two-argument readEntity creates an empty entity and delegates to the in-place one, so one
 * mapping serves both loading and refreshing. This DAO keeps no DaoSession and does not override
 * attachEntity.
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
 * DAO for table "RESOURCE_ACTIVITY".
 */
public class ResourceActivityDao extends AbstractDao<ResourceActivity, Long> {

    /**
     * createTable and dropTable write this name as literals rather than reading the constant.
     */
    public static final String TABLENAME = "RESOURCE_ACTIVITY";

    /**
     * Properties of entity ResourceActivity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor offset readEntity adds and one less than the bind index, e.g.
         * IsActive with ordinal 5 is bound at 6 and read from offset + 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ActivityID = new Property(1, Integer.class, "activityID", false, "ACTIVITY_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ResourceType = new Property(3, String.class, "resourceType", false, "RESOURCE_TYPE");
        public final static Property VideoLink = new Property(4, String.class, "videoLink", false, "VIDEO_LINK");
        /**
         * Both flags are Boolean objects, so each can be true, false or null; they are stored as
         * INTEGER 1, 0 or NULL.
         */
        public final static Property IsActive = new Property(5, Boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property IsRemoved = new Property(6, Boolean.class, "isRemoved", false, "IS_REMOVED");
    }

    public ResourceActivityDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes only to the superclass; this DAO keeps no field for it.
     */
    public ResourceActivityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of causing an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals. The flag columns are INTEGER because
        // SQLite has no boolean type, and bindValues and readEntity convert between the two.
        db.execSQL("CREATE TABLE " + constraint + "\"RESOURCE_ACTIVITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ACTIVITY_ID\" INTEGER," + // 1: activityID
                "\"NAME\" TEXT," + // 2: name
                "\"RESOURCE_TYPE\" TEXT," + // 3: resourceType
                "\"VIDEO_LINK\" TEXT," + // 4: videoLink
                "\"IS_ACTIVE\" INTEGER," + // 5: isActive
                "\"IS_REMOVED\" INTEGER);"); // 6: isRemoved
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists avoids an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESOURCE_ACTIVITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ResourceActivity entity) {
        // Resets every parameter to NULL first, so a null field doesn't inherit the previous
        // entity's bound value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays NULL, and SQLite then assigns _id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer activityID = entity.getActivityID();
        if (activityID != null) {
            // activityID is widened from Integer to long for binding.
            stmt.bindLong(2, activityID);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String resourceType = entity.getResourceType();
        if (resourceType != null) {
            stmt.bindString(4, resourceType);
        }
 
        String videoLink = entity.getVideoLink();
        if (videoLink != null) {
            stmt.bindString(5, videoLink);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            // True binds 1 and false binds 0. A null isActive is skipped and stays NULL from
            // clearBindings.
            stmt.bindLong(6, isActive ? 1L: 0L);
        }
 
        Boolean isRemoved = entity.getIsRemoved();
        if (isRemoved != null) {
            stmt.bindLong(7, isRemoved ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ResourceActivity entity) {
        // Same binding for Android's SQLiteStatement; keep the indices identical to the overload
        // above.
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
 
        String resourceType = entity.getResourceType();
        if (resourceType != null) {
            stmt.bindString(4, resourceType);
        }
 
        String videoLink = entity.getVideoLink();
        if (videoLink != null) {
            stmt.bindString(5, videoLink);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(6, isActive ? 1L: 0L);
        }
 
        Boolean isRemoved = entity.getIsRemoved();
        if (isRemoved != null) {
            stmt.bindLong(7, isRemoved ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ResourceActivity readEntity(Cursor cursor, int offset) {
        // Fills the empty entity through the in-place overload, so the column mapping exists only
        // once.
        ResourceActivity entity = new ResourceActivity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ResourceActivity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setActivityID(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setResourceType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVideoLink(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any non-zero value reads as true, e.g. a stored 1 gives true and 0 gives false; NULL
        // gives null.
        entity.setIsActive(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setIsRemoved(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(ResourceActivity entity, long rowId) {
        // Copies SQLite's assigned row id into the entity so later update and delete calls can
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ResourceActivity entity) {
        // Returns null for a null entity or for one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ResourceActivity entity) {
        // Needs a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True: readEntity and updateKeyAfterInsert both change an existing entity through its
        // setters.
        return true;
    }

}
