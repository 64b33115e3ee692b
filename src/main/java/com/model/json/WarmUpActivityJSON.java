/*
 * Converts a warm-up activity to and from a flat JSON object; it is the innermost step of the term
 * plan, lesson and lesson activity import chain. toJSON copies every field, including the activity
 * ID and the default, draft and favorite flags. parseJSON treats the two kinds differently. A
 * non-default activity is matched by UUID and created from the JSON when missing, while a default
 * activity is only looked up by activity ID and never created. A null result here makes
 * LessonActivityJSON.parseJSON skip writing its lesson activity.
 */
package com.model.json;

import android.util.Log;

import com.greendao.dbmodel.WarmUpActivity;
import com.utils.UtilSQLHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to do WarmUpActivity <-> JSON conversion.
 */
public class WarmUpActivityJSON {
    public static final String TAG = "WarmUpActivityJSON";

    public static final String DEFAULT_EXPORT_NAME = "WarmUpActivity Out";
    public static final String DEFAULT_IMPORT_NAME = "WarmUpActivity In";

    // JSON keys
    private static final String KEY_ACTIVITY_ID = "activityID";
    /**
     * Identity used to find an existing non-default activity on import.
     */
    private static final String KEY_UUID = "UUID";
    private static final String KEY_APPLICATION_ID = "applicationID";
    private static final String KEY_ACTIVITY_TYPE = "activityType";
    private static final String KEY_NAME = "name";
    private static final String KEY_ACTIVITY_DESCRIPTION = "activityDescription";
    private static final String KEY_AUTHOR = "author";
    private static final String KEY_COLOR = "color";
    private static final String KEY_EQUIPMENT = "equipment";
    private static final String KEY_FOCUS_QUESTIONS = "focusQuestions";
    private static final String KEY_IMAGE_PATH = "imagePath";

    /**
     * Read back on import to choose between UUID lookup and activity ID lookup.
     */
    private static final String KEY_IS_DEFAULT = "isDefault";
    private static final String KEY_IS_DRAFT = "isDraft";
    private static final String KEY_IS_FAVORITE = "isFavorite";

    private static final String KEY_PRIMARY_SKILL = "primarySkill";
    private static final String KEY_PRIMARY_TACTICS = "primaryTactics";
    private static final String KEY_SECONDARY_SKILL = "secondarySkill";
    private static final String KEY_SECONDARY_TACTICS = "secondaryTactics";

    private static final String KEY_TEACHING_POINTS = "teachingPoints";
    private static final String KEY_VARIATIONS = "variations";

    private static final String KEY_VIDEO_PATH = "videoPath";
    private static final String KEY_VIDEO_THUMBNAIL_PATH = "videoThumbnailPath";

    public WarmUpActivityJSON() {
    }

    /**
     * Returns the JSONObject corresponding to the WarmUpActivity instance.
     *
     * @return JSONObject
     */
    public static JSONObject toJSON (WarmUpActivity activity) {
        // Null input yields null, and LessonActivityJSON.toJSON then leaves the warmUpActivity key
        // out.
        if (activity == null) {
            Log.i(TAG, "Activity object null");
            return null;
        }

        JSONObject jsonActivity = new JSONObject();

        try {
            // Exported for every activity; for a default one it is the only key parseJSON uses to
            // find the activity.
            JSONUtil.putJSONPair(jsonActivity, KEY_ACTIVITY_ID, activity.getActivityID());
            JSONUtil.putJSONPair(jsonActivity, KEY_UUID, activity.getUUID());
            JSONUtil.putJSONPair(jsonActivity, KEY_NAME, activity.getName());
            JSONUtil.putJSONPair(jsonActivity, KEY_ACTIVITY_DESCRIPTION, activity.getActivityDescription());
            JSONUtil.putJSONPair(jsonActivity, KEY_AUTHOR, activity.getAuthor());
            JSONUtil.putJSONPair(jsonActivity, KEY_COLOR, activity.getColor());
            JSONUtil.putJSONPair(jsonActivity, KEY_EQUIPMENT, activity.getEquipment());
            JSONUtil.putJSONPair(jsonActivity, KEY_FOCUS_QUESTIONS, activity.getFocusQuestions());
            JSONUtil.putJSONPair(jsonActivity, KEY_IMAGE_PATH, activity.getImagePath());

            // The three flags are written as read. Only isDefault steers the import, while isDraft
            // and isFavorite are copied onto a newly created non-default activity.
            JSONUtil.putJSONPair(jsonActivity, KEY_IS_DEFAULT, activity.getIsDefault());
            JSONUtil.putJSONPair(jsonActivity, KEY_IS_DRAFT, activity.getIsDraft());
            JSONUtil.putJSONPair(jsonActivity, KEY_IS_FAVORITE, activity.getIsFavorite());

            JSONUtil.putJSONPair(jsonActivity, KEY_PRIMARY_SKILL, activity.getPrimarySkill());
            JSONUtil.putJSONPair(jsonActivity, KEY_PRIMARY_TACTICS, activity.getPrimaryTactics());
            JSONUtil.putJSONPair(jsonActivity, KEY_SECONDARY_SKILL, activity.getSecondarySkill());
            JSONUtil.putJSONPair(jsonActivity, KEY_SECONDARY_TACTICS, activity.getSecondaryTactics());

            JSONUtil.putJSONPair(jsonActivity, KEY_TEACHING_POINTS, activity.getTeachingPoints());
            JSONUtil.putJSONPair(jsonActivity, KEY_VARIATIONS, activity.getVariations());

            JSONUtil.putJSONPair(jsonActivity, KEY_VIDEO_PATH, activity.getVideoPath());
            JSONUtil.putJSONPair(jsonActivity, KEY_VIDEO_THUMBNAIL_PATH, activity.getVideoThumbnailPath());

            // Written with the other fields so a non-default import can restore the type and
            // application ID.
            JSONUtil.putJSONPair(jsonActivity, KEY_ACTIVITY_TYPE, activity.getActivityType());
            JSONUtil.putJSONPair(jsonActivity, KEY_APPLICATION_ID, activity.getApplicationId());

        } catch (JSONException e) {
            // Any failed put discards the whole object rather than returning a partial one.
            Log.i(TAG, "Fail to put WarmUpActivity JSON pair");
            return null;
        }
        return jsonActivity;
    }

    public static void testWriteJSONActivity () {
        WarmUpActivity activity = WarmUpActivity.findByActivityID(1005);
        String jsonStringActivity = WarmUpActivityJSON.toJSON(activity).toString();
    }

    /**
     * Creates a new WarmUpActivity and save it to the database; if a WarmUpActivity exists in the db
     * with a UUID matching this property, then the WarmUpActivity is returned instead of creating a new WarmUpActivity.
     * Default activities are looked up by activityID only.
     * <p>
     * @param jsonActivity the WarmUpActivity JSON.
     * @return WarmUpActivity the new WarmUpActivity, or an existing WarmUpActivity instance
     */
    public static WarmUpActivity parseJSON (JSONObject jsonActivity) {

        // optBoolean gives false when the key is missing, so an object without isDefault takes the
        // UUID path.
        boolean isDefault = jsonActivity.optBoolean(KEY_IS_DEFAULT);
        // A missing or non-numeric activityID becomes -1, which the default branch treats as
        // having no ID.
        int activityID = jsonActivity.optInt(KEY_ACTIVITY_ID, -1);
        String uuid = jsonActivity.optString(KEY_UUID);

        // Check if WarmUpActivity already exists in the database
        if (!isDefault) {
            // Without a UUID a non-default activity can be neither matched nor stored, so null is
            // returned and nothing is written.
            if (uuid.isEmpty()) {
                return null;
            }

            // Non-default activities are matched only by UUID; the activity ID plays no part in
            // this lookup.
            WarmUpActivity activity = WarmUpActivity.findByUUID(uuid);
            // An existing activity is returned unchanged, and differing fields in the JSON are
            // ignored.
            if (activity != null) {
                Log.i(TAG, "Activity found in db");
                return activity;
            }

            // get properties in JSON
            String activityDescription = jsonActivity.optString(KEY_ACTIVITY_DESCRIPTION);
            String author = jsonActivity.optString(KEY_AUTHOR);
            String color = jsonActivity.optString(KEY_COLOR);
            String activityType = jsonActivity.optString(KEY_ACTIVITY_TYPE);
            String equipment = jsonActivity.optString(KEY_EQUIPMENT);
            String focusQuestions = jsonActivity.optString(KEY_FOCUS_QUESTIONS);
            String imagePath = jsonActivity.optString(KEY_IMAGE_PATH);

            boolean isDraft = jsonActivity.optBoolean(KEY_IS_DRAFT);
            boolean isFavorite = jsonActivity.optBoolean(KEY_IS_FAVORITE);

            String name = jsonActivity.optString(KEY_NAME);

            String primarySkill = jsonActivity.optString(KEY_PRIMARY_SKILL);
            String primaryTactics = jsonActivity.optString(KEY_PRIMARY_TACTICS);
            String secondarySkill = jsonActivity.optString(KEY_SECONDARY_SKILL);
            String secondaryTactics = jsonActivity.optString(KEY_SECONDARY_TACTICS);

            String teachingPoints = jsonActivity.optString(KEY_TEACHING_POINTS);
            String variations = jsonActivity.optString(KEY_VARIATIONS);

            String videoPath = jsonActivity.optString(KEY_VIDEO_PATH);
            String videoThumbnailPath = jsonActivity.optString(KEY_VIDEO_THUMBNAIL_PATH);

            // optInt without a fallback gives 0 when the key is missing.
            int applicationId = jsonActivity.optInt(KEY_APPLICATION_ID);

            // create WarmUpActivity object with JSON properties
            WarmUpActivity newActivity = new WarmUpActivity();

            newActivity.setActivityDescription(activityDescription);
            // On this path the ID is stored as read, so a missing one is saved as -1.
            newActivity.setActivityID(activityID);
            newActivity.setApplicationId(applicationId);
            newActivity.setAuthor(author);
            newActivity.setActivityType(activityType);
            newActivity.setEquipment(equipment);
            newActivity.setFocusQuestions(focusQuestions);
            newActivity.setUUID(uuid);
            newActivity.setImagePath(imagePath);
            // isDefault is always false here, because the default case is handled in the else
            // branch.
            newActivity.setIsDefault(isDefault);
            newActivity.setIsDraft(isDraft);
            newActivity.setIsFavorite(isFavorite);
            newActivity.setName(name);
            newActivity.setPrimarySkill(primarySkill);
            newActivity.setPrimaryTactics(primaryTactics);
            newActivity.setSecondarySkill(secondarySkill);
            newActivity.setSecondaryTactics(secondaryTactics);
            newActivity.setTeachingPoints(teachingPoints);
            newActivity.setVariations(variations);
            newActivity.setVideoPath(videoPath);
            newActivity.setVideoThumbnailPath(videoThumbnailPath);

            newActivity.setColor(color);
            newActivity.setActivityType(activityType);

            // The UUID lookup above found no match, so this stores a new row under that UUID, and
            // the entity just stored is returned.
            UtilSQLHelper.getDaoSession().getWarmUpActivityDao().insertOrReplace(newActivity);

            Log.i(TAG, "Activity imported");

            return newActivity;
        } else {
            // Default activities must already exist. With no activity ID, null is returned; with
            // one, the lookup result, possibly null, is returned and nothing is created.
            if (activityID == -1) {
                return null;
            } else {
                // For example, {"isDefault": true, "activityID": 7} returns the stored activity
                // with activity ID 7 if there is one; every other field in the JSON, UUID
                // included, is ignored.
                return WarmUpActivity.findByActivityID(activityID);
            }
        }
    }
}
