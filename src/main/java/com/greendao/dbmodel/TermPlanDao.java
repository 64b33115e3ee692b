/*
 * Maps TermPlan objects to the fourteen-column TERM_PLAN table for greenDAO's AbstractDao.
 * Properties gives each field's column position. bindValues copies fields into insert and update
 * statements in that order, storing Booleans as 1 or 0, and the readEntity overloads copy a cursor
 * row back. Loading builds a TermPlan through a twelve-value constructor, then sets the last two
 * columns with setters. attachEntity hands each entity the DaoSession, and updateKeyAfterInsert
 * writes SQLite's new row id back after an insert.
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
 * DAO for table "TERM_PLAN".
 */
public class TermPlanDao extends AbstractDao<TermPlan, Long> {

    /**
     * createTable and dropTable write this name as literals and don't read the constant.
     */
    public static final String TABLENAME = "TERM_PLAN";

    /**
     * Properties of entity TermPlan.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property is (ordinal, Java type, field name, primary-key flag, column name). The
         * ordinal is the cursor offset readEntity adds and one less than the bind index, e.g.
         * Color with ordinal 5 is bound at 6 and read from offset + 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A String stored as TEXT, separate from the numeric _id key.
         */
        public final static Property TermPlanID = new Property(1, String.class, "termPlanID", false, "TERM_PLAN_ID");
        public final static Property ApplicationId = new Property(2, Integer.class, "applicationId", false, "APPLICATION_ID");
        /**
         * UUID uses the same upper-case spelling as field name and column name.
         */
        public final static Property UUID = new Property(3, String.class, "UUID", false, "UUID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Color = new Property(5, String.class, "color", false, "COLOR");
        public final static Property Author = new Property(6, String.class, "author", false, "AUTHOR");
        /**
         * IsDefault, IsDraft, IsFavorite and IsRemoved are Boolean objects stored as INTEGER 1, 0
         * or NULL.
         */
        public final static Property IsDefault = new Property(7, Boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property IsDraft = new Property(8, Boolean.class, "isDraft", false, "IS_DRAFT");
        public final static Property IsFavorite = new Property(9, Boolean.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property Overview = new Property(10, String.class, "overview", false, "OVERVIEW");
        /**
         * An Integer stored as INTEGER and read back with getInt.
         */
        public final static Property TimeLength = new Property(11, Integer.class, "timeLength", false, "TIME_LENGTH");
        public final static Property IsRemoved = new Property(12, Boolean.class, "isRemoved", false, "IS_REMOVED");
        public final static Property CreatorID = new Property(13, String.class, "creatorID", false, "CREATOR_ID");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity passes that null on.
     */
    private DaoSession daoSession;

    public TermPlanDao(DaoConfig config) {
        super(config);
    }

    public TermPlanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of causing an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals, because both readEntity methods read by
        // position. _id as INTEGER PRIMARY KEY takes SQLite's row id, so an insert with a null id
        // gets a new one.
        db.execSQL("CREATE TABLE " + constraint + "\"TERM_PLAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TERM_PLAN_ID\" TEXT," + // 1: termPlanID
                "\"APPLICATION_ID\" INTEGER," + // 2: applicationId
                "\"UUID\" TEXT," + // 3: UUID
                "\"NAME\" TEXT," + // 4: name
                "\"COLOR\" TEXT," + // 5: color
                "\"AUTHOR\" TEXT," + // 6: author
                "\"IS_DEFAULT\" INTEGER," + // 7: isDefault
                "\"IS_DRAFT\" INTEGER," + // 8: isDraft
                "\"IS_FAVORITE\" INTEGER," + // 9: isFavorite
                "\"OVERVIEW\" TEXT," + // 10: overview
                "\"TIME_LENGTH\" INTEGER," + // 11: timeLength
                "\"IS_REMOVED\" INTEGER," + // 12: isRemoved
                "\"CREATOR_ID\" TEXT);"); // 13: creatorID
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists lets this run when the table is absent without an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TERM_PLAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TermPlan entity) {
        // Statements are reused, and clearing resets all fourteen parameters to NULL. A null field
        // is therefore written as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns _id on insert and updateKeyAfterInsert copies
        // it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String termPlanID = entity.getTermPlanID();
        if (termPlanID != null) {
            stmt.bindString(2, termPlanID);
        }
 
        Integer applicationId = entity.getApplicationId();
        if (applicationId != null) {
            // applicationId is widened from Integer to long for binding.
            stmt.bindLong(3, applicationId);
        }
 
        String UUID = entity.getUUID();
        if (UUID != null) {
            stmt.bindString(4, UUID);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(6, color);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(7, author);
        }
 
        Boolean isDefault = entity.getIsDefault();
        if (isDefault != null) {
            // Booleans become 1 or 0, e.g. isDefault true is stored as 1; a null flag is skipped
            // and stays NULL.
            stmt.bindLong(8, isDefault ? 1L: 0L);
        }
 
        Boolean isDraft = entity.getIsDraft();
        if (isDraft != null) {
            stmt.bindLong(9, isDraft ? 1L: 0L);
        }
 
        Boolean isFavorite = entity.getIsFavorite();
        if (isFavorite != null) {
            stmt.bindLong(10, isFavorite ? 1L: 0L);
        }
 
        String overview = entity.getOverview();
        if (overview != null) {
            stmt.bindString(11, overview);
        }
 
        Integer timeLength = entity.getTimeLength();
        if (timeLength != null) {
            // timeLength is widened to long, e.g. 45 is stored as INTEGER 45.
            stmt.bindLong(12, timeLength);
        }
 
        Boolean isRemoved = entity.getIsRemoved();
        if (isRemoved != null) {
            stmt.bindLong(13, isRemoved ? 1L: 0L);
        }
 
        String creatorID = entity.getCreatorID();
        if (creatorID != null) {
            // Index 14 is the last parameter. Adding a column needs a Property, a bind here and in
            // the other overload, and a read in both readEntity methods.
            stmt.bindString(14, creatorID);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TermPlan entity) {
        // Same binding for Android's SQLiteStatement; its fourteen indices and null checks must
        // match the DatabaseStatement overload above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String termPlanID = entity.getTermPlanID();
        if (termPlanID != null) {
            stmt.bindString(2, termPlanID);
        }
 
        Integer applicationId = entity.getApplicationId();
        if (applicationId != null) {
            stmt.bindLong(3, applicationId);
        }
 
        String UUID = entity.getUUID();
        if (UUID != null) {
            stmt.bindString(4, UUID);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(6, color);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(7, author);
        }
 
        Boolean isDefault = entity.getIsDefault();
        if (isDefault != null) {
            stmt.bindLong(8, isDefault ? 1L: 0L);
        }
 
        Boolean isDraft = entity.getIsDraft();
        if (isDraft != null) {
            stmt.bindLong(9, isDraft ? 1L: 0L);
        }
 
        Boolean isFavorite = entity.getIsFavorite();
        if (isFavorite != null) {
            stmt.bindLong(10, isFavorite ? 1L: 0L);
        }
 
        String overview = entity.getOverview();
        if (overview != null) {
            stmt.bindString(11, overview);
        }
 
        Integer timeLength = entity.getTimeLength();
        if (timeLength != null) {
            stmt.bindLong(12, timeLength);
        }
 
        Boolean isRemoved = entity.getIsRemoved();
        if (isRemoved != null) {
            stmt.bindLong(13, isRemoved ? 1L: 0L);
        }
 
        String creatorID = entity.getCreatorID();
        if (creatorID != null) {
            stmt.bindString(14, creatorID);
        }
    }

    @Override
    protected final void attachEntity(TermPlan entity) {
        super.attachEntity(entity);
        // Runs after the superclass registers the entity and gives each TermPlan the session it
        // was loaded or stored through.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, which start at offset in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TermPlan readEntity(Cursor cursor, int offset) {
        // The full constructor is used, so loading a row generates no new UUID.
        TermPlan entity = new TermPlan( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // termPlanID
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // applicationId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // UUID
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // color
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // author
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isDefault
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isDraft
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isFavorite
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // overview
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // timeLength
        );
        // The constructor takes only the first twelve columns, so IS_REMOVED at offset + 12 and
        // CREATOR_ID at offset + 13 are set here. Removing these lines would leave both as the
        // constructor left them.
        entity.setIsRemoved(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setCreatorID(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TermPlan entity, int offset) {
        // Refreshes an existing TermPlan through setters alone, covering all fourteen columns; its
        // mapping must stay in step with the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTermPlanID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setApplicationId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUUID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAuthor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Any non-zero value reads as true, e.g. a stored 1 gives true and 0 gives false; NULL
        // gives null.
        entity.setIsDefault(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setIsDraft(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setIsFavorite(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setOverview(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // getInt matches the Integer field; a NULL stays null instead of becoming a number.
        entity.setTimeLength(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setIsRemoved(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setCreatorID(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }

    @Override
    protected final Long updateKeyAfterInsert(TermPlan entity, long rowId) {
        // rowId is what SQLite assigned to _id; storing it lets later update and delete calls
        // target the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TermPlan entity) {
        // Gives null for a null entity and for one never inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TermPlan entity) {
        // Dereferences entity, so unlike getKey it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True: the in-place readEntity and updateKeyAfterInsert change an existing TermPlan
        // through its setters.
        return true;
    }

}
