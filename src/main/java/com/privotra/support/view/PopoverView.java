package com.privotra.support.view;

import android.content.Context;

/**
 * The support library's name for the popover: the same view, API and delegate as
 * com.view.PopoverView.
 */
public class PopoverView extends com.view.PopoverView {

    public PopoverView(Context context, int layoutId) {
        super(context, layoutId);
    }
}
