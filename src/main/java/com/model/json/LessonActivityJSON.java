/*
 * Converts a lesson activity row to and from a JSON object. The object's "order" key holds the
 * position, and its "warmUpActivity" key nests the linked warm-up as produced by
 * WarmUpActivityJSON. toJSON only reads the entity. parseJSON first resolves the nested warm-up
 * through WarmUpActivityJSON.parseJSON and then writes a new lesson activity row pointing at it.
 * LessonJSON drives both directions for each activity of a lesson, and on import it attaches the
 * returned row to its lesson afterwards.
 */
package com.model.json;

import android.util.Log;

import com.greendao.dbmodel.LessonActivity;
import com.greendao.dbmodel.WarmUpActivity;
import com.utils.UtilSQLHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to do LessonActivity <-> JSON conversion.
 */
public class LessonActivityJSON {
    public static final String TAG = "LessonActivityJSON";

    public static final String DEFAULT_EXPORT_NAME = "Lesson Activity Out";
    public static final String DEFAULT_IMPORT_NAME = "Lesson Activity In";

    private static String orderKey = "order";

    private static String warmUpActivityKey = "warmUpActivity";

    public LessonActivityJSON() {
    }

    /**
     * Returns the JSONObject corresponding to the LessonActivity instance.
     *
     * @return JSONObject
     */
    public static JSONObject toJSON (LessonActivity lessonActivity) {
        // Null input yields null, which LessonJSON.toJSON drops from its array.
        if (lessonActivity == null) {
            Log.i(TAG, "lessonActivity object null");
            return null;
        }

        JSONObject jsonLessonActivity = new JSONObject();

        try {
            JSONUtil.putJSONPair(jsonLessonActivity, orderKey, lessonActivity.getOrder());

            WarmUpActivity warmUpActivity = lessonActivity.getWarmUpActivity();
            // A lesson activity with no warm-up, or whose warm-up fails to serialize, is exported
            // with just its order, and parseJSON will reject such an object.
            if(warmUpActivity != null) {
                JSONObject jsonWarmUpActivityPart = WarmUpActivityJSON.toJSON(warmUpActivity);
                if (jsonWarmUpActivityPart != null) {
                    jsonLessonActivity.put(warmUpActivityKey, jsonWarmUpActivityPart);
                }
            }

        } catch (JSONException e) {
            Log.i(TAG, "Fail to put LessonActivity JSON pair");
            return null;
        }
        return jsonLessonActivity;
    }

    public static void testWriteJSON () {
        List<LessonActivity> lessonActivities = LessonActivity.getAll();

        if (lessonActivities.size() > 0) {
            LessonActivity lessonActivity1 = lessonActivities.get(0);
            String jsonStringLesson = LessonActivityJSON.toJSON(lessonActivity1).toString();
        }
    }

    public static LessonActivity parseJSON (JSONObject jsonLessonActivity) {

        int order;
        // A missing or non-numeric order becomes -1 rather than failing the import.
        order = jsonLessonActivity.optInt(orderKey, -1);

        // warmUpActivity
        JSONObject jsonWarmUpActivity = jsonLessonActivity.optJSONObject(warmUpActivityKey);
        WarmUpActivity warmUpActivity = null;
        if (jsonWarmUpActivity != null) {
            warmUpActivity = WarmUpActivityJSON.parseJSON(jsonWarmUpActivity);
        }

        // Without a usable warm-up nothing is written and null is returned, so the caller skips
        // this entry.
        if (warmUpActivity == null) {
            return null;
        }

        LessonActivity lessonActivity = new LessonActivity();
        lessonActivity.setOrder(order);
        lessonActivity.setWarmUpActivityID(warmUpActivity.getId());


        // The row is stored with no lesson link; LessonJSON.parseJSON sets the lesson ID and calls
        // update() on it afterwards.
        UtilSQLHelper.getDaoSession().getLessonActivityDao().insertOrReplace(lessonActivity);

        return lessonActivity;
    }

    public static void testParseJSON () {
        // Wraps an empty object and reads it back, so parseJSON finds no warmUpActivity key,
        // returns null, and "lessonActivity is null" is logged.
        JSONObject JSONLesson = new JSONObject();
        JSONObject JSONLessonActivity = new JSONObject();
        try {
            JSONLesson.put("LessonActivity", JSONLessonActivity);
            JSONLessonActivity = JSONLesson.getJSONObject("LessonActivity");
        } catch (JSONException e) {
            Log.i(TAG, "Fail to put json LessonActivity ");
        }
        Log.i(TAG, "JSONLessonActivity.toString() after getting: " + JSONLessonActivity.toString());

        LessonActivity lessonActivity = parseJSON(JSONLessonActivity);
        if(lessonActivity != null) {
            Log.i(TAG, "lessonActivity is still created");
        } else {
            Log.i(TAG, "lessonActivity is null");
        }
    }
}
