package com.api

import android.content.Context
import com.utils.Utilities
import com.privotra.support.ZNetworkUtils
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException

class SettingsImplementor {

    /**
     * The callback always gets the stored Holiday Program value, whether or not a fetch happened.
     * The exception is set only when the request itself failed or its answer was not a list.
     */
    fun getSettings(context: Context, callback : (String, Exception?) -> Void?) {
        /*
        Returns list of settings (id, name, value)
         */

        if (ZNetworkUtils.isNetworkAvailable(context)) {
            (NetworkConstant.BASE_URL_TEST+"settings?").apply {
                val url = this + "key=" + NetworkConstant.ENCODED_KEY
                val headers = ApiHelper.getHeaders()
                val request = Request.Builder().url(url).headers(headers).get().build()
                OkHttpClient().newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        // On failure the last saved value is still delivered, or an empty string
                        // if none was ever saved.
                        callback(getSettingValue(SettingsConstants.HOLIDAY_PROGRAM), e)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        if (response.isSuccessful) {
                            response.body?.string()?.let {
                                // An empty body leaves every stored setting unchanged, and so does a
                                // body that is not a list (its JSONException goes to the callback).
                                if (it.isNotEmpty()) {
                                    (try { JSONArray(it) } catch (e: JSONException) {
                                        callback(getSettingValue(SettingsConstants.HOLIDAY_PROGRAM), e)
                                        return
                                    }).also { jsonArray ->
                                        for (i in 0..(jsonArray.length()-1)) {
                                            val obj = jsonArray.optJSONObject(i)
                                            saveSetting(obj.optInt("id"), obj.optString("name"), obj.optString("value"))
                                        }
                                    }
                                }
                            }
                        }
                        response.close()
                        // Runs on OkHttp's background thread, after saving, even when the response
                        // was unsuccessful.
                        callback(getSettingValue(SettingsConstants.HOLIDAY_PROGRAM), null)
                    }
                })
            }
        } else {
            callback(getSettingValue(SettingsConstants.HOLIDAY_PROGRAM), null)
        }

    }

    fun saveSetting(id: Int, name: String, value: String) {
         Utilities.getSharedPreferences().edit().apply {
            // Keyed by name only, so a later setting with the same name overwrites an earlier one.
            putString("Settings_"+name, value)
            apply()
        }
    }

    fun getSettingValue(name: String) : String{
        // A key that was never saved reads as an empty string, never null.
        return Utilities.getSharedPreferences().getString("Settings_"+name, "")?:""
    }
}
