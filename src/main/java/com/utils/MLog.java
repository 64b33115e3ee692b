package com.utils;

import android.util.Log;

public class MLog {
    public static final boolean DEBUG_MODE = true;
    public static final boolean LOGGER_MODE = false;

    public static void log(String message) {
        // Always logs at DEBUG level; DEBUG_MODE and LOGGER_MODE are not checked here.
        Log.println(Log.DEBUG, "HUNG", message);
    }

}
