/*
 * Maps Lesson objects to rows of the LESSON table for greenDAO's AbstractDao. Properties fixes
 * each field's column position. bindValues copies fields into insert and update statements in that
 * order, and readKey and readEntity copy a cursor row back. After an insert, updateKeyAfterInsert
 * writes SQLite's new row id into the entity, and attachEntity hands each Lesson the DaoSession.
 * _queryTermPlan_Lessons builds one shared query on first use, then reruns it on each thread with
 * a new TERM_PLAN_ID value.
 */
package com.greendao.dbmodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "LESSON".
 */
public class LessonDao extends AbstractDao<Lesson, Long> {

    /**
     * createTable and dropTable write the table name as literals and never read this constant, so
     * renaming the table means changing all three.
     */
    public static final String TABLENAME = "LESSON";

    /**
     * Properties of entity Lesson.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property is (ordinal, Java type, field name, primary-key flag, column name). The
         * ordinal is the cursor offset readEntity adds and one less than the bind index, e.g. Name
         * with ordinal 1 is bound at index 2 and read from offset + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property PlayIndex = new Property(2, Integer.class, "playIndex", false, "PLAY_INDEX");
        public final static Property PrimarySkill = new Property(3, String.class, "primarySkill", false, "PRIMARY_SKILL");
        public final static Property PrimaryTactics = new Property(4, String.class, "primaryTactics", false, "PRIMARY_TACTICS");
        public final static Property SecondarySkill = new Property(5, String.class, "secondarySkill", false, "SECONDARY_SKILL");
        public final static Property SecondaryTactics = new Property(6, String.class, "secondaryTactics", false, "SECONDARY_TACTICS");
        /**
         * A Long stored as INTEGER; this is the column _queryTermPlan_Lessons filters on.
         */
        public final static Property TermPlanID = new Property(7, Long.class, "termPlanID", false, "TERM_PLAN_ID");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity passes that null to each Lesson.
     */
    private DaoSession daoSession;

    /**
     * Built once by _queryTermPlan_Lessons and reused by every later call.
     */
    private Query<Lesson> termPlan_LessonsQuery;

    public LessonDao(DaoConfig config) {
        super(config);
    }

    public LessonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order must match the Properties ordinals, because readEntity reads by
        // position. _id as INTEGER PRIMARY KEY takes SQLite's row id, so an insert with a null id
        // gets a fresh one.
        db.execSQL("CREATE TABLE " + constraint + "\"LESSON\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PLAY_INDEX\" INTEGER," + // 2: playIndex
                "\"PRIMARY_SKILL\" TEXT," + // 3: primarySkill
                "\"PRIMARY_TACTICS\" TEXT," + // 4: primaryTactics
                "\"SECONDARY_SKILL\" TEXT," + // 5: secondarySkill
                "\"SECONDARY_TACTICS\" TEXT," + // 6: secondaryTactics
                "\"TERM_PLAN_ID\" INTEGER);"); // 7: termPlanID
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists lets this run on a database that never had the table without raising an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LESSON\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Lesson entity) {
        // Statements are reused between entities, and clearing first resets every parameter to
        // NULL. A field that is null here is therefore written as NULL rather than keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so the insert sends NULL for _id and SQLite picks the key
        // that updateKeyAfterInsert copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer playIndex = entity.getPlayIndex();
        if (playIndex != null) {
            // The Integer is widened to long, e.g. playIndex 5 is stored as INTEGER 5.
            stmt.bindLong(3, playIndex);
        }
 
        String primarySkill = entity.getPrimarySkill();
        if (primarySkill != null) {
            stmt.bindString(4, primarySkill);
        }
 
        String primaryTactics = entity.getPrimaryTactics();
        if (primaryTactics != null) {
            stmt.bindString(5, primaryTactics);
        }
 
        String secondarySkill = entity.getSecondarySkill();
        if (secondarySkill != null) {
            stmt.bindString(6, secondarySkill);
        }
 
        String secondaryTactics = entity.getSecondaryTactics();
        if (secondaryTactics != null) {
            stmt.bindString(7, secondaryTactics);
        }
 
        Long termPlanID = entity.getTermPlanID();
        if (termPlanID != null) {
            stmt.bindLong(8, termPlanID);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Lesson entity) {
        // This overload does the same binding for Android's SQLiteStatement; its indices and null
        // checks must stay in step with the DatabaseStatement overload above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer playIndex = entity.getPlayIndex();
        if (playIndex != null) {
            stmt.bindLong(3, playIndex);
        }
 
        String primarySkill = entity.getPrimarySkill();
        if (primarySkill != null) {
            stmt.bindString(4, primarySkill);
        }
 
        String primaryTactics = entity.getPrimaryTactics();
        if (primaryTactics != null) {
            stmt.bindString(5, primaryTactics);
        }
 
        String secondarySkill = entity.getSecondarySkill();
        if (secondarySkill != null) {
            stmt.bindString(6, secondarySkill);
        }
 
        String secondaryTactics = entity.getSecondaryTactics();
        if (secondaryTactics != null) {
            stmt.bindString(7, secondaryTactics);
        }
 
        Long termPlanID = entity.getTermPlanID();
        if (termPlanID != null) {
            stmt.bindLong(8, termPlanID);
        }
    }

    @Override
    protected final void attachEntity(Lesson entity) {
        super.attachEntity(entity);
        // Runs after the superclass registers the entity and gives each Lesson the session it was
        // loaded or stored through.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is this entity's first column; offset is where its columns start in the cursor
        // row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Lesson readEntity(Cursor cursor, int offset) {
        // Builds a Lesson from eight consecutive columns, and each isNull check keeps SQL NULL as
        // a Java null. For example, with offset 3, name comes from column 4 and termPlanID from
        // column 10.
        Lesson entity = new Lesson( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // playIndex
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // primarySkill
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // primaryTactics
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // secondarySkill
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // secondaryTactics
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // termPlanID
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Lesson entity, int offset) {
        // Refreshes an existing Lesson in place, using the same column-to-field mapping as the
        // constructor form above; the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlayIndex(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPrimarySkill(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrimaryTactics(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSecondarySkill(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSecondaryTactics(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTermPlanID(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(Lesson entity, long rowId) {
        // rowId is the value SQLite assigned to _id; writing it back lets later update and delete
        // calls find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Lesson entity) {
        // Gives null both for a null entity and for one never inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Lesson entity) {
        // Unlike getKey, this dereferences entity, so the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True: updateKeyAfterInsert and the in-place readEntity change a Lesson through its
        // setters after it exists.
        return true;
    }

    /** Internal query to resolve the "lessons" to-many relationship of TermPlan. Lessons come in the order they were stored. */
    public List<Lesson> _queryTermPlan_Lessons(Long termPlanID) {
        synchronized (this) {
            // The check and build run under the lock, so two threads can't both build the query;
            // once built it is never replaced.
            if (termPlan_LessonsQuery == null) {
                QueryBuilder<Lesson> queryBuilder = queryBuilder();
                // eq(null) stands in for parameter 0, which setParameter fills in on each call.
                queryBuilder.where(Properties.TermPlanID.eq(null));
                // Ordering is by _id alone, not by PLAY_INDEX.
                queryBuilder.orderAsc(Properties.Id);
                termPlan_LessonsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so the parameter set next can't change
        // the value another thread runs with.
        Query<Lesson> query = termPlan_LessonsQuery.forCurrentThread();
        // A null termPlanID binds NULL, and TERM_PLAN_ID = NULL is never true in SQL, so the
        // result is an empty list.
        query.setParameter(0, termPlanID);
        return query.list();
    }

}
