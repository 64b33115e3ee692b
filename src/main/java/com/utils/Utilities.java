package com.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.privotra.support.ZApplication;
import com.privotra.support.ZUIUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.RequestCreator;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * App-wide helpers that need no Context from the caller: they use the application context held by
 * ZApplication.
 */
public class Utilities {

    /** Typefaces by the string resource naming their asset, created once each. */
    private static final Map<Integer, Typeface> fonts = new HashMap<>();

    /** The app's default preferences file, shared by every screen and the API classes. */
    public static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(ZApplication.getAppContext());
    }

    /**
     * The string resource holds the font's path inside assets, e.g. "fonts/GothamRnd-Book.otf".
     */
    public static Typeface getFontFromAsset(int stringRes) {
        Typeface typeface = fonts.get(stringRes);
        if (typeface == null) {
            Context context = ZApplication.getAppContext();
            typeface = Typeface.createFromAsset(context.getAssets(), context.getString(stringRes));
            fonts.put(stringRes, typeface);
        }
        return typeface;
    }

    public static boolean isTablet() {
        return ZUIUtils.isTablet(ZApplication.getAppContext());
    }

    public static boolean isPortrait() {
        return ZApplication.getAppContext().getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Columns of the activity, resource and lesson grids: more on tablets and in landscape. */
    public static int getColumNumber() {
        if (isTablet()) {
            return isPortrait() ? 4 : 5;
        }
        return isPortrait() ? 3 : 4;
    }

    public static Point getScreenSize(Activity activity) {
        return ZUIUtils.getScreenSize(activity);
    }

    public static void lockOrientation(Activity activity) {
        ZUIUtils.lockOrientation(activity);
    }

    public static void unlockOrientation(Activity activity) {
        ZUIUtils.unlockOrientation(activity);
    }

    /**
     * True when files may be written. Before Android 10 that needs WRITE_EXTERNAL_STORAGE, which
     * is requested under requestCode when missing (the answer reaches the activity's
     * onRequestPermissionsResult). From Android 10 the app writes only to its own external files
     * directory (FileUtil), which needs no permission.
     */
    public static boolean checkWriteStoragePermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return false;
    }

    /**
     * Makes Picasso fetch the image again instead of using its memory or disk cache: presigned
     * URLs and edited local images keep their address while the picture changes.
     */
    public static RequestCreator clearCache(RequestCreator requestCreator) {
        return requestCreator
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
    }

    /** True when the calendar falls on today's date. */
    public static boolean compareWithCurrentCalendar(Calendar calendar) {
        Calendar today = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    /** "warm up" becomes "Warm up"; null and empty are returned as they are. */
    public static String capitalizeFirstChar(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /** The whole text in capitals, e.g. "Blue" becomes "BLUE"; null stays null. */
    public static String capitalizeString(String text) {
        return text == null ? null : text.toUpperCase();
    }

    /** Stored texts mark line breaks with '#'. */
    public static String replaceHashByNewLine(String text) {
        return text == null ? null : text.replace("#", "\n");
    }

    public static void hideKeyBoard(Activity activity, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    public static void showKeyBoard(Activity activity) {
        ZUIUtils.showKeyBoard(activity);
    }

    public static String getRegisterANZLink() {
        return ZApplication.getRegisterANZLink();
    }
}
