package com.utils;

import android.content.Context;

import com.greendao.dbmodel.DaoMaster;
import com.greendao.dbmodel.DaoSession;
import com.privotra.support.ZApplication;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Gives the one greenDAO session of the app, on its local database.
 */
public class UtilSQLHelper {

    public static final String DATABASE_NAME = "coach-db";

    private static DaoSession daoSession;
    private static Context sessionContext;

    /**
     * Opens the database on the first call, from any thread, and returns the same session after
     * that. The session keeps no identity scope: every query builds fresh entities, so code that
     * re-reads a row (Converter.mapData, Event.edit) sees its current lists, not a copy cached by
     * an earlier read. A new application context (a new process, or a new test application) gets
     * a new session on that app's database.
     */
    public static synchronized DaoSession getDaoSession() {
        Context context = ZApplication.getAppContext();
        if (daoSession == null || sessionContext != context) {
            Database db = new DaoMaster.DevOpenHelper(context, DATABASE_NAME).getWritableDb();
            daoSession = new DaoMaster(db).newSession(IdentityScopeType.None);
            sessionContext = context;
        }
        return daoSession;
    }
}
