package com.greendao.dbmodel;

import com.utils.ModelCreation;
import com.utils.UtilSQLHelper;
import com.privotra.support.ZCollections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A holiday programme (AO) item synced from the server: a video or a PDF (resourceType) of one
 * activity type.
 */
public class HolidayProgramActivity {

    public static final String TYPE_PLAYER_VIDEOS = "AO Player Videos";
    public static final String TYPE_HOME_COURT_TENNIS = "Home Court Tennis";
    public static final String TYPE_BALLKIDS_ACTIVITIES = "AO Ballkids Activities";

    /**
     * The order of the sections splitActivities makes; other types follow in the order met.
     */
    private static final List<String> ALL_TYPES =
            Arrays.asList(TYPE_PLAYER_VIDEOS, TYPE_HOME_COURT_TENNIS, TYPE_BALLKIDS_ACTIVITIES);

    /**
     * Section title colours, as strings for Color.parseColor.
     */
    public static final Map<String, String> COLOR_MAP = new HashMap<String, String>() {
        {
            put(TYPE_PLAYER_VIDEOS, "#009bde");
            put(TYPE_HOME_COURT_TENNIS, "#ed0282");
            put(TYPE_BALLKIDS_ACTIVITIES, "#fdaf17");
        }
    };

    private Long id;
    private Integer activityID;
    private String name;
    private String activityType;
    private String resourceType;
    private String videoLink;
    private String pdfLink;
    private Boolean isActive;
    private Boolean isRemoved;

    public HolidayProgramActivity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getActivityID() {
        return activityID;
    }

    public void setActivityID(Integer activityID) {
        this.activityID = activityID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public String getPdfLink() {
        return pdfLink;
    }

    public void setPdfLink(String pdfLink) {
        this.pdfLink = pdfLink;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public Boolean getIsRemoved() {
        return isRemoved;
    }

    public void setIsRemoved(Boolean isRemoved) {
        this.isRemoved = isRemoved;
    }

    /**
     * Active items that are not removed (a null isRemoved counts as not removed), by name.
     */
    public static List<HolidayProgramActivity> getAllActiveActivities() {
        return UtilSQLHelper.getDaoSession().getHolidayProgramActivityDao().queryBuilder()
                .where(HolidayProgramActivityDao.Properties.IsActive.eq(true))
                .whereOr(HolidayProgramActivityDao.Properties.IsRemoved.isNull(),
                        HolidayProgramActivityDao.Properties.IsRemoved.eq(false))
                .orderAsc(HolidayProgramActivityDao.Properties.Name)
                .list();
    }

    /**
     * Every stored row with this server id, oldest first.
     */
    public static List<HolidayProgramActivity> findAllByActivityID(int activityID) {
        return UtilSQLHelper.getDaoSession().getHolidayProgramActivityDao().queryBuilder()
                .where(HolidayProgramActivityDao.Properties.ActivityID.eq(activityID))
                .orderAsc(HolidayProgramActivityDao.Properties.Id)
                .list();
    }

    /**
     * Stores a new item whose row id is its server id, replacing a row with that id.
     */
    public static HolidayProgramActivity insert(int activityID, String name, String videoLink, String pdfLink,
            String activityType, String resourceType, boolean isActive) {
        HolidayProgramActivity activity = ModelCreation.createNewHolidayProgramActivity(activityID, name,
                videoLink, pdfLink, activityType, resourceType, isActive);
        UtilSQLHelper.getDaoSession().getHolidayProgramActivityDao().insertOrReplace(activity);
        return activity;
    }

    public void update() {
        UtilSQLHelper.getDaoSession().getHolidayProgramActivityDao().update(this);
    }

    public void delete() {
        UtilSQLHelper.getDaoSession().getHolidayProgramActivityDao().delete(this);
    }

    /**
     * Case-insensitive substring match on the name; an empty text keeps the whole list.
     */
    public static List<HolidayProgramActivity> filterByText(List<HolidayProgramActivity> activities, String text) {
        String upperText = text.toUpperCase();
        return new ArrayList<>(ZCollections.filter(activities,
                activity -> activity.getName() != null && activity.getName().toUpperCase().contains(upperText)));
    }

    public static List<HolidayProgramActivity> filterByActivityType(List<HolidayProgramActivity> activities, String activityType) {
        return new ArrayList<>(ZCollections.filter(activities,
                activity -> activityType.equals(activity.getActivityType())));
    }

    /**
     * One single-entry map per activity type present, titled with the type: the known types first
     * in ALL_TYPES order, then any other type in the order met. Types with no item get no section.
     */
    public static List<Map<String, List<HolidayProgramActivity>>> splitActivities(List<HolidayProgramActivity> activities) {
        Map<String, List<HolidayProgramActivity>> byType = new LinkedHashMap<>();
        for (String type : ALL_TYPES) {
            byType.put(type, new ArrayList<>());
        }
        for (HolidayProgramActivity activity : activities) {
            String type = activity.getActivityType() == null ? "" : activity.getActivityType();
            if (!byType.containsKey(type)) {
                byType.put(type, new ArrayList<>());
            }
            byType.get(type).add(activity);
        }

        List<Map<String, List<HolidayProgramActivity>>> result = new ArrayList<>();
        for (Map.Entry<String, List<HolidayProgramActivity>> entry : byType.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                Map<String, List<HolidayProgramActivity>> section = new HashMap<>();
                section.put(entry.getKey(), entry.getValue());
                result.add(section);
            }
        }
        return result;
    }
}
