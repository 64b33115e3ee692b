/*
 * Maps Coach objects to rows of the COACH table and back for greenDAO. Properties, the CREATE
 * TABLE columns, the bind indexes 1 to 8 and the cursor offsets 0 to 7 all list the fields in the
 * same order, so adding or moving a field means changing all four together. Writes go through
 * bindValues, reads through readEntity, and updateKeyAfterInsert puts the new row id back into the
 * entity.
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
 * DAO for table "COACH".
 */
public class CoachDao extends AbstractDao<Coach, Long> {

    /**
     * Table name as quoted in the SQL below.
     */
    public static final String TABLENAME = "COACH";

    /**
     * Properties of entity Coach.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name. Only
         * Id is the key, and it lives in column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UUID = new Property(1, String.class, "UUID", false, "UUID");
        public final static Property CoachID = new Property(2, String.class, "coachID", false, "COACH_ID");
        public final static Property FirstName = new Property(3, String.class, "firstName", false, "FIRST_NAME");
        public final static Property Surname = new Property(4, String.class, "surname", false, "SURNAME");
        public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
        public final static Property Mobile = new Property(6, String.class, "mobile", false, "MOBILE");
        public final static Property VenueName = new Property(7, String.class, "venueName", false, "VENUE_NAME");
    }

    /**
     * Plain constructor with no session. DaoSession uses the next one, which links the DAO to its
     * session.
     */
    public CoachDao(DaoConfig config) {
        super(config);
    }

    public CoachDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true lets the call run on a database that already has the table without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is SQLite's rowid, so a row inserted with a NULL id gets
        // the next free id.
        db.execSQL("CREATE TABLE " + constraint + "\"COACH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UUID\" TEXT," + // 1: UUID
                "\"COACH_ID\" TEXT," + // 2: coachID
                "\"FIRST_NAME\" TEXT," + // 3: firstName
                "\"SURNAME\" TEXT," + // 4: surname
                "\"EMAIL\" TEXT," + // 5: email
                "\"MOBILE\" TEXT," + // 6: mobile
                "\"VENUE_NAME\" TEXT);"); // 7: venueName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COACH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Coach entity) {
        // Statements are reused between entities, so a null field would otherwise keep the
        // previous entity's value; after clearing, an unbound parameter is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so SQLite assigns the key on insert.
            stmt.bindLong(1, id);
        }
 
        String UUID = entity.getUUID();
        if (UUID != null) {
            stmt.bindString(2, UUID);
        }
 
        String coachID = entity.getCoachID();
        if (coachID != null) {
            stmt.bindString(3, coachID);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }
 
        String surname = entity.getSurname();
        if (surname != null) {
            stmt.bindString(5, surname);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(7, mobile);
        }
 
        String venueName = entity.getVenueName();
        if (venueName != null) {
            stmt.bindString(8, venueName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Coach entity) {
        // Same binding as the DatabaseStatement version above, for a raw SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String UUID = entity.getUUID();
        if (UUID != null) {
            stmt.bindString(2, UUID);
        }
 
        String coachID = entity.getCoachID();
        if (coachID != null) {
            stmt.bindString(3, coachID);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }
 
        String surname = entity.getSurname();
        if (surname != null) {
            stmt.bindString(5, surname);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(7, mobile);
        }
 
        String venueName = entity.getVenueName();
        if (venueName != null) {
            stmt.bindString(8, venueName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Coach readEntity(Cursor cursor, int offset) {
        Coach entity = new Coach();
        // Builds an empty Coach and fills it through the overload below.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Coach entity, int offset) {
        // offset is where this entity's columns start in the row, so the same code can read them
        // inside a wider joined row; a NULL column becomes null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUUID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCoachID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFirstName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSurname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMobile(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVenueName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(Coach entity, long rowId) {
        // rowId is the id SQLite gave the insert; writing it into the entity is how an inserted
        // Coach gets its id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Coach entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Coach entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows of this table may be updated in place.
        return true;
    }

}
