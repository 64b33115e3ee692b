/*
 * Holds one term-plan row as a greenDAO entity, together with static queries, lookup tables for
 * colors, age ranges and folder names, and helpers that build and delete plans with their lessons.
 * The instance methods update, delete, refresh, getEvents and getLessons need a DaoSession, which
 * is set through __setDaoSession; without one they throw DaoException. The static queries get
 * their session from UtilSQLHelper. getAll, and every list helper built on it, returns only rows
 * for the current app id, ordered by name. splitTermplan sorts a list into folder groups using the
 * user id stored in shared preferences.
 */
package com.greendao.dbmodel;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.api.LoginImplementor;
import com.evneto.tacoachpremium.R;
import com.utils.AppSwitchUtils;
import com.utils.ModelCreation;
import com.utils.UtilSQLHelper;
import com.utils.Utilities;
import com.privotra.support.ZApplication;
import com.privotra.support.ZCollections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;

public class TermPlan {
    /**
     * Local primary key. getEvents and getLessons use it to query child rows, and addLesson and
     * fillInLessons copy it into each lesson, so it must be set before lessons are linked.
     */
    private Long id;

    /**
     * String key that is separate from the numeric id; findByTermPlanID and getAllTermPlanIDs read
     * it.
     */
    private String termPlanID;

    private Integer applicationId;

    /**
     * The no-arg constructor fills this with a random UUID, while the full constructor stores
     * whatever it is given; findByUUID expects at most one row per value.
     */
    private String UUID;

    /**
     * Package-private so that TermPlanProperties can read it directly.
     */
    String name;

    /**
     * Holds a color name such as "blue" or NO_COLOR_NAME, which is used as a key into COLOR_MAP
     * and AGE_RANGES; an empty string is reported as NO_COLOR_NAME by getColorStringValue.
     */
    private String color;

    private String author;

    /*
     * Default value is false
     * */
    Boolean isDefault;

    /*
     * Default value is true
     * */
    private Boolean isDraft;

    /*
     * Default value is false
     * */
    private Boolean isFavorite;

    /**
     * No constructor sets this, so new plans keep null, and getAllNotRemoved counts null the same
     * as false.
     */
    private Boolean isRemoved;

    private String overview;

    Integer timeLength;

    /**
     * Compared as a string with the stored user id in splitTermplan. A null or empty value counts
     * as the current user's own plan, and cleanUpAtManualLogin deletes non-default plans where
     * this is not null.
     */
    private String creatorID;

    /**
     * Cached relation; it stays null until getEvents first loads it and again after resetEvents.
     */
    private List<Event> events;

    /**
     * Cached relation, package-private. TermPlanProperties reads it without loading, so it sees
     * null until getLessons has run.
     */
    List<Lesson> lessons;

    /**
     * In COLOR_MAP both CARDIO_COLOR_NAME and NO_COLOR_NAME map to black.
     */
    public static final String
            BLUE_COLOR_NAME = "blue",
            RED_COLOR_NAME = "red",
            ORANGE_COLOR_NAME = "orange",
            GREEN_COLOR_NAME = "green",
            CARDIO_COLOR_NAME = "No Color",
            NO_COLOR_NAME = "NO_COLOR",
            ALL_COLORS = "All Colors";

    /**
     * splitTermplan emits its color groups in this order.
     */
    public static final List<String> ALL_COLORS_ARRAY = Arrays.asList(BLUE_COLOR_NAME, RED_COLOR_NAME, ORANGE_COLOR_NAME, GREEN_COLOR_NAME);

    public static final int RED_COLOR = Color.parseColor("#ed0282");
    public static final int BLUE_COLOR = Color.parseColor("#009bde");
    public static final int GREEN_COLOR = Color.parseColor("#cadb2a");
    public static final int ORANGE_COLOR = Color.parseColor("#fdaf17");

    public static final int CARDIO_PINK_COLOR = Color.parseColor("#CBA1C3");
    public static final int CARDIO_GREEN_COLOR = Color.parseColor("#AED4B7");
    public static final int CARDIO_BLUE_COLOR = Color.parseColor("#98B6DC");
    private static final int BLACK_COLOR = Color.BLACK;

    public static final String TERMPLAN_READ_LOG = "Term Plan Details";
    public static final String TERMPLAN_CREATE_LOG = "Create Term Plan";

    /**
     * Used for active entity operations.
     */
    private transient TermPlanDao myDao;

    private transient DaoSession daoSession;

    /**
     * Leaves id, isRemoved and creatorID null, so greenDAO can assign the key when the plan is
     * inserted.
     */
    public TermPlan() {
        this.UUID = java.util.UUID.randomUUID().toString();
        this.isDefault = false;
        this.isDraft = true;
        this.isFavorite = false;
    }

    /**
     * Calls this() first, so the defaults and a random UUID still apply before the id is set.
     */
    public TermPlan(Long id) {
        this();
        this.id = id;
    }

    /**
     * Sets no defaults. A null isDefault or isDraft here makes the unboxing comparisons in the
     * filter helpers and in toString throw NullPointerException.
     */
    public TermPlan(Long id, String termPlanID, Integer applicationId, String UUID,
            String name, String color, String author, Boolean isDefault, Boolean isDraft,
            Boolean isFavorite, String overview, Integer timeLength) {
        this.id = id;
        this.termPlanID = termPlanID;
        this.applicationId = applicationId;
        this.UUID = UUID;
        this.name = name;
        this.color = color;
        this.author = author;
        this.isDefault = isDefault;
        this.isDraft = isDraft;
        this.isFavorite = isFavorite;
        this.overview = overview;
        this.timeLength = timeLength;
    }

    /**
     * A value of 0 marks an entry with no text; getAgeRangeText returns "" for it. The folder
     * constants are compile-time constants, so they can be used here before their declarations.
     */
    public static final Map<String, Integer> AGE_RANGES = new HashMap<String, Integer>() {
        {
            put(BLUE_COLOR_NAME, R.string.blue_age_range);
            put(RED_COLOR_NAME, R.string.red_age_range);
            put(ORANGE_COLOR_NAME, R.string.orange_age_range);
            put(GREEN_COLOR_NAME, R.string.green_age_range);
            put(MY_ACTIVITIES_FOLDER, 0);
            put(MY_TERM_PLANS_FOLDER, 0);
            put(MY_SESSIONS_FOLDER, 0);
            put(SHARED_ACTIVITIES_FOLDER, 0);
            put(SHARED_TERM_PLANS_FOLDER, 0);
            put(SHARED_SESSIONS_FOLDER, 0);
            put(DEFAULT_SESSIONS_FOLDER, 0);
        }
    };

    /**
     * Maps color names, cardio type labels and tags, and system folder names to ARGB ints;
     * getColorIntValue falls back to black for any key not listed here.
     */
    public static final Map<String, Integer> COLOR_MAP = new HashMap<String, Integer>() {
        {
            put(BLUE_COLOR_NAME, BLUE_COLOR);
            put(RED_COLOR_NAME, RED_COLOR);
            put(ORANGE_COLOR_NAME, ORANGE_COLOR);
            put(GREEN_COLOR_NAME, GREEN_COLOR);
            put(NO_COLOR_NAME, BLACK_COLOR);
            put(CARDIO_COLOR_NAME, BLACK_COLOR);

            // cardio activity types, by display label and by tag
            put("Warm Up/Cool Down", CARDIO_PINK_COLOR);
            put("warmup", CARDIO_PINK_COLOR);
            put("Play Based", CARDIO_GREEN_COLOR);
            put("playbased", CARDIO_GREEN_COLOR);
            put("Drill Based", CARDIO_BLUE_COLOR);
            put("drillbased", CARDIO_BLUE_COLOR);

            // for system folder
            put(MY_ACTIVITIES_FOLDER, BLACK_COLOR);
            put(MY_TERM_PLANS_FOLDER, BLACK_COLOR);
            put(MY_SESSIONS_FOLDER, BLACK_COLOR);
            put(SHARED_ACTIVITIES_FOLDER, BLACK_COLOR);
            put(SHARED_TERM_PLANS_FOLDER, BLACK_COLOR);
            put(SHARED_SESSIONS_FOLDER, BLACK_COLOR);
            put(DEFAULT_SESSIONS_FOLDER, BLACK_COLOR);
        }
    };

    /**
     * Each position lines up with ALL_COLORS_ARRAY, e.g. index 0 "Blue" goes with "blue".
     */
    public static final List<String> ALL_COLORS_FOR_DISPLAY = Arrays.asList("Blue", "Red", "Orange", "Green");
    public static final List<String> ALL_TYPES_FOR_DISPLAY = Arrays.asList("Warm Up/Cool Down", "Play Based", "Drill Based");
    public static final String MY_ACTIVITIES_FOLDER = "My Activities";
    public static final String MY_TERM_PLANS_FOLDER = "My Term Plans";
    public static final String MY_SESSIONS_FOLDER = "My Sessions";

    public static final String SHARED_ACTIVITIES_FOLDER = "Activities shared to me";
    public static final String SHARED_TERM_PLANS_FOLDER = "Term Plans shared to me";
    public static final String SHARED_SESSIONS_FOLDER = "My Shared Sessions";
    public static final String DEFAULT_SESSIONS_FOLDER = "Default Sessions";
    /**
     * When splitTermplan is not in my-term-plan mode, it uses these names in place of the color
     * keys.
     */
    public static final List<String> ALL_SESSION_ARRAY = Arrays.asList(MY_SESSIONS_FOLDER, SHARED_SESSIONS_FOLDER, DEFAULT_SESSIONS_FOLDER);

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTermPlanID() {
        return this.termPlanID;
    }

    public void setTermPlanID(String termPlanID) {
        this.termPlanID = termPlanID;
    }

    public Integer getApplicationId() {
        return this.applicationId;
    }

    public void setApplicationId(Integer applicationId) {
        this.applicationId = applicationId;
    }

    public String getUUID() {
        return this.UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Boolean getIsDefault() {
        return this.isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Boolean getIsDraft() {
        return this.isDraft;
    }

    public void setIsDraft(Boolean isDraft) {
        this.isDraft = isDraft;
    }

    public Boolean getIsFavorite() {
        return this.isFavorite;
    }

    public void setIsFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public Boolean getIsRemoved() {
        return this.isRemoved;
    }

    public void setIsRemoved(Boolean isRemoved) {
        this.isRemoved = isRemoved;
    }

    public String getOverview() {
        return this.overview;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public Integer getTimeLength() {
        return this.timeLength;
    }

    public void setTimeLength(Integer timeLength) {
        this.timeLength = timeLength;
    }

    public String getCreatorID() {
        return this.creatorID;
    }

    public void setCreatorID(String creatorID) {
        this.creatorID = creatorID;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Event> getEvents() {
        // The query runs outside the lock, so two threads may both query; the first to assign
        // wins, and the later result is thrown away.
        if (events == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EventDao targetDao = daoSession.getEventDao();
            List<Event> eventsNew = targetDao._queryTermPlan_Events(id);
            synchronized (this) {
                if (events == null) {
                    events = eventsNew;
                }
            }
        }
        return events;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetEvents() {
        // Synchronized on this, the same lock getEvents uses when it assigns the list.
        events = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Lesson> getLessons() {
        if (lessons == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LessonDao targetDao = daoSession.getLessonDao();
            List<Lesson> lessonsNew = targetDao._queryTermPlan_Lessons(id);
            synchronized (this) {
                if (lessons == null) {
                    lessons = lessonsNew;
                }
            }
        }
        return lessons;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetLessons() {
        lessons = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, which sets both references to null.
        myDao = daoSession != null ? daoSession.getTermPlanDao() : null;
    }

    public String getColorStringValue() {
        // A null color throws NullPointerException here; an empty color gives "NO_COLOR".
        return this.color.isEmpty() ? NO_COLOR_NAME : this.color;
    }

    public int getColorIntValue() {
        try {
            // An unknown or null key makes get return null, and unboxing that to int throws; the
            // catch then returns black. For example, "purple" gives black.
            return COLOR_MAP.get(this.color);
        } catch (Exception e) {
            return BLACK_COLOR;
        }
    }

    public static List<TermPlan> getAll() {
        return getQueryBuilderByCurrentAppId(UtilSQLHelper.getDaoSession().getTermPlanDao().queryBuilder())
                .orderAsc(TermPlanDao.Properties.Name)
                .list();
    }
    public static List<TermPlan> getAllNotRemoved(){
        // The OR clause is ANDed with the app-id condition, so this keeps rows whose isRemoved is
        // null or false.
        return getQueryBuilderByCurrentAppId(UtilSQLHelper.getDaoSession().getTermPlanDao().queryBuilder())
                .whereOr(TermPlanDao.Properties.IsRemoved.isNull(), TermPlanDao.Properties.IsRemoved.eq(false))
                .orderAsc(TermPlanDao.Properties.Name)
                .list();
    }


    public static Set<String> getAllTermPlanIDs() {
        Set<String> set = new HashSet<>();
        // Duplicate IDs collapse into one entry, and a plan with a null termPlanID adds a single
        // null.
        for (TermPlan termPlan : getAll()) {
            set.add(termPlan.getTermPlanID());
        }
        return set;
    }

    public static List<TermPlan> getAllSession() {
        // Filters on the fixed cardio app id instead of the current one.
        return UtilSQLHelper.getDaoSession().getTermPlanDao().queryBuilder()
                .where(TermPlanDao.Properties.ApplicationId.eq(AppSwitchUtils.APP_ID_CARDIO))
                .orderAsc(TermPlanDao.Properties.Name)
                .list();
    }

    /**
     * Has no app filter, so it returns every row in the table.
     */
    public static List<TermPlan> getAllTermPlanAndSession() {
        return UtilSQLHelper.getDaoSession().getTermPlanDao().queryBuilder()
                .orderAsc(TermPlanDao.Properties.Name)
                .list();
    }

    /**
     * Returns null when no row matches; greenDAO's unique throws DaoException if more than one row
     * matches.
     */
    public static TermPlan findByID(long ID) {
        return UtilSQLHelper.getDaoSession().getTermPlanDao().queryBuilder()
                .where(TermPlanDao.Properties.Id.eq(ID))
                .unique();
    }

    public static TermPlan findByTermPlanID(String ID) {
        return UtilSQLHelper.getDaoSession().getTermPlanDao().queryBuilder()
                .where(TermPlanDao.Properties.TermPlanID.eq(ID))
                .unique();
    }

    public static TermPlan findByUUID(String uuid) {
        return UtilSQLHelper.getDaoSession().getTermPlanDao().queryBuilder()
                .where(TermPlanDao.Properties.UUID.eq(uuid))
                .unique();
    }

    public static List<TermPlan> getByColor(String color) {
        // Filters in memory after getAll and compares case-insensitively against
        // getColorStringValue, so passing "NO_COLOR" matches plans whose color is empty.
        return new ArrayList<>(ZCollections.filter(getAll(), p -> p.getColorStringValue().equalsIgnoreCase(color)));
    }

    public static List<TermPlan> getByColor(String color, boolean isDraft) {
        Log.d("ALEX", "Get Term Plans by Color: " + color + ", is Draft: " + isDraft);
        // Unlike the one-argument overload, this matches the stored color exactly in SQL, does not
        // map empty to NO_COLOR, and leaves the order unspecified.
        return getQueryBuilderByCurrentAppId(UtilSQLHelper.getDaoSession().getTermPlanDao().queryBuilder())
                .where(TermPlanDao.Properties.Color.eq(color), TermPlanDao.Properties.IsDraft.eq(isDraft))
                .list();
    }

    /**
     * Drafts are always left out, whichever isDefault value is asked for.
     */
    public static List<TermPlan> getByIsDefault(boolean isDefault) {
        return new ArrayList<>(
                ZCollections.filter(
                        getAll(),
                        p -> p.getIsDefault() == isDefault && !p.getIsDraft()
                )
        );
    }

    public static List<TermPlan> filterByIsDefault(List<TermPlan> termPlans, boolean isDefault) {
        return new ArrayList<>(ZCollections.filter(termPlans, p -> p.getIsDefault() == isDefault));
    }

    /**
     * Keeps plans that are neither drafts nor defaults.
     */
    public static List<TermPlan> getMyTermPlans() {
        return new ArrayList<>(
                ZCollections.filter(
                        filterByDraft(getAll(), false),
                        p -> !p.getIsDefault()
                )
        );
    }

    public static List<TermPlan> filterByDraft(List<TermPlan> termPlans, boolean isDraft) {
        return new ArrayList<>(
                ZCollections.filter(
                        termPlans,
                        p -> p.getIsDraft() == isDraft
                )
        );
    }

    /**
     * Returns non-draft plans that are marked favorite.
     */
    public static List<TermPlan> getFavouriteTermPlans() {
        return new ArrayList<>(ZCollections.filter(
                filterByDraft(getAll(), false),
                p -> p.getIsFavorite() && !p.getIsDraft()
        ));
    }

    /**
     * Returns the first case-insensitive match in name order, or null if none; a plan with a null
     * name makes the comparison throw.
     */
    public static TermPlan findByName(String name, Context context) {
        final List<TermPlan> search = new ArrayList<>(
                ZCollections.filter(
                        getAll(),
                        p -> p.getName().equalsIgnoreCase(name)
                )
        );

        if (search.size() > 0) {
            return search.get(0);
        } else {
            return null;
        }
    }

    /**
     * Checks every lesson without stopping early and skips null entries; getLessons needs an
     * attached session.
     */
    public boolean isHavingActivity() {
        boolean isHavingActivity = false;
        List<Lesson> lessons = getLessons();
        for (Lesson lesson : lessons) {
            if (lesson != null && lesson.isHavingActivity()) {
                isHavingActivity = true;
            }
        }
        return isHavingActivity;
    }

    public static QueryBuilder<TermPlan> getQueryBuilderByCurrentAppId(QueryBuilder<TermPlan> queryBuilder) {
        // Reads the app id from the application context each time it builds a query.
        return queryBuilder.where(TermPlanDao.Properties.ApplicationId.eq(AppSwitchUtils.getCurrentAppId(ZApplication.getAppContext())));
    }

    /**
     * Writes the change to the database at once, so the entity must be attached.
     */
    public void setFavorite(boolean newValue) {
        setIsFavorite(newValue);
        update();
    }

    public static TermPlan insert(String uuid, String name, String themeColor, int timeLength, boolean isDraft, Context context) {
        TermPlanDao termPlanDao = UtilSQLHelper.getDaoSession().getTermPlanDao();
        TermPlan termPlan = ModelCreation.createNewTermPlan(AppSwitchUtils.getCurrentAppId(context), null, uuid, name, themeColor, timeLength, isDraft, "");
        // insertOrReplace overwrites any row that already has the same key.
        termPlanDao.insertOrReplace(termPlan);
        logTermPlan(termPlan);
        return termPlan;
    }

    public static long insert(TermPlan termPlan) {
        TermPlanDao termPlanDao = UtilSQLHelper.getDaoSession().getTermPlanDao();
        logTermPlan(termPlan);
        // Returns the row id that insertOrReplace reports.
        return termPlanDao.insertOrReplace(termPlan);
    }

    public void addLesson(Lesson lesson) {
        LessonDao lessonDao = UtilSQLHelper.getDaoSession().getLessonDao();
        // If this plan has not been inserted, getId() is null and the lesson is linked to nothing.
        lesson.setTermPlanID(this.getId());
        // Does not clear the cached lessons list, so getLessons on this instance stays stale until
        // resetLessons is called.
        lessonDao.insertOrReplace(lesson);
    }

    public TermPlan addManyLessons(List<Lesson> lessons) {
        if (lessons.size() > 0) {
            for (Lesson lesson : lessons) {
                addLesson(lesson);
            }
        }
        // Returns the plan as loaded by findByID rather than this instance.
        return findByID(this.getId());
    }

    public TermPlan finishBuildTermPlan() {
        // Once cleared and saved, the plan starts to appear in getMyTermPlans, getByIsDefault and
        // getFavouriteTermPlans.
        this.setIsDraft(false);
        this.update();
        return this;
    }

    public void fillInLessons(int numberOfLessons) {
        for (int i = 0; i < numberOfLessons; i++) {
            // Names the lessons "Lesson 1" to "Lesson n"; zero or a negative count creates none.
            Lesson lesson = Lesson.insert("Lesson " + (i + 1));
            lesson.setTermPlanID(this.getId());
            lesson.update();
        }
    }

    public TermPlan updateTermPlan(List<Lesson> lessons) {
        if (lessons.size() > 0) {
            for (Lesson lesson : lessons) {
                lesson.setTermPlanID(this.getId());
                lesson.update();
            }
        }
        return findByID(this.getId());
    }

    public TermPlan createLessonsFromTemplate(TermPlan termPlan) {

        // Pairs lessons by position. With 10 session lessons and 8 template lessons, only the
        // first 8 get copies of the template activities and the last 2 are left as they are.
        List<Lesson> templateLessons = termPlan.getLessons();
        List<Lesson> sessionLessons = this.getLessons();
        int numberOfElements = sessionLessons.size() < templateLessons.size() ? sessionLessons.size() : templateLessons.size();
        for (int i = 0; i < numberOfElements; i++) {
            Lesson lesson = sessionLessons.get(i);
            Lesson importLesson = templateLessons.get(i);
            List<LessonActivity> lessonActivityList = importLesson.getOrderedLessonActivities();
            List<WarmUpActivity> warmUpActivities = new ArrayList<>();
            for (LessonActivity lessonActivity : lessonActivityList) {
                // The warm-up activity is added as returned, with no null check.
                WarmUpActivity warmUpActivity = lessonActivity.getWarmUpActivity();
                warmUpActivities.add(warmUpActivity);
            }
            lesson.createLessonActivities(warmUpActivities);
        }

        // Relinks every session lesson to this plan, saves it, and reloads the plan by id.
        return updateTermPlan(sessionLessons);
    }

    public TermPlan updateTermPlan(String name, String overview, int timeLength) {
        this.setName(name);
        this.setOverview(overview);
        this.setTimeLength(timeLength);
        // The plan must be attached, or update throws.
        this.update();
        return this;
    }

    public void deleteTermPlan() {
        // Deletes children before the plan itself; null activity entries are skipped, and the
        // lessons come from the cached relation.
        for (Lesson lesson : getLessons()) {
            for (LessonActivity lessonActivity : lesson.getLessonActivities()) {
                if (lessonActivity == null) {
                    continue;
                }
                lessonActivity.delete();
            }
            lesson.delete();
        }
        this.delete();
    }

    public static void logTermPlan(TermPlan termPlan) {

    }

    /**
     * Returns "" for keys that are not in AGE_RANGES and for folder names, whose resource id is 0.
     */
    public static String getAgeRangeText(String color) {
        if (AGE_RANGES.containsKey(color)) {
            int resId = AGE_RANGES.get(color);
            if (resId != 0) {
                return ZApplication.getAppContext().getResources().getString(resId);
            }
        }
        return "";
    }

    /**
     * Returns a list of single-entry maps, each keyed by folder or color. In my-term-plan mode
     * there are six: My, Shared, then blue, red, orange and green. Otherwise there are three: My,
     * Shared and Default sessions. Plans that fit no group are dropped.
     */
    public static List<Map<String, List<TermPlan>>> splitTermplan(List<TermPlan> termPlanList, boolean isMyTermplan) {
        List<Map<String, List<TermPlan>>> arrayList = new ArrayList<>();
        // A missing stored id gives "-1", so user_id is never empty.
        String user_id = Integer.toString(Utilities.getSharedPreferences().getInt(LoginImplementor.LoginConstants.USER_ID_PARAMETER, -1));

        List<TermPlan> myTermPlans = new ArrayList<>();
        List<TermPlan> sharedTermPlans = new ArrayList<>();
        List<TermPlan> defaultTermPlans = new ArrayList<>();

        List<String> termplanAry = isMyTermplan ? ALL_COLORS_ARRAY : ALL_SESSION_ARRAY;
        Map<String, List<TermPlan>> colorTermplanMap = new HashMap<>();
        for (String color : termplanAry) {
            colorTermplanMap.put(color, new ArrayList<>());
        }
        for (TermPlan termPlan : termPlanList) {
            String color = termPlan.getColor();

            // Because user_id is never empty, each non-default plan ends up in either the my list
            // or the shared list.
            if (isInMyTermPlanFolder(termPlan, user_id)) {
                myTermPlans.add(termPlan);
                continue;
            }
            if (isInSharedTermPlanFolder(termPlan, user_id)) {
                sharedTermPlans.add(termPlan);
                continue;
            }

            // Default plans whose color is a key of the map go into that color's list.
            if (colorTermplanMap.containsKey(color) && termPlan.getIsDefault()) {
                colorTermplanMap.get(color).add(termPlan);
            } else if (termPlan.getColor().equals(TermPlan.NO_COLOR_NAME) && termPlan.isDefault) {
                String creator = termPlan.getCreatorID();
                // A creator stored as the literal text "null" counts as having no creator.
                if(creator==null || creator.isEmpty() || creator.equals("null")){
                    defaultTermPlans.add(termPlan);
                }
            }
        }
        if (isMyTermplan) {
            arrayList.add(filterTermPlans(MY_TERM_PLANS_FOLDER, myTermPlans));
            arrayList.add(filterTermPlans(SHARED_TERM_PLANS_FOLDER, sharedTermPlans));
            for (String color : termplanAry) {
                List<TermPlan> termPlans = colorTermplanMap.get(color);
                arrayList.add(filterTermPlans(color, termPlans));
            }
        } else {
            arrayList.add(filterTermPlans(MY_SESSIONS_FOLDER, myTermPlans));
            arrayList.add(filterTermPlans(SHARED_SESSIONS_FOLDER, sharedTermPlans));
            arrayList.add(filterTermPlans(DEFAULT_SESSIONS_FOLDER, defaultTermPlans));
        }

        return arrayList;
    }

    /**
     * Wraps one list in a map whose only key is the given folder or color name.
     */
    private static Map<String, List<TermPlan>> filterTermPlans(String color, List<TermPlan> termPlans) {
        Map<String, List<TermPlan>> map = new HashMap<>();
        map.put(color, termPlans);
        return map;
    }

    /**
     * A plan counts as mine when it is not default and its creator is empty, null, or equal to the
     * user id.
     */
    private static boolean isInMyTermPlanFolder(TermPlan termPlan, String user_id) {
        return (termPlan.getCreatorID() == null || termPlan.getCreatorID().isEmpty() || termPlan.getCreatorID().equals(user_id)) && !termPlan.getIsDefault();
    }

    /**
     * A plan counts as shared when it is not default and its creator is set and differs from the
     * user id.
     */
    private static boolean isInSharedTermPlanFolder(TermPlan termPlan, String user_id) {
        return !user_id.isEmpty() && termPlan.getCreatorID() != null && !termPlan.getCreatorID().isEmpty()
                && !termPlan.getCreatorID().equals(user_id) && !termPlan.getIsDefault();
    }

    public static void cleanUpAtManualLogin() {
        // Has no app-id filter, so plans from every app are deleted, along with their lessons and
        // activities.
        List<TermPlan> listTermPlan = UtilSQLHelper.getDaoSession().getTermPlanDao().queryBuilder()
                .where(TermPlanDao.Properties.IsDefault.eq(false))
                .where(TermPlanDao.Properties.CreatorID.isNotNull())
                .list();
        if (listTermPlan != null) {
            for (TermPlan termPlan : listTermPlan) {
                termPlan.deleteTermPlan();
            }
        }
    }

    @Override
    public String toString() {
        // Drafts always show the template string, whatever their name; a non-draft with a name
        // loads its lessons in order to count them.
        if (this.isDraft) {
            return ZApplication.getAppContext().getResources().getString(R.string.form_default_lesson_template);
        } else {
            return this.name == null ? ZApplication.getAppContext().getResources().getString(R.string.form_blank_lesson_template) :
                    this.name + "\tlessons: " + this.getLessons().size() + ", color: " + this.color;
        }
    }
}
