/*
 * Builds and positions calendar event views and the popovers used to show or move an event.
 * addEventDetail places a clickable TextView for one EventDate, coloured by its term plan, inside
 * a group view. showPopoverToEditEvent opens a popover whose layout id is kept in its tag, and the
 * delegate from makePopoverViewDelegate reads that tag to hand the popover to the detail view or
 * the move view.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.greendao.dbmodel.Event;
import com.greendao.dbmodel.EventDate;
import com.greendao.dbmodel.TermPlan;
import com.evneto.tacoachpremium.R;
import com.view.EventDetailView;
import com.view.MoveEventView;
import com.view.PopoverView;

import java.util.concurrent.TimeUnit;

public class CalendarUtils {

    /**
     * minuteToPx acts as pixels per hour. With minuteToPx 120 and an event from 9:30 to 11:00, the
     * top is 30*100/60=50, then 50*120/100=60, plus 120*9, giving 1140; the height is
     * 90*100/60=150, then 150*120/100=180. Integer division truncates.
     */
    public static void addEventDetail(Context context, EventDate event, ViewGroup flEventGroup,
                                      int minuteToPx, int column, int totalColumn, View.OnClickListener onClickListener) {
        final TextView tv = prepareEventTextView(context, event, onClickListener);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.tv_current_hour);
        // Posted so that the group has been laid out and getWidth returns its real width.
        flEventGroup.post(() -> {
            tv.setY(
                Math.round((event.getStartTime().getMinutes() * 100 / 60 * minuteToPx) / 100) + (minuteToPx * event
                        .getStartTime()
                        .getHours()));

            long different = event.getEndTime().getTime() - event.getStartTime().getTime();
            long differentInMinutes = TimeUnit.MILLISECONDS.toMinutes(different);
            int height = Math.round(differentInMinutes * 100 / 60 * minuteToPx / 100);
            layoutParams.height = height;

            // A width of 900 with 3 columns and column 1 gives a width of 300 and a left margin of
            // 300; a column out of range keeps the MATCH_PARENT width.
            if (column >= 0 && column < totalColumn) {
                int deviceWidth = flEventGroup.getWidth();
                layoutParams.width = deviceWidth / totalColumn;
                layoutParams.leftMargin = layoutParams.width * column;
            }

            layoutParams.topMargin = UIUtils.dpToPx(10);
            flEventGroup.addView(tv, layoutParams);
        });
    }

    /**
     * Looks up the Event for the EventDate and then its TermPlan for the colour, so both must
     * exist. The EventDate is stored in the tag so the click listener can tell which occurrence
     * was tapped.
     */
    public static TextView prepareEventTextView(Context context, EventDate event,
                                                View.OnClickListener onClickListener) {
        Event e = Event.findByID(event.getEventID());
        TermPlan t = TermPlan.findByID(e.getTermPlanID());

        TextView tv = (TextView) View.inflate(context, R.layout.event_text_view, null);
        tv.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));
        tv.setText(e.getName());
        tv.setBackgroundColor(t.getColorIntValue());
        tv.setTag(event);
        tv.setOnClickListener(onClickListener);
        return tv;
    }

    public static PopoverView.PopoverViewDelegate makePopoverViewDelegate(EventDetailView eventDetailView,
                                                                          MoveEventView moveEventView) {
        return new PopoverView.PopoverViewDelegate() {
            @Override
            public void popoverViewWillShow(PopoverView view) {

            }

            @Override
            public void popoverViewDidShow(PopoverView view) {
                // The tag holds the layout id set by showPopoverToEditEvent. Any layout other than
                // view_event_detail is treated as the move view, which also gets its time filled
                // in.
                int layoutId = (int) view.getTag();
                if (layoutId == R.layout.view_event_detail) {
                    eventDetailView.popoverViewContainer = view;
                } else {
                    moveEventView.popoverViewContainer = view;
                    moveEventView.setTimeEvent();
                }
            }

            @Override
            public void popoverViewWillDismiss(PopoverView view) {

            }

            @Override
            public void popoverViewDidDismiss(PopoverView view) {

            }
        };
    }

    public static void showPopoverToEditEvent(Activity activity, View viewAnchor, View targetView,
                                              PopoverView.PopoverViewDelegate delegate, int layoutId) {
        PopoverView popoverView = new PopoverView(activity, viewAnchor);
        popoverView.setDelegate(delegate);

        int width = activity.getResources().getDimensionPixelSize(R.dimen.form_popover_event_detai_width);
        int height = activity.getResources().getDimensionPixelSize(R.dimen.form_popover_event_detai_height);

        popoverView.setContentSizeForViewInPopover(new Point(width, height));
        // Shown inside root_layout, which must be a RelativeLayout, at the frame of targetView.
        popoverView.showPopoverFromRectInViewGroup((RelativeLayout) activity.findViewById(R.id.root_layout),
                PopoverView.getFrameForView(targetView), 15, true);
        popoverView.setTag(layoutId);
    }
}
