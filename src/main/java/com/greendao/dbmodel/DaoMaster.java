/*
 * Sets up the whole schema: the create and drop methods run every DAO's table statement. The
 * constructor registers each DAO class so that greenDAO builds a config for it, and newSession
 * hands those configs to a DaoSession. OpenHelper creates all tables when the file is first made,
 * and DevOpenHelper handles a version change by dropping every table and rebuilding it empty, so
 * all stored rows are lost.
 */
package com.greendao.dbmodel;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Stored in the database file; opening an existing file with a higher number calls onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO runs its own CREATE TABLE, and any new entity needs a line here and in
        // dropAllTables.
        EventDao.createTable(db, ifNotExists);
        EventDateDao.createTable(db, ifNotExists);
        EventDateStudentsDao.createTable(db, ifNotExists);
        EventStudentsDao.createTable(db, ifNotExists);
        LessonDao.createTable(db, ifNotExists);
        LessonActivityDao.createTable(db, ifNotExists);
        StudentDao.createTable(db, ifNotExists);
        TermPlanDao.createTable(db, ifNotExists);
        WarmUpActivityDao.createTable(db, ifNotExists);
        CoachDao.createTable(db, ifNotExists);
        VenueDao.createTable(db, ifNotExists);
        HistoryDao.createTable(db, ifNotExists);
        HolidayProgramActivityDao.createTable(db, ifNotExists);
        ResourceActivityDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, tables missing from an older file are skipped.
        EventDao.dropTable(db, ifExists);
        EventDateDao.dropTable(db, ifExists);
        EventDateStudentsDao.dropTable(db, ifExists);
        EventStudentsDao.dropTable(db, ifExists);
        LessonDao.dropTable(db, ifExists);
        LessonActivityDao.dropTable(db, ifExists);
        StudentDao.dropTable(db, ifExists);
        TermPlanDao.dropTable(db, ifExists);
        WarmUpActivityDao.dropTable(db, ifExists);
        CoachDao.dropTable(db, ifExists);
        VenueDao.dropTable(db, ifExists);
        HistoryDao.dropTable(db, ifExists);
        HolidayProgramActivityDao.dropTable(db, ifExists);
        ResourceActivityDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        // Each registerDaoClass call puts a DaoConfig into daoConfigMap. DaoSession looks every
        // DAO up there and clones it, so a DAO missing here makes the session constructor fail on
        // a null config.
        super(db, SCHEMA_VERSION);
        registerDaoClass(EventDao.class);
        registerDaoClass(EventDateDao.class);
        registerDaoClass(EventDateStudentsDao.class);
        registerDaoClass(EventStudentsDao.class);
        registerDaoClass(LessonDao.class);
        registerDaoClass(LessonActivityDao.class);
        registerDaoClass(StudentDao.class);
        registerDaoClass(TermPlanDao.class);
        registerDaoClass(WarmUpActivityDao.class);
        registerDaoClass(CoachDao.class);
        registerDaoClass(VenueDao.class);
        registerDaoClass(HistoryDao.class);
        registerDaoClass(HolidayProgramActivityDao.class);
        registerDaoClass(ResourceActivityDao.class);
    }

    public DaoSession newSession() {
        // A Session identity scope means that loading the same key twice in one session returns
        // the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the scope, for example IdentityScopeType.None to switch off the
        // object cache.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables when the database file is first made.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The version passed here decides when the database helper calls onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough because onCreate runs only on a file without tables.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops even tables that are missing, then rebuilds every table empty through
            // onCreate.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
