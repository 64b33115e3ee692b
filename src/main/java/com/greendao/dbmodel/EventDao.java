/*
 * Maps Event entities to rows of the EVENT table for greenDAO. Properties gives each column's
 * index and name, and createTable and dropTable manage the schema. The bindValues pair writes an
 * entity's fields into statement positions 1 to 7, and the readEntity pair reads them back from a
 * cursor in the same order. After an insert the row id is written back into the entity, and
 * attaching gives the entity its session so its lazy relation loading and its delete, update and
 * refresh calls work. Two cached, parameterised queries list events by coach or by term plan.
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
 * DAO for table "EVENT".
*/
public class EventDao extends AbstractDao<Event, Long> {

    public static final String TABLENAME = "EVENT";

    /**
     * Properties of entity Event.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The column index here must equal the bindValues position minus one and the cursor offset
         * used in readEntity, so reordering a column means changing all three places.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UUID = new Property(1, String.class, "UUID", false, "UUID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Location = new Property(3, String.class, "location", false, "LOCATION");
        public final static Property Note = new Property(4, String.class, "note", false, "NOTE");
        public final static Property CoachID = new Property(5, Long.class, "coachID", false, "COACH_ID");
        public final static Property TermPlanID = new Property(6, Long.class, "termPlanID", false, "TERM_PLAN_ID");
    }

    private DaoSession daoSession;

    private Query<Event> coach_EventsQuery;
    private Query<Event> termPlan_EventsQuery;

    public EventDao(DaoConfig config) {
        super(config);
    }
    
    public EventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept only to hand to each attached entity; the single-argument constructor leaves it
        // null, so entities attached through that DAO get a null session and are treated as
        // detached.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UUID\" TEXT," + // 1: UUID
                "\"NAME\" TEXT," + // 2: name
                "\"LOCATION\" TEXT NOT NULL ," + // 3: location
                "\"NOTE\" TEXT NOT NULL ," + // 4: note
                "\"COACH_ID\" INTEGER," + // 5: coachID
                "\"TERM_PLAN_ID\" INTEGER);"); // 6: termPlanID
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Event entity) {
        // Statements are reused and null fields are skipped below, so clearing first makes a
        // skipped position read as SQL NULL rather than the previous entity's value; for example a
        // new Event with a null id leaves position 1 unbound, and SQLite assigns the INTEGER
        // PRIMARY KEY itself.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String UUID = entity.getUUID();
        if (UUID != null) {
            stmt.bindString(2, UUID);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        // Location and note are bound with no null check, matching their NOT NULL columns, so
        // callers must supply non-null strings; the no-argument Event constructor sets both to
        // empty strings.
        stmt.bindString(4, entity.getLocation());
        stmt.bindString(5, entity.getNote());
 
        Long coachID = entity.getCoachID();
        if (coachID != null) {
            stmt.bindLong(6, coachID);
        }
 
        Long termPlanID = entity.getTermPlanID();
        if (termPlanID != null) {
            stmt.bindLong(7, termPlanID);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the raw Android statement type; the two
     * bodies must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Event entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String UUID = entity.getUUID();
        if (UUID != null) {
            stmt.bindString(2, UUID);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindString(4, entity.getLocation());
        stmt.bindString(5, entity.getNote());
 
        Long coachID = entity.getCoachID();
        if (coachID != null) {
            stmt.bindLong(6, coachID);
        }
 
        Long termPlanID = entity.getTermPlanID();
        if (termPlanID != null) {
            stmt.bindLong(7, termPlanID);
        }
    }

    @Override
    protected final void attachEntity(Event entity) {
        super.attachEntity(entity);
        // Gives the entity its session and EventDao; without this, Event.getEventDates, delete,
        // update and refresh throw DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Event readEntity(Cursor cursor, int offset) {
        // Location and note are read without an isNull check because their columns are NOT NULL.
        Event entity = new Event( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // UUID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getString(offset + 3), // location
            cursor.getString(offset + 4), // note
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // coachID
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // termPlanID
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Event entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUUID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocation(cursor.getString(offset + 3));
        entity.setNote(cursor.getString(offset + 4));
        entity.setCoachID(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setTermPlanID(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Event entity, long rowId) {
        // Writes the SQLite row id back into the entity, which is how Event.insert can call
        // findByID(newEvent.getId()) right after insertOrReplace.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Event entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Event entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query for the events of a coach. */
    public List<Event> _queryCoach_Events(Long coachID) {
        // The query is built once under the DAO lock with a placeholder value; forCurrentThread
        // then returns a per-thread instance, so setting parameter 0 to the coach id does not
        // disturb other threads using the same cached query.
        synchronized (this) {
            if (coach_EventsQuery == null) {
                QueryBuilder<Event> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CoachID.eq(null));
                coach_EventsQuery = queryBuilder.build();
            }
        }
        Query<Event> query = coach_EventsQuery.forCurrentThread();
        query.setParameter(0, coachID);
        return query.list();
    }

    /** Internal query for the events of a term plan. */
    public List<Event> _queryTermPlan_Events(Long termPlanID) {
        // Same pattern as _queryCoach_Events, filtering on TERM_PLAN_ID instead.
        synchronized (this) {
            if (termPlan_EventsQuery == null) {
                QueryBuilder<Event> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.TermPlanID.eq(null));
                termPlan_EventsQuery = queryBuilder.build();
            }
        }
        Query<Event> query = termPlan_EventsQuery.forCurrentThread();
        query.setParameter(0, termPlanID);
        return query.list();
    }

}
