package com.greendao.dbmodel;

import com.utils.ModelCreation;
import com.utils.UtilSQLHelper;

import java.util.List;

/**
 * A resource video: seeded from the bundled CSV, then synced from the server.
 */
public class ResourceActivity {

    private Long id;
    private Integer activityID;
    private String name;
    private String resourceType;
    private String videoLink;
    private Boolean isActive;
    private Boolean isRemoved;

    public ResourceActivity() {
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
     * Active videos that are not removed (a null isRemoved counts as not removed), by server id,
     * so seeded rows keep the CSV's order.
     */
    public static List<ResourceActivity> getAllActiveActivities() {
        return UtilSQLHelper.getDaoSession().getResourceActivityDao().queryBuilder()
                .where(ResourceActivityDao.Properties.IsActive.eq(true))
                .whereOr(ResourceActivityDao.Properties.IsRemoved.isNull(),
                        ResourceActivityDao.Properties.IsRemoved.eq(false))
                .orderAsc(ResourceActivityDao.Properties.ActivityID, ResourceActivityDao.Properties.Id)
                .list();
    }

    /**
     * Every stored row with this server id, oldest first.
     */
    public static List<ResourceActivity> findAllByActivityID(int activityID) {
        return UtilSQLHelper.getDaoSession().getResourceActivityDao().queryBuilder()
                .where(ResourceActivityDao.Properties.ActivityID.eq(activityID))
                .orderAsc(ResourceActivityDao.Properties.Id)
                .list();
    }

    /**
     * Stores a new video whose row id is its server id, replacing a row with that id.
     */
    public static ResourceActivity insert(int activityID, String name, String videoLink, String resourceType,
            boolean isActive) {
        ResourceActivity activity = ModelCreation.createNewResourceActivity(activityID, name, videoLink,
                resourceType, isActive);
        UtilSQLHelper.getDaoSession().getResourceActivityDao().insertOrReplace(activity);
        return activity;
    }

    public void update() {
        UtilSQLHelper.getDaoSession().getResourceActivityDao().update(this);
    }

    public void delete() {
        UtilSQLHelper.getDaoSession().getResourceActivityDao().delete(this);
    }
}
