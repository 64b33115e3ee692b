/*
 * Maps Student objects to rows of the STUDENT SQLite table through hooks that greenDAO's
 * AbstractDao calls. Four places use the same column sequence: the Property ordinals, the column
 * order in createTable, the 1-based bind indices in bindValues and the cursor offsets in
 * readEntity. A column that is added or moved must change in all four together. Writes go through
 * bindValues and reads through readKey and readEntity. After an insert, updateKeyAfterInsert
 * copies the SQLite row id into the entity. _queryCoach_Students serves the coach-to-students
 * relation with one query that is built once and reused on every call.
 */
package com.greendao.dbmodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class StudentDao extends AbstractDao<Student, Long> {

    /**
     * createTable and dropTable spell the table name literally rather than using this constant, so
     * they must change along with it.
     */
    public static final String TABLENAME = "STUDENT";

    /**
     * Properties of entity Student.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal equals the cursor offset in readEntity and is one less than the
         * bind index, so FirstName is ordinal 2, cursor offset 2 and bind index 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UUID = new Property(1, String.class, "UUID", false, "UUID");
        public final static Property FirstName = new Property(2, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(3, String.class, "lastName", false, "LAST_NAME");
        public final static Property Gender = new Property(4, String.class, "gender", false, "GENDER");
        /**
         * The Date is held as a long in an INTEGER column, written with getTime() and read back
         * with new Date(long).
         */
        public final static Property DateOfBirth = new Property(5, Date.class, "dateOfBirth", false, "DATE_OF_BIRTH");
        public final static Property NameEvent = new Property(6, String.class, "nameEvent", false, "NAME_EVENT");
        public final static Property ParentFirstName = new Property(7, String.class, "parentFirstName", false, "PARENT_FIRST_NAME");
        public final static Property ParentLastName = new Property(8, String.class, "parentLastName", false, "PARENT_LAST_NAME");
        public final static Property ParentEmail = new Property(9, String.class, "parentEmail", false, "PARENT_EMAIL");
        public final static Property ParentMobile = new Property(10, String.class, "parentMobile", false, "PARENT_MOBILE");
        public final static Property Postcode = new Property(11, String.class, "postcode", false, "POSTCODE");
        public final static Property Stage = new Property(12, String.class, "stage", false, "STAGE");
        public final static Property TShirt = new Property(13, Integer.class, "tShirt", false, "T_SHIRT");
        public final static Property CoachID = new Property(14, Long.class, "coachID", false, "COACH_ID");
    }

    /**
     * Built once by _queryCoach_Students and shared by all threads; each thread takes its own copy
     * before setting the parameter.
     */
    private Query<Student> coach_StudentsQuery;

    public StudentDao(DaoConfig config) {
        super(config);
    }

    public StudentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "STUDENT", so
        // running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY makes the column SQLite's rowid alias, so an insert with no id
        // bound gets the next row id, which updateKeyAfterInsert then stores in the entity. No
        // column is declared NOT NULL or UNIQUE.
        db.execSQL("CREATE TABLE " + constraint + "\"STUDENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UUID\" TEXT," + // 1: UUID
                "\"FIRST_NAME\" TEXT," + // 2: firstName
                "\"LAST_NAME\" TEXT," + // 3: lastName
                "\"GENDER\" TEXT," + // 4: gender
                "\"DATE_OF_BIRTH\" INTEGER," + // 5: dateOfBirth
                "\"NAME_EVENT\" TEXT," + // 6: nameEvent
                "\"PARENT_FIRST_NAME\" TEXT," + // 7: parentFirstName
                "\"PARENT_LAST_NAME\" TEXT," + // 8: parentLastName
                "\"PARENT_EMAIL\" TEXT," + // 9: parentEmail
                "\"PARENT_MOBILE\" TEXT," + // 10: parentMobile
                "\"POSTCODE\" TEXT," + // 11: postcode
                "\"STAGE\" TEXT," + // 12: stage
                "\"T_SHIRT\" INTEGER," + // 13: tShirt
                "\"COACH_ID\" INTEGER);"); // 14: coachID
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is already gone raises no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Student entity) {
        // Clearing first matters because the statement is reused. Any field that is null below is
        // left unbound, so it is written as NULL rather than as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, which for the rowid column lets SQLite assign
            // the key on insert.
            stmt.bindLong(1, id);
        }

        String UUID = entity.getUUID();
        if (UUID != null) {
            stmt.bindString(2, UUID);
        }

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(3, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(4, lastName);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(5, gender);
        }

        Date dateOfBirth = entity.getDateOfBirth();
        if (dateOfBirth != null) {
            stmt.bindLong(6, dateOfBirth.getTime());
        }

        String nameEvent = entity.getNameEvent();
        if (nameEvent != null) {
            stmt.bindString(7, nameEvent);
        }

        String parentFirstName = entity.getParentFirstName();
        if (parentFirstName != null) {
            stmt.bindString(8, parentFirstName);
        }

        String parentLastName = entity.getParentLastName();
        if (parentLastName != null) {
            stmt.bindString(9, parentLastName);
        }

        String parentEmail = entity.getParentEmail();
        if (parentEmail != null) {
            stmt.bindString(10, parentEmail);
        }

        String parentMobile = entity.getParentMobile();
        if (parentMobile != null) {
            stmt.bindString(11, parentMobile);
        }

        String postcode = entity.getPostcode();
        if (postcode != null) {
            stmt.bindString(12, postcode);
        }

        String stage = entity.getStage();
        if (stage != null) {
            stmt.bindString(13, stage);
        }

        Integer tShirt = entity.getTShirt();
        if (tShirt != null) {
            // The Integer is widened to long for binding and is read back with getInt.
            stmt.bindLong(14, tShirt);
        }

        Long coachID = entity.getCoachID();
        if (coachID != null) {
            stmt.bindLong(15, coachID);
        }
    }

    /**
     * Binds the same values as the DatabaseStatement overload, but to the platform
     * SQLiteStatement; the two must stay identical in order and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Student entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String UUID = entity.getUUID();
        if (UUID != null) {
            stmt.bindString(2, UUID);
        }

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(3, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(4, lastName);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(5, gender);
        }

        Date dateOfBirth = entity.getDateOfBirth();
        if (dateOfBirth != null) {
            stmt.bindLong(6, dateOfBirth.getTime());
        }

        String nameEvent = entity.getNameEvent();
        if (nameEvent != null) {
            stmt.bindString(7, nameEvent);
        }

        String parentFirstName = entity.getParentFirstName();
        if (parentFirstName != null) {
            stmt.bindString(8, parentFirstName);
        }

        String parentLastName = entity.getParentLastName();
        if (parentLastName != null) {
            stmt.bindString(9, parentLastName);
        }

        String parentEmail = entity.getParentEmail();
        if (parentEmail != null) {
            stmt.bindString(10, parentEmail);
        }

        String parentMobile = entity.getParentMobile();
        if (parentMobile != null) {
            stmt.bindString(11, parentMobile);
        }

        String postcode = entity.getPostcode();
        if (postcode != null) {
            stmt.bindString(12, postcode);
        }

        String stage = entity.getStage();
        if (stage != null) {
            stmt.bindString(13, stage);
        }

        Integer tShirt = entity.getTShirt();
        if (tShirt != null) {
            stmt.bindLong(14, tShirt);
        }

        Long coachID = entity.getCoachID();
        if (coachID != null) {
            stmt.bindLong(15, coachID);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset, so the same code can read an entity whose
        // columns start partway through a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Student readEntity(Cursor cursor, int offset) {
        // The no-argument constructor generates a random UUID, but readEntity then overwrites it
        // with the stored value, or with null if the column is NULL.
        Student entity = new Student();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Student entity, int offset) {
        // getLong, getInt and getString are called only after isNull, so a NULL column becomes
        // null in the entity instead of a number.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUUID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirstName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDateOfBirth(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setNameEvent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setParentFirstName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setParentLastName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setParentEmail(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setParentMobile(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPostcode(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStage(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTShirt(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setCoachID(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(Student entity, long rowId) {
        // greenDAO calls this after an insert with the new SQLite row id, so a Student saved with
        // a null id gets its key here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Student entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Student entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    /**
     * Internal query to resolve the "students" to-many relationship of Coach.
     */
    public List<Student> _queryCoach_Students(Long coachID) {
        // The lock only guards building the shared query, so threads that arrive together on the
        // first call cannot each build and assign their own copy.
        synchronized (this) {
            if (coach_StudentsQuery == null) {
                QueryBuilder<Student> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real coach id is set on each call
                // below.
                queryBuilder.where(Properties.CoachID.eq(null));
                coach_StudentsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance owned by the calling thread, so setting
        // parameter 0 cannot change the value another thread is using. A null coachID gives the
        // SQL condition COACH_ID = NULL, which matches no rows.
        Query<Student> query = coach_StudentsQuery.forCurrentThread();
        query.setParameter(0, coachID);
        return query.list();
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on Student rows, which update, updateStudent
        // and save rely on.
        return true;
    }

}
