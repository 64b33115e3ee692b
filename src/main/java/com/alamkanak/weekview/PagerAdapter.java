/*
 * Adds getPageSize to the androidx ViewPager adapter; it returns the same value as getPageWidth.
 */
package com.alamkanak.weekview;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    public float getPageSize(int position) {
        return getPageWidth(position);
    }
}
