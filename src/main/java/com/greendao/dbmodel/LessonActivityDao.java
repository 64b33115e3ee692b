/*
 * Maps LessonActivity rows (row id, position, lesson id and warm-up activity id) to the
 * LESSON_ACTIVITY table for greenDAO's AbstractDao. It also answers the two to-many lookups that
 * list lesson activities by lesson or by warm-up activity. Writes go through bindValues and then
 * updateKeyAfterInsert; reads go through readEntity, after which attachEntity gives each entity
 * this DAO's session. Each lookup query is compiled once on first use and then copied per thread
 * before each run.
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
 * DAO for table "LESSON_ACTIVITY".
 */
public class LessonActivityDao extends AbstractDao<LessonActivity, Long> {

    public static final String TABLENAME = "LESSON_ACTIVITY";

    /**
     * Properties of entity LessonActivity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Order is an Integer in Java but an SQL INTEGER column; it is bound with bindLong and
         * read back with getInt.
         */
        public final static Property Order = new Property(1, Integer.class, "order", false, "ORDER");
        public final static Property LessonID = new Property(2, Long.class, "lessonID", false, "LESSON_ID");
        public final static Property WarmUpActivityID = new Property(3, Long.class, "warmUpActivityID", false, "WARM_UP_ACTIVITY_ID");
    }

    /**
     * Passed to each attached LessonActivity; null when the config-only constructor was used.
     */
    private DaoSession daoSession;

    /**
     * Built lazily by the _query methods and reused for every later call, with the build guarded
     * by synchronized on this DAO.
     */
    private Query<LessonActivity> lesson_LessonActivitiesQuery;
    private Query<LessonActivity> warmUpActivity_LessonActivitiesQuery;

    public LessonActivityDao(DaoConfig config) {
        super(config);
    }

    public LessonActivityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ORDER is an SQL keyword, which is why the column names are quoted. No constraint ties
        // LESSON_ID or WARM_UP_ACTIVITY_ID to other tables, and nothing makes an order unique
        // within a lesson.
        db.execSQL("CREATE TABLE " + constraint + "\"LESSON_ACTIVITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ORDER\" INTEGER," + // 1: order
                "\"LESSON_ID\" INTEGER," + // 2: lessonID
                "\"WARM_UP_ACTIVITY_ID\" INTEGER);"); // 3: warmUpActivityID
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LESSON_ACTIVITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LessonActivity entity) {
        // Clearing first keeps a value from an earlier bind from standing in for a null field of
        // this entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(2, order);
        }
 
        Long lessonID = entity.getLessonID();
        if (lessonID != null) {
            stmt.bindLong(3, lessonID);
        }
 
        Long warmUpActivityID = entity.getWarmUpActivityID();
        if (warmUpActivityID != null) {
            stmt.bindLong(4, warmUpActivityID);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LessonActivity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(2, order);
        }
 
        Long lessonID = entity.getLessonID();
        if (lessonID != null) {
            stmt.bindLong(3, lessonID);
        }
 
        Long warmUpActivityID = entity.getWarmUpActivityID();
        if (warmUpActivityID != null) {
            stmt.bindLong(4, warmUpActivityID);
        }
    }

    @Override
    protected final void attachEntity(LessonActivity entity) {
        super.attachEntity(entity);
        // This sets the entity's myDao from the session, which its delete() and update() need.
        // With a null session those throw DaoException, and getWarmUpActivity falls back to the
        // app-wide session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LessonActivity readEntity(Cursor cursor, int offset) {
        LessonActivity entity = new LessonActivity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LessonActivity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // A NULL order stays null rather than becoming 0.
        entity.setOrder(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLessonID(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setWarmUpActivityID(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(LessonActivity entity, long rowId) {
        // Stores the new row id in the entity; LessonActivity.insert(LessonActivity) returns this
        // same value.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LessonActivity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LessonActivity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "lessonActivities" to-many relationship of Lesson. */
    public List<LessonActivity> _queryLesson_LessonActivities(Long lessonID) {
        synchronized (this) {
            // The check and the build happen under the lock, so two threads arriving first at once
            // build only one Query.
            if (lesson_LessonActivitiesQuery == null) {
                QueryBuilder<LessonActivity> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real lesson id is set on each run below.
                queryBuilder.where(Properties.LessonID.eq(null));
                lesson_LessonActivitiesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter here does not
        // change a query another thread is running.
        Query<LessonActivity> query = lesson_LessonActivitiesQuery.forCurrentThread();
        query.setParameter(0, lessonID);
        // No ordering is requested, so rows come back in whatever order SQLite returns them.
        return query.list();
    }

    /** Internal query to resolve the "lessonActivities" to-many relationship of WarmUpActivity. */
    public List<LessonActivity> _queryWarmUpActivity_LessonActivities(Long warmUpActivityID) {
        synchronized (this) {
            if (warmUpActivity_LessonActivitiesQuery == null) {
                QueryBuilder<LessonActivity> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.WarmUpActivityID.eq(null));
                warmUpActivity_LessonActivitiesQuery = queryBuilder.build();
            }
        }
        // Same pattern as the lesson lookup, keyed by warm-up activity id instead, with its own
        // cached query.
        Query<LessonActivity> query = warmUpActivity_LessonActivitiesQuery.forCurrentThread();
        query.setParameter(0, warmUpActivityID);
        return query.list();
    }

}
