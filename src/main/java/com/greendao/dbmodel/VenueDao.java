/*
 * Maps Venue entities to rows of the VENUE table through greenDAO's AbstractDao. The four columns
 * keep one fixed order (id, name, suburb, street name), and the Properties ordinals, the 1-based
 * bind indexes and the cursor offsets all follow it. bindValues fills insert and update
 * statements, and readEntity fills an entity from a cursor row. updateKeyAfterInsert copies the
 * generated row id back into the entity, so a new column must follow the same order everywhere.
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
 * DAO for table "VENUE".
 */
public class VenueDao extends AbstractDao<Venue, Long> {

    /**
     * Must match the quoted table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "VENUE";

    /**
     * Properties of entity Venue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, type, field name, primary-key flag and column name; the ordinal
         * equals the cursor offset in readEntity and is one less than the bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Suburb = new Property(2, String.class, "suburb", false, "SUBURB");
        public final static Property StreetName = new Property(3, String.class, "streetName", false, "STREET_NAME");
    }

    public VenueDao(DaoConfig config) {
        super(config);
    }

    public VenueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY makes the column SQLite's rowid alias, so a row inserted with
        // a NULL id gets a generated key.
        db.execSQL("CREATE TABLE " + constraint + "\"VENUE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"SUBURB\" TEXT," + // 2: suburb
                "\"STREET_NAME\" TEXT);"); // 3: streetName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VENUE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Venue entity) {
        // Clearing first keeps values bound for an earlier entity from staying on this one; a
        // field skipped below because it is null stays unbound, which SQLite reads as NULL.
        stmt.clearBindings();
 
        // A null id stays unbound, so an insert lets SQLite choose the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String suburb = entity.getSuburb();
        if (suburb != null) {
            stmt.bindString(3, suburb);
        }
 
        String streetName = entity.getStreetName();
        if (streetName != null) {
            stmt.bindString(4, streetName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Venue entity) {
        // Same binding as the DatabaseStatement overload above, for a plain SQLiteStatement; the
        // two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String suburb = entity.getSuburb();
        if (suburb != null) {
            stmt.bindString(3, suburb);
        }
 
        String streetName = entity.getStreetName();
        if (streetName != null) {
            stmt.bindString(4, streetName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id is column 0 of the entity; offset lets the entity start later in a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Venue readEntity(Cursor cursor, int offset) {
        Venue entity = new Venue();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Venue entity, int offset) {
        // Each column is checked with isNull first, so a NULL column becomes null rather than a
        // default value such as 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSuburb(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStreetName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(Venue entity, long rowId) {
        // rowId is the rowid SQLite assigned; because _id aliases it, it is also the primary key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Venue entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Venue entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
