/*
 * Keeps track of which of two app modes, HotShots or Cardio, is active and which theme goes with
 * it, storing both as ints in the shared preferences from Utilities. switchAppName flips the
 * stored id, updateCurrentAppTheme derives the theme from the stored id, and
 * setActivityThemeOnCreate applies the stored theme to an activity. With nothing stored, the id
 * defaults to HotShots and the theme to HotShotTheme.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.evneto.tacoachpremium.MainActivity;
import com.evneto.tacoachpremium.R;

public class AppSwitchUtils {

    public static final int APP_ID_HOTSHOTS = 0;
    public static final int APP_ID_CARDIO = 1;
    public static final int APP_ID_NONE = -1;

    public static final int APP_THEME_HOTSHOTS = R.style.HotShotTheme;
    public static final int APP_THEME_CARDIO = R.style.CardioTheme;

    public static final String PREF_CURRENT_APP_ID = "PREF_CURRENT_APP_ID";
    public static final String PREF_CURRENT_APP_THEME = "PREF_CURRENT_APP_THEME";

    /**
     * Reads the stored id first and then writes the opposite one: HotShots becomes Cardio, and any
     * other stored value, Cardio included, becomes HotShots. The theme preference is not touched
     * here, so updateCurrentAppTheme must be called for the theme to follow.
     */
    public static int switchAppName(MainActivity activity) {
        SharedPreferences preference = Utilities.getSharedPreferences();
        int appId;

        if (isTAHotShot(activity)) {
            appId = APP_ID_CARDIO;
            toCardioApp(activity);

        } else {
            appId = APP_ID_HOTSHOTS;
            toTAHotShotApp(activity);
        }

        preference.edit().putInt(PREF_CURRENT_APP_ID, appId).apply();
        return appId;
    }

    public static void toCardioApp(MainActivity activity) {
    }

    public static void toTAHotShotApp(MainActivity activity) {
    }

    /**
     * Activity.setTheme only affects views inflated afterwards, so this belongs in onCreate before
     * setContentView.
     */
    public static void setActivityThemeOnCreate(Activity activity) {
        int theme = getCurrentAppTheme(activity);
        activity.setTheme(theme);
    }

    public static void updateCurrentAppTheme(Context context) {
        int theme = isTAHotShot(context) ? R.style.HotShotTheme : R.style.CardioTheme;
        setCurrentAppTheme(context, theme);
    }

    public static int getCurrentAppTheme(Context context) {
        return Utilities.getSharedPreferences().getInt(PREF_CURRENT_APP_THEME, R.style.HotShotTheme);
    }

    public static void setCurrentAppTheme(Context context, int themeId) {
        Utilities.getSharedPreferences().edit().putInt(PREF_CURRENT_APP_THEME, themeId).apply();
    }

    /**
     * Any id other than APP_ID_HOTSHOTS, including APP_ID_NONE, reports "Cardio".
     */
    public static String getCurrentAppName(Context context) {
        return getCurrentAppId(context) == APP_ID_HOTSHOTS ? "HotShots" : "Cardio";
    }

    public static int getCurrentAppId(Context context) {
        return Utilities.getSharedPreferences().getInt(PREF_CURRENT_APP_ID, APP_ID_HOTSHOTS);
    }

    public static void setCurrentAppId(Context context, int appId) {
        Utilities.getSharedPreferences().edit().putInt(PREF_CURRENT_APP_ID, appId).apply();
    }

    public static boolean isTAHotShot(Context context, int appId) {
        return checkCurrentApp(context, appId, APP_ID_HOTSHOTS);
    }

    public static boolean isTAHotShot(Context context) {
        return checkCurrentApp(context, APP_ID_HOTSHOTS);
    }

    public static boolean isCardio(Context context, int appId) {
        return checkCurrentApp(context, appId, APP_ID_CARDIO);
    }

    public static boolean isCardio(Context context) {
        return checkCurrentApp(context, APP_ID_CARDIO);
    }

    public static boolean checkCurrentApp(Context context, int appId) {
        return getCurrentAppId(context) == appId;
    }

    /**
     * Compares only the two ids given; the context is not read and the stored preference plays no
     * part.
     */
    public static boolean checkCurrentApp(Context context, int appId, int targetApp) {
        return appId == targetApp;
    }
}
