/*
 * loginS3 posts the credentials synchronously and walks the XML answer with a pull parser. Each
 * element's text goes into a map, and Module texts go into a list. It then sets the result
 * properties and stores the token. createAccount posts the app key asynchronously and saves the
 * returned user id. Both methods report through the same properties, so callers read
 * isLoginSuccess, errorTitle and errorMessage after each call. onAccountError is shared by every
 * createAccount failure path.
 */
package com.api

import android.content.Context
import android.util.Xml

import com.utils.KeychainPasswordItem
import com.utils.LoginUtils
import com.utils.Utilities

import java.io.IOException
import java.io.StringReader

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Signs in with the sign-in service (XML answer), then registers the account with the REST
 * server. The token and the user id are kept in Utilities.getSharedPreferences().
 */
class LoginImplementor {

    object LoginConstants {
        const val AUTH_TOKEN_PARAMETER = "auth_token"
        const val USER_ID_PARAMETER = "user_id"
        const val HOTSHOTS_MODULE = "hotshots"
        const val CARDIO_MODULE = "cardio"
    }

    interface CreateAccountCallBack {
        fun onFinished()
    }

    /**
     * Written by loginS3 on the caller's thread and by the createAccount callback on OkHttp's
     * thread.
     */
    var isLoginSuccess = false
        private set
    var isShowingHotshots = false
        private set
    var isShowingCardio = false
        private set
    var errorTitle = DEFAULT_ERROR_TITLE
        private set
    var errorMessage = DEFAULT_ERROR_MESSAGE
        private set

    /**
     * Synchronous: call it off the main thread. An empty password signs in again with the
     * password saved at the last manual sign-in.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    fun loginS3(context: Context, user: String, password: String) {
        // Reset first so a success or message from an earlier call does not carry over.
        isLoginSuccess = false
        errorTitle = DEFAULT_ERROR_TITLE
        errorMessage = DEFAULT_ERROR_MESSAGE

        val keychain = KeychainPasswordItem()
        val usedPassword = if (password.isEmpty()) keychain.readPassword(context) else password

        val formBody = FormBody.Builder()
            .add("username", user)
            .add("password", usedPassword)
            .build()

        val request = Request.Builder()
            .url(NetworkConstant.SIGN_IN_URL)
            .post(formBody)
            .build()

        // Blocks until the answer arrives. use closes the response, and the body is read whatever
        // the HTTP status.
        val data = OkHttpClient().newCall(request).execute().use { it.body?.string() ?: "" }

        val values = HashMap<String, String>()
        val modules = arrayListOf<String>()
        val parser = Xml.newPullParser()
        parser.setInput(StringReader(data))
        // Holds the name of the open element and is cleared at its end tag. For example,
        // <Status>OK</Status> stores values["Status"] = "OK".
        var tag = ""
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                // Every Module text is collected. For any other repeated tag, the last text wins.
                XmlPullParser.TEXT -> if (tag == "Module") modules.add(parser.text.trim()) else values[tag] = parser.text.trim()
                XmlPullParser.END_TAG -> tag = ""
            }
        }

        // Server texts replace the defaults even when the sign-in succeeds.
        values["MessageTitle"]?.let { errorTitle = it }
        values["Message"]?.let { errorMessage = it }

        val token = values["Token"] ?: ""
        // Success needs Status to be exactly "OK" and a non-empty token.
        if (values["Status"] == "OK" && token.isNotEmpty()) {
            // The module flags change only on success, so a failed sign-in leaves the previous
            // values.
            isShowingHotshots = modules.contains(LoginConstants.HOTSHOTS_MODULE)
            isShowingCardio = modules.contains(LoginConstants.CARDIO_MODULE)
            Utilities.getSharedPreferences().edit().apply {
                putString(LoginConstants.AUTH_TOKEN_PARAMETER, token)
                apply()
            }
            // Only a password typed by the user is saved, so a re-login with the saved password
            // does not save it again.
            if (password.isNotEmpty()) {
                keychain.savePassword(context, password)
            }
            isLoginSuccess = true
        }
    }

    /**
     * Registers the signed-in user with the REST server, which answers with the user's id. The
     * callback runs on OkHttp's background thread; isLoginSuccess is false afterwards if this
     * failed.
     */
    fun createAccount(context: Context, callback: CreateAccountCallBack) {
        val preferences = Utilities.getSharedPreferences()
        val formBody = FormBody.Builder()
            .add("key", NetworkConstant.KEY)
            .build()

        val request = Request.Builder()
            .url(NetworkConstant.BASE_URL_TEST + "users")
            .headers(ApiHelper.getHeaders())
            .post(formBody)
            .build()

        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onAccountError(DEFAULT_ERROR_MESSAGE)
                callback.onFinished()
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read before the status is checked, so an error answer's JSON can
                // still supply the message.
                val data = response.body?.string() ?: ""
                try {
                    val json = JSONObject(data)
                    // Success needs both a 2xx status and an "id" field.
                    if (response.isSuccessful && json.has("id")) {
                        preferences.edit().apply {
                            putInt(LoginConstants.USER_ID_PARAMETER, json.getInt("id"))
                            apply()
                        }
                    } else {
                        // Uses the server's "error" text when present, otherwise the default
                        // message.
                        onAccountError(json.optString("error", DEFAULT_ERROR_MESSAGE))
                    }
                } catch (e: JSONException) {
                    // A body that is not JSON falls back to the default message.
                    onAccountError(DEFAULT_ERROR_MESSAGE)
                }
                // Called on every response path, as it is in onFailure, so the caller always hears
                // back.
                callback.onFinished()
            }
        })
    }

    /**
     * Every account failure clears isLoginSuccess and uses a fixed title.
     */
    private fun onAccountError(message: String) {
        isLoginSuccess = false
        errorTitle = "Account Error"
        errorMessage = message
    }

    companion object {
        const val DEFAULT_ERROR_TITLE = "Login Error"
        /**
         * Not const, because it is built at class initialisation from other values.
         */
        val DEFAULT_ERROR_MESSAGE = "The sign-in could not be completed. Please try again, or call " +
                LoginUtils.SUPPORT_PHONE_NUMBER + " or e-mail " + LoginUtils.SUPPORT_EMAIL + "."
    }
}
