/*
 * Holds the Holiday Program setting name, exposed to Java as a mutable static field.
 */
package com.api

import kotlin.jvm.JvmField

class SettingsConstants {

    companion object {
        @JvmField
        var HOLIDAY_PROGRAM = "Holiday Program"
    }
}
