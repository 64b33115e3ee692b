package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of activity tiles inside a titled row of the activity lists (item_title_activity).
 */
public class HeaderFooterGridView extends GridView {

    public HeaderFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
