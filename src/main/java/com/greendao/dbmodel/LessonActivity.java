package com.greendao.dbmodel;

import com.utils.ModelCreation;
import com.utils.UtilSQLHelper;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "LESSON_ACTIVITY": the activity at one position (order) of a lesson.
 */
public class LessonActivity {

    private Long id;
    private Integer order;
    private Long lessonID;
    private Long warmUpActivityID;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LessonActivityDao myDao;

    private WarmUpActivity warmUpActivity;
    /**
     * Holds the warmUpActivityID the cached warmUpActivity was loaded for. A mismatch forces a
     * reload.
     */
    private transient Long warmUpActivity__resolvedKey;

    public LessonActivity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Long getLessonID() {
        return lessonID;
    }

    public void setLessonID(Long lessonID) {
        this.lessonID = lessonID;
    }

    public Long getWarmUpActivityID() {
        return warmUpActivityID;
    }

    public void setWarmUpActivityID(Long warmUpActivityID) {
        this.warmUpActivityID = warmUpActivityID;
    }

    /**
     * To-one relationship, resolved on first access and again whenever warmUpActivityID changed.
     * A lesson activity not stored yet (as the builder screens make them) has no session of its
     * own, so the app's session loads it then.
     */
    public WarmUpActivity getWarmUpActivity() {
        Long __key = this.warmUpActivityID;
        if (warmUpActivity__resolvedKey == null || !warmUpActivity__resolvedKey.equals(__key)) {
            DaoSession session = daoSession != null ? daoSession : UtilSQLHelper.getDaoSession();
            WarmUpActivity warmUpActivityNew = session.getWarmUpActivityDao().load(__key);
            synchronized (this) {
                warmUpActivity = warmUpActivityNew;
                warmUpActivity__resolvedKey = __key;
            }
        }
        return warmUpActivity;
    }

    /**
     * Drops the cached activity and loads it again from warmUpActivityID.
     */
    public void refreshWarmUpActivity() {
        synchronized (this) {
            warmUpActivity__resolvedKey = null;
        }
        getWarmUpActivity();
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLessonActivityDao() : null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    public static List<LessonActivity> getAll() {
        return UtilSQLHelper.getDaoSession().getLessonActivityDao().queryBuilder()
                .orderAsc(LessonActivityDao.Properties.LessonID, LessonActivityDao.Properties.Order)
                .list();
    }

    /**
     * unique() returns null when no row matches.
     */
    public static LessonActivity findById(long id) {
        return UtilSQLHelper.getDaoSession().getLessonActivityDao().queryBuilder()
                .where(LessonActivityDao.Properties.Id.eq(id))
                .unique();
    }

    /**
     * Stores a new lesson activity for the warm-up activity at this order, not yet in any lesson.
     * The returned entity is attached, so its lesson can be set and saved with update().
     */
    public static LessonActivity insert(int order, WarmUpActivity warmUpActivity) {
        LessonActivity lessonActivity = ModelCreation.createNewLessonActivity(order, warmUpActivity);
        UtilSQLHelper.getDaoSession().getLessonActivityDao().insertOrReplace(lessonActivity);
        return lessonActivity;
    }

    /**
     * Inserts, or replaces the row with the same id. Returns the row id, which is also written
     * into the entity.
     */
    public static long insert(LessonActivity lessonActivity) {
        return UtilSQLHelper.getDaoSession().getLessonActivityDao().insertOrReplace(lessonActivity);
    }
}
