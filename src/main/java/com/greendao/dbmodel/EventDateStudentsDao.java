/*
 * Maps EventDateStudents link rows, each an id, an event-date id and a student id, to and from the
 * EVENT_DATE_STUDENTS table for greenDAO's AbstractDao. On writes AbstractDao calls a bindValues
 * method and, after an insert, updateKeyAfterInsert. On reads it calls readKey or readEntity with
 * the cursor column where this entity's columns begin. createTable, the Properties ordinals, the
 * bind indexes (ordinal plus one) and the cursor offsets share one column order, so they must
 * change together.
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
 * DAO for table "EVENT_DATE_STUDENTS".
 */
public class EventDateStudentsDao extends AbstractDao<EventDateStudents, Long> {

    public static final String TABLENAME = "EVENT_DATE_STUDENTS";

    /**
     * Properties of entity EventDateStudents.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor offset readEntity uses; e.g. StudentID, ordinal 2, is read at
         * offset + 2 and bound at index 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventDateID = new Property(1, Long.class, "eventDateID", false, "EVENT_DATE_ID");
        public final static Property StudentID = new Property(2, Long.class, "studentID", false, "STUDENT_ID");
    }

    /**
     * Null when the config-only constructor is used; attachEntity hands it to each entity either
     * way.
     */
    private DaoSession daoSession;

    public EventDateStudentsDao(DaoConfig config) {
        super(config);
    }

    public EventDateStudentsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id INTEGER PRIMARY KEY makes it SQLite's rowid, so an insert with no id bound
        // gets a new row id. The two link columns carry no constraints, so the schema does not
        // stop a link to a missing event date or student.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT_DATE_STUDENTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EVENT_DATE_ID\" INTEGER," + // 1: eventDateID
                "\"STUDENT_ID\" INTEGER);"); // 2: studentID
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT_DATE_STUDENTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EventDateStudents entity) {
        // Clearing first makes a null field go in as NULL rather than a value still bound from an
        // earlier entity on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite picks the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventDateID = entity.getEventDateID();
        if (eventDateID != null) {
            stmt.bindLong(2, eventDateID);
        }
 
        Long studentID = entity.getStudentID();
        if (studentID != null) {
            stmt.bindLong(3, studentID);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EventDateStudents entity) {
        // Uses the same indexes as the DatabaseStatement overload; the two must be edited
        // together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventDateID = entity.getEventDateID();
        if (eventDateID != null) {
            stmt.bindLong(2, eventDateID);
        }
 
        Long studentID = entity.getStudentID();
        if (studentID != null) {
            stmt.bindLong(3, studentID);
        }
    }

    @Override
    protected final void attachEntity(EventDateStudents entity) {
        super.attachEntity(entity);
        // Runs after the base attach and gives the entity this DAO's session, which can be null.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EventDateStudents readEntity(Cursor cursor, int offset) {
        EventDateStudents entity = new EventDateStudents( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventDateID
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // studentID
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EventDateStudents entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventDateID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStudentID(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(EventDateStudents entity, long rowId) {
        // Writes the new row id back, so after an insert getId() is set and hasKey returns true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EventDateStudents entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EventDateStudents entity) {
        // Unlike getKey, this dereferences entity, so a null argument throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
