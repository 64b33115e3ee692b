/*
 * A ListView that measures itself to the full height of all its rows instead of a bounded,
 * scrolling height.
 */
package com.privotra.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ZWrapContentListView extends ListView {
  public ZWrapContentListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ZWrapContentListView(Context context) {
    super(context);
  }

  public ZWrapContentListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // An AT_MOST spec with a very large limit lets the list add up every row's height; the shift
    // keeps the value within MeasureSpec's size bits.
    int heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, heightSpec);
  }
}
