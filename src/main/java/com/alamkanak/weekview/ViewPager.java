package com.alamkanak.weekview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The month pager of the calendar: pages come from a com.alamkanak.weekview.PagerAdapter, and
 * one page change listener at a time hears of its page changes.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public interface OnPageChangeListener extends androidx.viewpager.widget.ViewPager.OnPageChangeListener {
    }

    private OnPageChangeListener onPageChangeListener;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the listener set before, if any. */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        if (onPageChangeListener != null) {
            removeOnPageChangeListener(onPageChangeListener);
        }
        onPageChangeListener = listener;
        if (listener != null) {
            addOnPageChangeListener(listener);
        }
    }
}
