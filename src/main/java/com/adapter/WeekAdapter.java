/*
 * Builds ViewPager pages of seven day columns, starting at the Calendar for the page's position,
 * with day headers, today's highlight, a current-time line and the day's events laid out through
 * CalendarUtils. A separate hour column scroll view sets the vertical position: each page's event
 * scroll view is moved to match it, and scrolling a page moves the hour column. Tapping an event
 * remembers its view and EventDate and opens a detail popover, whose move button switches to a
 * move popover for the same event. Events come from a date-keyed map loaded at construction and
 * replaced by reloadEventDates.
 */
package com.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.greendao.dbmodel.EventDate;
import com.evneto.tacoachpremium.R;
import com.utils.CalendarUtils;
import com.utils.CustomScrollView;
import com.utils.ScrollViewListener;
import com.utils.UIUtils;
import com.utils.Utilities;
import com.view.EventDetailView;
import com.view.MoveEventView;
import com.view.PopoverView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class WeekAdapter extends PagerAdapter implements ScrollViewListener {
    private final String TAG = "WeekAdapter";
    /**
     * Height in dp of one hour row; in pixels it is the scale for the time-line offset and for
     * event placement.
     */
    public static final int HEIGT_ITEM = 100;
    private final int[] idTvDates = {R.id.tv_date_1, R.id.tv_date_2, R.id.tv_date_3, R.id.tv_date_4, R.id.tv_date_5, R.id.tv_date_6, R.id.tv_date_7};
    private final int[] idLineCurrentHours = {R.id.line_current_hour1, R.id.line_current_hour2, R.id.line_current_hour3, R.id.line_current_hour4, R.id.line_current_hour5, R.id.line_current_hour6, R.id.line_current_hour7};
    /**
     * Day column layouts in Sunday to Saturday order; column i gets the page's start date plus i
     * days.
     */
    private final int[] idLayoutDays = {R.id.layout_date_sun, R.id.layout_date_mon, R.id.layout_date_tue, R.id.layout_date_wed, R.id.layout_date_thir, R.id.layout_date_fri, R.id.layout_date_sat};
    private SimpleDateFormat dateFormat;
    /**
     * Holds the event scroll view of every page in the pager so that one scroll moves them all.
     * destroyItem drops a page's entry.
     */
    private List<ScrollView> scrollViewEvents = new ArrayList<>();
    /**
     * scrollViewEvent is the event scroll view of the page instantiated last, which need not be
     * the visible one.
     */
    private CustomScrollView scrollViewHour, scrollViewEvent;
    private View viewEvent;
    private List<Calendar> calendarList;
    private Map<Date, List<EventDate>> allEventDates;
    private Activity activity;
    private EventDetailView eventDetailView;
    private MoveEventView moveEventView;
    /**
     * Set together with viewEvent by the last event tap. Both popovers read this pair, so the move
     * popover acts on the event whose detail was open.
     */
    private EventDate currentEventDate;
    private PopoverView.PopoverViewDelegate popoverViewDelegate;

    public WeekAdapter(Activity activity, List<Calendar> calendarList, CustomScrollView scrollViewHour) {
        this.activity = activity;
        this.calendarList = calendarList;
        this.scrollViewHour = scrollViewHour;
        // Short weekday name in the default locale, used in headers such as "Mon, 5".
        dateFormat = new SimpleDateFormat("EEE");
        allEventDates = EventDate.getMapEventDates();
        eventDetailView = new EventDetailView(activity);
        // Closes the detail popover first, then opens the move popover anchored on the same event
        // view.
        eventDetailView.findViewById(R.id.bt_move_event).setOnClickListener(v -> {
            eventDetailView.popoverViewContainer.dissmissPopover(true);
            showPopOverMoveEvent();
        });
        moveEventView = new MoveEventView(activity);
        popoverViewDelegate = CalendarUtils.makePopoverViewDelegate(eventDetailView,moveEventView);
    }

    /**
     * Only the map is replaced, so events already drawn stay until their page is instantiated
     * again.
     */
    public void reloadEventDates(){
        allEventDates = EventDate.getMapEventDates();
    }
    @Override
    public int getCount() {
        return calendarList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        LinearLayout linearLayoutWeek = (LinearLayout) layoutInflater.inflate(R.layout.week_adapter, container, false);
        scrollViewEvent = linearLayoutWeek.findViewById(R.id.scroll_view);
        if (!scrollViewEvents.contains(scrollViewEvent))
            scrollViewEvents.add(scrollViewEvent);
        scrollViewEvent.setScrollViewListener(WeekAdapter.this);
        // The hour column reports to this adapter as well, so its scrolls reach every page.
        scrollViewHour.setScrollViewListener(WeekAdapter.this);
        // Posted so the scroll runs after layout, when the content has a height to scroll within.
        // It scrolls this page's view, whichever page the field points at by then.
        final CustomScrollView scrollViewPage = scrollViewEvent;
        scrollViewEvent.post(new Runnable() {
            @Override
            public void run() {
                scrollViewPage.scrollTo(scrollViewHour.getScrollX(), scrollViewHour.getScrollY());
            }
        });
        // Cloned because the loop advances it a day at a time and the list entry must stay
        // unchanged.
        Calendar calendarWeek = (Calendar) calendarList.get(position).clone();
        for (int i = 0; i < idTvDates.length; i++) {
            TextView tvDate = linearLayoutWeek.findViewById(idTvDates[i]);
            tvDate.setText(dateFormat.format(calendarWeek.getTime()) + ", " + Integer.toString(calendarWeek.get(Calendar.DATE)));
            // Posted so it runs after layout. It makes the header square by setting its width to
            // its measured height; for example, a 48 px tall header becomes 48 by 48.
            tvDate.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = tvDate.getLayoutParams();
                    Log.i(TAG, " width = " + tvDate.getWidth() + " height " + tvDate.getHeight());
                    Log.i(TAG, " width = " + params.width + " height " + params.height);
                    params.height = tvDate.getHeight();
                    params.width = tvDate.getHeight();
                    Log.i(TAG, " width = " + params.width + " height " + params.height);
                    tvDate.setLayoutParams(params);
                }
            });
            // Only today's column gets the highlight, and only then is the time line drawn across
            // the page.
            if (Utilities.compareWithCurrentCalendar(calendarWeek)) {
                tvDate.setTextColor(Color.WHITE);
                tvDate.setBackgroundResource(R.drawable.circle_selected_date_today);
                showCurrentHourLine(linearLayoutWeek);
            }
            RelativeLayout relativeLayout = linearLayoutWeek.findViewById(idLayoutDays[i]);
            loadEvents(relativeLayout, calendarWeek.getTime());
            calendarWeek.add(Calendar.DATE, 1);
        }
        container.addView(linearLayoutWeek);
        return linearLayoutWeek;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        Log.i(TAG, "notifyDataSetChanged");
        // Pages are brought to the hour column's offset before the pager refreshes.
        updatePositionScrollViewEvent();
        super.notifyDataSetChanged();
    }

    public void updatePositionScrollViewEvent() {
        // Posted through the last instantiated page's view, so nothing happens before any page
        // exists. The runnable moves every registered page to the hour column's current offset.
        if (scrollViewEvent != null)
            scrollViewEvent.post(() -> {
                for (ScrollView scrollViewEvent : scrollViewEvents)
                    scrollViewEvent.scrollTo(scrollViewHour.getScrollX(), scrollViewHour.getScrollY());
            });
    }

    @Override
    public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldX, int oldY) {
        // The hour column drives all pages, while a scroll coming from any page moves only the
        // hour column.
        if (scrollView == scrollViewHour) {
            for (ScrollView scrollViewEvent : scrollViewEvents)
                scrollViewEvent.scrollTo(x, y);
        } else scrollViewHour.scrollTo(x, y);
    }


    /**
     * Places the current-time line in all seven columns of a page and scrolls the hour column to
     * it. Example at 3x density, where one hour is 300 px: at 14:30 the line sits at 300 * 14 + 50
     * * 300 / 100 = 4350 px, with 50 being the minute as a whole percent of the hour. From minute
     * 54 on, it snaps to 300 * 15 = 4500 px.
     */
    private void showCurrentHourLine(View viewWeek) {
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int currentMinute = Calendar.getInstance().get(Calendar.MINUTE);

        int heightDP = UIUtils.dpToPx(HEIGT_ITEM);

        int lengthDPCurrentHour = heightDP * currentHour;
        // The percentage is truncated first by integer division: 20 minutes gives 33, so 33 * 300
        // / 100 = 99 px rather than 100.
        int lengthMinuteCurrentHour = Math.round((long) (currentMinute * 100 / 60) * heightDP / 100L);

        // close to the next hour, snap the line to it
        if (currentMinute < 54)
            lengthDPCurrentHour += lengthMinuteCurrentHour;
        else {
            lengthDPCurrentHour = heightDP * (currentHour + 1);
        }

        for (int i = 0; i < idLineCurrentHours.length; i++) {
            View line = viewWeek.findViewById(idLineCurrentHours[i]);
            line.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) line.getLayoutParams();
            // The line is drawn 10 dp below the offset the hour column scrolls to.
            layoutParams.topMargin = lengthDPCurrentHour + UIUtils.dpToPx(10);
            line.setLayoutParams(layoutParams);
        }

        final int positionY = lengthDPCurrentHour;
        scrollViewHour.post(new Runnable() {
            @Override
            public void run() {
                scrollViewHour.scrollTo(0, positionY);
            }
        });

    }

    /**
     * Draws a date's events and groups runs where each event starts strictly inside the one before
     * it; only neighbours in list order are compared. Example with A 9 to 11, B 10 to 12 and C 13
     * to 14: at j = 0, B starts within A, so A is queued. At j = 1, C does not start within B; C
     * is last, so it is drawn alone, then B joins the queue and A and B are drawn as a group of
     * two.
     */
    private void loadEvents(RelativeLayout relativeLayout, Date date) {
        List<EventDate> eventDates = allEventDates.get(EventDate.dateWithoutTime(date));
        // A date with no entry in the map gets no event views.
        if (eventDates == null) return;
        if (eventDates.size() == 1) {
            EventDate eventDate = eventDates.get(0);
            addEventDetail(relativeLayout, eventDate);
        } else {
            List<EventDate> queueEventDates = new ArrayList<>();
            for (int j = 0; j < eventDates.size() - 1; j++) {
                EventDate eventDateFirst = eventDates.get(j);
                EventDate eventDateNext = eventDates.get(j + 1);
                if (eventDateNext.getStartTime().after(eventDateFirst.getStartTime())
                        && eventDateNext.getStartTime().before(eventDateFirst.getEndTime())) {
                    queueEventDates.add(eventDateFirst);
                    // Next event is the last one
                    if (j + 2 == eventDates.size()) {
                        queueEventDates.add(eventDateNext);
                        addEventDetailSameHour(relativeLayout, queueEventDates);
                    }
                } else {
                    if (j + 2 == eventDates.size()) {
                        addEventDetail(relativeLayout, eventDateNext);
                    }
                    if (queueEventDates.size() > 0) {
                        queueEventDates.add(eventDateFirst);
                        addEventDetailSameHour(relativeLayout, queueEventDates);
                        // Empties the queue so the next overlapping run starts fresh.
                        queueEventDates.removeAll(queueEventDates);
                    } else {
                        addEventDetail(relativeLayout, eventDateFirst);
                    }
                }
            }
        }
    }

    private void addEventDetail(RelativeLayout relativeLayout, EventDate eventDate) {
        // A lone event is passed index -1 and group size 0, unlike grouped events.
        CalendarUtils.addEventDetail(activity, eventDate, relativeLayout, UIUtils.dpToPx(HEIGT_ITEM), -1, 0, v -> {
            viewEvent = v;
            currentEventDate = eventDate;
            showPopOverEventDetail();
        });
    }

    private void addEventDetailSameHour(RelativeLayout relativeLayout, List<EventDate> queueEventDates) {
        int sizeEventDateSameHour = queueEventDates.size();
        int indexInStack = 0;
        for (EventDate eventDateSameHour : queueEventDates) {
            // Each event in a group gets its index from 0 to n - 1 and the group size n.
            CalendarUtils.addEventDetail(activity, eventDateSameHour, relativeLayout, UIUtils.dpToPx(HEIGT_ITEM), indexInStack, sizeEventDateSameHour,v -> {
                viewEvent = v;
                currentEventDate = eventDateSameHour;
                showPopOverEventDetail();
            });
            indexInStack++;
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Removing the page's scroll view stops the sync loops from moving views that have left
        // the pager.
        scrollViewEvents.remove(((View) object).findViewById(R.id.scroll_view));
    }

    private void showPopOverEventDetail() {
        eventDetailView.setEventDate(currentEventDate);
        // Both popovers share the popoverViewDelegate built in the constructor.
        CalendarUtils.showPopoverToEditEvent(activity,eventDetailView,viewEvent,popoverViewDelegate,R.layout.view_event_detail);
    }

    private void showPopOverMoveEvent() {
        moveEventView.setEventDate(currentEventDate);
        CalendarUtils.showPopoverToEditEvent(activity, moveEventView, viewEvent, popoverViewDelegate, R.layout.view_move_event);
    }

}
