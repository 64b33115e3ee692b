package com.model.json;

import android.util.Log;

import com.greendao.dbmodel.Lesson;
import com.greendao.dbmodel.TermPlan;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to do TermPlan <-> JSON conversion.
 */
public class TermPlanJSON {
    public static final String TAG = "TermPlanJSON";

    public static final String DEFAULT_EXPORT_NAME = "TermPlan Out";
    public static final String DEFAULT_IMPORT_NAME = "TermPlan In";

    // JSON keys
    private static String KEY_UUID = "UUID";
    private static String KEY_APPLICATION_ID = "applicationID";
    private static String KEY_TERMPLAN_ID = "termPlanID";
    private static String KEY_NAME = "name";
    private static String KEY_OVERVIEW = "overview";
    private static String KEY_AUTHOR = "author";
    private static String KEY_TIME_LENGTH = "timeLength";
    private static String KEY_COLOR = "color";

    private static String KEY_IS_DEFAULT = "isDefault";
    private static String KEY_IS_DRAFT = "isDraft";
    private static String KEY_IS_FAVORITE = "isFavorite";

    private static String KEY_LESSON = "lessons";

    public TermPlanJSON() {
    }

    /**
     * Returns the JSONObject corresponding to the TermPlan instance.
     *
     * @return JSONObject
     */
    public static JSONObject toJSON (TermPlan termPlan) {
        // A null plan gives null instead of throwing.
        if (termPlan == null) {
            Log.i(TAG, "TermPlan object null");
            return null;
        }

        JSONObject jsonTermPlan = new JSONObject();

        try {
            JSONUtil.putJSONPair(jsonTermPlan, KEY_APPLICATION_ID, termPlan.getApplicationId());
            JSONUtil.putJSONPair(jsonTermPlan, KEY_UUID, termPlan.getUUID());
            JSONUtil.putJSONPair(jsonTermPlan, KEY_TERMPLAN_ID, termPlan.getTermPlanID());
            JSONUtil.putJSONPair(jsonTermPlan, KEY_NAME, termPlan.getName());
            JSONUtil.putJSONPair(jsonTermPlan, KEY_OVERVIEW, termPlan.getOverview());
            JSONUtil.putJSONPair(jsonTermPlan, KEY_TIME_LENGTH, termPlan.getTimeLength());
            JSONUtil.putJSONPair(jsonTermPlan, KEY_AUTHOR, termPlan.getAuthor());
            // The colour is written as a string; parseJSON passes the same string back to
            // setColor.
            JSONUtil.putJSONPair(jsonTermPlan, KEY_COLOR, termPlan.getColorStringValue());

            JSONUtil.putJSONPair(jsonTermPlan, KEY_IS_DEFAULT, termPlan.getIsDefault());
            JSONUtil.putJSONPair(jsonTermPlan, KEY_IS_DRAFT, termPlan.getIsDraft());
            JSONUtil.putJSONPair(jsonTermPlan, KEY_IS_FAVORITE, termPlan.getIsFavorite());

            // Lessons that fail to serialize are dropped. If none survive, the "lessons" key is
            // left out.
            List<Lesson> lessons = termPlan.getLessons();
            if(lessons.size() > 0) {
                JSONArray jsonLessons = new JSONArray();
                for (Lesson lesson : lessons) {
                    JSONObject jsonLesson = LessonJSON.toJSON(lesson);
                    if (jsonLesson != null) {
                        jsonLessons.put(jsonLesson);
                    }
                }
                if(jsonLessons.length() > 0) {
                    jsonTermPlan.put(KEY_LESSON, jsonLessons);
                }
            }

        } catch (JSONException e) {
            // Any failed put throws away the whole plan object, including its lessons.
            Log.i(TAG, "Error in creating TermPlan JSON object");
            return null;
        }
        return jsonTermPlan;
    }

    public static void testWriteJSONTermPlan () {
        List<TermPlan> termPlans = TermPlan.getAll();

        if (termPlans.size() > 0) {
            TermPlan termPlan = termPlans.get(0);
            JSONObject jsonTermPlan = TermPlanJSON.toJSON(termPlan);
            String jsonStringTermPlan = jsonTermPlan.toString();
        }
    }

    /**
     * Creates a new TermPlan and save it to the database; if a TermPlan exists in the db with a
     * UUID matching this property (or, for a default TermPlan, a matching termPlanID), then the
     * TermPlan is returned instead of creating a new TermPlan
     * <p>
     * @param jsonTermPlan the TermPlan JSON.
     * @return TermPlan the new TermPlan, or an existing TermPlan instance
     */
    public static TermPlan parseJSON (JSONObject jsonTermPlan) {

        // A missing isDefault reads as false, so such a plan is matched by UUID.
        boolean isDefault = jsonTermPlan.optBoolean(KEY_IS_DEFAULT);
        String termPlanIDstring = jsonTermPlan.optString(KEY_TERMPLAN_ID);
        String uuid = jsonTermPlan.optString(KEY_UUID);

        // Check if TermPlan already exists in the database
        TermPlan termPlan = null;
        // Non-default plans are identified only by UUID, default ones only by termPlanID; the
        // other key is not looked up. If the identifying key is empty or missing, null is returned
        // and nothing is written.
        if(!isDefault) {
            if(uuid.isEmpty()) return null;
            termPlan = TermPlan.findByUUID(uuid);
        } else {
            Log.i(TAG, "Default TermPlan");
            if(termPlanIDstring.isEmpty()) return null;
            termPlan = TermPlan.findByTermPlanID(termPlanIDstring);
        }
        // An existing plan is returned as stored. The JSON lessons are not imported into it, and
        // its fields are not updated.
        if (termPlan != null) {
            Log.i(TAG, "TermPlan found by UUID");
            return termPlan;
        }

        // create TermPlan object with JSON properties
        String author = jsonTermPlan.optString(KEY_AUTHOR);
        String colorString = jsonTermPlan.optString(KEY_COLOR);

        // Missing numeric fields become 0 here, not -1 as in the lesson parsers. Missing booleans
        // become false.
        int applicationID = jsonTermPlan.optInt(KEY_APPLICATION_ID);

        boolean isDraft = jsonTermPlan.optBoolean(KEY_IS_DRAFT);
        boolean isFavorite = jsonTermPlan.optBoolean(KEY_IS_FAVORITE);

        String name = jsonTermPlan.optString(KEY_NAME);

        String overview = jsonTermPlan.optString(KEY_OVERVIEW);

        int timeLength = jsonTermPlan.optInt(KEY_TIME_LENGTH);

        TermPlan newTermPlan = new TermPlan();
        // creates a new TermPlan
        newTermPlan.setApplicationId(applicationID);
        newTermPlan.setAuthor(author);
        newTermPlan.setColor(colorString);
        newTermPlan.setUUID(uuid);
        if (!termPlanIDstring.isEmpty()) {
            newTermPlan.setTermPlanID(termPlanIDstring);
        }
        newTermPlan.setIsDefault(isDefault);
        newTermPlan.setIsDraft(isDraft);
        newTermPlan.setIsFavorite(isFavorite);
        newTermPlan.setName(name);
        newTermPlan.setOverview(overview);
        newTermPlan.setTimeLength(timeLength);

        // The new row id is needed before the lessons are parsed, because each lesson is linked to
        // it.
        long id = TermPlan.insert(newTermPlan);
        newTermPlan.setId(id);

        // Lessons
        JSONArray jsonLessons = jsonTermPlan.optJSONArray(KEY_LESSON);
        if (jsonLessons != null) {
            if (jsonLessons.length() > 0) {

                // Every lesson entry is imported as a new Lesson, even if an identical one already
                // exists. Entries that are not objects are skipped.
                for (int i = 0; i < jsonLessons.length(); i ++) {
                    JSONObject jsonLesson = jsonLessons.optJSONObject(i);
                    if (jsonLesson == null) {
                        continue;
                    }
                    Lesson lesson = LessonJSON.parseJSON(jsonLesson);
                    if (lesson == null) {
                        continue;
                    }
                    // The lesson was already inserted by LessonJSON.parseJSON without a plan id,
                    // so update() is what stores the link.
                    lesson.setTermPlanID(newTermPlan.getId());
                    lesson.update();
                }

            }
        }

        Log.i(TAG, "TermPlan imported");
        // The plan is looked up again by its new id, after the lessons have been linked, rather
        // than returning newTermPlan itself.
        return TermPlan.findByID(newTermPlan.getId());
    }
}
