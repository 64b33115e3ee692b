package com.privotra.support;

import android.content.Context;
import android.util.Log;

import com.utils.PlistUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import xmlwise.Plist;
import xmlwise.XmlParseException;

/**
 * Reads plist files from assets.
 *
 * A splash plist holds a dictionary with the keys "Portrait" and "Landscape". Each holds the
 * button frames of every background, one dictionary per button with the numbers x, y, width and
 * height as fractions (0 to 1) of the screen, either as one array in the order of the backgrounds
 * (ascending ratio, each background's buttons together) or as a dictionary from each ratio key of
 * ZImageUtils.RATIO (e.g. "1.5") to that background's array.
 */
public class ZPlists {
    private static final String TAG = "ZPlists";

    /**
     * The button frames of one orientation, one group per background in the order of ratios: the
     * flat list ZSplashScreenView splits into one group per background. An unreadable plist gives
     * an empty array.
     */
    public static ZPercentButtonPosition[] getButtonRects(Context context, String plistName,
                                                         String[] ratios, boolean portrait) {
        List<Object> frames = new ArrayList<>();
        Map<String, Object> root = loadMap(context, plistName);
        Object byOrientation = root.get(portrait ? "Portrait" : "Landscape");
        if (byOrientation instanceof List) {
            frames.addAll((List<?>) byOrientation);
        } else if (byOrientation instanceof Map) {
            for (String ratio : ratios) {
                Object ratioFrames = ((Map<?, ?>) byOrientation).get(ratio);
                if (ratioFrames instanceof List) {
                    frames.addAll((List<?>) ratioFrames);
                }
            }
        }
        ZPercentButtonPosition[] positions = new ZPercentButtonPosition[frames.size()];
        for (int i = 0; i < positions.length; i++) {
            Map<?, ?> values = (Map<?, ?>) frames.get(i);
            positions[i] = new ZPercentButtonPosition(number(values, "x"), number(values, "y"),
                    number(values, "width"), number(values, "height"));
        }
        return positions;
    }

    private static double number(Map<?, ?> values, String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    /**
     * The plist's root dictionary, typed as the caller expects its values; empty when the asset is
     * missing or not a dictionary plist.
     */
    @SuppressWarnings("unchecked")
    public static <T> Map<String, T> loadMap(Context context, String plistName) {
        StringBuffer xml = PlistUtils.readPlistFile(context, plistName);
        if (xml != null) {
            try {
                return (Map<String, T>) (Map<String, ?>) Plist.fromXml(xml.toString());
            } catch (XmlParseException | ClassCastException e) {
                Log.w(TAG, "Cannot read " + plistName, e);
            }
        }
        return Collections.emptyMap();
    }
}
