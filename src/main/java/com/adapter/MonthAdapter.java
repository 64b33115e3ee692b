/*
 * Builds one month grid per pager page from the Calendar list, fills day numbers week by week and
 * adds labels for the events found in a date-keyed map cached at construction. Tapping a day
 * copies its Calendar into the fragment and switches to the day view. Tapping an event opens a
 * detail popover on tablets or an EventDetailFragment in the hosting activity otherwise. One
 * detail view and one move view are shared by every page, and the clicked event and its anchor
 * view are kept in fields that both popover methods read, so a move always acts on the event last
 * tapped.
 */
package com.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alamkanak.weekview.PagerAdapter;
import com.zalnevan.CalendarFragment;
import com.zalnevan.EventDetailFragment;
import com.greendao.dbmodel.Event;
import com.greendao.dbmodel.EventDate;
import com.greendao.dbmodel.TermPlan;
import com.evneto.tacoachpremium.MainActivity;
import com.evneto.tacoachpremium.R;
import com.evneto.tacoachpremium.ScheduleActivity;
import com.utils.CalendarUtils;
import com.utils.Utilities;
import com.view.EventDetailView;
import com.view.MoveEventView;
import com.view.PopoverView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MonthAdapter extends PagerAdapter {
	private final String TAG = MonthAdapter.class.getSimpleName();
	/**
	 * Child-count limit for a day cell: when a day cell already has more children than this, a
	 * further event is not added and the last label is rewritten as a "more" count instead.
	 */
	private final int MAX_EVENT_NUMBER = 2;
	
	private List<Calendar> calendarList;
	private Activity activity;
	private CalendarFragment calendarFragment;
	private Map<Date, List<EventDate>> allEventDates;

	private EventDetailView eventDetailView;
	private MoveEventView moveEventView;
	private PopoverView.PopoverViewDelegate popoverViewDelegate;

	// For getting event to display popover view.
	private View viewEvent;
	/**
	 * Written only by the tablet branch of an event click; read by showPopoverEventDetail and
	 * showPopoverMoveEvent.
	 */
	private EventDate currentEventDate;
	
	/**
	 * The event map is read once here; pages built later keep showing it until reloadEventDates
	 * replaces it.
	 */
	public MonthAdapter(Activity activity, List<Calendar> calendarList, CalendarFragment fragment) {
		this.activity = activity;
		this.calendarList = calendarList;
		this.calendarFragment = fragment;
		allEventDates = EventDate.getMapEventDates();
		
		eventDetailView = new EventDetailView(activity);
		// The move button first dismisses the detail popover, then opens the move popover anchored
		// to the same event view and for the same event.
		eventDetailView.findViewById(R.id.bt_move_event).setOnClickListener(v -> {
			eventDetailView.popoverViewContainer.dissmissPopover(true);
			showPopoverMoveEvent();
		});
		moveEventView = new MoveEventView(activity);
		popoverViewDelegate = CalendarUtils.makePopoverViewDelegate(eventDetailView, moveEventView);
	}

	/**
	 * Pages already instantiated keep the labels they were built with; only pages created after
	 * this call use the new map.
	 */
	public void reloadEventDates() {
		allEventDates = EventDate.getMapEventDates();
	}

	@Override
	public int getCount() {
		return calendarList.size();
	}

	/**
	 * Week rows are the root's children, and each row's day cells sit in its second child at even
	 * indices. The page Calendar's weekday is used as the weekday of day 1, and the day counter
	 * carries across weeks, so a 31-day month starting on Saturday (7) fills column 6 of week one,
	 * then 1 + 30 cells, and leaves the rest blank.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Load view month_view_adapter
		LayoutInflater inflater = LayoutInflater.from(activity);
		LinearLayout rootView = (LinearLayout)inflater.inflate(R.layout.month_view_adapter,
				container, false);
		
		// Get month
		Calendar calendar = calendarList.get(position);
		Log.i(TAG, "Calendar Month Adapter "
				+ CalendarFragment.TODAY_FORMAT.format(calendar.getTime()));
		
		// Day FirstDay in Month. Ex: January 1 2014 is SATURDAY
		int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// maximum date in current month
		int maxDayInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		Log.i(TAG, "firstDayOfWeek " + firstDayOfWeek);
		Log.i(TAG, "maxDayInMonth " + maxDayInMonth);
		
		// Last day number written so far; it runs 1..maxDayInMonth over all rows, so surplus cells
		// in the final rows stay empty.
		int displayDateInMonth = 0;
		// Traverse week
		for (int i = 0; i < rootView.getChildCount(); i++) {
			LinearLayout layoutWeek = (LinearLayout) ((LinearLayout)
					rootView.getChildAt(i)).getChildAt(1);
			
			// Traverse day in week
			for (int j = 0; j < layoutWeek.getChildCount(); j = j + 2) {
				// Show day in month
				LinearLayout day = (LinearLayout) layoutWeek.getChildAt(j);
				TextView tvDateInMonth = (TextView) day.findViewById(R.id.tv_date_in_month);

				// If is first week
				if (i == 0) {
					// j/2 is the column 0..6, matched against DAY_OF_WEEK minus 1 (Sunday is 1),
					// so columns before the first day's weekday stay blank.
					if (j/2 < firstDayOfWeek - 1) {
						tvDateInMonth.setText("");
					} else {
						if (displayDateInMonth < maxDayInMonth) {
							displayDateInMonth ++;
							tvDateInMonth.setText(Integer.toString(displayDateInMonth));
							// Each cell gets its own clone so setting its day leaves the page
							// Calendar and the other cells' tags unchanged.
							final Calendar currentCalendar = (Calendar) calendar.clone();
							currentCalendar.set(Calendar.DAY_OF_MONTH, displayDateInMonth);
							LinearLayout layoutCalendarDay = (LinearLayout) tvDateInMonth.getParent();
							layoutCalendarDay.setTag(currentCalendar);
							layoutCalendarDay.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The tag is cloned again so later changes to the fragment's
									// currentCalendar cannot alter the cell's stored date.
									calendarFragment.currentCalendar = 
											(Calendar) ((Calendar) v.getTag()).clone();
									Log.i(TAG, "Click on day in Month "
											+ calendarFragment.currentCalendar.getTime());
									// Set forcus to Day button
									calendarFragment.initDayView();
									calendarFragment.setFocusForButton(R.id.bt_day);
								}
							});
							
							// Set color to weekend
							if (currentCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ||
								currentCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
								tvDateInMonth.setTextColor(activity.getResources().getColor(R.color.weekend));
							} else {
								tvDateInMonth.setTextColor(Color.BLACK);
							}
							
							// Chekc TODAY
							if ((currentCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) &&
									(currentCalendar.get(Calendar.MONTH) == (Calendar.getInstance().get(Calendar.MONTH))) &&
									(displayDateInMonth == Calendar.getInstance().get(Calendar.DAY_OF_MONTH))) {
								tvDateInMonth.setBackgroundResource(R.drawable.circle_selected_date_today);
								tvDateInMonth.setTextColor(Color.WHITE);
							}
							
							// Find EventDate in date
							List<EventDate> eventDates = allEventDates.get(
									EventDate.dateWithoutTime(currentCalendar.getTime()));
							if (eventDates != null) {
								for (EventDate eventDate : eventDates) {
									addEventDetail(layoutCalendarDay, eventDate);
								}
							}
						} else {
							tvDateInMonth.setText("");
						}
					}
				} else {
					// Weeks after the first have no leading blanks: every cell takes the next day
					// number until the month is used up.
					if (displayDateInMonth < maxDayInMonth) {
						displayDateInMonth ++;
						tvDateInMonth.setText(Integer.toString(displayDateInMonth));
						final Calendar currentCalendar = (Calendar) calendar.clone();
						currentCalendar.set(Calendar.DAY_OF_MONTH, displayDateInMonth);
						LinearLayout layoutCalendarDay = (LinearLayout) tvDateInMonth.getParent();
						layoutCalendarDay.setTag(currentCalendar);
						layoutCalendarDay.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								calendarFragment.currentCalendar = 
										(Calendar) ((Calendar) v.getTag()).clone();
								Log.i(TAG, "Click on day in Month "
										+ calendarFragment.currentCalendar.getTime());
								calendarFragment.initDayView();
								// Set forcus to Day button
								calendarFragment.setFocusForButton(R.id.bt_day);
							}
						});
						
						// Set color to weekend
						if (currentCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ||
								currentCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
							tvDateInMonth.setTextColor(activity.getResources().getColor(R.color.weekend));
						} else {
							tvDateInMonth.setTextColor(Color.BLACK);
						}
						
						// Chekc TODAY
						//Check today circle
						if ((currentCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) &&
								(currentCalendar.get(Calendar.MONTH) == (Calendar.getInstance().get(Calendar.MONTH))) &&
								(displayDateInMonth == Calendar.getInstance().get(Calendar.DAY_OF_MONTH))) {
							tvDateInMonth.setBackgroundResource(R.drawable.circle_selected_date_today);
							tvDateInMonth.setTextColor(Color.WHITE);
						}
						
						// Find EventDate in date
						List<EventDate> eventDates = allEventDates.get(
								EventDate.dateWithoutTime(currentCalendar.getTime()));
						if (eventDates != null) {
							for (EventDate eventDate : eventDates) {
								addEventDetail(layoutCalendarDay, eventDate);
							}
						}
					} else {
						tvDateInMonth.setText("");
					}
				}
			}
		}
		// Add to container
		container.addView(rootView);
		return rootView;
	}

	/**
	 * Helper to add new event to view. Also set event handle click on new event.
	 * @param layoutCalendarDay calendar day that is the parent of eventView.
	 * @param eventDate EventDate that is add to layoutCalendarDay.
	 */
	private void addEventDetail(LinearLayout layoutCalendarDay, final EventDate eventDate) {
		// The event's Event and TermPlan are read from the store for each label, giving its name
		// and colour key.
		Event event = Event.findByID(eventDate.getEventID());
		TermPlan termPlan = TermPlan.findByID(event.getTermPlanID());
		
		// A day cell starts with its date TextView as one child, so the first two events get
		// labels (child counts 1 and 2 before adding) and later calls take the else branch.
		if (layoutCalendarDay.getChildCount() <= MAX_EVENT_NUMBER) {
			// The weight sum is set to the child count before the new label is added: 1 for the
			// first event label, 2 for the second.
			layoutCalendarDay.setWeightSum(layoutCalendarDay.getChildCount());
			
			TextView tvEvent = new TextView(activity);
			// Width and Height
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			lp.weight = 1;
			// Adjust test for event		
			tvEvent.setGravity(Gravity.CENTER);
			tvEvent.setEllipsize(TextUtils.TruncateAt.END);
			tvEvent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					activity.getResources().getDimensionPixelSize(R.dimen.event_text_size));
			tvEvent.setText(event.getName());
			tvEvent.setTextColor(Color.WHITE);
			tvEvent.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));
			// Colour keys missing from COLOR_MAP leave the label without a background colour.
			Integer colorForEvent = TermPlan.COLOR_MAP.get(termPlan.getColorStringValue());
			if (colorForEvent != null) {
				tvEvent.setBackgroundColor(colorForEvent);
			}
			// On tablets the tapped view and event are stored so the popover can anchor to the
			// label and the move button can reuse them.
			tvEvent.setOnClickListener(v -> {
				if (Utilities.isTablet()) {
					// On large screen, show popover
					viewEvent = v;
					currentEventDate = eventDate;
					showPopoverEventDetail();
				} else {
					// On smaller screen, replace when click
					Bundle bundle = new Bundle();
					// The phone path passes only the EventDate id; the fragment receives it under
					// the key event_date_id.
					bundle.putLong("event_date_id", eventDate.getId());
					EventDetailFragment eventDetailFragment = new EventDetailFragment();
					eventDetailFragment.setArguments(bundle);
					// Only MainActivity and ScheduleActivity are handled; in any other host
					// activity the tap shows nothing.
					if (activity instanceof MainActivity) {
						((MainActivity) activity).showSubFragmentContainer(eventDetailFragment);
					} else if (activity instanceof ScheduleActivity) {
						((ScheduleActivity) activity).showSubFragmentContainer(eventDetailFragment);
					}
				}
			});
			layoutCalendarDay.addView(tvEvent, lp);
		} else if (layoutCalendarDay.getChildCount() > MAX_EVENT_NUMBER) {
			// No view is added here; the last child counts every event of the day after the first.
			layoutCalendarDay.setWeightSum(2);
			// More that 2 events, change last item in layoutCalendarDay
			int moreEventNumber = allEventDates.get(EventDate.dateWithoutTime(eventDate.getStartTime())).size() - 1;
			// The count comes from the list keyed by the event's start date; with 4 events the
			// second label ends up reading "3" followed by the more-events string, rewritten with
			// the same text by each further call.
			TextView tvEvent = (TextView) layoutCalendarDay.getChildAt(layoutCalendarDay.getChildCount() - 1);
			tvEvent.setTextColor(Color.BLACK);
			tvEvent.setBackgroundColor(activity.getResources().getColor(R.color.white));
			tvEvent.setText(String.valueOf(moreEventNumber) + " " + activity.getResources().
					getString(R.string.CalendarView_month_more_events));
			tvEvent.setSingleLine(true);
			tvEvent.setEllipsize(TextUtils.TruncateAt.END);
			tvEvent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					activity.getResources().getDimensionPixelSize(R.dimen.event_text_size));
			tvEvent.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));
		}
	}
	
	/**
	 * The page object is the inflated root view, so removing it from the container is the whole
	 * teardown.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	/**
	 * instantiateItem returns the root view itself as the key, so identity comparison is enough.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Show eventDetailView in PopoverViewContainer
	 */
	private void showPopoverEventDetail() {
		// The event must be set before showing, since the detail view is shared and still holds
		// the previously shown event.
		eventDetailView.setEventDate(currentEventDate);
		CalendarUtils.showPopoverToEditEvent(activity, eventDetailView, viewEvent,
				popoverViewDelegate, R.layout.view_event_detail);
	}
	/**
	 * Show moveEventView in PopoverViewContainer.
	 */
	private void showPopoverMoveEvent() {
		// The move popover anchors to viewEvent, the label tapped before the detail popover was
		// dismissed.
		moveEventView.setEventDate(currentEventDate);
		CalendarUtils.showPopoverToEditEvent(activity, moveEventView, viewEvent,
				popoverViewDelegate, R.layout.view_move_event);
	}
}
