/*
 * Holds one activity row stored through greenDAO, plus static helpers that query, filter and group
 * such rows. The instance methods delete, update and refresh, and the lessonActivities relation,
 * need a DaoSession set through __setDaoSession. The update helpers change fields and then write
 * through that DAO. Most static finders limit rows to the current app id via
 * getQueryBuilderByCurrentAppId. splitActivities and splitActivitiesInCardio build ordered lists
 * of one-entry maps from folder title to activities. Skill and tactic option lists are loaded
 * lazily from plist files and cached in static fields, indexed by a color's position in
 * TermPlan.ALL_COLORS_ARRAY.
 */
package com.greendao.dbmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.api.LoginImplementor;
import com.evneto.tacoachpremium.R;
import com.utils.AppSwitchUtils;
import com.utils.ModelCreation;
import com.utils.PlistUtils;
import com.utils.UtilSQLHelper;
import com.utils.Utilities;
import com.privotra.support.ZApplication;
import com.privotra.support.ZCollections;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;

public class WarmUpActivity {
    public static final String ACTIVITY_CREATE_LOG = "Create Activity";
    public static final String ACTIVITY_DETAILS_LOG = "Activity Details";
    /**
     * Stored activityType keys; ALL_CARDIO_ACTIVITY_TYPE lists them in order, and
     * getTypeNameFromType maps each to its display name.
     */
    public static final String TYPE_WARMUP = "warmup";
    public static final String TYPE_DRILL_BASED = "drillbased";
    public static final String TYPE_PLAY_BASED = "playbased";


    /**
     * String resource ids of the 13 equipment choices in a fixed order; Arrays.asList makes the
     * list fixed-size, so add or remove throws.
     */
    public static final List<Integer> ALL_EQUIPMENTS = Arrays.asList(R.string.equipment_red_ball,
            R.string.equipment_orange_ball, R.string.equipment_green_ball, R.string.equipment_racquet,
            R.string.equipment_three_net, R.string.equipment_six_net,
            R.string.equipment_cones, R.string.equipment_drop_down, R.string.equipment_spot_markers,
            R.string.equipment_hoops,  R.string.equipment_large_ball,
            R.string.equipment_deck_cards, R.string.equipment_dice);

    /**
     * Loaded from their plist on first use and then kept for the life of the process; each outer
     * position matches a color's position in TermPlan.ALL_COLORS_ARRAY, with the last entry used
     * as the fallback.
     */
    private static List<List<String>> skillList = null;
    private static List<List<String>> tacticList = null;
    /**
     * Local primary key; hashCode and equals depend on it, and getLessonActivities uses it to find
     * related rows.
     */
    private Long id;
    private Integer activityID;
    private String activityType;
    private Integer applicationId;
    private String color;
    private String UUID;
    /**
     * name and isDefault are package-private so ActivityInfoMap can read them directly.
     */
    String name;
    private String activityDescription;
    private String author;
    private String equipment;
    private String focusQuestions;
    Boolean isDefault;
    /**
     * Parallel to ALL_CARDIO_ACTIVITY_TYPE_NAME: the key at an index pairs with the title at the
     * same index, so reordering one list without the other mislabels folders in splitActivities
     * and splitActivitiesInCardio.
     */
    public static final List<String> ALL_CARDIO_ACTIVITY_TYPE =
            Arrays.asList(TYPE_WARMUP, TYPE_DRILL_BASED, TYPE_PLAY_BASED);
    public static final List<String> ALL_CARDIO_ACTIVITY_TYPE_NAME =
            Arrays.asList("Warm Up/Cool Down", "Drill Based", "Play Based");

    private Boolean isDraft;
    private Boolean isFavorite;
    private String primarySkill;
    private String primaryTactics;
    private String secondarySkill;
    private String secondaryTactics;
    private String teachingPoints;
    private String variations;
    private String imagePath;
    private String videoPath;
    private String videoThumbnailPath;
    private Boolean isRated;
    private Double rating;
    private Integer totalRating;
    private Boolean deleted;

    private String creatorID;
    /**
     * Lazy cache for the to-many relation; null means not yet loaded, or cleared by
     * resetLessonActivities.
     */
    private List<LessonActivity> lessonActivities;
    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;
    /**
     * Used for active entity operations.
     */
    private transient WarmUpActivityDao myDao;

    /**
     * Gives each new instance a random UUID and empty strings for the main text fields; isDefault
     * and isDraft start false, while isFavorite, isRated, deleted, rating and the remaining fields
     * stay null.
     */
    public WarmUpActivity() {
        this.UUID = java.util.UUID.randomUUID().toString();
        this.activityDescription = "";
        this.equipment = "";
        this.focusQuestions = "";
        this.isDefault = false;
        this.isDraft = false;
        this.teachingPoints = "";
        this.variations = "";
    }

    public WarmUpActivity(Long id) {
        this();
        this.id = id;
    }

    /**
     * Sets every field straight from its argument, with no defaults and no generated UUID;
     * createBlankActivity builds through this constructor.
     */
    public WarmUpActivity(Long id, Integer activityID, String activityType, Integer applicationId,
            String color, String UUID, String name, String activityDescription, String author,
            String equipment, String focusQuestions, Boolean isDefault, Boolean isDraft,
            Boolean isFavorite, String primarySkill, String primaryTactics, String secondarySkill,
            String secondaryTactics, String teachingPoints, String variations, String imagePath,
            String videoPath, String videoThumbnailPath, Boolean isRated, Double rating, Integer totalRating, Boolean deleted, String creatorID) {
        this.id = id;
        this.activityID = activityID;
        this.activityType = activityType;
        this.applicationId = applicationId;
        this.color = color;
        this.UUID = UUID;
        this.name = name;
        this.activityDescription = activityDescription;
        this.author = author;
        this.equipment = equipment;
        this.focusQuestions = focusQuestions;
        this.isDefault = isDefault;
        this.isDraft = isDraft;
        this.isFavorite = isFavorite;
        this.primarySkill = primarySkill;
        this.primaryTactics = primaryTactics;
        this.secondarySkill = secondarySkill;
        this.secondaryTactics = secondaryTactics;
        this.teachingPoints = teachingPoints;
        this.variations = variations;
        this.imagePath = imagePath;
        this.videoPath = videoPath;
        this.videoThumbnailPath = videoThumbnailPath;
        this.isRated = isRated;
        this.rating = rating;
        this.totalRating = totalRating;
        this.deleted = deleted;
        this.creatorID = creatorID;
    }


    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getActivityID() {
        return this.activityID;
    }

    public void setActivityID(Integer activityID) {
        this.activityID = activityID;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public Integer getApplicationId() {
        return this.applicationId;
    }

    public void setApplicationId(Integer applicationId) {
        this.applicationId = applicationId;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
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

    public String getActivityDescription() {
        return this.activityDescription;
    }

    public void setActivityDescription(String activityDescription) {
        this.activityDescription = activityDescription;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getEquipment() {
        return this.equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getFocusQuestions() {
        return this.focusQuestions;
    }

    public void setFocusQuestions(String focusQuestions) {
        this.focusQuestions = focusQuestions;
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
        return isFavorite;
    }

    public void setIsFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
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

    public String getTeachingPoints() {
        return this.teachingPoints;
    }

    public void setTeachingPoints(String teachingPoints) {
        this.teachingPoints = teachingPoints;
    }

    public String getVariations() {
        return this.variations;
    }

    public void setVariations(String variations) {
        this.variations = variations;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoThumbnailPath() {
        return videoThumbnailPath;
    }

    public void setVideoThumbnailPath(String videoThumbnailPath) {
        this.videoThumbnailPath = videoThumbnailPath;
    }

    public Boolean getIsRated() {
        return isRated;
    }

    public void setIsRated(Boolean isRated) {
        this.isRated = isRated;
    }

    public Double getRating() {
        return rating;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public Integer getTotalRating() {
        return totalRating;
    }

    public void setTotalRating(Integer totalRating) {
        this.totalRating = totalRating;
    }

    public Boolean getDeleted() {
        return this.deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getCreatorID() {
        return creatorID;
    }

    public void setCreatorID(String creatorID) {
        this.creatorID = creatorID;
    }

    /**
     * Loads primary_skill.plist once, then picks the row for the color; color must be non-null
     * because it is lower-cased.
     */
    public static List<String> skillListByColor(String color) {

        if (skillList == null) {
            skillList = PlistUtils.loadArrayFromPlist("primary_skill.plist");
        }

        return filterSkillTacticOnColor(skillList, color);
    }

    /**
     * Same caching and lookup as skillListByColor, using primary_tactic.plist.
     */
    public static List<String> tacticListByColor(String color) {

        if (tacticList == null) {
            tacticList = PlistUtils.loadArrayFromPlist("primary_tactic.plist");
        }

        return filterSkillTacticOnColor(tacticList, color);
    }


    /**
     * Lower-cases the color and looks it up in TermPlan.ALL_COLORS_ARRAY. An in-range index
     * returns the cached inner list itself. A missing color (index -1), or an index past the end,
     * returns a new copy of the last inner list. For example, if the lookup gives 5 and only 4
     * rows were loaded, a copy of row 3 comes back. The loaded list must hold at least one row for
     * the fallback to work.
     */
    private static List<String> filterSkillTacticOnColor(List<List<String>> skillOrTacticList,
            String color) {
        String c = color.toLowerCase();
        int index = TermPlan.ALL_COLORS_ARRAY.indexOf(c);
        if (index >= 0 && index < skillOrTacticList.size()) {
            return skillOrTacticList.get(index);
        } else {
            return new ArrayList<>(skillOrTacticList.get(skillOrTacticList.size() - 1));
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many
     * relations are not persisted, make changes to the target entity.
     */
    public List<LessonActivity> getLessonActivities() {
        // The query runs outside the lock; if two threads race, the first result stored wins and
        // the later one is dropped.
        if (lessonActivities == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LessonActivityDao targetDao = daoSession.getLessonActivityDao();
            List<LessonActivity> lessonActivitiesNew = targetDao._queryWarmUpActivity_LessonActivities(
                    id);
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
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must
     * attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must
     * attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must
     * attached to an entity context.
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
        myDao = daoSession != null ? daoSession.getWarmUpActivityDao() : null;
    }

    /**
     * Average is rating divided by totalRating; a null or zero totalRating gives 0. For example,
     * rating 18.0 over totalRating 4 gives 4.5. rating must be set whenever totalRating is
     * positive, since it is unboxed.
     */
    public Double getAverageRating() {
        Double avgrating = Double.valueOf(0);
        if (this.getTotalRating() == null) {
            return avgrating;
        }
        avgrating = this.getTotalRating() > 0 ?
                this.getRating() / this.getTotalRating() :
                Double.valueOf(0);
        return avgrating;
    }

    /**
     * Only activities of APP_ID_HOTSHOTS map their own color through TermPlan.COLOR_MAP; every
     * other app gets the "No Color" entry. The map must hold the key looked up, because its value
     * is unboxed to int.
     */
    public int getColorIntValue() {
        return getApplicationId() == AppSwitchUtils.APP_ID_HOTSHOTS ?
                TermPlan.COLOR_MAP.get(getColor()) :
                TermPlan.COLOR_MAP.get("No Color");
    }

    /**
     * Current-app rows that are not drafts and whose deleted flag is false or unset, ordered by
     * name; greenDAO ANDs the where condition with the OR group.
     */
    public static List<WarmUpActivity> getAllNotDraft() {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        return getQueryBuilderByCurrentAppId(daoSession.getWarmUpActivityDao().queryBuilder())
                .where(WarmUpActivityDao.Properties.IsDraft.eq(false))
                .whereOr(WarmUpActivityDao.Properties.Deleted.eq(false),
                        WarmUpActivityDao.Properties.Deleted.isNull())
                .orderAsc(WarmUpActivityDao.Properties.Name)
                .list();
    }

    /**
     * Every current-app row, drafts and deleted ones included, ordered by name.
     */
    public static List<WarmUpActivity> getAllForCurrentApp() {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        return getQueryBuilderByCurrentAppId(daoSession.getWarmUpActivityDao().queryBuilder())
                .orderAsc(WarmUpActivityDao.Properties.Name)
                .list();
    }


    /**
     * Filters by the given application id rather than by the current one.
     */
    public static List<WarmUpActivity> getAllActivities(int applicationId) {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        return daoSession.getWarmUpActivityDao().queryBuilder()
                .where(WarmUpActivityDao.Properties.ApplicationId.eq(applicationId))
                .orderAsc(WarmUpActivityDao.Properties.Name)
                .list();
    }




    /**
     * greenDAO unique() returns null when nothing matches and throws when more than one row
     * matches.
     */
    public static WarmUpActivity findByID(long id) {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        return getQueryBuilderByCurrentAppId(daoSession.getWarmUpActivityDao().queryBuilder())
                .where(WarmUpActivityDao.Properties.Id.eq(id))
                .unique();
    }

    /**
     * Throws if several current-app rows share the activityID; findAllByActivityID returns all of
     * them instead, ordered by local id.
     */
    public static WarmUpActivity findByActivityID(Integer id) {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        return getQueryBuilderByCurrentAppId(daoSession.getWarmUpActivityDao().queryBuilder())
                .where(WarmUpActivityDao.Properties.ActivityID.eq(id))
                .unique();
    }

    public static List<WarmUpActivity> findAllByActivityID(Integer id) {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        return getQueryBuilderByCurrentAppId(daoSession.getWarmUpActivityDao().queryBuilder())
                .where(WarmUpActivityDao.Properties.ActivityID.eq(id))
                .orderAsc(WarmUpActivityDao.Properties.Id)
                .list();
    }

    /**
     * Matches activityID together with an explicit app id, so rows of another app can be found.
     */
    public static List<WarmUpActivity> findAllBy(Integer id, Integer appId) {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        return daoSession.getWarmUpActivityDao().queryBuilder()
                .where(WarmUpActivityDao.Properties.ActivityID.eq(id),
                        WarmUpActivityDao.Properties.ApplicationId.eq(appId))
                .orderAsc(WarmUpActivityDao.Properties.Id)
                .list();
    }

    /**
     * Returns null if no current-app row has this UUID.
     */
    public static WarmUpActivity findByUUID(String id) {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        return getQueryBuilderByCurrentAppId(daoSession.getWarmUpActivityDao().queryBuilder())
                .where(WarmUpActivityDao.Properties.UUID.eq(id))
                .unique();
    }


    /**
     * Adds the current app id condition to the given builder and returns that same builder, so
     * later where calls are ANDed onto it.
     */
    public static QueryBuilder<WarmUpActivity> getQueryBuilderByCurrentAppId(
            QueryBuilder<WarmUpActivity> queryBuilder) {
        return queryBuilder.where(WarmUpActivityDao.Properties.ApplicationId.eq(
                AppSwitchUtils.getCurrentAppId(ZApplication.getAppContext())));
    }




    /**
     * Builds the row through ModelCreation for the app of the given context and attaches the
     * session, so update and delete work on the returned object. It then inserts the row;
     * insertOrReplace overwrites an existing row with the same primary key.
     */
    public static WarmUpActivity insert(String uuid, String name, boolean isDraft, Context context) {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        WarmUpActivityDao warmUpActivityDao = daoSession.getWarmUpActivityDao();

        WarmUpActivity activity = ModelCreation.createNewWarmUpActivity(AppSwitchUtils.getCurrentAppId(context), uuid, name, isDraft);
        activity.__setDaoSession(daoSession);
        warmUpActivityDao.insertOrReplace(activity);
        return activity;
    }


    /**
     * activityType, skill and tactics are always set, even to null. Each other argument is applied
     * only when non-null, so passing "" clears a field while null keeps it. The row is then
     * written, which needs an attached session.
     */
    public WarmUpActivity updateWarmUpActivity(String activityType, String skill, String tactics,
            String description,
            String secondSkill, String secondTactics,String equipment,
            String teachingPoint,  String focusQuestion, String imagePath, String videoPath,
            String videoThumbnailPath) {
        this.setActivityType(activityType);
        this.setPrimarySkill(skill);
        this.setPrimaryTactics(tactics);
        if(description != null)
            this.setActivityDescription(description);
        if(secondSkill != null)
            this.setSecondarySkill(secondSkill);
        if(secondTactics != null)
            this.setSecondaryTactics(secondTactics);
        if(equipment != null)
            this.setEquipment(equipment);
        if(teachingPoint != null)
            this.setTeachingPoints(teachingPoint);
        if(focusQuestion != null)
            this.setFocusQuestions(focusQuestion);
        if(imagePath != null)
            this.setImagePath(imagePath);
        if(videoPath != null)
            this.setVideoPath(videoPath);
        if(videoThumbnailPath != null)
            this.setVideoThumbnailPath(videoThumbnailPath);
        this.update();
        return this;
    }

    /**
     * Writes at once; a detached instance throws DaoException.
     */
    public WarmUpActivity updateWarmUpActivity(boolean isDraft) {
        this.setIsDraft(isDraft);
        this.update();
        return this;
    }



    /**
     * Writes the row immediately, so the instance must be attached.
     */
    public void setFavorite(boolean favorite) {
        setIsFavorite(favorite);
        update();
    }



    /**
     * Clears the path to an empty string rather than null before writing.
     */
    public void removeImage(){
        setImagePath("");
        update();
    }

    public void removeVideo(){
        setVideoPath("");
        update();
    }

    /**
     * A non-null path, even an empty one, triggers a write before the row is deleted, so up to
     * three database calls run.
     */
    public void deleteActivity(){
        if(this.getImagePath() != null)
            this.removeImage();
        if(this.getVideoPath() != null)
            this.removeVideo();
        this.delete();

    }

    /**
     * The same six old tactic names that key tacticsChangeMap, in a fixed order.
     */
    public static List<String> tacticsChangeArray() {

        return Arrays.asList("Understanding directional change", "Vary the pace and spin of the ball",
                "Attack the short ball", "Approach the net", "Net play", "Winning plays");
    }

    /**
     * Maps each old tactic name to its new group, and three of them share "Transition and net
     * play"; a new map is built on every call.
     */
    public static Map<String, String> tacticsChangeMap() {
        Map<String, String> tacticsChangeMap = new HashMap<>();
        tacticsChangeMap.put("Understanding directional change", "Patterns of play");
        tacticsChangeMap.put("Vary the pace and spin of the ball", "Variation");
        tacticsChangeMap.put("Attack the short ball", "Transition and net play");
        tacticsChangeMap.put("Approach the net", "Transition and net play");
        tacticsChangeMap.put("Net play", "Transition and net play");
        tacticsChangeMap.put("Winning plays", "Patterns of play");
        return tacticsChangeMap;
    }
    /**
     * Only applications 0 and 1 are scanned. Tactic values are replaced on an exact,
     * case-sensitive key match; null values and names not in the map are left unchanged. Each
     * activity is stored again.
     */
    public static void updateTacticsSkills() {
        List<WarmUpActivity> firstList = getAllActivities(AppSwitchUtils.APP_ID_HOTSHOTS);
        List<WarmUpActivity> secondList = getAllActivities(AppSwitchUtils.APP_ID_CARDIO);
        // Appends the cardio rows to the list returned for APP_ID_HOTSHOTS.
        firstList.addAll(secondList);
        Map<String, String> tacticsChange = tacticsChangeMap();
        for (WarmUpActivity element: firstList) {
            // For example, a primary tactic "Net play" becomes "Transition and net play"; a value
            // already renamed is not a key, so it stays.
            if( element.getPrimaryTactics() != null && tacticsChange.containsKey(element.getPrimaryTactics()))
                element.setPrimaryTactics(tacticsChange.get(element.getPrimaryTactics()));
            if( element.getSecondaryTactics() != null && tacticsChange.containsKey(element.getSecondaryTactics()))
                element.setSecondaryTactics(tacticsChange.get(element.getSecondaryTactics()));
            // Written even when neither tactic changed.
            element.update();
        }
    }


    /**
     * Case-insensitive exact match; activities with a null color never match.
     */
    public static List<WarmUpActivity> filterByColor(List<WarmUpActivity> activities, String color) {
        return new ArrayList<>(
                ZCollections.filter(activities, element -> {
                    if(element.getColor() != null) {
                        return element.getColor().equalsIgnoreCase(color);
                    }
                    return false;
                })
        );
    }

    /**
     * Logs the wanted type and each activity's type; every activity needs a non-null type, because
     * equalsIgnoreCase is called on it.
     */
    public static List<WarmUpActivity> filterByActivityType(List<WarmUpActivity> activities, String type) {
        Log.d("ActivityFilter", "Need TYPE: "+ type);
        return new ArrayList<>(
                ZCollections.filter(activities, element -> {
                    Log.d("ActivityFilter", "Activity Type: " + element.getActivityType());
                    return element.getActivityType().equalsIgnoreCase(type);
                })
        );
    }

    /**
     * isDraft is unboxed for the comparison, so each activity needs a non-null draft flag.
     */
    public static List<WarmUpActivity> filterByDraft(List<WarmUpActivity> activities, boolean draft) {
        return new ArrayList<>(
                ZCollections.filter(activities, element -> element.getIsDraft() == draft)
        );
    }

    /**
     * Applies the color filter first, then keeps only the non-drafts.
     */
    public static List<WarmUpActivity> filterByColorNotDraft(
            List<WarmUpActivity> activities, String color) {
        List<WarmUpActivity> activitiesColor = filterByColor(activities, color);
        return filterByDraft(activitiesColor, false);
    }

    /**
     * Keeps default activities, and filterByUserActivities keeps the rest; both unbox isDefault,
     * so it must be non-null, as isFavorite must be in filterByFavouriteActivities.
     */
    public static List<WarmUpActivity> filterByEvneTo(List<WarmUpActivity> activities) {
        return new ArrayList<>(
                ZCollections.filter(activities, element -> element.getIsDefault())
        );
    }

    public static List<WarmUpActivity> filterByUserActivities(List<WarmUpActivity> activities) {
        return new ArrayList<>(
                ZCollections.filter(activities, element -> !element.getIsDefault())
        );
    }

    public static List<WarmUpActivity> filterByFavouriteActivities(List<WarmUpActivity> activities) {
        return new ArrayList<>(
                ZCollections.filter(activities, element -> element.getIsFavorite())
        );
    }


    /**
     * Keeps an average rating of 4 or more: 18.0 over 4 ratings (4.5) passes, while 7.0 over 2
     * (3.5) does not.
     */
    public static List<WarmUpActivity> filterByTopRatedActivities(List<WarmUpActivity> activities) {
        return new ArrayList<>(
                ZCollections.filter(activities, element -> element.getAverageRating() >= 4)
        );
    }

    /**
     * An empty skill or tactic skips that filter. Otherwise a match on either the primary or the
     * secondary field is enough, and when both filters run, both must hold. With both empty, the
     * given list itself comes back. Both arguments must be non-null.
     */
    private static List<WarmUpActivity> filterBySkillTactic(List<WarmUpActivity> list, String skill,
            String tactic) {
        if (!skill.isEmpty()) {
            list = ZCollections.filter(list,
                    element -> skill.equalsIgnoreCase(element.getPrimarySkill())
                            || skill.equalsIgnoreCase(element.getSecondarySkill()));
        }
        if (!tactic.isEmpty()) {
            list = ZCollections.filter(list,
                    element -> tactic.equalsIgnoreCase(element.getPrimaryTactics())
                            || tactic.equalsIgnoreCase(element.getSecondaryTactics()));
        }

        return list;
    }

    /**
     * Returns one-entry maps in order: "My Activities", then "Activities shared to me", then one
     * folder per color, or per type key when isSplitByColor is false, so the size is two plus the
     * key count. Non-default activities go to the first two folders according to their creator.
     * Default ones go to the folder whose key equals their color or type exactly, and are dropped
     * if no key does.
     */
    public static List<Map<String, List<WarmUpActivity>>> splitActivities(List<WarmUpActivity> activities,
                                                                          String selectedSkillName, String selectedTacticName, boolean isSplitByColor) {
        List<Map<String, List<WarmUpActivity>>> activitiesList = new ArrayList<>();
        // A missing user id gives -1, so the id string becomes "-1", and only null, empty or "-1"
        // creators then count as mine.
        int mUserId = Utilities.getSharedPreferences().getInt(LoginImplementor.LoginConstants.USER_ID_PARAMETER,-1);
        String userID = Integer.toString(mUserId);
        List<WarmUpActivity> myActivities = new ArrayList<>();
        List<WarmUpActivity> sharedActivities = new ArrayList<>();
        List<String> colorKeys;
        if (isSplitByColor) {
            colorKeys = TermPlan.ALL_COLORS_ARRAY;
        } else{
            colorKeys = ALL_CARDIO_ACTIVITY_TYPE;
        }
        Map<String, List<WarmUpActivity>> otherActivitiesMap = new HashMap<>();

        for (String key : colorKeys) {
            otherActivitiesMap.put(key, new ArrayList<>());
        }
        for (WarmUpActivity activity : activities) {
            String color;
            if (isSplitByColor) {
                color = activity.getColor();
            } else {
                color = activity.getActivityType();
            }
            // Each activity lands in one folder at most; the "mine" test is checked first.
            if (isInMyActivitiesFolder(activity, userID)) {
                myActivities.add(activity);
            } else if (isInSharedActivitiesFolder(activity, userID)) {
                sharedActivities.add(activity);
            } else if (otherActivitiesMap.containsKey(color)) {
                if (activity.getIsDefault()) { // Default activities, not user created
                    otherActivitiesMap.get(color).add(activity);
                }
            }

        }

        activitiesList.add(filterAndSortActivities("My Activities", myActivities, selectedSkillName,
                                                   selectedTacticName, isSplitByColor));
        activitiesList.add(filterAndSortActivities("Activities shared to me", sharedActivities, selectedSkillName,
                                                   selectedTacticName, isSplitByColor));

        // Folders follow the colorKeys order, not the hash map order.
        for (String key : colorKeys) {
            activitiesList.add(filterAndSortActivities(key, otherActivitiesMap.get(key),
                                                       selectedSkillName, selectedTacticName, isSplitByColor));
        }

        return activitiesList;
    }

    /**
     * Builds one map per type in ALL_CARDIO_ACTIVITY_TYPE order, titled by the display name at the
     * same index; for example, "playbased" activities end up under "Play Based". Unlike
     * splitActivities, there is no creator split, default check or sorting.
     */
    public static List<Map<String, List<WarmUpActivity>>> splitActivitiesInCardio(List<WarmUpActivity> activities){
        List<Map<String, List<WarmUpActivity>>> activitiesList = new ArrayList<>();
        Map<String, List<WarmUpActivity>> otherActivitiesMap;
        String activityTypeTitle;
        List<WarmUpActivity> typeActivityList;
        for(String type:ALL_CARDIO_ACTIVITY_TYPE){
            typeActivityList = filterByActivityType(activities,type);
            activityTypeTitle = ALL_CARDIO_ACTIVITY_TYPE_NAME.get(ALL_CARDIO_ACTIVITY_TYPE.indexOf(type));
            otherActivitiesMap = new HashMap<>();
            otherActivitiesMap.put(activityTypeTitle,typeActivityList);
            activitiesList.add(otherActivitiesMap);
        }

        return activitiesList;
    }

    /**
     * True for a non-default activity created by this user or with no creator recorded.
     */
    private static boolean isInMyActivitiesFolder(WarmUpActivity activity, String userID) {
        return (activity.getCreatorID() == null || activity.getCreatorID().isEmpty() || activity.getCreatorID()
                                                                                                .equals(userID))
                && !activity.getIsDefault();
    }

    /**
     * True for a non-default activity whose creator is someone other than this user.
     */
    private static boolean isInSharedActivitiesFolder(WarmUpActivity activity, String userID) {
        return !userID.isEmpty() && activity.getCreatorID() != null
                && !activity.getCreatorID().isEmpty() && !activity.getCreatorID().equals(userID)
                && !activity.getIsDefault();
    }

    /**
     * With isSplitByColor, the skill and tactic filters apply and the folder name stays. Otherwise
     * those filters are skipped and a type key is swapped for its title, so "warmup" becomes "Warm
     * Up/Cool Down".
     */
    private static Map<String, List<WarmUpActivity>> filterAndSortActivities(String folderName,
         List<WarmUpActivity> activities, String selectedSkillName, String selectedTacticName,
        boolean isSplitByColor) {
        if (isSplitByColor) {
            activities = WarmUpActivity.filterBySkillTactic(activities, selectedSkillName, selectedTacticName);
        } else {
            int typeIndex = ALL_CARDIO_ACTIVITY_TYPE.indexOf(folderName);
            if (typeIndex >= 0 && typeIndex < ALL_CARDIO_ACTIVITY_TYPE_NAME.size())
                folderName = ALL_CARDIO_ACTIVITY_TYPE_NAME.get(typeIndex);
        }

        // Sorts in place by name with case-sensitive compareTo, so "Zebra" comes before "apple";
        // every name must be non-null.
        Collections.sort(activities, (activity1, activity2) -> activity1.getName().compareTo(activity2.getName()));
        Map<String, List<WarmUpActivity>> newActivities = new HashMap<>();
        newActivities.put(folderName, activities);
        return newActivities;
    }


    /**
     * Case-insensitive substring search over eleven text fields; the name and UUID are not
     * searched. For example, "cone" becomes "CONE" and matches the equipment text "Cones". An
     * empty filter returns the given list itself; otherwise a new ArrayList is returned.
     */
    public static List<WarmUpActivity> filterByText(List<WarmUpActivity> activities, String filterText) {
        String filterTextUpperCase = filterText.toUpperCase();
        if(!filterTextUpperCase.isEmpty()){
            activities = ZCollections.filter(activities, activity->{
                String[] optionalFilters = new String[]{
                        activity.getAuthor(),
                        activity.getColor(),
                        activity.getPrimarySkill(),
                        activity.getSecondarySkill(),
                        activity.getEquipment(),
                        activity.getPrimaryTactics(),
                        activity.getSecondaryTactics(),
                        activity.getActivityDescription(),
                        activity.getTeachingPoints(),
                        activity.getFocusQuestions(),
                        activity.getVariations()
                };

                List<String> notNullFilters =  ZCollections.filter(Arrays.asList(optionalFilters), optionalFilter ->{
                    if(optionalFilter != null){
                        return optionalFilter.toUpperCase().contains(filterTextUpperCase);
                    }
                    return false;
                });
                return notNullFilters.size()>0;

            });
            return new ArrayList<>(activities);
        }
        return activities;

    }

    /**
     * Deletes every non-default row with a non-null creator in all apps, not only the current one.
     * Each row goes through deleteActivity, so its media paths are cleared before deletion. The
     * rows come from a DAO query and carry the session those writes need.
     */
    public static void cleanUpAtManualLogin() {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        List<WarmUpActivity> creatorWarmUpActivities =
                daoSession.getWarmUpActivityDao().queryBuilder()
                        .where(WarmUpActivityDao.Properties.IsDefault.eq(false),
                                WarmUpActivityDao.Properties.CreatorID.isNotNull())
                        .list();
        if (creatorWarmUpActivities != null) {
            for (WarmUpActivity activity : creatorWarmUpActivities) {
                activity.deleteActivity();
            }
        }

    }


    /**
     * Case-sensitive substring test anywhere in the path; the input must be non-null.
     */
    public static boolean isYoutubeVideoPath(String videoPathInput) {
        if(videoPathInput.contains("youtube.com"))
            return true;
        return false;
    }



    /**
     * Returns display forms produced by Utilities.replaceHashByNewLine; the stored fields are left
     * unchanged.
     */
    public String getNameWithoutHash(){
        return Utilities.replaceHashByNewLine(this.name);
    }

    public String getDescriptionWithoutHash(){
        return Utilities.replaceHashByNewLine(this.activityDescription);
    }

    public String getVariationsWithoutHash(){
        return Utilities.replaceHashByNewLine(this.variations);
    }

    public String getTeachingPointsWithoutHash(){
        return Utilities.replaceHashByNewLine(this.teachingPoints);
    }

    public String getFocusQuestionWithoutHash(){
        return Utilities.replaceHashByNewLine(this.focusQuestions);
    }


    /**
     * First opens the path as a content Uri through the ContentResolver and closes the stream
     * whatever happens. A FileNotFoundException there is ignored and leaves the drawable null.
     * Returns null when there is no path or when neither attempt yields a drawable.
     */
    public Drawable getImageDrawable(Context context) {
        Log.i("Images","PATH: "+imagePath);
        if(getImagePath() == null)
            return null;
        Uri imageUri = Uri.parse(imagePath);
        if(imageUri == null)
            return null;
        InputStream imageIs = null;
        Drawable d = null;
        try {
            imageIs = context.getContentResolver().openInputStream(
                    imageUri);
            d = Drawable.createFromStream(imageIs, imagePath);
        } catch (FileNotFoundException e) {
        } finally {
            try {
                if (imageIs != null) imageIs.close();
            } catch (IOException e) {
            }
        }

        // Fall back to loading the path as a plain file
        if(d == null){
            d = Drawable.createFromPath(imagePath);
        }
        return d;
    }

    /**
     * Accepts either a display name or a type key and returns the key; anything else gives null,
     * and a null argument throws from the switch.
     */
    public static String getTypeFromTypeName(String typeName){
        switch (typeName){
            case "Warm Up/Cool Down":
            case TYPE_WARMUP:
                return TYPE_WARMUP;
            case "Drill Based":
            case TYPE_DRILL_BASED:
                return TYPE_DRILL_BASED;
            case "Play Based":
            case TYPE_PLAY_BASED:
                return TYPE_PLAY_BASED;
        }
        return null;
    }

    /**
     * Accepts only type keys; a display name such as "Drill Based" gives null.
     */
    public static String getTypeNameFromType(String type){
        switch (type){
            case TYPE_WARMUP:
                return "Warm Up/Cool Down";
            case TYPE_DRILL_BASED:
                return "Drill Based";
            case TYPE_PLAY_BASED:
               return "Play Based";
        }
        return null;
    }

    /**
     * Builds an unsaved cardio activity named "Blank Activity" with id 1, activityID 1 and empty
     * strings elsewhere. No session is attached, so update, delete and refresh on it throw
     * DaoException.
     */
    public static WarmUpActivity createBlankActivity(){
        Integer applicationId = AppSwitchUtils.APP_ID_CARDIO;
        String color = "";
        String UUID = "";
        String name = "Blank Activity";
        String activityDescription = "";
        String author = "";
        String equipment = "";
        String focusQuestions = "";
        Boolean isDefault = false;
        Boolean isDraft = false;
        Boolean isFavorite = false;
        String primarySkill = "";
        String primaryTactics = "";
        String secondarySkill = "";
        String secondaryTactics = "";
        String teachingPoints = "";
        String variations = "";
        String imagePath = "";
        String videoPath = "";
        String videoThumbnailPath = "";
        Boolean isRated = false;
        Double rating = 0D;
        Integer totalRating = 0;
        Boolean deleted = false;
        String creatorID = "";
        return new WarmUpActivity(1L, 1, "", applicationId, color, UUID, name, activityDescription,
                author, equipment, focusQuestions, isDefault, isDraft, isFavorite, primarySkill,
                primaryTactics, secondarySkill, secondaryTactics, teachingPoints, variations,
                imagePath, videoPath, videoThumbnailPath, isRated, rating, totalRating, deleted,
                creatorID);

    }

    /**
     * Hashes the local id, which must be non-null.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /** The same stored row, as hashCode tells: copies read apart compare equal. */
    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof WarmUpActivity && id != null && id.equals(((WarmUpActivity) other).id);
    }

    /**
     * Returns the name, so any string form of an activity shows its name.
     */
    @Override
    public String toString() {
        return getName();
    }
}
