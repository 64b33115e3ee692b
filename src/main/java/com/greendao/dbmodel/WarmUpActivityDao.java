/*
 * Maps WarmUpActivity objects to rows of the WARM_UP_ACTIVITY SQLite table and back, on top of the
 * greenDAO AbstractDao base class. Properties gives each field an ordinal and a column name, and
 * that ordinal lines up across the whole class. It is the column's position in createTable, minus
 * one from its bind index in both bindValues overloads, and its distance from offset in
 * readEntity. The base DAO calls bindValues to write an entity and readEntity or readKey to load
 * one. After an insert it calls updateKeyAfterInsert so the entity carries its new row id, then
 * attachEntity hands the DAO's session to each entity it manages.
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
 * DAO for table "WARM_UP_ACTIVITY".
*/
public class WarmUpActivityDao extends AbstractDao<WarmUpActivity, Long> {

    /**
     * Must match the quoted table name written into the SQL of createTable and dropTable, which
     * spell it out again rather than using this constant.
     */
    public static final String TABLENAME = "WARM_UP_ACTIVITY";

    /**
     * Properties of entity WarmUpActivity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set, stored in column "_id". For any property,
         * ordinal n is the nth column in createTable, bind index n + 1 in bindValues and cursor
         * column offset + n in readEntity. For example, CreatorID is ordinal 27, bind index 28 and
         * offset + 27.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ActivityID = new Property(1, Integer.class, "activityID", false, "ACTIVITY_ID");
        public final static Property ActivityType = new Property(2, String.class, "activityType", false, "ACTIVITY_TYPE");
        public final static Property ApplicationId = new Property(3, Integer.class, "applicationId", false, "APPLICATION_ID");
        public final static Property Color = new Property(4, String.class, "color", false, "COLOR");
        public final static Property UUID = new Property(5, String.class, "UUID", false, "UUID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        /**
         * Backed by a NOT NULL column, so this field and Equipment, FocusQuestions, TeachingPoints
         * and Variations are bound and read without null checks.
         */
        public final static Property ActivityDescription = new Property(7, String.class, "activityDescription", false, "ACTIVITY_DESCRIPTION");
        public final static Property Author = new Property(8, String.class, "author", false, "AUTHOR");
        public final static Property Equipment = new Property(9, String.class, "equipment", false, "EQUIPMENT");
        public final static Property FocusQuestions = new Property(10, String.class, "focusQuestions", false, "FOCUS_QUESTIONS");
        /**
         * Boolean properties such as this one are stored in INTEGER columns as 1 or 0, and as NULL
         * when the field is null.
         */
        public final static Property IsDefault = new Property(11, Boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property IsDraft = new Property(12, Boolean.class, "isDraft", false, "IS_DRAFT");
        public final static Property IsFavorite = new Property(13, Boolean.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property PrimarySkill = new Property(14, String.class, "primarySkill", false, "PRIMARY_SKILL");
        public final static Property PrimaryTactics = new Property(15, String.class, "primaryTactics", false, "PRIMARY_TACTICS");
        public final static Property SecondarySkill = new Property(16, String.class, "secondarySkill", false, "SECONDARY_SKILL");
        public final static Property SecondaryTactics = new Property(17, String.class, "secondaryTactics", false, "SECONDARY_TACTICS");
        public final static Property TeachingPoints = new Property(18, String.class, "teachingPoints", false, "TEACHING_POINTS");
        public final static Property Variations = new Property(19, String.class, "variations", false, "VARIATIONS");
        public final static Property ImagePath = new Property(20, String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property VideoPath = new Property(21, String.class, "videoPath", false, "VIDEO_PATH");
        public final static Property VideoThumbnailPath = new Property(22, String.class, "videoThumbnailPath", false, "VIDEO_THUMBNAIL_PATH");
        public final static Property IsRated = new Property(23, Boolean.class, "isRated", false, "IS_RATED");
        /**
         * The only floating-point property, stored in a REAL column and bound with bindDouble.
         */
        public final static Property Rating = new Property(24, Double.class, "rating", false, "RATING");
        public final static Property TotalRating = new Property(25, Integer.class, "totalRating", false, "TOTAL_RATING");
        public final static Property Deleted = new Property(26, Boolean.class, "deleted", false, "DELETED");
        public final static Property CreatorID = new Property(27, String.class, "creatorID", false, "CREATOR_ID");
    }

    /**
     * Session handed to every entity in attachEntity; it stays null when the DAO is built with the
     * one-argument constructor.
     */
    private DaoSession daoSession;


    /**
     * Leaves daoSession null, so entities attached through this DAO receive a null session.
     */
    public WarmUpActivityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session as well as passing it to the base class, because
     * attachEntity reads this field.
     */
    public WarmUpActivityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS
        // "WARM_UP_ACTIVITY", so a repeat call does nothing. With false, SQLite reports an error
        // when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Properties ordinals. Because _id is INTEGER PRIMARY
        // KEY, SQLite treats it as the row id and assigns a value when the insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"WARM_UP_ACTIVITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ACTIVITY_ID\" INTEGER," + // 1: activityID
                "\"ACTIVITY_TYPE\" TEXT," + // 2: activityType
                "\"APPLICATION_ID\" INTEGER," + // 3: applicationId
                "\"COLOR\" TEXT," + // 4: color
                "\"UUID\" TEXT," + // 5: UUID
                "\"NAME\" TEXT," + // 6: name
                "\"ACTIVITY_DESCRIPTION\" TEXT NOT NULL ," + // 7: activityDescription
                "\"AUTHOR\" TEXT," + // 8: author
                "\"EQUIPMENT\" TEXT NOT NULL ," + // 9: equipment
                "\"FOCUS_QUESTIONS\" TEXT NOT NULL ," + // 10: focusQuestions
                "\"IS_DEFAULT\" INTEGER," + // 11: isDefault
                "\"IS_DRAFT\" INTEGER," + // 12: isDraft
                "\"IS_FAVORITE\" INTEGER," + // 13: isFavorite
                "\"PRIMARY_SKILL\" TEXT," + // 14: primarySkill
                "\"PRIMARY_TACTICS\" TEXT," + // 15: primaryTactics
                "\"SECONDARY_SKILL\" TEXT," + // 16: secondarySkill
                "\"SECONDARY_TACTICS\" TEXT," + // 17: secondaryTactics
                "\"TEACHING_POINTS\" TEXT NOT NULL ," + // 18: teachingPoints
                "\"VARIATIONS\" TEXT NOT NULL ," + // 19: variations
                "\"IMAGE_PATH\" TEXT," + // 20: imagePath
                "\"VIDEO_PATH\" TEXT," + // 21: videoPath
                "\"VIDEO_THUMBNAIL_PATH\" TEXT," + // 22: videoThumbnailPath
                "\"IS_RATED\" INTEGER," + // 23: isRated
                "\"RATING\" REAL," + // 24: rating
                "\"TOTAL_RATING\" INTEGER," + // 25: totalRating
                "\"DELETED\" INTEGER," + // 26: deleted
                "\"CREATOR_ID\" TEXT);"); // 27: creatorID
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite report an error;
        // with true, the call is a no-op in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WARM_UP_ACTIVITY\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity, one parameter per column at index
     * ordinal + 1, since SQLite parameters start at 1. A null object field is simply not bound, so
     * its parameter stays NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WarmUpActivity entity) {
        // The statement may be reused across entities. Clearing first resets every parameter to
        // NULL, so a field skipped because it is null cannot keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null the parameter stays NULL, so SQLite picks the row id;
            // updateKeyAfterInsert later copies it into the entity.
            stmt.bindLong(1, id);
        }
 
        Integer activityID = entity.getActivityID();
        if (activityID != null) {
            stmt.bindLong(2, activityID);
        }
 
        String activityType = entity.getActivityType();
        if (activityType != null) {
            stmt.bindString(3, activityType);
        }
 
        Integer applicationId = entity.getApplicationId();
        if (applicationId != null) {
            stmt.bindLong(4, applicationId);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(5, color);
        }
 
        String UUID = entity.getUUID();
        if (UUID != null) {
            stmt.bindString(6, UUID);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        // Bound without a check, matching the NOT NULL column, so activityDescription must be set
        // before the entity is written.
        stmt.bindString(8, entity.getActivityDescription());
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(9, author);
        }
        // Equipment and focusQuestions map to NOT NULL columns and are bound unchecked, so both
        // must be non-null when the entity is written.
        stmt.bindString(10, entity.getEquipment());
        stmt.bindString(11, entity.getFocusQuestions());
 
        Boolean isDefault = entity.getIsDefault();
        if (isDefault != null) {
            // Booleans are stored as integers: true binds 1 and false binds 0, which readEntity
            // turns back with a non-zero test.
            stmt.bindLong(12, isDefault ? 1L: 0L);
        }
 
        Boolean isDraft = entity.getIsDraft();
        if (isDraft != null) {
            stmt.bindLong(13, isDraft ? 1L: 0L);
        }
 
        Boolean isFavorite = entity.getIsFavorite();
        if (isFavorite != null) {
            stmt.bindLong(14, isFavorite ? 1L: 0L);
        }
 
        String primarySkill = entity.getPrimarySkill();
        if (primarySkill != null) {
            stmt.bindString(15, primarySkill);
        }
 
        String primaryTactics = entity.getPrimaryTactics();
        if (primaryTactics != null) {
            stmt.bindString(16, primaryTactics);
        }
 
        String secondarySkill = entity.getSecondarySkill();
        if (secondarySkill != null) {
            stmt.bindString(17, secondarySkill);
        }
 
        String secondaryTactics = entity.getSecondaryTactics();
        if (secondaryTactics != null) {
            stmt.bindString(18, secondaryTactics);
        }
        // TeachingPoints and variations are also NOT NULL columns, bound without checks.
        stmt.bindString(19, entity.getTeachingPoints());
        stmt.bindString(20, entity.getVariations());
 
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(21, imagePath);
        }
 
        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(22, videoPath);
        }
 
        String videoThumbnailPath = entity.getVideoThumbnailPath();
        if (videoThumbnailPath != null) {
            stmt.bindString(23, videoThumbnailPath);
        }
 
        Boolean isRated = entity.getIsRated();
        if (isRated != null) {
            stmt.bindLong(24, isRated ? 1L: 0L);
        }
 
        Double rating = entity.getRating();
        if (rating != null) {
            // Unboxes the Double into a REAL parameter; a null rating leaves the column NULL.
            stmt.bindDouble(25, rating);
        }
 
        Integer totalRating = entity.getTotalRating();
        if (totalRating != null) {
            stmt.bindLong(26, totalRating);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            // The deleted flag is stored like the other Booleans, and a null value leaves DELETED
            // as NULL rather than 0.
            stmt.bindLong(27, deleted ? 1L: 0L);
        }
 
        String creatorID = entity.getCreatorID();
        if (creatorID != null) {
            stmt.bindString(28, creatorID);
        }
    }

    /**
     * Same column mapping as the DatabaseStatement overload but on the Android SQLiteStatement
     * type. Any change to a column or its index has to be made in both overloads, or rows written
     * through one path will differ from the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WarmUpActivity entity) {
        // Clears leftover parameters from earlier use of the statement, as in the other overload.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer activityID = entity.getActivityID();
        if (activityID != null) {
            stmt.bindLong(2, activityID);
        }
 
        String activityType = entity.getActivityType();
        if (activityType != null) {
            stmt.bindString(3, activityType);
        }
 
        Integer applicationId = entity.getApplicationId();
        if (applicationId != null) {
            stmt.bindLong(4, applicationId);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(5, color);
        }
 
        String UUID = entity.getUUID();
        if (UUID != null) {
            stmt.bindString(6, UUID);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        // The NOT NULL columns are bound unchecked here too, with the same precondition on the
        // entity.
        stmt.bindString(8, entity.getActivityDescription());
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(9, author);
        }
        stmt.bindString(10, entity.getEquipment());
        stmt.bindString(11, entity.getFocusQuestions());
 
        Boolean isDefault = entity.getIsDefault();
        if (isDefault != null) {
            stmt.bindLong(12, isDefault ? 1L: 0L);
        }
 
        Boolean isDraft = entity.getIsDraft();
        if (isDraft != null) {
            stmt.bindLong(13, isDraft ? 1L: 0L);
        }
 
        Boolean isFavorite = entity.getIsFavorite();
        if (isFavorite != null) {
            stmt.bindLong(14, isFavorite ? 1L: 0L);
        }
 
        String primarySkill = entity.getPrimarySkill();
        if (primarySkill != null) {
            stmt.bindString(15, primarySkill);
        }
 
        String primaryTactics = entity.getPrimaryTactics();
        if (primaryTactics != null) {
            stmt.bindString(16, primaryTactics);
        }
 
        String secondarySkill = entity.getSecondarySkill();
        if (secondarySkill != null) {
            stmt.bindString(17, secondarySkill);
        }
 
        String secondaryTactics = entity.getSecondaryTactics();
        if (secondaryTactics != null) {
            stmt.bindString(18, secondaryTactics);
        }
        stmt.bindString(19, entity.getTeachingPoints());
        stmt.bindString(20, entity.getVariations());
 
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(21, imagePath);
        }
 
        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(22, videoPath);
        }
 
        String videoThumbnailPath = entity.getVideoThumbnailPath();
        if (videoThumbnailPath != null) {
            stmt.bindString(23, videoThumbnailPath);
        }
 
        Boolean isRated = entity.getIsRated();
        if (isRated != null) {
            stmt.bindLong(24, isRated ? 1L: 0L);
        }
 
        Double rating = entity.getRating();
        if (rating != null) {
            stmt.bindDouble(25, rating);
        }
 
        Integer totalRating = entity.getTotalRating();
        if (totalRating != null) {
            stmt.bindLong(26, totalRating);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(27, deleted ? 1L: 0L);
        }
 
        String creatorID = entity.getCreatorID();
        if (creatorID != null) {
            stmt.bindString(28, creatorID);
        }
    }

    /**
     * Runs the base attach step first, then gives the entity this DAO's session, which is null if
     * the DAO was created without one.
     */
    @Override
    protected final void attachEntity(WarmUpActivity entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * offset is the cursor column where this entity's columns start, so the key sits at offset +
     * 0; a NULL _id yields a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds an empty entity and lets the three-argument readEntity fill every field from the
     * current cursor row.
     */
    @Override
    public WarmUpActivity readEntity(Cursor cursor, int offset) {
        WarmUpActivity entity = new WarmUpActivity();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /**
     * Overwrites all 28 fields of the given entity from the cursor row, reading column offset +
     * ordinal for each one. For example, with offset 5, _id comes from column 5 and CREATOR_ID
     * from column 32. Nullable columns are tested with isNull first so SQL NULL becomes a Java
     * null rather than a zero or empty value.
     */
    @Override
    public void readEntity(Cursor cursor, WarmUpActivity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setActivityID(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setActivityType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setApplicationId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUUID(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // NOT NULL columns are read directly without an isNull test, relying on the table
        // constraint.
        entity.setActivityDescription(cursor.getString(offset + 7));
        entity.setAuthor(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEquipment(cursor.getString(offset + 9));
        entity.setFocusQuestions(cursor.getString(offset + 10));
        // Reads the stored integer and compares it with zero: 1 gives true, 0 gives false, and
        // NULL gives null.
        entity.setIsDefault(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setIsDraft(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setIsFavorite(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setPrimarySkill(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPrimaryTactics(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSecondarySkill(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSecondaryTactics(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTeachingPoints(cursor.getString(offset + 18));
        entity.setVariations(cursor.getString(offset + 19));
        entity.setImagePath(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setVideoPath(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setVideoThumbnailPath(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setIsRated(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
        // A NULL rating stays null rather than turning into 0.0.
        entity.setRating(cursor.isNull(offset + 24) ? null : cursor.getDouble(offset + 24));
        // NULL maps to null and any stored integer is read with getInt.
        entity.setTotalRating(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setDeleted(cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0);
        entity.setCreatorID(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
     }
    
    /**
     * Stores the row id SQLite returned for the insert as the entity's id and returns it as the
     * key. Since _id is INTEGER PRIMARY KEY, the row id is the stored key: an entity inserted with
     * a null id that SQLite places at row 7 ends up with getId() returning 7.
     */
    @Override
    protected final Long updateKeyAfterInsert(WarmUpActivity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity instead of failing, otherwise the entity's id, which may
     * itself be null before insertion.
     */
    @Override
    public Long getKey(WarmUpActivity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True only once the entity carries an id, either set by the caller or copied in by
     * updateKeyAfterInsert; the entity itself must be non-null here.
     */
    @Override
    public boolean hasKey(WarmUpActivity entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true marks this entity type as updateable to the base DAO.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
