/*
 * Holds one row of lesson data and reaches its LessonActivity rows through a list that is loaded
 * lazily and then cached. The static helpers fetch the session from UtilSQLHelper. The instance
 * methods delete, update, refresh and updateLesson instead need the session set by
 * __setDaoSession, and throw DaoException without it. getLessonActivities and
 * getOrderedLessonActivities fill the same cached field, and whichever runs first decides its
 * contents until resetLessonActivities clears it. Methods that add or rewrite LessonActivity rows
 * write straight to the database and do not touch that cache, except updateOneActivity.
 */
package com.greendao.dbmodel;

import com.utils.ModelCreation;
import com.utils.UtilSQLHelper;
import com.privotra.support.ZCollections;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class Lesson {

    public static final String TAG = "Lesson";

    private Long id;
    private String name;
    /**
     * Starts at -1 for the no-argument and id-only constructors. The full constructor overwrites
     * it with the argument, which may be null.
     */
    private Integer playIndex = -1;
    private String primarySkill;
    private String primaryTactics;
    private String secondarySkill;
    private String secondaryTactics;
    private Long termPlanID;
    /**
     * Cache for both activity getters. null means not loaded yet. An empty list is a loaded result
     * and is not queried again.
     */
    private List<LessonActivity> lessonActivities;
    /**
     * Used for active entity operations.
     */
    private transient LessonDao myDao;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public Lesson() {
    }

    public Lesson(Long id) {
        this.id = id;
    }

    public Lesson(Long id, String name, Integer playIndex, String primarySkill, String primaryTactics,
                  String secondarySkill, String secondaryTactics, Long termPlanID) {
        this.id = id;
        this.name = name;
        this.playIndex = playIndex;
        this.primarySkill = primarySkill;
        this.primaryTactics = primaryTactics;
        this.secondarySkill = secondarySkill;
        this.secondaryTactics = secondaryTactics;
        this.termPlanID = termPlanID;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPlayIndex() {
        return this.playIndex;
    }

    public void setPlayIndex(Integer playIndex) {
        this.playIndex = playIndex;
    }

    public String getPrimarySkill() {
        return this.primarySkill;
    }

    public void setPrimarySkill(String primarySkill) {
        this.primarySkill = primarySkill;
    }

    public String getPrimaryTactics() {
        return this.primaryTactics;
    }

    public void setPrimaryTactics(String primaryTactics) {
        this.primaryTactics = primaryTactics;
    }

    public String getSecondarySkill() {
        return this.secondarySkill;
    }

    public void setSecondarySkill(String secondarySkill) {
        this.secondarySkill = secondarySkill;
    }

    public String getSecondaryTactics() {
        return this.secondaryTactics;
    }

    public void setSecondaryTactics(String secondaryTactics) {
        this.secondaryTactics = secondaryTactics;
    }

    public Long getTermPlanID() {
        return this.termPlanID;
    }

    public void setTermPlanID(Long termPlanID) {
        this.termPlanID = termPlanID;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<LessonActivity> getLessonActivities() {
        // The query runs outside the lock, so two threads may both query. The inner check keeps
        // the first result stored, and both callers then return it.
        if (lessonActivities == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LessonActivityDao targetDao = daoSession.getLessonActivityDao();
            List<LessonActivity> lessonActivitiesNew = targetDao._queryLesson_LessonActivities(id);
            synchronized (this) {
                if (lessonActivities == null) {
                    lessonActivities = lessonActivitiesNew;
                }
            }
        }
        return lessonActivities;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetLessonActivities() {
        lessonActivities = null;
    }

    /**
     * Loads this lesson's activities sorted by Order ascending. With no session it caches an empty
     * list, which stays until resetLessonActivities, even after the entity is attached. If
     * getLessonActivities filled the cache first, that list is returned without re-sorting.
     */
    public List<LessonActivity> getOrderedLessonActivities() {
        if (lessonActivities == null) {
            if (daoSession == null) {
                lessonActivities = new ArrayList<>();
            } else {
                List<LessonActivity> list = daoSession.getLessonActivityDao().queryBuilder()
                        .where(LessonActivityDao.Properties.LessonID.eq(id))
                        .orderAsc(LessonActivityDao.Properties.Order)
                        .list();
                synchronized (this) {
                    if (lessonActivities == null) {
                        lessonActivities = list;
                    }
                }
            }
        }
        return lessonActivities;
    }

    /**
     * Every lesson, sorted by name ascending, through the global session.
     */
    public static List<Lesson> getAll() {
        return UtilSQLHelper.getDaoSession().getLessonDao()
                .queryBuilder()
                .orderAsc(LessonDao.Properties.Name)
                .list();
    }

    /**
     * Matches the primary key, so there is at most one row. Returns null when none exists.
     */
    public static Lesson findByID(long id) {
        return UtilSQLHelper.getDaoSession().getLessonDao()
                .queryBuilder()
                .where(LessonDao.Properties.Id.eq(id))
                .unique();
    }

    /**
     * Cache for getTermPlan. A null result from the lookup is not cached, so the next call queries
     * again.
     */
    private TermPlan  _termPlan;

    public TermPlan getTermPlan () {
        if (_termPlan == null) {
            _termPlan = TermPlan.findByID(termPlanID);
        }
        return _termPlan;
    }

    /**
     * insertOrReplace overwrites any row with the same key. The returned object carries the id the
     * DAO assigned.
     */
    public static Lesson insert(String lessonName) {
        LessonDao dao = UtilSQLHelper.getDaoSession().getLessonDao();
        Lesson lesson = ModelCreation.createNewLesson(lessonName);
        dao.insertOrReplace(lesson);
        return lesson;
    }

    public static Lesson insert(Lesson lesson) {
        LessonDao dao = UtilSQLHelper.getDaoSession().getLessonDao();
        dao.insertOrReplace(lesson);
        return lesson;
    }

    /**
     * Points each given activity at this lesson and updates its row. It then returns a freshly
     * loaded copy of this lesson; this instance's cached list is left unchanged.
     */
    public Lesson mapLessonActivities(List<LessonActivity> lessonActivities) {
        if (lessonActivities.size() > 0) {
            for (LessonActivity la : lessonActivities) {
                la.setLessonID(getId());
                la.update();
            }
        }
        return findByID(getId());
    }

    /**
     * The list index becomes each activity's order, e.g. three warm-ups give orders 0, 1 and 2. An
     * empty input writes nothing and returns null.
     */
    public Lesson createLessonActivities(List<WarmUpActivity> warmUpActivities) {
        List<LessonActivity> lessonActivities = new ArrayList<>();
        if (warmUpActivities.size() > 0) {
            for (int index = 0; index < warmUpActivities.size(); index++) {
                WarmUpActivity w = warmUpActivities.get(index);
                LessonActivity la = LessonActivity.insert(index, w);
                lessonActivities.add(la);
            }
        }
        if (lessonActivities.size() > 0)
            return mapLessonActivities(lessonActivities);

        return null;
    }

    /**
     * Writes the row only. A list already cached on this lesson will not show the new activity
     * until resetLessonActivities.
     */
    public void addLessonActivity(LessonActivity lessonActivity) {
        LessonActivityDao dao = UtilSQLHelper.getDaoSession().getLessonActivityDao();
        lessonActivity.setLessonID(getId());
        dao.insertOrReplace(lessonActivity);
    }

    /**
     * Deletes only the first activity whose order equals replaceOrder, then inserts the
     * replacement at that order. If none matches, the call simply adds a new activity.
     */
    public LessonActivity updateOneActivity(WarmUpActivity warmUpActivity, int replaceOrder) {
        List<LessonActivity> lessonActivities = getOrderedLessonActivities();
        for (LessonActivity la : lessonActivities) {
            if (la.getOrder() == replaceOrder) {
                la.delete();
                break;
            }
        }

        LessonActivity replacement = LessonActivity.insert(replaceOrder, warmUpActivity);
        replacement.setLessonID(getId());
        replacement.update();
        // The cached list still holds the deleted row: the next call reads the stored ones.
        resetLessonActivities();
        return replacement;
    }

    /**
     * Saves through update(), so the lesson must be attached.
     */
    public void updateLesson(String primarySkill, String tactics) {
        setPrimarySkill(primarySkill);
        setPrimaryTactics(tactics);
        update();
    }

    /**
     * True if any activity has a non-null warm-up. An empty list gives false.
     */
    public boolean isHavingActivity() {
        boolean result = false;
        for (LessonActivity lessonActivity : getLessonActivities()) {
            if (lessonActivity != null) {
                if (lessonActivity.getWarmUpActivity() != null)
                    result = true;
            }
        }
        return result;
    }

    /**
     * Order follows getOrderedLessonActivities, so the result is sorted by Order whenever that
     * method filled the cache.
     */
    public List<WarmUpActivity> getWarmUpActivities() {
        List<WarmUpActivity> result = new ArrayList<>();
        // Null warm-ups are added as they come. A lesson with no activities gives an empty list.
        ZCollections.forEach(getOrderedLessonActivities(), l -> result.add(l.getWarmUpActivity()));
        return result;
    }

    /**
     * Deletes each activity row, then empties the cached list. Because the list stays non-null,
     * later getters return it empty without querying. Finally it saves the lesson row, which needs
     * an attached entity.
     */
    public void removeAllLessonActivities() {
        List<LessonActivity> lesActs = getLessonActivities();
        for (LessonActivity la : lesActs) {
            la.delete();
        }
        lesActs.clear();
        update();
    }

    @Override
    public String toString() {
        // Returns the name as stored, which may be null.
        return getName();
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null, and later delete, update or
        // refresh calls throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLessonDao() : null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // myDao is set only by __setDaoSession, so this guards every convenience write against an
        // entity never attached or since detached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
