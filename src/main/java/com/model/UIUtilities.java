package com.model;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.widget.TextView;

public class UIUtilities
{
    /**
     * Shrinks the TextView's own Paint in place, 1 unit at a time, until the longest
     * space-separated word fits within containerWidth minus 10. The same Paint is returned. On a
     * tie, the first word of that length is kept.
     */
    public static Paint calculateFromText (String text, TextView textView, double containerWidth)
    {
        // get longest word
        String[] words = text.split(" ");
        String longestWord = "";
        for (String w : words) {
            if (w.length() > longestWord.length()){
                longestWord = w;
            }
        }

        Paint textPaint = textView.getPaint();
        // get bounds of longest word with current style
        Rect bounds = new Rect();
        textPaint.getTextBounds (longestWord, 0, longestWord.length(), bounds);

        // loop until we can get a suitable font size for that text; a container of 10 or less
        // has no room to fit, and the size is left as it is
        while ( containerWidth > 10 && bounds.width() >= (containerWidth - 10) ) {
            textPaint.setTextSize(textPaint.getTextSize() - 1);
            textPaint.getTextBounds(longestWord, 0, longestWord.length(), bounds);
            Log.d("UIUtilities", "bounds width " + (double) bounds.width());
        }

        Log.d("UIUtilities", "text size: " + textPaint.getTextSize());

        return textPaint;
    }
}
