/*
 * Hosts a calendar screen with day, week (tablets only), month and year modes, switched by four
 * buttons whose view ids double as the mode codes kept in the static currentDateType. Each mode is
 * a pager or list fed by a list of Calendar entries built around the shared currentCalendar. Page
 * listeners copy the selected entry back into currentCalendar and the header label, and grow their
 * list by weeks, months or a year as the user nears either end. The views are first built on the
 * first resume after inflation, and rebuilt when an add or edit screen returns OK and through
 * reload. In day mode a week strip and a one-page-per-day pager keep each other in step through
 * their listeners.
 */
package com.zalnevan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.adapter.HourAdapter;
import com.adapter.MonthAdapter;
import com.adapter.TopDayAdapter;
import com.adapter.WeekAdapter;
import com.adapter.YearAdapter;
import com.evneto.tacoachpremium.AddEventActivity;
import com.evneto.tacoachpremium.R;
import com.evneto.tacoachpremium.ScheduleActivity;
import com.evneto.tacoachpremium.SearchEventActivity;
import com.utils.AppSwitchUtils;
import com.utils.CustomScrollView;
import com.utils.UIUtils;
import com.utils.Utilities;
import com.view.EventDetailView;
import com.view.MoveEventView;
import com.view.RecyclerViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarFragment extends Fragment implements View.OnClickListener {
	public static final String STATE_CURRENT_TYPE_DATE = "STATE_CURRENT_TYPE_DATE";
	public static final String EVENT_DATE_ID = "event_date_id";
	private final String CURRENT_TYPE_DATE = "type_date";
	private static final String TAG = "CalendarFragment";

	// layout for button day week month year
	private TextView btDay, btWeek, btMonth, btYear;

	private TextView btToday;

	/**
	 * Number of weeks the week view prepends or appends at a time; the day and week lists also
	 * start addedWeek - 1 = 3 weeks before the current week.
	 */
	private final int addedWeek = 4;

	// layout show list day
	private LinearLayout layoutDayView;
	private RecyclerViewPager listTopDayView;
	/**
	 * One entry per day, in whole weeks starting on a Sunday, so the strip has size / 7 pages and
	 * the hour pager has size pages; entry i is week i / 7, column i % 7.
	 */
	private List<Calendar> listDayCalendar;
	private ViewPager listHourView;
	private TopDayAdapter topDayAdapter;
	private HourAdapter hourAdapter;

	// layout show list month
	private LinearLayout layoutMonthView;
	private com.alamkanak.weekview.ViewPager listMonthView;
	private List<Calendar> listMonthCalendar;
	private MonthAdapter monthAdapter;

	// layout show list year
	private RecyclerView listYearView;
	private YearAdapter yearAdapter;

	// layout show list week
	public Calendar currentCalendar = Calendar.getInstance();
	private List<Calendar> listWeekCalendar;

	private LinearLayout weekView;
	private ViewPager listWeekView;
	private WeekAdapter weekAdapter;
	private CustomScrollView scrollViewHour;

	// view for day view
	private MoveEventView moveEventInDayView;
	private EventDetailView eventDetailInDayView;

	// other controls
	private TextView tvToday;
	private ImageButton searchBtn;

	private ImageButton plusBtn;

	/**
	 * These formats are static and only assigned in onCreateView, so they are null until a view of
	 * this fragment has been created.
	 */
	public static SimpleDateFormat DATE_FORMAT;

	public static SimpleDateFormat TIME_FORMAT;

	public static SimpleDateFormat TODAY_FORMAT;

	public static SimpleDateFormat TODAY_YEAR_FORMAT;

	// list id of hour text view in week view
	private static final int idTvHour[] = { R.id.tv_hour_1, R.id.tv_hour_2,
			R.id.tv_hour_3, R.id.tv_hour_4, R.id.tv_hour_5, R.id.tv_hour_6,
			R.id.tv_hour_7, R.id.tv_hour_8, R.id.tv_hour_9, R.id.tv_hour_10,
			R.id.tv_hour_11, R.id.tv_hour_12, R.id.tv_hour_13, R.id.tv_hour_14,
			R.id.tv_hour_15, R.id.tv_hour_16, R.id.tv_hour_17, R.id.tv_hour_18,
			R.id.tv_hour_19, R.id.tv_hour_20, R.id.tv_hour_21, R.id.tv_hour_22,
			R.id.tv_hour_23, R.id.tv_hour_24 };

	/**
	 * The mode codes are the button view ids, so the button id passed to setFocusForButton is
	 * stored directly as the mode.
	 */
	private static final int TYPE_DAY = R.id.bt_day;
	private static final int TYPE_WEEK = R.id.bt_week;
	private static final int TYPE_MONTH = R.id.bt_month;
	private static final int TYPE_YEAR = R.id.bt_year;

	/**
	 * Static, so the chosen mode outlives a single fragment instance; 0 means no mode has been
	 * chosen yet.
	 */
	private static int currentDateType = 0;

	/**
	 * Index of the current week in the week list. The week view adds 4 to it on each prepend, and
	 * initDataWeekView sets it back when it builds the list anew. The day list always starts
	 * addedWeek - 1 weeks before the current one.
	 */
	private int positionCurrentWeek = addedWeek - 1;
	/**
	 * Index in listDayCalendar of the current date; it grows by 28 whenever four weeks are put in
	 * front of the list.
	 */
	private int positionCurrentDate = 0;
	/**
	 * Index in listMonthCalendar of the current month; it grows by 12 whenever a year is put in
	 * front.
	 */
	private int positionCurrentMonth = 0;

	/**
	 * Year label for year mode, written by the year list's scroll listener; it stays empty until
	 * that listener first runs.
	 */
	private String currentYear = "";
	/**
	 * Set on each new view so the next onResume builds the pagers for it.
	 */
	private boolean isFirstRun;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialize first time date_time UX when application starts
        initDayAndTimeFormat();
        isFirstRun = true;

        // set ignore second for current calendar
        currentCalendar.set(Calendar.SECOND, 0);
        View view = inflater.inflate(R.layout.fragment_calendar, container,
                false);
        tvToday = (TextView) view.findViewById(R.id.tv_today);

        btToday = (TextView) view.findViewById(R.id.bt_today);

        btDay = (TextView) view.findViewById(R.id.bt_day);
        btWeek = (TextView) view.findViewById(R.id.bt_week);
        btMonth = (TextView) view.findViewById(R.id.bt_month);
        btYear = (TextView) view.findViewById(R.id.bt_year);

        btToday.setOnClickListener(this);
        btDay.setOnClickListener(this);
        btWeek.setOnClickListener(this);
        btMonth.setOnClickListener(this);
        btYear.setOnClickListener(this);

        Typeface typeface = Utilities.getFontFromAsset(R.string.GothamRnd_Book);

        btToday.setTypeface(typeface);
        btDay.setTypeface(typeface);
        btWeek.setTypeface(typeface);
        btMonth.setTypeface(typeface);
        btYear.setTypeface(typeface);
        tvToday.setTypeface(typeface);
        searchBtn = (ImageButton) view.findViewById(R.id.bt_search);
        searchBtn.setOnClickListener(this);
        plusBtn = (ImageButton) view.findViewById(R.id.bt_plus);
        plusBtn.setOnClickListener(this);
        layoutDayView = (LinearLayout) view.findViewById(R.id.layout_day_view);
        listTopDayView = (RecyclerViewPager) view.findViewById(R.id.list_top_day_view);
        listHourView = (ViewPager) view.findViewById(R.id.hour_view);
        layoutMonthView = (LinearLayout) view.findViewById(R.id.layout_month_view);
        listMonthView = (com.alamkanak.weekview.ViewPager) view.findViewById(R.id.list_month_view);
        listYearView = (RecyclerView) view.findViewById(R.id.list_year_view);
        weekView = (LinearLayout) view.findViewById(R.id.weekView);
        moveEventInDayView = (MoveEventView) view.findViewById(R.id.layout_event_move_day_view);
        eventDetailInDayView = (EventDetailView) view.findViewById(R.id.layout_event_detail_day_view);
        // Border drawable for the today button depends on AppSwitchUtils.isTAHotShot, the same
        // choice setFocusForButton makes for the mode buttons.
        updateViewByCurrentApp();
        setBorderForTodayButton();
        return view;
    }

	public void updateViewByCurrentApp() {
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isFirstRun) {
			// Posting queues the build on the UI thread behind the current lifecycle call, after
			// the inflated views are attached.
			tvToday.post(new Runnable() {

				@Override
				public void run() {
					initDayView();
					initMonthView();
					initYearView();

					if (Utilities.isTablet()) {
						btWeek.setVisibility(View.VISIBLE);
						// Week mode exists only on tablets, so weekAdapter stays null on phones;
						// onActivityResult checks that before rebuilding it.
						initWeekView();
					} else {
						btWeek.setVisibility(View.GONE);
					}

					// isFirstRun is cleared only in this branch, so when a mode was already set
					// every later resume builds the views again.
					if (currentDateType == 0) {
						setFocusForButton(TYPE_DAY);
						if (isFirstRun) {
							isFirstRun = false;
							// The click runs the today branch of onClick after currentDateType is
							// TYPE_DAY, which rebuilds the day view around the present moment.
							btToday.post(new Runnable() {

								@Override
								public void run() {
									btToday.performClick();
								}
							});
						}
					} else {
						setFocusForButton(currentDateType);
					}
					tvToday.setText(TODAY_FORMAT.format(currentCalendar
							.getTime()));
				}
			});
		}

	}

	private void initDayAndTimeFormat() {
		TODAY_FORMAT = new SimpleDateFormat("yyyy MMM");

		TODAY_YEAR_FORMAT = new SimpleDateFormat(" yyyy ");

		DATE_FORMAT = new SimpleDateFormat("EEEE, MMM dd, yyyy");

		TIME_FORMAT = new SimpleDateFormat("HH:mm");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the add or edit screen rebuilds the views; results from the
		// search screen fall through.
		if (resultCode == Activity.RESULT_OK
				&& (requestCode == AddEventActivity.REQUEST_ADD_EVENT || requestCode == ScheduleActivity.REQUEST_EDIT_EVENT)) {
			// reload data
			initDayView();
			initMonthView();
			if (weekAdapter != null) {
				initWeekView();
			}
		}
	}

	public void reload() {

		/** get current week position */
		int positionWeek = listTopDayView.getCurrentPosition() - 1;

		int currentScrollY = listHourView.getVerticalScrollbarPosition();
		initDayView();

		initMonthView();
		if (Utilities.isTablet()) {
			initWeekView();
		}
		listTopDayView.scrollToPosition(positionWeek);

		listHourView.scrollTo(0, currentScrollY);
	}

	public int getCurrentDateType() {
		return currentDateType;
	}

	public void setCurrentDateType(int typeDate) {
		currentDateType = typeDate;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		Intent intent = null;
		switch (id) {
		case R.id.bt_today:

			// Today resets the shared date; each mode then jumps to the page its build marked as
			// current.
			currentCalendar = Calendar.getInstance();
			tvToday.setText(TODAY_FORMAT.format(currentCalendar.getTime()));
			switch (currentDateType) {
			case TYPE_DAY:
				initDayView();
				break;
			case TYPE_WEEK:
				// Jumps to the stored index of the current week instead of rebuilding the list, so
				// it still points at this week after any prepends.
				listWeekView.setCurrentItem(positionCurrentWeek);
				weekAdapter.updatePositionScrollViewEvent();
				break;
			case TYPE_MONTH:
				listMonthView.setCurrentItem(positionCurrentMonth);
				break;
			case TYPE_YEAR:
				tvToday.setText(TODAY_YEAR_FORMAT.format(currentCalendar
						.getTime()));
				// Scrolls to 24 first, then after 50 ms to 13, the header of the current year's
				// block; the delayed pass also writes the label again, overwriting what the scroll
				// listener wrote in between.
				listYearView.scrollToPosition(24);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						listYearView.scrollToPosition(13);
						tvToday.setText(TODAY_YEAR_FORMAT.format(currentCalendar
								.getTime()));
					}
				}, 50);
				break;
			}
			break;
		case R.id.bt_day:
			setFocusForButton(R.id.bt_day);
			break;
		case R.id.bt_week:
			setFocusForButton(R.id.bt_week);
			break;
		case R.id.bt_month:
			setFocusForButton(R.id.bt_month);
			break;
		case R.id.bt_year:
			setFocusForButton(R.id.bt_year);
			break;
		case R.id.bt_search:
			// open search screen
			intent = new Intent(getActivity(), SearchEventActivity.class);
			startActivityForResult(intent, SearchEventActivity.REQUEST_SEARCH_EVENT);
			break;
		case R.id.bt_plus:
			// open add event screen
			intent = new Intent(getActivity(), AddEventActivity.class);
			startActivityForResult(intent, AddEventActivity.REQUEST_ADD_EVENT);
			break;
		}
	}

	public void setBorderForTodayButton() {
		boolean tahotshot = AppSwitchUtils.isTAHotShot(getActivity());
		int resourceId;
		if (tahotshot) {
			resourceId = R.drawable.tahotshot_border_button_date;
		} else {
			resourceId = R.drawable.cardio_border_button_date;
		}
		btToday.setBackgroundResource(resourceId);
	}

	/**
	 * Hides all four mode layouts and resets every mode button to the unpressed drawable, then
	 * shows and presses only the one matching buttonCode; a code matching no case leaves all four
	 * hidden.
	 */
	public void setFocusForButton(int buttonCode) {
		currentDateType = buttonCode;
		layoutDayView.setVisibility(View.GONE);
		listYearView.setVisibility(View.GONE);
		layoutMonthView.setVisibility(View.GONE);
		weekView.setVisibility(View.GONE);
		int unPressKey, pressKey;
		boolean tahotshot = AppSwitchUtils.isTAHotShot(getActivity());
		if (tahotshot) {
			unPressKey = R.drawable.tahotshot_border_button_date;
			pressKey = R.drawable.tahotshot_border_button_date_pressed;
		} else {
			unPressKey = R.drawable.cardio_border_button_date;
			pressKey = R.drawable.cardio_border_button_date_pressed;
		}
		btDay.setBackgroundResource(unPressKey);
		btWeek.setBackgroundResource(unPressKey);
		btMonth.setBackgroundResource(unPressKey);
		btYear.setBackgroundResource(unPressKey);
		switch (buttonCode) {
		case TYPE_DAY:
			tvToday.setText(TODAY_FORMAT.format(currentCalendar.getTime()));
			layoutDayView.setVisibility(View.VISIBLE);
			btDay.setBackgroundResource(pressKey);
			break;
		case TYPE_WEEK:
			tvToday.setText(TODAY_FORMAT.format(currentCalendar.getTime()));
			weekView.setVisibility(View.VISIBLE);
			btWeek.setBackgroundResource(pressKey);
			break;
		case TYPE_MONTH:
			tvToday.setText(TODAY_FORMAT.format(currentCalendar.getTime()));
			layoutMonthView.setVisibility(View.VISIBLE);
			btMonth.setBackgroundResource(pressKey);
			break;
		case TYPE_YEAR:
			// Year mode shows the label last written by the year list's scroll listener.
			tvToday.setText(currentYear);
			listYearView.setVisibility(View.VISIBLE);
			btYear.setBackgroundResource(pressKey);
			break;
		}
	}

	/**
	 * Builds 49 days, from the Sunday three weeks before the current week through three weeks
	 * after it, and records where the current date falls.
	 */
	private void initDataDayView() {
		if (listDayCalendar == null) {
			listDayCalendar = new ArrayList<Calendar>();
		} else
			listDayCalendar.clear();

		// init week calendar
		Calendar tempCalendar = (Calendar) currentCalendar.clone();
		// Moves to the Sunday of the same calendar week; which week that is follows the locale's
		// first day of week.
		tempCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		tempCalendar.add(Calendar.DAY_OF_MONTH, -((addedWeek - 1) * 7));
		Log.i(TAG, " Temp Calendar " + DATE_FORMAT.format(tempCalendar.getTime()));
		// add init count week list
		int initPositionWeek = 0, count = 49;
		for (int i = 0; i < count; i++) {
			Calendar day = (Calendar) tempCalendar.clone();
			day.add(Calendar.DAY_OF_MONTH, initPositionWeek);
			// find position of current week, day
			if (day.get(Calendar.DAY_OF_MONTH) == currentCalendar
					.get(Calendar.DAY_OF_MONTH)) {
				positionCurrentDate = initPositionWeek;
			}
			listDayCalendar.add(day);
			initPositionWeek++;
		}
		Log.i(TAG, " positionCurrentDate " + positionCurrentDate);
		tvToday.setText(TODAY_FORMAT.format(currentCalendar.getTime()));
	}

	public void initDayView() {
		// init data for day view
		initDataDayView();

		// init top day list
		// A strip that already holds an adapter has its listener from then: the listener reads the
		// adapter and the list through the fields.
		boolean listening = listTopDayView.getAdapter() != null;
		topDayAdapter = new TopDayAdapter(getActivity(), tvToday,
                listDayCalendar, this, positionCurrentDate % 7);
		listTopDayView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		listTopDayView.setAdapter(topDayAdapter);
		if (!listening) listTopDayView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
			@Override
			public void OnPageChanged(int oldPosition, int newPosition) {
				// Keeps the same weekday column on the new week: moving to page 2 with column 3
				// selects day 17.
				int positionDay = newPosition * 7 + topDayAdapter.getCurrentDayInWeek();
				Log.i(TAG, "PositionDay " + positionDay);
				// Guards against a page whose week has fewer than seven days behind it.
				if (positionDay >= listDayCalendar.size()) {
					return;
				}
				currentCalendar = (Calendar) listDayCalendar.get(positionDay).clone();
				Log.i(TAG, "currentCalendar in DayView " + DATE_FORMAT.format(currentCalendar.getTime()));
				// The hour pager's own listener scrolls this strip, so setting it only when it
				// differs keeps the two listeners from driving each other when they already agree.
				if (listHourView.getCurrentItem() != positionDay) {
					listHourView.setCurrentItem(positionDay);
				}

				// Reaching the first page prepends four weeks and reaching the last page, size / 7
				// - 1, appends four, so there is always a week to swipe to.
				if (newPosition == 0) {
					addPreviousWeek();
				} else if (newPosition == (listDayCalendar.size() / 7 - 1)) {
					addNextWeek();
				}
			}
		});

		initHourView();

	}

	private void addNextWeek() {
		// Appends 28 days after the last entry, four more pages on the strip and 28 on the hour
		// pager.
		Calendar topDaycalendar = listDayCalendar.get(listDayCalendar.size() - 1);
		Log.d(TAG, "topDaycalendar: " + topDaycalendar);
		for (int i = 1; i <= 28; i++) {
			Calendar day = (Calendar) topDaycalendar.clone();
			day.add(Calendar.DAY_OF_MONTH, i);
			listDayCalendar.add(day);
			Log.d(TAG, "next calendar: " + day);
		}
		topDayAdapter.notifyDataSetChanged();
		hourAdapter.notifyDataSetChanged();
	}

	private void addPreviousWeek() {
		Calendar lastDaycalendar = listDayCalendar.get(0);
		Log.d(TAG, "lastDaycalendar: " + DATE_FORMAT.format(lastDaycalendar.getTime()));
		// Each new day goes to index 0 counting back from the old first day, so after the loop the
		// list still runs in date order.
		for (int i = 1; i <= 28; i++) {
			Calendar prevCalendar = (Calendar) lastDaycalendar.clone();
			prevCalendar.add(Calendar.DAY_OF_MONTH, -i);
			listDayCalendar.add(0, prevCalendar);
			// The strip has one item per week, so one insertion is signalled per seven days, four
			// in all.
			if (i % 7 == 0) {
				topDayAdapter.notifyItemInserted(0);
			}
			Log.d(TAG, "previous calendar: " + DATE_FORMAT.format(prevCalendar.getTime()));
		}
		for (Calendar calendar : listDayCalendar) {
			Log.i(TAG, " calendar " + DATE_FORMAT.format(calendar.getTime()));
		}
		// Keeps positionCurrentDate on the same date after 28 entries were put in front of it.
		positionCurrentDate += 28;
		hourAdapter.notifyDataSetChanged();
	}

	private void initHourView() {
		// One hour page per entry of listDayCalendar, sharing the list with the strip so both see
		// the same appended or prepended days.
		hourAdapter = new HourAdapter(getActivity(), listDayCalendar,
				eventDetailInDayView, moveEventInDayView);

		listHourView.setAdapter(hourAdapter);
		// Each rebuild replaces the listener of the one before.
		listHourView.clearOnPageChangeListeners();
		listHourView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Splits the day index into the strip page and column: index 24 gives week 3,
				// column 3.
				int positionWeek = position / 7;
				currentCalendar = (Calendar) listDayCalendar.get(position)
						.clone();
				Log.i(TAG, "currentCalendar in HourView " + DATE_FORMAT.format(currentCalendar.getTime()));
				int positionDay = position % 7;
				topDayAdapter.setCurrentDayInWeek(positionDay);
				topDayAdapter.setSelectedWeek(positionWeek);

				if (listTopDayView.getCurrentPosition() != positionWeek) {
					listTopDayView.scrollToPosition(positionWeek);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {
				// Flags the strip through setScrolled once a swipe of the hour pager starts
				// settling.
				if (position == ViewPager.SCROLL_STATE_SETTLING) {
					listTopDayView.setScrolled(true);
				}
			}
		});

		// Opens on the current date found by initDataDayView or kept up to date by
		// addPreviousWeek.
		listHourView.setCurrentItem(positionCurrentDate);
	}

	/**
	 * The position is an index into listDayCalendar.
	 */
	public void moveToDay(int position) {
		listHourView.setCurrentItem(position);
	}

	/**
	 * Builds a fresh list of seven weeks with the current week at index 3, then shows it and
	 * places the current time marker.
	 */
	private void initWeekView() {
		initDataWeekView();

		scrollViewHour = (CustomScrollView) weekView.findViewById(R.id.scroll_view_hour);

		listWeekView = (ViewPager) weekView.findViewById(R.id.list_week_view);
		weekAdapter = new WeekAdapter(getActivity(), listWeekCalendar, scrollViewHour);

		listWeekView.setAdapter(weekAdapter);
		// Each rebuild replaces the listener of the one before.
		listWeekView.clearOnPageChangeListeners();
		listWeekView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				Log.d("WEEK_VIEW", "Page: " + position);
				currentCalendar = (Calendar) listWeekCalendar.get(position)
						.clone();

				tvToday.setText(TODAY_FORMAT.format(currentCalendar.getTime()));
				Log.d("WEEK_VIEW", "currentCalendar.getTime(): " + currentCalendar.getTime());

				// Handle scroll view event and hour
				handleScrollViewEventAndHour(position);

				// Nearing the start prepends four weeks; the week that was at 1 moves to 1 + 4 =
				// 5, so the pager jumps there to stay on it. Nearing the end, size - 2, appends
				// four.
				if (position == 1) {
					addPreviousWeekInWeekView();
					final int targetPosition = position + addedWeek;
					// scroll
					listWeekView.setCurrentItem(targetPosition);
				} else if (position == listWeekCalendar.size() - 2) {
					addNextWeekInWeekView();
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		listWeekView.setCurrentItem(positionCurrentWeek);

		// Add current hour at right place (day and hour)
		initCurrentHourInWeekView();
	}

	/**
	 * Marks the current time only on the current week's page; other pages hide the marker and
	 * restore the hour labels it faded.
	 */
	private void handleScrollViewEventAndHour(int position) {
		int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int currentMin = Calendar.getInstance().get(Calendar.MINUTE);

		if (position == positionCurrentWeek) {
			// Within ten minutes of the hour the marker sits near that hour's label, and from
			// minute 50 near the next one, so that label is faded to alpha 0.01; hour 23 has no
			// next label in idTvHour.
			if (currentMin <= 10) {
				scrollViewHour.findViewById(idTvHour[currentHour]).setAlpha(0.01f);
			} else if (currentMin >= 50) {
				if (currentHour != 23) {
					scrollViewHour.findViewById(idTvHour[currentHour + 1]).setAlpha(0.01f);
				}
			}

			// set visible hour current textview
			scrollViewHour.findViewById(R.id.tv_current_hour).setVisibility(View.VISIBLE);
			// Scrolls the hour column so the marker is at the top.
			scrollViewHour.scrollTo(0, Math.round(scrollViewHour.findViewById(R.id.tv_current_hour).getY()));

		} else {

			// hide current hour when changing date
			scrollViewHour.findViewById(R.id.tv_current_hour).setVisibility(View.GONE);
			if (currentMin <= 10) {
				scrollViewHour.findViewById(idTvHour[currentHour]).setAlpha(1);
			} else if (currentMin >= 50) {
				if (currentHour != 23) {
					scrollViewHour.findViewById(idTvHour[currentHour + 1]).setAlpha(1);
				}
			}
		}
	}

	/**
	 * Places the marker label showing the current time at its height in the hour column, where
	 * each hour is 100 dp tall.
	 */
	private void initCurrentHourInWeekView() {
		int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int currentMin = Calendar.getInstance().get(Calendar.MINUTE);

		TextView tvCurrentHour = (TextView) scrollViewHour.findViewById(R.id.tv_current_hour);
		tvCurrentHour.setVisibility(View.VISIBLE);

		tvCurrentHour.setText(TIME_FORMAT.format(Calendar.getInstance().getTime()));

		int hourIntervalInDp = 100;

		hourIntervalInDp = UIUtils.dpToPx(hourIntervalInDp);

		// Converts minutes to a percent of the hour and then to pixels: at 2 px per dp an hour is
		// 200 px, so 14:30 gives 50 percent, 100 px and Y = 14 * 200 + 100 = 2900.
		int currentMinPercent = (currentMin * 100) / 60;

		int currentMinOn100 = Math.round((long) currentMinPercent * hourIntervalInDp / 100L);

		// from minute 54 on, place the marker at the next hour
		if (currentMin < 54) {
			tvCurrentHour.setY((currentHour * hourIntervalInDp) + currentMinOn100);
		} else {
			tvCurrentHour.setY((currentHour + 1) * hourIntervalInDp);
		}
	}

	private void initDataWeekView() {
		listWeekCalendar = new ArrayList<>();
		positionCurrentWeek = addedWeek - 1;

		// The loop runs for i = 0 to 6, seven weeks, with the current week at positionCurrentWeek
		// = 3.
		for (int i = 0; i <= (addedWeek - 1) + 3; i++) {

			Calendar temp = (Calendar) currentCalendar.clone();

			// Offsets by whole weeks from the current date first, then moves to that week's
			// Sunday.
			temp.add(Calendar.DAY_OF_MONTH, -(positionCurrentWeek * 7)
					+ i * 7);
			temp.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

			Log.d("WEEK_VIEW", "initDataWeekView - calendar.getTime(): " + temp.getTime());

			listWeekCalendar.add(temp);
		}
	}

	private void addNextWeekInWeekView() {
		Calendar lastCalendar = listWeekCalendar.get(listWeekCalendar.size() - 1);
		int lastDaysOfYear = lastCalendar.get(Calendar.DAY_OF_YEAR);

		// recalculate day of year
		for (int i = 1; i <= addedWeek; i++) {
			Calendar calendar1 = Calendar.getInstance();
			calendar1.set(Calendar.YEAR, lastCalendar.get(Calendar.YEAR));
			calendar1.set(Calendar.DAY_OF_YEAR, lastDaysOfYear + (i * 7));

			Log.d("WEEK_VIEW", "addNextWeekInWeekView - NEXT calendar.getTime(): " + calendar1.getTime());

			listWeekCalendar.add(calendar1);
		}

		weekAdapter.notifyDataSetChanged();
	}

	private void addPreviousWeekInWeekView() {
		Calendar firstCalendar = listWeekCalendar.get(0);
		int firstDaysOfYear = firstCalendar.get(Calendar.DAY_OF_YEAR);

		// recalculate day of year
		for (int i = 1; i <= addedWeek; i++) {
			Calendar calendar1 = Calendar.getInstance();
			calendar1.set(Calendar.YEAR, firstCalendar.get(Calendar.YEAR));
			calendar1.set(Calendar.DAY_OF_YEAR, firstDaysOfYear - (i * 7));

			Log.d("WEEK_VIEW", "addPreviousWeekInWeekView - Previous calendar.getTime(): " + calendar1.getTime());

			listWeekCalendar.add(0, calendar1);

		}

		weekAdapter.notifyDataSetChanged();
		// Keeps positionCurrentWeek on the same week after four entries were put in front.
		positionCurrentWeek += addedWeek;
	}

	/**
	 * Builds the twelve months of the current year, extends it by a year when the current month is
	 * at either edge, and extends again as the user swipes near an end.
	 */
	public void initMonthView() {

		// init data for month view
		initDataMonth();
		monthAdapter = new MonthAdapter(getActivity(), listMonthCalendar, this);

		// January and February (index 0 or 1) get the previous year in front, moving
		// positionCurrentMonth to 12 or 13; November and December get the next year appended, so a
		// page exists on both sides.
		if (positionCurrentMonth < 2) {
			addMonthsInPreviousYear();
		} else if (positionCurrentMonth > 10) {
			addMonthsInNextYear();
		}
		listMonthView.setAdapter(monthAdapter);

		listMonthView.setCurrentItem(positionCurrentMonth);

		listMonthView.setOnPageChangeListener(new com.alamkanak.weekview.ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int state) {

			}

			public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

			}

			public void onPageSelected(int position) {
				currentCalendar = (Calendar) listMonthCalendar.get(position)
						.clone();

				tvToday.setText(TODAY_FORMAT.format(currentCalendar.getTime()));

				// On the second-to-last page the next year is appended; on page 0 or 1 the
				// previous year is put in front.
				if (position == listMonthCalendar.size() - 2) {
					addMonthsInNextYear();

				} else {
					if (position <= 1) {
						addMonthsInPreviousYear();
						// Twelve months were put in front, so the month just reached is now twelve
						// pages on.
						listMonthView.setCurrentItem(position + 12);
					}
				}
			}
		});

	}

	/**
	 * Creates the first day of each month of currentCalendar's year; the current month always
	 * matches, so positionCurrentMonth equals its month number, 0 to 11.
	 */
	private void initDataMonth() {
		listMonthCalendar = new ArrayList<Calendar>();
		for (int i = 0; i < 12; i++) {
			Calendar calendar = (Calendar) currentCalendar.clone();
			// Setting day 1 before the month keeps a day such as the 31st from rolling into the
			// following month.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.MONTH, i);
			Log.d(TAG, "calendar year: " + calendar.get(Calendar.YEAR));
			Log.d(TAG, "calendar month: " + calendar.get(Calendar.MONTH));

			listMonthCalendar.add(calendar);
			if (calendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH)
					&& calendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)) {
				positionCurrentMonth = i;
			}
		}
		Log.d(TAG, "position current month: " + positionCurrentMonth);
	}

	private void addMonthsInNextYear() {
		// Takes the year from the last entry and appends January to December of the year after it.
		int lastYear = listMonthCalendar.get(listMonthCalendar.size() - 1)
				.get(Calendar.YEAR);
		for (int j = 0; j < 12; j++) {
			Calendar calendar = Calendar.getInstance();
			// The new entries come from Calendar.getInstance, so they keep the present time of day
			// and only year, month and day are set.
			calendar.set(lastYear + 1, j, 1);
			listMonthCalendar.add(calendar);
		}
		monthAdapter.notifyDataSetChanged();
	}

	private void addMonthsInPreviousYear() {
		// Puts December to January of the year before the first entry in front, inserting in
		// reverse so the list stays in date order.
		int firstYear = listMonthCalendar.get(0).get(Calendar.YEAR);
		for (int i = 11; i >= 0; i--) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(firstYear - 1, i, 1);
			listMonthCalendar.add(0, calendar);
		}
		monthAdapter.notifyDataSetChanged();
		// Keeps positionCurrentMonth on the same month after twelve entries were put in front.
		positionCurrentMonth += 12;
	}

	private void initYearView() {
		// Three columns in portrait, four in landscape.
		final int columnNumber = Utilities.isPortrait() ? 3 : 4;
		final GridLayoutManager yearLayoutManager = new GridLayoutManager(getActivity(), columnNumber);

		// every 13th item is a year header spanning the full row
		yearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Positions 0, 13, 26 and so on span the full row, so each block of 13 items is
				// one header row followed by twelve one-column items.
				return position % 13 == 0 ? columnNumber : 1;
			}
		});

		yearAdapter = new YearAdapter(getActivity(), this, columnNumber);

		listYearView.setAdapter(yearAdapter);
		listYearView.setHasFixedSize(true);
		listYearView.setLayoutManager(yearLayoutManager);
		// Position 13 is the header of the second block, which the scroll listener maps to the
		// current year.
		listYearView.scrollToPosition(13);
		// Each rebuild replaces the listener of the one before.
		listYearView.clearOnScrollListeners();
		listYearView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
				int firstVisible = yearLayoutManager.findFirstVisibleItemPosition();
				Calendar calendar = Calendar.getInstance();
				int curYear = calendar.get(Calendar.YEAR);
				// The first visible block gives the year: positions 0 to 12 give last year, 13 to
				// 25 this year, 26 to 38 next year.
				calendar.set(Calendar.YEAR, curYear - 1 + firstVisible / 13);
				currentYear = sdf.format(calendar.getTime());
				tvToday.setText(currentYear);
			}
		});
	}
}
