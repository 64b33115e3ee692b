/*
 * Wraps the platform scroll view so touch scrolling can be switched off, and forwards every scroll
 * position change to one optional listener. The flag is read on each touch event, so a change
 * takes effect from the next event. Scrolling done in code still reaches the listener.
 */
package com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Custom scroll view whose touch scrolling can be disabled
 * and which reports scroll changes to a listener.
 */

public class CustomScrollView extends ScrollView {

    /**
     * Starts true, so the view scrolls like a plain ScrollView until it is disabled.
     */
    private boolean enableScrolling = true;
    private ScrollViewListener scrollViewListener = null;

    public CustomScrollView(Context context) {
        super(context);
    }

    public  CustomScrollView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only one listener is kept: setting another replaces it, and setting null stops
        // reporting.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /** Enable scrolling on touch */
    public void setEnableScrolling(boolean state) {
        enableScrolling = state;
    }

    /** Return scrolling state */
    public boolean isEnableScrolling() {
        return enableScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return (isEnableScrolling()) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return (isEnableScrolling()) && super.onTouchEvent(ev);
    }
}
