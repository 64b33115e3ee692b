package com.greendao.dbmodel;

import com.utils.UtilSQLHelper;
import com.privotra.support.ZCollections;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the server's change history: an activity or a term plan (itemType) that was added,
 * updated or deleted (action), with the server's id of that item (itemID) and the date of the
 * change.
 */
public class History {

    /** Values of itemType. */
    public static final String ITEM_TYPE_ACTIVITY = "activity";
    public static final String ITEM_TYPE_TERM_PLAN = "termplan";

    /** Values of action. */
    public static final String ACTION_ADD = "add";
    public static final String ACTION_UPDATE = "update";
    public static final String ACTION_DELETE = "delete";

    private Long id;
    private String UUID;
    private String activityID;
    private String itemType;
    private String action;
    private String itemID;
    private String date;
    private String itemName;
    private Boolean isDefault;

    public History() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getActivityID() {
        return activityID;
    }

    public void setActivityID(String activityID) {
        this.activityID = activityID;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * The server's item id as a number, e.g. "42" gives 42. A non-numeric id throws
     * NumberFormatException.
     */
    public long getItemIdAsLong() {
        return Long.parseLong(itemID.trim());
    }

    /**
     * Stored entries of activities (isActivity) or of term plans, newest first.
     */
    public static List<History> getAll(boolean isActivity) {
        return UtilSQLHelper.getDaoSession().getHistoryDao().queryBuilder()
                .where(HistoryDao.Properties.ItemType.eq(isActivity ? ITEM_TYPE_ACTIVITY : ITEM_TYPE_TERM_PLAN))
                .orderDesc(HistoryDao.Properties.Date, HistoryDao.Properties.Id)
                .list();
    }

    /**
     * The entries whose action is delete, ignoring case, in list order.
     */
    public static List<History> filterByDelete(List<History> histories) {
        return new ArrayList<>(ZCollections.filter(histories,
                history -> ACTION_DELETE.equalsIgnoreCase(history.getAction())));
    }

    /**
     * The entries whose action is add or update, ignoring case, in list order.
     */
    public static List<History> filterByAddOrUpdate(List<History> histories) {
        return new ArrayList<>(ZCollections.filter(histories,
                history -> ACTION_ADD.equalsIgnoreCase(history.getAction())
                        || ACTION_UPDATE.equalsIgnoreCase(history.getAction())));
    }
}
