/*
 * Two public fetchers build a URL from an id list and pass it to getTermPlans. getTermPlans
 * enqueues a GET and parses the answer array. parseTermPlan upserts each plan and rebuilds its
 * lessons. The callback gets the list built so far together with null or an IOException. The
 * callback and all database writes run on OkHttp's background thread.
 */
package com.api

import com.greendao.dbmodel.TermPlan
import com.greendao.dbmodel.WarmUpActivity
import com.utils.AppSwitchUtils
import com.utils.ModelCreation

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Fetches hot shot term plans and cardio sessions by server id and upserts them, with their
 * lessons and lesson activities, as "TermPlan_"+id and "CardioSession_"+id.
 */
class TermPlanImplementor {

    interface TermPlanCallBack {
        fun onFinishFetching(termPlans: List<TermPlan>, error: IOException?)
    }

    /**
     * arrayID goes into the query unencoded, in whatever form the caller built it.
     */
    fun getSelectedTermPlans(arrayID: String, callback: TermPlanCallBack) {
        val url = NetworkConstant.BASE_URL_TEST + "ta_term_plans?term_plan_ids=$arrayID&key=${NetworkConstant.ENCODED_KEY}"
        getTermPlans(url, false, callback)
    }

    fun getSelectedCardioSessions(arrayID: String, callback: TermPlanCallBack) {
        val url = NetworkConstant.BASE_URL_TEST + "cardio_sessions?session_ids=$arrayID&key=${NetworkConstant.ENCODED_KEY}"
        getTermPlans(url, true, callback)
    }

    private fun getTermPlans(url: String, isCardio: Boolean, callback: TermPlanCallBack) {
        val request = Request.Builder()
            .url(url)
            .headers(ApiHelper.getHeaders())
            .build()

        // Created before the call, so failure paths pass an empty list, never null.
        val termPlans = arrayListOf<TermPlan>()
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFinishFetching(termPlans, e)
            }

            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    response.close()
                    callback.onFinishFetching(termPlans, IOException("Term plan request failed: HTTP " + response.code))
                    return
                }
                try {
                    // An empty body makes JSONArray throw, and that is caught below.
                    val jsonArray = JSONArray(response.body?.string() ?: "")
                    for (i in 0 until jsonArray.length()) {
                        termPlans.add(parseTermPlan(jsonArray.getJSONObject(i), isCardio))
                    }
                } catch (e: JSONException) {
                    // Plans parsed before the bad element are already stored and still reach the
                    // callback, with a null error.
                    println("Json exception $e")
                }
                callback.onFinishFetching(termPlans, null)
            }
        })
    }

    /**
     * Updates the stored plan with this id (its favourite flag is kept, its lessons are replaced)
     * or inserts a new one. Lesson activities whose activity is not stored locally are left out.
     */
    private fun parseTermPlan(json: JSONObject, isCardio: Boolean): TermPlan {
        val appId = if (isCardio) AppSwitchUtils.APP_ID_CARDIO else AppSwitchUtils.APP_ID_HOTSHOTS
        // The prefix keeps the two kinds apart: server id 12 becomes "CardioSession_12" or
        // "TermPlan_12".
        val termPlanID = (if (isCardio) "CardioSession_" else "TermPlan_") + json.getInt("id")
        // Cardio sessions get no colour. A hot shot colour is lower-cased, so "Red" becomes "red".
        val color = if (isCardio) TermPlan.NO_COLOR_NAME else json.optString("color").toLowerCase()

        var termPlan = TermPlan.findByTermPlanID(termPlanID)
        if (termPlan == null) {
            // A new plan is inserted first so it has a row before update and addLesson.
            termPlan = ModelCreation.createNewTermPlan(appId, termPlanID, null, json.optString("name"), color,
                    json.optInt("time_length"), false, json.optString("overview"))
            TermPlan.insert(termPlan)
        } else {
            // Lesson activities are deleted before their lessons. resetLessons then drops the
            // cached list, so the lessons added below start from empty.
            for (lesson in termPlan.lessons) {
                for (lessonActivity in lesson.lessonActivities) {
                    lessonActivity.delete()
                }
                lesson.delete()
            }
            termPlan.resetLessons()
        }

        // These fields are overwritten for new and existing plans alike.
        termPlan.applicationId = appId
        termPlan.name = json.optString("name")
        termPlan.color = color
        termPlan.overview = json.optString("overview")
        termPlan.timeLength = json.optInt("time_length")
        termPlan.author = json.optString("author")
        termPlan.isDefault = json.optBoolean("is_default")
        termPlan.creatorID = json.optString("creator_id")
        termPlan.isDraft = false
        termPlan.isRemoved = false
        termPlan.update()

        // A missing lessons array means no lessons.
        val lessons = json.optJSONArray("lessons") ?: JSONArray()
        for (i in 0 until lessons.length()) {
            val lessonJson = lessons.getJSONObject(i)
            val lesson = ModelCreation.createNewLesson(lessonJson.optString("name"))
            lesson.primarySkill = lessonJson.optString("primary_skill")
            lesson.secondarySkill = lessonJson.optString("secondary_skill")
            lesson.primaryTactics = lessonJson.optString("primary_tactics")
            lesson.secondaryTactics = lessonJson.optString("secondary_tactics")
            // A missing play_index becomes -1.
            lesson.playIndex = lessonJson.optInt("play_index", -1)
            termPlan.addLesson(lesson)

            val activityIDs = lessonJson.optJSONArray("activities") ?: JSONArray()
            var order = 0
            for (j in 0 until activityIDs.length()) {
                // When several activities match, the last one is used. order counts only the
                // activities that were added, so ids [5, 9, 7] with 9 not stored give orders 0 and
                // 1.
                val activities = WarmUpActivity.findAllBy(activityIDs.getInt(j), appId)
                if (activities.isNullOrEmpty()) continue
                lesson.addLessonActivity(ModelCreation.createNewLessonActivity(order++, activities[activities.size - 1]))
            }
        }
        // Reset again so the next read of lessons loads the new ones from the database.
        termPlan.resetLessons()
        return termPlan
    }
}
