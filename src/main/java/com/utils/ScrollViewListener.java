package com.utils;

/**
 * Told by a CustomScrollView after its scroll position changes.
 */
public interface ScrollViewListener {

    /** x and y are the new scroll offsets, oldX and oldY the previous ones. */
    void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldX, int oldY);
}
