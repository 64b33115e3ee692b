package com.privotra.support;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Debug log. Each line goes to logcat; while ZApplication.isTesting it is also written to
 * zlog.txt in the app's files directory, which is started afresh by the first line of a run and
 * closed by close().
 */
public class ZLogger {
    private static final String TAG = "ZLogger";
    private static final String LOG_FILE = "zlog.txt";
    private static Writer writer;

    public static synchronized void log(String message) {
        Log.d(TAG, message);
        if (!ZApplication.isTesting || ZApplication.getAppContext() == null) {
            return;
        }
        try {
            if (writer == null) {
                writer = new FileWriter(new File(ZApplication.getAppDir(), LOG_FILE), false);
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + message + "\n");
            writer.flush();
        } catch (IOException e) {
            Log.w(TAG, "Cannot write the log file", e);
        }
    }

    /** True while the log file is open. */
    public static synchronized boolean isOpen() {
        return writer != null;
    }

    public static synchronized void close() {
        if (writer == null) {
            return;
        }
        try {
            writer.close();
        } catch (IOException e) {
            Log.w(TAG, "Cannot close the log file", e);
        }
        writer = null;
    }
}
