/*
 * Loads the learn-mode table from a plist once and caches it statically, then uses it to look up
 * video names by skill level and group. Video names are turned into file names for the URI that
 * the returned intent carries.
 */
package com.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.privotra.support.ZPlists;

import java.util.List;
import java.util.Map;

/**
 * General utils for app.
 */
public class DataUtils {

    private static final String PLIST_LEARN_MODE_FILE = "learn_mode.plist";
    private static Map<String, Map<String, List<String>>> learnModes = null;

    public static Map<String, Map<String, List<String>>> getLearnModes(Context context) {
        if (learnModes == null)
            learnModes = ZPlists.loadMap(context, PLIST_LEARN_MODE_FILE);
        return learnModes;
    }

    private static final String TECHNIQUE_APP_URI_FORMAT = "tatechnique://tatechnique/%s";


    /** Convert video name to file name */
    public static String getFileNameFromVideoName(String videoName) {
        // A hyphen with any spaces around it becomes an underscore, then the whole name is
        // lower-cased: "Forehand - Drive" gives "forehand_drive". Other spaces stay.
        return videoName.replaceAll("( *)-( *)", "_").toLowerCase();
    }

    /**
     * Get video list for a particular learning mode and skill level
     * e.g Beginner 1
     */
    public static List<String> getVideosForSkill(Context context, String skillGroup,
            String skillLevel) {

        // Only the level is upper-cased, so outer keys must be upper case while the group must
        // match exactly. The result is null when either key is absent.
        skillLevel = skillLevel.toUpperCase();

        learnModes = getLearnModes(context);
        Map<String, List<String>> levelVideos;
        if (learnModes.containsKey(skillLevel)) {
            levelVideos = learnModes.get(skillLevel);
            if (levelVideos.containsKey(skillGroup))
                return levelVideos.get(skillGroup);
            return null;
        }
        return null;
    }

    /**
     * Get intent for launching video player for a video name.
     */
    public static Intent getTATechniqueIntentForVideo(String videoName) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(String.format(TECHNIQUE_APP_URI_FORMAT,
                getFileNameFromVideoName(videoName))));
        return intent;
    }
}
