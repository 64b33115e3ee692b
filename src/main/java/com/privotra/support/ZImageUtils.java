package com.privotra.support;

public class ZImageUtils {

    /**
     * The screen aspect ratios (long side over short side) that backgrounds are drawn for, in
     * ascending order: 4:3, 3:2, 16:10 and 16:9. Drawables are named by them (..._1_3, ..._1_5,
     * ..._1_6, ..._1_7), and a splash plist keys each ratio's button rectangles by these strings.
     */
    public static final String[] RATIO = {"1.3", "1.5", "1.6", "1.7"};
}
