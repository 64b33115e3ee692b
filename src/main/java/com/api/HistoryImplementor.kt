/*
 * Four public fetchers each pass an endpoint path and an item type to getHistory. It enqueues a
 * GET on OkHttp and gives the callback either parsed rows or an IOException. parseHistories stores
 * each row through the history DAO while it builds the list it returns. getHistoryDate turns the
 * newest stored date into the seconds value the fetchers take as time. The callbacks, and the
 * database writes in parseHistories, run on OkHttp's background thread.
 */
package com.api

import android.content.Context

import com.evneto.tacoachpremium.HistoryViewActivity
import com.greendao.dbmodel.History
import com.utils.ModelCreation
import com.utils.UtilSQLHelper

import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException

/**
 * Fetches the server's change history of each kind since a time (whole epoch seconds) and stores
 * the rows it receives, keyed by the server's history id.
 */
class HistoryImplementor {

    interface HistoryCallBack {
        fun onFinishFetching(response: @JvmSuppressWildcards List<History>?, error: IOException?)
    }

    fun getHotShotActivitiesHistory(time: String, callback: HistoryCallBack) {
        getHistory("ta_activities", History.ITEM_TYPE_ACTIVITY, time, callback)
    }

    fun getHotShotTermPlansHistory(time: String, callback: HistoryCallBack) {
        getHistory("ta_term_plans", History.ITEM_TYPE_TERM_PLAN, time, callback)
    }

    fun getCardioActivitiesHistory(time: String, callback: HistoryCallBack) {
        getHistory("cardio_activities", History.ITEM_TYPE_ACTIVITY, time, callback)
    }

    /**
     * Cardio sessions are stored under the term plan item type, and cardio activities under the
     * activity type, the same as the hot shot kinds.
     */
    fun getCardioSessionsHistory(time: String, callback: HistoryCallBack) {
        getHistory("cardio_sessions", History.ITEM_TYPE_TERM_PLAN, time, callback)
    }

    /**
     * The time to fetch from, in epoch seconds: the newest stored history date, or
     * HistoryViewActivity.DEFAULT_DATE when none is stored.
     */
    fun getHistoryDate(context: Context): String {
        var latest = ""
        // Dates are compared as strings. This matches time order because DATE_FORMAT is
        // fixed-width with the largest unit first, so a time part of "09:30:00" sorts before
        // "10:05:00".
        for (history in History.getAll(true) + History.getAll(false)) {
            // A null date counts as "", which never beats the current latest.
            val date = history.date ?: ""
            if (date > latest) latest = date
        }
        return try {
            // With nothing stored, the default date is parsed with a date-only pattern. Both
            // patterns are read in UTC.
            val millis = if (latest.isEmpty()) dateFormat("yyyy-MM-dd").parse(HistoryViewActivity.DEFAULT_DATE).time
                         else dateFormat(DATE_FORMAT).parse(latest).time
            (millis / 1000).toString()
        } catch (e: ParseException) {
            "0"
        }
    }

    private fun getHistory(typeUrl: String, itemType: String, time: String, callback: HistoryCallBack) {
        // The base URL ends in "/" and takes the path directly. time goes into the query as given,
        // while the key is already URL-encoded.
        val url = NetworkConstant.BASE_URL_TEST + typeUrl + "/history?time=$time&key=${NetworkConstant.ENCODED_KEY}"

        val request = Request.Builder()
            .url(url)
            .headers(ApiHelper.getHeaders())
            .build()

        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A transport failure gives a null list together with the error.
                callback.onFinishFetching(null, e)
            }

            override fun onResponse(call: Call, response: Response) {
                // A non-successful status is reported as an error, so the sync bookmark stays.
                if (!response.isSuccessful) {
                    response.close()
                    callback.onFinishFetching(null, IOException("History request failed: HTTP " + response.code))
                    return
                }
                // An empty body makes JSONArray throw. parseHistories catches that, so the
                // callback then gets an empty list and no error.
                val data = response.body?.string() ?: ""
                callback.onFinishFetching(parseHistories(data, itemType), null)
            }
        })
    }

    private fun parseHistories(value: String, itemType: String): List<History> {
        val histories = arrayListOf<History>()
        try {
            val jsonArray = JSONArray(value)
            val historyDao = UtilSQLHelper.getDaoSession().historyDao
            for (i in 0 until jsonArray.length()) {
                val json = jsonArray.getJSONObject(i)
                val itemID = json.optString("item_id")
                val history = ModelCreation.createHistory(itemID)
                // getLong throws when "id" is missing. That ends the loop, and the rows before it
                // stay stored and are returned.
                history.id = json.getLong("id")
                history.itemType = itemType
                history.action = json.optString("action")
                history.itemID = itemID
                // The date is kept as sent. getHistoryDate later compares it and parses it with
                // DATE_FORMAT.
                history.date = json.optString("date")
                history.itemName = json.optString("item_name")
                history.isDefault = json.optBoolean("is_default")
                // The server's id is the key, so a row fetched again replaces the stored one.
                historyDao.insertOrReplace(history)
                histories.add(history)
            }
        } catch (e: JSONException) {
            // Whatever was parsed before the bad element is still returned.
            println("Json exception $e")
        }
        return histories
    }

    /**
     * Each call builds a new SimpleDateFormat, because instances are not thread-safe. Locale.US
     * keeps parsing independent of the device locale.
     */
    private fun dateFormat(pattern: String): SimpleDateFormat {
        val format = SimpleDateFormat(pattern, Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format
    }

    companion object {
        /**
         * Format of the history dates the server sends, in UTC.
         */
        const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
    }
}
