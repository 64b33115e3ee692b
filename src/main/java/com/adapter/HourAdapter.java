package com.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.greendao.dbmodel.EventDate;
import com.evneto.tacoachpremium.R;
import com.utils.CalendarUtils;
import com.utils.Utilities;
import com.view.EventDetailView;
import com.view.MoveEventView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Pager adapter with one page per entry of calendarList. Each page is a scrollable day of 24 hour
 * rows, with a current-time cursor on today's page and that day's events drawn over the rows.
 */
public class HourAdapter extends PagerAdapter {
	private final String TAG = HourAdapter.class.getSimpleName();
	private final SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
	
	private List<Calendar> calendarList;
	private EventDetailView eventDetailView;
	private MoveEventView moveEventView;
	private Activity activity;
	private Map<Date, List<EventDate>> allEventDates;
	
	/**
	 * Index i is hour i of the day. The loop in instantiateItem runs once per entry, so the layout
	 * must contain exactly these 24 rows.
	 */
	private final int[] idHourItems = 
		{R.id.hour_item1,R.id.hour_item2,R.id.hour_item3,
		R.id.hour_item4,R.id.hour_item5,R.id.hour_item6,
		R.id.hour_item7,R.id.hour_item8,R.id.hour_item9,
		R.id.hour_item10,R.id.hour_item11,R.id.hour_item12,
		R.id.hour_item13,R.id.hour_item14,R.id.hour_item15,
		R.id.hour_item16,R.id.hour_item17,R.id.hour_item18,
		R.id.hour_item19,R.id.hour_item20,R.id.hour_item21,
		R.id.hour_item22,R.id.hour_item23,R.id.hour_item24};
	
	public HourAdapter(Activity activity, List<Calendar> calendarList,
			EventDetailView eventDetailView, MoveEventView moveEventView) {
		this.activity = activity;
		this.calendarList = calendarList;
		this.eventDetailView = eventDetailView;
		this.moveEventView = moveEventView;
		// The map is read once here. Pages already built keep their events until reloadEventDates
		// is called and the pages are instantiated again.
		allEventDates = EventDate.getMapEventDates();

		// Setup view event detail and move event view
		eventDetailView.activity = activity;
		eventDetailView.moveEventView = moveEventView;

		eventDetailView.setVisibility(View.GONE);
		eventDetailView.hideTopBar();

		moveEventView.setVisibility(View.GONE);
		moveEventView.activity = this.activity;
		// Cancelling a move goes back to the detail view rather than closing both views.
		moveEventView.setOnCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				eventDetailView.setVisibility(View.VISIBLE);
				moveEventView.setVisibility(View.GONE);
			}
		});
	}

	public void reloadEventDates() {
		allEventDates = EventDate.getMapEventDates();
	}

	@Override
	public int getCount() {
		return calendarList.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Load layout view
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Not attached to the container yet; the finished page is added at the end of
		// instantiateItem.
		ScrollView rootView = (ScrollView)inflater.inflate(R.layout.hour_view_adapter, container, false);
		
		// Find current hour section
		RelativeLayout parent = (RelativeLayout) rootView.getChildAt(0);
		final TextView tvCurrentHour = (TextView) parent.findViewById(R.id.tv_current_hour);
		
		// Calculate calendar
		Calendar calendar = calendarList.get(position);
		// Update each hour item		
		for (int i = 0; i < idHourItems.length; ++i) {
			final int hourOfDay = i;
			final RelativeLayout layoutItem = (RelativeLayout) parent.findViewById(idHourItems[i]);
			// This changes the Calendar stored in calendarList itself. After the loop it holds
			// 23:00. Only its date matters to loadEvents.
			calendar.set(Calendar.HOUR_OF_DAY, i);
			calendar.set(Calendar.MINUTE, 0);
			
			// Update hour title
			final TextView tvHour = (TextView) layoutItem.findViewById(R.id.tv_hour);
			final View lineHour = layoutItem.findViewById(R.id.line_hour);
			final View lineCurrentHour = layoutItem.findViewById(R.id.line_current_hour);
			tvHour.setText(hourFormat.format(calendar.getTime()));
			tvHour.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));
			tvCurrentHour.setText(hourFormat.format(Calendar.getInstance().getTime()));
			tvCurrentHour.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));
			
			// Read on every pass. The cursor, the label text and the branch tests all use the
			// moment the page is built; they are not refreshed later.
			int todayHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			final int todayMinute = Calendar.getInstance().get(Calendar.MINUTE);
			
			// Check if display an ongoing hour
			if (Utilities.compareWithCurrentCalendar(calendar)
					&& calendar.get(Calendar.HOUR_OF_DAY) == todayHour) {
				// Posted because layoutItem has no height until it has been laid out.
				layoutItem.post(new Runnable() {
					@Override
					public void run() {
						tvCurrentHour.setAlpha(1);
						lineCurrentHour.setVisibility(View.VISIBLE);
						// what is the height of the view we are going to offset
						int viewHeight = layoutItem.getHeight();
						
						// calculate position for cursor live
						int topCursor = Math.round((viewHeight * ((long) todayMinute * 100 / 60)) / 100l);
						// The cursor is placed inside the hour row, using whole percent of the
						// minute. For a 120 px row at minute 30: 30*100/60 = 50, 120*50/100 = 60
						// px. At minute 59: 98 %, which gives 117 px.
						lineCurrentHour.setY(topCursor);
						// if time is late - > move current time display above line
						if (todayMinute < 54) {
							// The label's Y is in parent coordinates, so the row offset hourOfDay
							// * viewHeight is added. From minute 54 the label moves to the top of
							// the next row instead.
							tvCurrentHour.setY(hourOfDay * viewHeight + topCursor);
						} else {
							tvCurrentHour.setY((hourOfDay + 1) * viewHeight);
						}
					}
				});
				// minutes are pretty small - > hide hour text
				if (todayMinute <= 10) {
					// In the first ten minutes the cursor sits close to this row's own hour line,
					// so the hour label and line are drawn white.
					tvHour.setTextColor(Color.WHITE);
					lineHour.setBackgroundColor(Color.WHITE);
				} else {
					tvHour.setTextColor(Color.GRAY);
					lineHour.setBackgroundColor(Color.GRAY);

				}
			} else if (Utilities.compareWithCurrentCalendar(calendar) && calendar.get(Calendar.HOUR_OF_DAY) == (todayHour + 1) && todayMinute >= 54) {
				// From minute 54 the time label sits at the top of this next row (see the runnable
				// above). This row's hour text and line turn white and its cursor line is shown.
				tvHour.setTextColor(Color.WHITE);
				lineHour.setBackgroundColor(Color.WHITE);
				lineCurrentHour.setVisibility(View.VISIBLE);
				tvCurrentHour.setAlpha(0);
			} else {
				tvHour.setTextColor(Color.GRAY);
				lineHour.setBackgroundColor(Color.GRAY);
				lineCurrentHour.setVisibility(View.GONE);
				// Every other row sets the shared label to alpha 0 straight away. The ongoing-hour
				// runnable runs after the loop and sets alpha 1, so it is that runnable that makes
				// the label visible.
				tvCurrentHour.setAlpha(0);
			}
		}

		// Set a Runnable to set scroll view after ScrollView finish measuring current layout
		rootView.post(new Runnable() {
			@Override
			public void run() {
				// Alpha is 1 only on today's page, after the cursor runnable has run. Other pages
				// keep their scroll position.
				if (tvCurrentHour.getAlpha() == 1) {
					rootView.scrollTo(0, Math.round(tvCurrentHour.getY()));
				}
			}
		});
		
		// Get EventDates from EventID and add to view.
		loadEvents(parent, calendar.getTime());
		// Add to container view
		container.addView(rootView);
		return rootView;
	}
	
	/**
	 * Load all event by date to in hour view.
	 * @param view parent view to add to.
	 * @param date date to add event.
	 */
	private void loadEvents(RelativeLayout view, Date date) {
		// Events are keyed by date without time. A null list means the day has no events and
		// nothing is drawn.
		List<EventDate> eventDates = allEventDates.get(EventDate.dateWithoutTime(date));
		if (eventDates != null) {
			// Check if number of event is just one, just add it
			if (eventDates.size() == 1) {
				addEventDetail(view, eventDates.get(0));
			} else {
				// New list for adding to cases new  event starts in previous hour
				List<EventDate> listTemp = new ArrayList<EventDate>();
				// Adjacent pairs are compared. A pair overlaps when the next event starts strictly
				// after the current start and before the current end; overlapping events are
				// collected and drawn side by side. Example: A 9–10, B 9:30–10:30, C 11–12. Pass 0
				// keeps [A]. Pass 1 draws C alone, then draws [A, B] together. Equal start times
				// do not count as overlap.
				for (int i = 0; i < eventDates.size() - 1; i++) {
					EventDate currentEvent = eventDates.get(i);
					EventDate nextEvent = eventDates.get(i + 1);
					// Check is next eventDate is begin continue this eventDate
					// If next event start time is after start time of event and start time of next event before end time of event --> will add to listTemp
					// and wait for next event that is end of this check to add events to screen
					if (nextEvent.getStartTime().after(currentEvent.getStartTime()) && 
									nextEvent.getStartTime().before(currentEvent.getEndTime())) {
						listTemp.add(currentEvent);
						// Next event is the last one
						if (i + 2 == eventDates.size()) {
							listTemp.add(nextEvent);
							addEventDetailSameHour(view, listTemp);
						}
					} else {
						// check for out of bound
						if (i + 2 == eventDates.size()) {
							addEventDetail(view, nextEvent);
						}
						if (listTemp.size() > 0) {
							// Add current event to listTemp
							listTemp.add(currentEvent);
							addEventDetailSameHour(view, listTemp);
							// clear listTemp
							listTemp.removeAll(listTemp);
						} else {
							addEventDetail(view, currentEvent);
						}
					}
				}
			}
		}
	}

	/**
	 * Helper to add eventDetail
	 * @param view view to add to
	 * @param eventDate eventDate to add
	 */
	private void addEventDetail(RelativeLayout view, EventDate eventDate) {
		// Passes -1 and 0 for position and total, unlike the indexed values that
		// addEventDetailSameHour passes.
		CalendarUtils.addEventDetail(activity, eventDate, view,
				activity.getResources().getDimensionPixelSize(R.dimen.hour_view_item_height),
				-1, 0, v -> showEventDetail(eventDate));
	}

	/**
	 * Helper to add eventDetail.
	 * @param view view to add too.
	 * @param listEvent EventDates to add.
	 */
	private void addEventDetailSameHour(RelativeLayout view, List<EventDate> listEvent) {
		int hourViewHeight = activity.getResources().getDimensionPixelSize(R.dimen.hour_view_item_height);
		int position = 0;
		int totalEvent = listEvent.size();
		for (final EventDate eventDate : listEvent) {
			// position runs 0..totalEvent-1 in list order, giving each overlapping event its own
			// slot.
			CalendarUtils.addEventDetail(activity, eventDate, view, hourViewHeight, position, totalEvent, v -> showEventDetail(eventDate));
			position ++;
		}
	}

	/**
	 * show detail of event when user clicked on it.
	 * @param eventDate event to show its detail
	 */
	private void showEventDetail(EventDate eventDate) {
		eventDetailView.setEventDate(eventDate);
		eventDetailView.setVisibility(View.VISIBLE);
		// Only on tablets does the move view also receive the event.
		if (Utilities.isTablet()) {
			moveEventView.setEventDate(eventDate);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
