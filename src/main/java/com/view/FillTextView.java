package com.view;

import android.content.Context;
import android.widget.TextView;

/**
 * The text view of an event that fills a share of a month day cell: MonthAdapter adds one per
 * event and reuses the last one as the "N more events" label once a day is full.
 */
public class FillTextView extends TextView {

    public FillTextView(Context context) {
        super(context);
    }
}
