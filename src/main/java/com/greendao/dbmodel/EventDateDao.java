/*
 * Maps EventDate objects to and from the EVENT_DATE SQLite table through the hooks that greenDAO's
 * AbstractDao calls for inserts, updates, loads and queries. Dates are stored as epoch
 * milliseconds in INTEGER columns. Column order is shared by Properties, createTable, both
 * bindValues overloads and both readEntity overloads, so these must change together. Two lazily
 * built, thread-local queries list the event dates belonging to one event or one coach.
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
 * DAO for table "EVENT_DATE".
 */
public class EventDateDao extends AbstractDao<EventDate, Long> {

    public static final String TABLENAME = "EVENT_DATE";

    /**
     * Properties of entity EventDate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position in a row; Id maps to the "_id" primary key and the
         * others to upper-case column names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StartTime = new Property(1, java.util.Date.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(2, java.util.Date.class, "endTime", false, "END_TIME");
        public final static Property EventID = new Property(3, Long.class, "eventID", false, "EVENT_ID");
        public final static Property CoachID = new Property(4, Long.class, "coachID", false, "COACH_ID");
    }

    /**
     * Built once on first use and reused afterwards, guarded by synchronized (this).
     */
    private Query<EventDate> event_EventDatesQuery;
    private Query<EventDate> coach_EventDatesQuery;

    public EventDateDao(DaoConfig config) {
        super(config);
    }

    public EventDateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT_DATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"START_TIME\" INTEGER," + // 1: startTime
                "\"END_TIME\" INTEGER," + // 2: endTime
                "\"EVENT_ID\" INTEGER," + // 3: eventID
                "\"COACH_ID\" INTEGER);"); // 4: coachID
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT_DATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EventDate entity) {
        // Statements are reused, so clearing comes first: a null field is then left unbound and
        // stored as NULL, not as the previous entity's value.
        stmt.clearBindings();

        // The bind index is the Properties ordinal plus one, so id goes to 1 and coachID to 5; a
        // null id lets SQLite assign the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            // Stored as milliseconds since the epoch, which readEntity turns back into the same
            // Date.
            stmt.bindLong(2, startTime.getTime());
        }

        java.util.Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(3, endTime.getTime());
        }

        Long eventID = entity.getEventID();
        if (eventID != null) {
            stmt.bindLong(4, eventID);
        }

        Long coachID = entity.getCoachID();
        if (coachID != null) {
            stmt.bindLong(5, coachID);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EventDate entity) {
        // Same binding as the Database overload, but for a raw Android statement; the two must
        // stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(2, startTime.getTime());
        }

        java.util.Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(3, endTime.getTime());
        }

        Long eventID = entity.getEventID();
        if (eventID != null) {
            stmt.bindLong(4, eventID);
        }

        Long coachID = entity.getCoachID();
        if (coachID != null) {
            stmt.bindLong(5, coachID);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key comes from the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public EventDate readEntity(Cursor cursor, int offset) {
        // Reads the columns in table order, and a NULL column becomes null, so absent dates and
        // ids survive the round trip.
        EventDate entity = new EventDate( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // startTime
                cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // endTime
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // eventID
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // coachID
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, EventDate entity, int offset) {
        // Fills an existing instance in place with the same column mapping as the other
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setEndTime(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setEventID(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCoachID(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(EventDate entity, long rowId) {
        // Copies the row id assigned by SQLite back into the entity, so later updates and deletes
        // can find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EventDate entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EventDate entity) {
        // An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Internal query to resolve the "eventDates" to-many relationship of Event.
     */
    public List<EventDate> _queryEvent_EventDates(Long eventID) {
        // The query is built once per DAO with a placeholder value, under the lock so that two
        // threads cannot both build it.
        synchronized (this) {
            if (event_EventDatesQuery == null) {
                QueryBuilder<EventDate> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.EventID.eq(null));
                event_EventDatesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not
        // disturb other threads using the same query.
        Query<EventDate> query = event_EventDatesQuery.forCurrentThread();
        query.setParameter(0, eventID);
        return query.list();
    }

    /**
     * Internal query to resolve the "eventDates" to-many relationship of Coach.
     */
    public List<EventDate> _queryCoach_EventDates(Long coachID) {
        // Same pattern as the event query, filtering on COACH_ID instead.
        synchronized (this) {
            if (coach_EventDatesQuery == null) {
                QueryBuilder<EventDate> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CoachID.eq(null));
                coach_EventDatesQuery = queryBuilder.build();
            }
        }
        Query<EventDate> query = coach_EventDatesQuery.forCurrentThread();
        query.setParameter(0, coachID);
        return query.list();
    }

}
