/*
 * Fetches warm-up, cardio, resource and holiday-program activities from the remote API with OkHttp
 * and mirrors each returned item into local database rows before handing those rows to a callback.
 * The public fetch methods only build a Request, either a GET with the encoded key in the query or
 * a POST/PUT with the plain key in a form body, and most of them pass it to one shared enqueue
 * path. Responses are parsed inside OkHttp's asynchronous callback, so results, and the database
 * writes that parsing does, arrive off the main thread. Each per-item parser looks up existing
 * rows by remote id, keeps the last match, removes the others and overwrites the kept row, or
 * inserts a new row when nothing matches. The two text helpers at the end undo list-style
 * formatting in string fields, and the warm-up and cardio parsers apply them before storing those
 * fields.
 */
package com.api

import android.content.Context

import com.greendao.dbmodel.HolidayProgramActivity
import com.greendao.dbmodel.ResourceActivity
import com.greendao.dbmodel.WarmUpActivity
import com.utils.AppSwitchUtils
import com.utils.Converter
import com.privotra.support.ZApplication

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps no fields; every request method builds its own OkHttpClient and its own result list, so
 * nothing is carried between calls on the same instance.
 */
class ActivityImplementor {

    /**
     * Fetches all warm-up activities with a GET; here the key goes URL-encoded in the query
     * string, while the POST variants send the plain key as a form field.
     */
    fun getAllActivities(callback: (List<WarmUpActivity>, IOException?) -> Unit) {
        val url = NetworkConstant.BASE_URL_TEST + "ta_activities?key=${NetworkConstant.ENCODED_KEY}"

        val request = Request.Builder()
            .url(url)
            .headers(ApiHelper.getHeaders())
            .build()

        getActivities(request, true, callback)
    }

    /**
     * Lists one creator's activities by POSTing the key and the creator id as form fields to
     * ta_activities/user; the results go through the same hotshot parser as the GET variants.
     */
    fun getActivities(creatorID: String, callback: (List<WarmUpActivity>, IOException?) -> Unit) {
        val formBody = FormBody.Builder()
            .add("key", NetworkConstant.KEY)
            .add("id", creatorID)
            .build()

        val url = NetworkConstant.BASE_URL_TEST + "ta_activities/user"

        val request = Request.Builder()
            .url(url)
            .post(formBody)
            .headers(ApiHelper.getHeaders())
            .build()

        getActivities(request, true, callback)
    }

    /**
     * arrayID is placed into the query exactly as given, with no encoding, so any character that
     * needs escaping must already be escaped by the caller.
     */
    fun getSelectedActivities(arrayID: String, callback: (List<WarmUpActivity>, IOException?) -> Unit) {
        val url = NetworkConstant.BASE_URL_TEST + "ta_activities?activity_ids=$arrayID&key=${NetworkConstant.ENCODED_KEY}"

        val request = Request.Builder()
            .url(url)
            .headers(ApiHelper.getHeaders())
            .build()

        getActivities(request, true, callback)
    }

    /**
     * Shared enqueue path for every warm-up and cardio list request; isParsingHotshot picks
     * parseHotshotActivity or parseCardioActivity for each element. A transport failure gives an
     * empty list plus the IOException, while a non-2xx status gives an empty list with a null
     * error, so a null error alone does not mean the server returned data.
     */
    fun getActivities(request: Request, isParsingHotshot: Boolean ,callback: (List<WarmUpActivity>, IOException?) -> Unit) {

        val okHttpClient = OkHttpClient()
        val call = okHttpClient.newCall(request)

        // Created before enqueue so the failure branch can hand over the same list, which is still
        // empty at that point.
        val activities: ArrayList<WarmUpActivity> = ArrayList()

        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback(activities, e)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val data = response.body?.string()
                    // Parsing also inserts or updates rows in the local database, so this database
                    // work runs on OkHttp's callback thread.
                    activities.addAll(parseActivities(data, isParsingHotshot))
                }
                response.close()
                callback(activities, null)
            }
        })
    }

    /**
     * Rates one activity with a PUT to <type>/rate/<id>, for example ta_activities/rate/42, or
     * cardio_activities/rate/42 when isCardio. A successful body is parsed as that activity's JSON
     * by the matching parser, which also stores it locally; a non-2xx status gives a null activity
     * with a null error.
     */
    fun updateRating(id: Int, rating: Int, isCardio: Boolean, callback: (WarmUpActivity?, IOException?) -> Unit) {
        val formBody = FormBody.Builder()
            .add("key", NetworkConstant.KEY)
            .add("rating", "$rating")
            .build()

        var typeUrl = "ta_activities"
        if (isCardio) typeUrl = "cardio_activities"

        val url = NetworkConstant.BASE_URL_TEST + typeUrl + "/rate/" + "$id"

        val request = Request.Builder()
            .url(url)
            .headers(ApiHelper.getHeaders())
            .put(formBody)
            .build()

        val okHttpClient = OkHttpClient()
        val call = okHttpClient.newCall(request)

        // Assigned only inside the success branch, so both onFailure and a non-2xx response report
        // null.
        var activity: WarmUpActivity? = null
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback(activity, e)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val data = response.body?.string()
                    activity = if (isCardio) {
                        parseCardioActivity(data)
                    } else {
                        parseHotshotActivity(data)
                    }
                }
                response.close()
                callback(activity, null)
            }
        })
    }

    /**
     * Turns a JSON array body into stored rows in array order, skipping items the element parser
     * returns as null. A JSONException, such as one from a body that is not an array, is printed
     * and stops the loop, and whatever was collected before it is still returned.
     */
    private fun parseActivities(value: String?, isParsingHotshot: Boolean): ArrayList<WarmUpActivity> {
        val parsedActivityArray = arrayListOf<WarmUpActivity>()

        try {
            val jsonArray = JSONArray(value)

            // For an empty array the range is 0..-1, which runs no iterations, so the result is an
            // empty list.
            for (i in 0..(jsonArray.length() - 1)) {
                val activityObject = jsonArray.optJSONObject(i)
                val parsedActivity = if (isParsingHotshot)
                    parseHotshotActivity(activityObject.toString())
                else
                    parseCardioActivity(activityObject.toString())
                parsedActivity?.let {
                    parsedActivityArray.add(it)
                }
            }

        } catch (e: JSONException) {
            println("Json exception $e")
        }

        return parsedActivityArray
    }

    /**
     * Upserts one warm-up activity from a JSON object string and returns the saved row, or null
     * when the string is not a JSON object. Missing fields take the optX defaults: 0 for id and
     * total_rating, an empty string for text, NaN for rating and false for is_default.
     */
    private fun parseHotshotActivity(value: String?): WarmUpActivity? {
        try {
            val json = JSONObject(value)

            val activityID = json.optInt("id")

            println("Activity ID $activityID")

            val activitiesList = WarmUpActivity.findAllBy(activityID, AppSwitchUtils.APP_ID_HOTSHOTS)

            var selectedActivity: WarmUpActivity?

            // Any existing rows with this id are collapsed to the last one in the list, and that
            // row is updated in place. A new row is inserted only when none exist. The second
            // argument to findAllBy is APP_ID_HOTSHOTS here and APP_ID_CARDIO in
            // parseCardioActivity, the same values written to applicationId below.
            if (activitiesList?.isNullOrEmpty() == false) {

                selectedActivity = activitiesList[activitiesList.size - 1]

                //Remove duplicate activities, keeping the last one
                for (activityIndex in 0 until activitiesList.size - 1) {
                    val activity = activitiesList[activityIndex]
                    // A duplicate whose image path and video path both differ from the kept row is
                    // removed through deleteActivity(); one that shares either path is removed
                    // through plain delete(). With matches [A, B, C], C is kept, and A and B are
                    // each removed by one of these two calls.
                    if (activity.imagePath != selectedActivity?.imagePath && activity.videoPath != selectedActivity?.videoPath) {
                        activity.deleteActivity()
                    } else {
                        activity.delete()
                    }
                }

            } else {
                // A new row is created first and then filled in below; if insert returns null,
                // every ?. assignment after this is skipped and the method returns null.
                selectedActivity = WarmUpActivity.insert(null, "", false, ZApplication.getAppContext())
            }

            // Written on both paths, so a freshly inserted row also receives the remote id.
            selectedActivity?.activityID = activityID

            var activityDescription = json.optString("description")

            // Description, focus questions, teaching points and variations go through
            // convertString and then parseMultiLineTextValue; equipment_required skips
            // convertString and only has the bracketed form stripped.
            activityDescription = convertString(activityDescription)
            selectedActivity?.activityDescription = parseMultiLineTextValue(activityDescription)

            selectedActivity?.equipment = parseMultiLineTextValue(json.optString("equipment_required"))

            val focusQuestions = json.optString("focus_questions")
            selectedActivity?.focusQuestions = parseMultiLineTextValue(convertString(focusQuestions))

            selectedActivity?.name = json.optString("name")

            selectedActivity?.primarySkill = json.optString("primary_skill")
            selectedActivity?.secondarySkill = json.optString("secondary_skill")

            // The hotshot payload keeps tactics under primary_focus and secondary_focus, while the
            // cardio parser reads primary_tactics and secondary_tactics.
            selectedActivity?.primaryTactics = json.optString("primary_focus")
            selectedActivity?.secondaryTactics = json.optString("secondary_focus")

            val teachingPoints = json.optString("teaching_points")
            selectedActivity?.teachingPoints = parseMultiLineTextValue(convertString(teachingPoints))

            val variations = json.optString("variations")
            selectedActivity?.variations = parseMultiLineTextValue(convertString(variations))

            val imageLink = json.optJSONObject("link_image")

            selectedActivity?.imagePath = imageLink?.optString("url")

            selectedActivity?.videoPath = json.optString("video")

            selectedActivity?.author = json.optString("Author")

            selectedActivity?.rating = json.optDouble("rating")

            selectedActivity?.totalRating = json.optInt("total_rating")

            // Color and activity type are lowercased here, whereas the cardio parser stores a
            // fixed color and a mapped type.
            selectedActivity?.color = json.optString("color").toLowerCase()

            val activityType = json.optString("activitytype")
            selectedActivity?.activityType = activityType.toLowerCase()

            selectedActivity?.isDefault = json.optBoolean("is_default")

            selectedActivity?.creatorID = json.optString("creator_id")

            selectedActivity?.applicationId = AppSwitchUtils.APP_ID_HOTSHOTS

            // link_image is preferred and image is the fallback; this assignment replaces the
            // imagePath set earlier, and when neither key holds an object the stored path becomes
            // an empty string.
            val imageObject = json.optJSONObject("link_image") ?:json.optJSONObject("image")
            selectedActivity?.imagePath = imageObject?.optString("url") ?: ""

            selectedActivity?.update()
            return selectedActivity
        } catch (e: JSONException) {
            println("Json exception $e")
            return null
        }
    }

    /**
     * Cardio counterpart of getAllActivities: the same GET shape against cardio_activities, with
     * each element parsed by parseCardioActivity.
     */
    fun getAllCardioActivities(callback: (List<WarmUpActivity>, IOException?) -> Unit) {
        val url = NetworkConstant.BASE_URL_TEST + "cardio_activities?key=${NetworkConstant.ENCODED_KEY}"

        val request = Request.Builder()
            .url(url)
            .headers(ApiHelper.getHeaders())
            .build()

        getActivities(request, false, callback)
    }

    /**
     * Same form POST as the creator lookup above, sent to cardio_activities/user.
     */
    fun getCardioActivities(creatorID: String, callback: (List<WarmUpActivity>, IOException?) -> Unit) {
        val formBody = FormBody.Builder()
            .add("key", NetworkConstant.KEY)
            .add("id", creatorID)
            .build()

        val url = NetworkConstant.BASE_URL_TEST + "cardio_activities/user"

        val request = Request.Builder()
            .url(url)
            .post(formBody)
            .headers(ApiHelper.getHeaders())
            .build()

        getActivities(request, false, callback)
    }

    /**
     * As with getSelectedActivities, arrayID is inserted into the query without encoding.
     */
    fun getSelectedCardioActivities(arrayID: String, callback: (List<WarmUpActivity>, IOException?) -> Unit) {
        val url = NetworkConstant.BASE_URL_TEST + "cardio_activities?activity_ids=$arrayID&key=${NetworkConstant.ENCODED_KEY}"

        val request = Request.Builder()
            .url(url)
            .headers(ApiHelper.getHeaders())
            .build()

        getActivities(request, false, callback)
    }

    /**
     * Cardio counterpart of parseHotshotActivity, with the same id lookup, duplicate removal and
     * null-on-bad-JSON behaviour. It differs in reading the *_tactics keys, storing no author,
     * fixing color to "No Color" and mapping activity_type through CARDIO_TYPE_MAP instead of
     * lowercasing it.
     */
    fun parseCardioActivity(value: String?): WarmUpActivity? {
        try {
            val json = JSONObject(value)

            val activityID = json.optInt("id")
            println("Activity ID $activityID")
            val activitiesList = WarmUpActivity.findAllBy(activityID, AppSwitchUtils.APP_ID_CARDIO)

            var selectedActivity: WarmUpActivity?

            // Same collapse-to-last rule as parseHotshotActivity, but with APP_ID_CARDIO as the
            // second lookup argument.
            if (activitiesList?.isNullOrEmpty() == false) {

                selectedActivity = activitiesList[activitiesList.size - 1]

                //Remove duplicate activities, keeping the last one
                for (activityIndex in 0 until activitiesList.size - 1) {
                    val activity = activitiesList[activityIndex]
                    // Same split as the hotshot parser: deleteActivity() is used only when both
                    // paths differ from the kept row.
                    if (activity.imagePath != selectedActivity?.imagePath && activity.videoPath != selectedActivity?.videoPath) {
                        activity.deleteActivity()
                    } else {
                        activity.delete()
                    }
                }

            } else {
                selectedActivity = WarmUpActivity.insert(null, "", false, ZApplication.getAppContext())
            }

            selectedActivity?.activityID = activityID

            var activityDescription = json.optString("description")

            activityDescription = convertString(activityDescription)

            selectedActivity?.activityDescription = parseMultiLineTextValue(activityDescription)
            selectedActivity?.equipment = parseMultiLineTextValue(json.optString("equipment_required"))

            val focusQuestions = json.optString("focus_questions")
            selectedActivity?.focusQuestions = parseMultiLineTextValue(convertString(focusQuestions))
            selectedActivity?.name = json.optString("name")
            selectedActivity?.primarySkill = json.optString("primary_skill")
            selectedActivity?.secondarySkill = json.optString("secondary_skill")
            selectedActivity?.primaryTactics = json.optString("primary_tactics")
            selectedActivity?.secondaryTactics = json.optString("secondary_tactics")

            val teachingPoints = json.optString("teaching_points")
            selectedActivity?.teachingPoints = parseMultiLineTextValue(convertString(teachingPoints))

            val variations = json.optString("variations")
            selectedActivity?.variations = parseMultiLineTextValue(convertString(variations))
            selectedActivity?.videoPath = json.optString("video")
            selectedActivity?.rating = json.optDouble("rating")
            selectedActivity?.totalRating = json.optInt("total_rating")
            selectedActivity?.color = "No Color"
            // The raw activity_type string is used as the lookup key into CARDIO_TYPE_MAP, and the
            // result of that lookup is stored instead of the server value.
            selectedActivity?.activityType = ActivityConstants.CARDIO_TYPE_MAP[json.optString("activity_type")]
            selectedActivity?.isDefault = json.optBoolean("is_default")
            selectedActivity?.creatorID = json.optString("creator_id")
            selectedActivity?.applicationId = AppSwitchUtils.APP_ID_CARDIO

            val imageObject = json.optJSONObject("link_image") ?:json.optJSONObject("image")
            selectedActivity?.imagePath = imageObject?.optString("url") ?: ""

            selectedActivity?.update()
            return selectedActivity
        } catch (e: JSONException) {
            println("Json exception $e")
            return null
        }
    }

    /**
     * Strips a JSON-array-like wrapper from a single text value. When rawText starts with [" and
     * ends with "], the outer brackets are cut off, every double quote is removed and the result
     * is trimmed, so ["a", "b"] becomes a, b. Input without both markers is returned unchanged.
     */
    fun parseMultiLineTextValue(rawText: String): String {
        if (rawText.startsWith("[\"") && rawText.endsWith("\"]")) {
            if (rawText.length == 2) {
                return ""
            } else {
                return rawText.substring(1, rawText.length - 1).replace("\"", "").trim()
            }
        }
        return rawText
    }

    /**
     * Fetches resource activities with a query that always carries time=0 followed by the encoded
     * key, giving a URL like the base plus resource_activities?time=0&key=<encoded key>.
     */
    fun getResourceActivities(context: Context, date: String, callback: (ArrayList<ResourceActivity>, Exception?) -> Unit) {
        var url = NetworkConstant.BASE_URL_TEST + "resource_activities?"
        url = "${url}time=0&"
        url = "${url}key=${NetworkConstant.ENCODED_KEY}"
        val request = Request.Builder()
                .headers(ApiHelper.getHeaders())
                .url(url)
                .get().build()
        // A new client is created for this one call, as in the other request methods.
        val call = OkHttpClient().newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback(arrayListOf(), e)
            }

            override fun onResponse(call: Call, response: Response) {
                // Built for each response, so a non-2xx status or an empty body yields an empty
                // list with a null error.
                val activities = arrayListOf<ResourceActivity>()
                if (response.isSuccessful) {
                    val data = response.body?.string() ?: ""
                    // An empty body gives an empty list with a null error, the same as a
                    // non-successful status; a body that is not a list gives its JSONException.
                    if (data.isNotEmpty()) {
                        val jsonList = try { JSONArray(data) } catch (e: JSONException) { return callback(activities, e) }
                        activities.addAll(parseResourceActivities(jsonList))
                    }
                }
                response.close()
                callback(activities, null)
            }

        })
    }

    /**
     * Maps each array element through parseResourceActivity in order and drops any nulls it
     * returns.
     */
    private fun parseResourceActivities(jsonList: JSONArray): ArrayList<ResourceActivity> {
        try {
            val resourceActivities = arrayListOf<ResourceActivity>()
            for (i in 0 until jsonList.length()) {
                val json = jsonList.optJSONObject(i)
                val activity = parseResourceActivity(json)
                activity?.let {
                    resourceActivities.add(it)
                }
            }
            return resourceActivities
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return arrayListOf()
    }

    /**
     * Upserts one resource row by remote id. Every existing match except the last is removed with
     * delete(), with no path comparison unlike warm-up rows. The last match is overwritten and
     * updated; with no match, a new row is inserted with all five values. Returns the kept or
     * inserted row.
     */
    private fun parseResourceActivity(json: JSONObject): ResourceActivity? {
        try {
            val activityID = json.optInt("id")

            val name = json.optString("name")
            val videoLink = json.optString("video_link")
            val resourceType = json.optString("resource_type")
            val isActive = json.optBoolean("is_active")

            println("Activity ID $activityID")

            val resourceActivityList = ResourceActivity.findAllByActivityID(activityID)

            val selectedActivity = if (resourceActivityList?.isNullOrEmpty() == false) {

                var resourceActivity = resourceActivityList[resourceActivityList.size - 1]

                //Remove duplicate activities, keeping the last one
                for (activityIndex in 0 until resourceActivityList.size - 1) {
                    val activity = resourceActivityList[activityIndex]
                    activity.delete()
                }

                resourceActivity.activityID = activityID
                resourceActivity.name = name
                resourceActivity.videoLink = videoLink
                resourceActivity.resourceType = resourceType
                resourceActivity.isActive = isActive
                resourceActivity.update()

                resourceActivity
            } else {
                ResourceActivity.insert(activityID, name, videoLink, resourceType, isActive)
            }
            return selectedActivity
        } catch (e: JSONException) {
            println("Json exception $e")
        }
        return null
    }

    /**
     * Same request shape and response handling as getResourceActivities, sent to hp_activities and
     * producing HolidayProgramActivity rows.
     */
    fun getHolidayProgramActivities(context: Context, date: String, callback: (ArrayList<HolidayProgramActivity>, Exception?) -> Unit) {
        var url = NetworkConstant.BASE_URL_TEST + "hp_activities?"
        url = "${url}time=0&"
        url = "${url}key=${NetworkConstant.ENCODED_KEY}"
        val request = Request.Builder()
                .headers(ApiHelper.getHeaders())
                .url(url)
                .get().build()
        val call = OkHttpClient().newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback(arrayListOf(), e)
            }

            override fun onResponse(call: Call, response: Response) {
                val activities = arrayListOf<HolidayProgramActivity>()
                if (response.isSuccessful) {
                    val data = response.body?.string() ?: ""
                    if (data.isNotEmpty()) {
                        val jsonList = try { JSONArray(data) } catch (e: JSONException) { return callback(activities, e) }
                        activities.addAll(parseHolidayProgramActivities(jsonList))
                    }
                }
                response.close()
                callback(activities, null)
            }

        })
    }

    /**
     * Same ordered mapping with nulls dropped as parseResourceActivities, using
     * parseHolidayProgramActivity for each element.
     */
    private fun parseHolidayProgramActivities(jsonList: JSONArray): ArrayList<HolidayProgramActivity> {
        try {

            val resourceActivities = arrayListOf<HolidayProgramActivity>()
            for (i in 0 until jsonList.length()) {
                val json = jsonList.optJSONObject(i)
                val activity = parseHolidayProgramActivity(json)
                activity?.let {
                    resourceActivities.add(it)
                }
            }
            return resourceActivities
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return arrayListOf()
    }

    /**
     * Same upsert rule as parseResourceActivity, but it also stores activity_type and the url
     * inside pdf_link.
     */
    private fun parseHolidayProgramActivity(json: JSONObject): HolidayProgramActivity? {
        try {
            val activityID = json.optInt("id")

            val name = json.optString("name")
            val videoLink = json.optString("video_link")
            val activityType = json.optString("activity_type")
            val resourceType = json.optString("resource_type")
            val isActive = json.optBoolean("is_active")

            val pdfObject = json.optJSONObject("pdf_link")
            // When pdf_link is missing or is not an object, the link is stored as an empty string
            // rather than null.
            val pdfLink = pdfObject?.optString("url") ?: ""

            println("Activity ID $activityID")

            val resourceActivityList = HolidayProgramActivity.findAllByActivityID(activityID)

            val selectedActivity = if (resourceActivityList?.isNullOrEmpty() == false) {

                var resourceActivity = resourceActivityList[resourceActivityList.size - 1]

                //Remove duplicate activities, keeping the last one
                for (activityIndex in 0 until resourceActivityList.size - 1) {
                    val activity = resourceActivityList[activityIndex]
                    activity.delete()
                }

                resourceActivity.activityID = activityID
                resourceActivity.name = name
                resourceActivity.videoLink = videoLink
                resourceActivity.pdfLink = pdfLink
                resourceActivity.activityType = activityType
                resourceActivity.resourceType = resourceType
                resourceActivity.isActive = isActive
                resourceActivity.update()

                resourceActivity
            } else {
                HolidayProgramActivity.insert(activityID, name, videoLink, pdfLink, activityType, resourceType, isActive)
            }
            return selectedActivity
        } catch (e: JSONException) {
            println("Json exception $e")
        }
        return null
    }


    /**
     * Flattens a list literal quoted with single quotes into a delimiter-joined string. For
     * example, ['a', 'b'] loses its first two characters, giving a', 'b'], then its last two,
     * giving a', 'b; this splits on ', ' into a and b, which are joined with Converter.DELIMITER.
     * Any non-empty input loses two characters at each end whatever its shape, and an empty string
     * is returned as is.
     */
    fun convertString(stringText: String): String {
            return if (stringText.isEmpty()) {
                stringText
            } else {
                stringText
                    .drop(2)
                    .dropLast(2)
                    .split("', '")
                    .joinToString(separator = Converter.DELIMITER)
            }
    }
}
