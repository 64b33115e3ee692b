/*
 * Converts a lesson, with its ordered lesson activities, to and from JSON. toJSON writes the name,
 * the play index and the four skill and tactics strings, then nests each activity under
 * "lessonActivities" via LessonActivityJSON. parseJSON always builds and stores a new lesson row,
 * then parses each array entry through LessonActivityJSON.parseJSON and links the resulting row to
 * this lesson. TermPlanJSON calls both methods once per lesson, and on import it sets the term
 * plan ID on the returned lesson.
 */
package com.model.json;

import android.util.Log;

import com.greendao.dbmodel.Lesson;
import com.greendao.dbmodel.LessonActivity;
import com.utils.UtilSQLHelper;
import com.privotra.support.ZCollections;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to do Lesson <-> JSON conversion.
 */

public class LessonJSON {
    public static final String TAG = "LessonJSON";

    public static final String DEFAULT_EXPORT_NAME = "Lesson Out";
    public static final String DEFAULT_IMPORT_NAME = "Lesson In";

    private static String nameKey = "name";
    private static String playIndexKey = "playIndex";

    private static String primarySkillKey = "primarySkill";
    private static String primaryTacticsKey = "primaryTactics";
    private static String secondarySkillKey = "secondarySkill";
    private static String secondaryTacticsKey = "secondaryTactics";

    private static String lessonActivitiesKey = "lessonActivities";

    public LessonJSON() {
    }

    /**
     * Returns the JSONObject corresponding to the Lesson instance.
     *
     * @return JSONObject
     */
    public static JSONObject toJSON (Lesson lesson) {
        if (lesson == null) {
            Log.i(TAG, "Lesson object null");
            return null;
        }

        JSONObject jsonLesson = new JSONObject();

        try {
            JSONUtil.putJSONPair(jsonLesson, nameKey, lesson.getName());
            JSONUtil.putJSONPair(jsonLesson, playIndexKey, lesson.getPlayIndex());

            JSONUtil.putJSONPair(jsonLesson, primarySkillKey, lesson.getPrimarySkill());
            JSONUtil.putJSONPair(jsonLesson, primaryTacticsKey, lesson.getPrimaryTactics());
            JSONUtil.putJSONPair(jsonLesson, secondarySkillKey, lesson.getSecondarySkill());
            JSONUtil.putJSONPair(jsonLesson, secondaryTacticsKey, lesson.getSecondaryTactics());

            // Activities are taken in their stored order, so the array order carries it. Entries
            // that serialize to null are skipped, and an array that ends up empty leaves the key
            // out entirely.
            List<LessonActivity> lessonActivities = lesson.getOrderedLessonActivities();
            if(lessonActivities.size() > 0) {
                JSONArray jsonLessonActivities = new JSONArray();
                ZCollections.forEach(lessonActivities, (LessonActivity lessonActivity) -> {
                    JSONObject jsonLessonActivity = LessonActivityJSON.toJSON(lessonActivity);
                    if (jsonLessonActivity != null) {
                        jsonLessonActivities.put(jsonLessonActivity);
                    }
                });
                if(jsonLessonActivities.length() > 0) {
                    jsonLesson.put(lessonActivitiesKey, jsonLessonActivities);
                }
            }

        } catch (JSONException e) {
            // Any failed put discards the whole lesson, and TermPlanJSON.toJSON then omits it from
            // its lessons array.
            Log.i(TAG, "Fail to put Lesson JSON pair");
            return null;
        }
        return jsonLesson;
    }

    public static void testWriteJSONLesson () {
        List<Lesson> lessons = Lesson.getAll();

        // Does nothing when no lessons are stored; otherwise it serializes only the first one.
        if (lessons.size() > 0) {
            Lesson lesson1 = lessons.get(0);
            String jsonStringLesson = LessonJSON.toJSON(lesson1).toString();
        }
    }

    public static Lesson parseJSON (JSONObject jsonLesson) {

        // Missing string keys read as empty strings and a missing play index reads as -1, so a
        // sparse object still yields a lesson.
        String name = jsonLesson.optString(nameKey);
        int playIndex = jsonLesson.optInt(playIndexKey, -1);

        String primarySkill = jsonLesson.optString(primarySkillKey);
        String primaryTactics = jsonLesson.optString(primaryTacticsKey);
        String secondarySkill = jsonLesson.optString(secondarySkillKey);
        String secondaryTactics = jsonLesson.optString(secondaryTacticsKey);

        // Unlike the student, term plan and warm-up imports, this one looks up no existing lesson;
        // each call builds a fresh entity.
        Lesson lesson = new Lesson();

        lesson.setName(name);
        lesson.setPlayIndex(playIndex);
        lesson.setPrimarySkill(primarySkill);
        lesson.setPrimaryTactics(primaryTactics);
        lesson.setSecondarySkill(secondarySkill);
        lesson.setSecondaryTactics(secondaryTactics);

        // First insert Lesson into db then add those LessonActivities to it.
        UtilSQLHelper.getDaoSession().getLessonDao().insertOrReplace(lesson);


        // LessonActivity
        JSONArray jsonLessonActivities = jsonLesson.optJSONArray(lessonActivitiesKey);
        // A missing or non-array key gives null, and a lesson without activities is still
        // returned.
        if (jsonLessonActivities != null) {
            if (jsonLessonActivities.length() > 0) {

                for (int i = 0; i < jsonLessonActivities.length(); i ++) {
                    JSONObject jsonLessonActivity = jsonLessonActivities.optJSONObject(i);
                    // Non-object entries, and activities rejected by LessonActivityJSON.parseJSON,
                    // are skipped, so one bad entry does not abort the rest.
                    if (jsonLessonActivity == null) {
                        continue;
                    }
                    LessonActivity lessonActivity = LessonActivityJSON.parseJSON(jsonLessonActivity);
                    if (lessonActivity == null) {
                        continue;
                    }
                    // This relies on the lesson having been inserted above, so it has an ID. The
                    // activity row, already stored without a link, is then updated with that ID.
                    lessonActivity.setLessonID(lesson.getId());
                    lessonActivity.update();
                }

            }
        }

        Log.i(TAG, "Lesson imported");
        return lesson;
    }
}
