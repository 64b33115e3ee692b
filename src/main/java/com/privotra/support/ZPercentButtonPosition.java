/*
 * Holds one button frame as four fractions of the screen. For example, percentX 0.25 on a screen
 * 1080 pixels wide is 270 pixels.
 */
package com.privotra.support;

/**
 * A button's frame as fractions (0 to 1) of the screen's width and height.
 */
public class ZPercentButtonPosition {
    public final double percentX;
    public final double percentY;
    public final double percentWidth;
    public final double percentHeight;

    public ZPercentButtonPosition(double percentX, double percentY, double percentWidth, double percentHeight) {
        this.percentX = percentX;
        this.percentY = percentY;
        this.percentWidth = percentWidth;
        this.percentHeight = percentHeight;
    }

    @Override
    public String toString() {
        // Prints all four fractions for logging.
        return "{x=" + percentX + ", y=" + percentY + ", width=" + percentWidth + ", height=" + percentHeight + "}";
    }
}
