package com.api

import com.evneto.tacoachpremium.R
import com.privotra.support.ZApplication

import java.net.URLEncoder

import kotlin.jvm.JvmField

/**
 * Server addresses and the app's key, read from the settings resources (res/values/settings.xml).
 */
class NetworkConstant {

    companion object {
        /**
         * Base URL of the REST server, ending in "/".
         */
        @JvmField
        val BASE_URL_TEST: String = ZApplication.getAppContext().getString(R.string.setting_api_base_url)

        @JvmField
        val SIGN_IN_URL: String = ZApplication.getAppContext().getString(R.string.setting_signin_url)

        /**
         * The plain key goes into form bodies, which encode it themselves; URLs built by string
         * concatenation take ENCODED_KEY.
         */
        @JvmField
        val KEY: String = ZApplication.getAppContext().getString(R.string.setting_api_key)

        @JvmField
        val ENCODED_KEY: String = URLEncoder.encode(KEY, "UTF-8")
    }
}
