package com.view;

import android.content.Context;

/**
 * The vertical list layout of the settings and event screens' RecyclerViews.
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }
}
