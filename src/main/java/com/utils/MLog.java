package com.utils;

import android.util.Log;

public class MLog {
    public static final boolean DEBUG_MODE = true;
    public static final boolean LOGGER_MODE = false;

    public static void log(String message) {
        // Always logs at DEBUG level; DEBUG_MODE and LOGGER_MODE are not checked here.
        Log.println(Log.DEBUG, "HUNG", message);
    }

    /** Logs at ASSERT level, which log filters keep, under the same tag as log(). */
    public static void a(String message) {
        Log.println(Log.ASSERT, "HUNG", message);
    }

}
