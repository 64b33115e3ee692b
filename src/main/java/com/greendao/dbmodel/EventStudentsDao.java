/*
 * Maps EventStudents rows (row id, event id and student id) to the EVENT_STUDENTS table for
 * greenDAO's AbstractDao. AbstractDao calls bindValues on writes, updateKeyAfterInsert after an
 * insert, and readKey or readEntity on reads. The column order set in createTable, the Properties
 * ordinals, the bind indexes and the cursor offsets all have to agree. This DAO keeps no session
 * of its own.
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
 * DAO for table "EVENT_STUDENTS".
 */
public class EventStudentsDao extends AbstractDao<EventStudents, Long> {

    public static final String TABLENAME = "EVENT_STUDENTS";

    /**
     * Properties of entity EventStudents.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key stored in _id; each ordinal is also the cursor offset
         * readEntity adds to its start offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventID = new Property(1, Long.class, "eventID", false, "EVENT_ID");
        public final static Property StudentID = new Property(2, Long.class, "studentID", false, "STUDENT_ID");
    }

    public EventStudentsDao(DaoConfig config) {
        super(config);
    }

    public EventStudentsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY makes it the rowid, so EventStudents.insert, which sets no
        // id, gets a fresh row each time and insertOrReplace never replaces there.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT_STUDENTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventID
                "\"STUDENT_ID\" INTEGER);"); // 2: studentID
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT_STUDENTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EventStudents entity) {
        // clearBindings first, so a null eventID or studentID is written as NULL rather than a
        // leftover value from a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventID = entity.getEventID();
        if (eventID != null) {
            stmt.bindLong(2, eventID);
        }
 
        Long studentID = entity.getStudentID();
        if (studentID != null) {
            stmt.bindLong(3, studentID);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EventStudents entity) {
        // Mirrors the DatabaseStatement overload; any column change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventID = entity.getEventID();
        if (eventID != null) {
            stmt.bindLong(2, eventID);
        }
 
        Long studentID = entity.getStudentID();
        if (studentID != null) {
            stmt.bindLong(3, studentID);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EventStudents readEntity(Cursor cursor, int offset) {
        // Fills an empty entity through the three-argument readEntity, so both read paths share
        // one column mapping; e.g. with offset 3 the id comes from column 3 and studentID from
        // column 5.
        EventStudents entity = new EventStudents();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EventStudents entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStudentID(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(EventStudents entity, long rowId) {
        // Copies the row id SQLite assigned into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EventStudents entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EventStudents entity) {
        // Requires a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
