/*
 * Exercises ScheduleActivity's calendar with Robolectric in its day, week, month and year views.
 * It checks where inserted events are drawn, what a tap opens, where back returns, and whether the
 * pagers keep the shown day when earlier weeks or months are added in front. Most tests seed the
 * plans, insert events at today's hours with today(), open the schedule, and switch views through
 * click(), which idles the main looper after each tap. find() walks only shown views, so a count
 * covers what is on screen and not views kept hidden in the tree. Several tests read
 * CalendarFragment's currentCalendar through the activity's fragment stack to learn which day the
 * calendar holds.
 */
package com.zalnevan;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.adapter.TopDayAdapter;
import com.evneto.tacoachpremium.AddEventActivity;
import com.evneto.tacoachpremium.R;
import com.evneto.tacoachpremium.ScheduleActivity;
import com.greendao.dbmodel.Event;
import com.greendao.dbmodel.TermPlan;
import com.utils.AppSwitchUtils;
import com.utils.Converter;
import com.view.EventDetailView;
import com.view.MoveEventView;
import com.view.PopoverView;
import com.view.RecyclerViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar (ScheduleActivity -> CalendarFragment) in its day, week, month and year views. */
@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    @Test
    public void eventShowsOnItsDayInDayAndMonthViewsAndTheYearLeadsToItsMonth() {
        TermPlan plan = seedPlan();
        Event.insert(null, "Rally Club", plan, today(10, 0), today(11, 0), 1);
        View root = openSchedule();
        click(root, R.id.bt_day);

        View dayView = root.findViewById(R.id.layout_day_view);
        List<View> shown = find(dayView, v -> isText(v, "Rally Club"));
        assertEquals(1, shown.size());
        shown.get(0).performClick();
        idle();
        View detail = root.findViewById(R.id.layout_event_detail_day_view);
        assertTrue(detail.isShown());
        // The detail shows the inserted hours as "10:00 - 11:00".
        assertEquals("10:00 - 11:00", text(detail, R.id.tv_title_time_info));
        // Back from the detail, and from the move screen over it, returns to the day's hours.
        ScheduleActivity schedule = (ScheduleActivity) dayView.getContext();
        schedule.onBackPressed();
        idle();
        // Back must hide the detail and show the hour pager again without finishing the activity.
        assertTrue(!detail.isShown() && root.findViewById(R.id.hour_view).isShown() && !schedule.isFinishing());
        find(dayView, v -> isText(v, "Rally Club")).get(0).performClick();
        idle();
        // The move screen opens over the event's detail.
        click(root, R.id.bt_move_event);
        assertEquals(1, find(root, v -> v instanceof MoveEventView).size());
        schedule.onBackPressed();
        idle();
        // A single back removes both the move screen and the detail beneath it.
        assertTrue(find(root, v -> v instanceof EventDetailView || v instanceof MoveEventView).isEmpty());
        assertTrue(root.findViewById(R.id.hour_view).isShown() && !schedule.isFinishing());

        click(root, R.id.bt_month);
        // isDay finds today's month cell by the Calendar in its tag.
        List<View> todayCell = find(root.findViewById(R.id.layout_month_view), v -> isDay(v, Calendar.getInstance()));
        assertEquals(1, find(todayCell.get(0), v -> isText(v, "Rally Club")).size());
        // On a phone a tap opens the detail over the calendar; back returns to it.
        find(todayCell.get(0), v -> isText(v, "Rally Club")).get(0).performClick();
        idle();
        View opened = find(root, v -> v instanceof EventDetailView).get(0);
        assertEquals("Rally Club", text(opened, R.id.tv_title_event_detail));
        ((ScheduleActivity) opened.getContext()).onBackPressed();
        idle();
        assertTrue(root.findViewById(R.id.layout_month_view).isShown());

        click(root, R.id.bt_year);
        // The year view's entry for the current month, found by its Calendar tag. Tapping it must
        // open the month view showing the event.
        View thisMonth = find(root.findViewById(R.id.list_year_view), v -> isMonth(v, Calendar.getInstance())).get(0);
        thisMonth.performClick();
        idle();
        assertTrue(root.findViewById(R.id.layout_month_view).isShown());
        assertEquals(1, find(root.findViewById(R.id.layout_month_view), v -> isText(v, "Rally Club")).size());

        click(root, R.id.bt_day);
        // After returning to the day view, Today brings back today's page with the event on it.
        click(root, R.id.bt_today);
        assertEquals(1, find(root.findViewById(R.id.layout_day_view), v -> isText(v, "Rally Club")).size());
    }

    /** The week view (tablets) draws every event of a day; the month cell shows the first and counts the rest. */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void weekViewDrawsEveryEventOfADayAndMonthViewCountsTheRest() {
        TermPlan plan = seedPlan();
        Event.insert(null, "Early", plan, today(8, 0), today(9, 0), 1);
        Event.insert(null, "Noon", plan, today(12, 0), today(13, 0), 1);
        Event.insert(null, "Late", plan, today(18, 0), today(19, 0), 1);
        Event.insert(null, "Night", plan, today(20, 0), today(21, 0), 1);
        View root = openSchedule();

        click(root, R.id.bt_week);
        View week = root.findViewById(R.id.weekView);
        for (String name : new String[]{"Early", "Noon", "Late", "Night"}) {
            assertEquals(name, 1, find(week, v -> isText(v, name)).size());
        }
        // A tap shows the event's detail in a popover.
        find(week, v -> isText(v, "Noon")).get(0).performClick();
        idle();
        View popover = find(root, v -> v instanceof PopoverView).get(0);
        assertEquals("Noon", text(find(popover, v -> v instanceof EventDetailView).get(0), R.id.tv_title_event_detail));

        click(root, R.id.bt_month);
        View cell = find(root.findViewById(R.id.layout_month_view), v -> isDay(v, Calendar.getInstance())).get(0);
        assertEquals(1, find(cell, v -> isText(v, "Early")).size());
        // The cell shows only "Early", the earliest event, and labels the other three as "3 more".
        assertEquals(1, find(cell, v -> isText(v, "3 more")).size());
    }

    /** After the day strip adds earlier weeks in front, a tapped day is still the day shown. */
    @Test
    public void aDayTappedAfterEarlierWeeksAreAddedOpensThatDay() {
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        idle();
        View root = schedule.getWindow().getDecorView();
        click(root, R.id.bt_day);
        RecyclerViewPager strip = root.findViewById(R.id.list_top_day_view);
        // Scrolling the strip to position 0 reaches its first week, which adds earlier weeks in
        // front of it.
        strip.scrollToPosition(0);
        idle();

        ViewGroup week = (ViewGroup) strip.findViewHolderForAdapterPosition(strip.getCurrentPosition()).itemView;
        // The day view is taken as child 1 of child 2 of the week row; this index path follows the
        // adapter's row layout.
        TextView tuesday = (TextView) ((ViewGroup) week.getChildAt(2)).getChildAt(1);
        tuesday.performClick();
        idle();
        // The strip stores each day's Calendar in the view tag under R.string.calendar.
        Calendar tapped = (Calendar) tuesday.getTag(R.string.calendar);
        Calendar shown = ((CalendarFragment) schedule.fragmentStackManager.getFragmentInStack(R.string.title_schedule)).currentCalendar;
        // Day of year and year must match even though the adapter positions shifted.
        assertEquals(tapped.get(Calendar.DAY_OF_YEAR), shown.get(Calendar.DAY_OF_YEAR));
        assertEquals(tapped.get(Calendar.YEAR), shown.get(Calendar.YEAR));
    }

    /** A strip whose day index equals its week count marks today when it binds today's week, and selects it. */
    @Test
    public void dayStripBoundWithTheDayIndexAtTheWeekCountSelectsToday() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Calendar> days = new ArrayList<>();
        // Seven days from three before today to three after, so today is at index 3 (i = 0 is the
        // fourth element).
        for (int i = -3; i <= 3; i++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, i);
            days.add(day);
        }
        CalendarFragment fragment = new CalendarFragment();
        TopDayAdapter adapter = new TopDayAdapter(activity, new TextView(activity), days, fragment, 1);
        RecyclerView strip = new RecyclerView(activity);
        strip.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(adapter);
        activity.setContentView(strip);
        idle();

        adapter.setSelectedWeek(0);
        // Selecting week 0 must report day 3, today's index.
        assertEquals(3, adapter.getCurrentDayInWeek());
        // The selection must also move the fragment's currentCalendar to today.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), fragment.currentCalendar.get(Calendar.DAY_OF_YEAR));
    }

    /** After Today rebuilds the day view, the strip's first week adds four earlier weeks once, and the hours keep the day. */
    @Test
    public void afterTodayTheFirstWeekAddsFourEarlierWeeksOnce() {
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        idle();
        View root = schedule.getWindow().getDecorView();
        click(root, R.id.bt_day);
        click(root, R.id.bt_today);
        RecyclerViewPager strip = root.findViewById(R.id.list_top_day_view);
        strip.scrollToPosition(0);
        idle();

        ViewPager hours = root.findViewById(R.id.hour_view);
        // The hour pager holds 49 pages, plus 28 pages (four weeks of seven days) added in front.
        assertEquals(49 + 28, hours.getAdapter().getCount());
        // The day of the first week's page, now four weeks on: three weeks before today.
        assertEquals(28 + Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY, hours.getCurrentItem());
        Calendar expected = Calendar.getInstance();
        // The shown day is 21 days before today.
        expected.add(Calendar.DAY_OF_MONTH, -21);
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), calendar(schedule).currentCalendar.get(Calendar.DAY_OF_YEAR));
    }

    /** Earlier weeks added in the week view do not move Today's day or the week a reload shows. */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void todayAndReloadAfterEarlierWeeksShowTheCurrentWeek() {
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        idle();
        View root = schedule.getWindow().getDecorView();
        click(root, R.id.bt_week);
        ViewPager weeks = root.findViewById(R.id.list_week_view);
        weeks.setCurrentItem(1);                // back to the week before the first: four are added
        idle();
        Calendar today = Calendar.getInstance();

        click(root, R.id.bt_day);
        click(root, R.id.bt_today);
        assertEquals(today.get(Calendar.DAY_OF_YEAR), calendar(schedule).currentCalendar.get(Calendar.DAY_OF_YEAR));

        calendar(schedule).onActivityResult(AddEventActivity.REQUEST_ADD_EVENT, Activity.RESULT_OK, null);    // back from a new event
        idle();
        // After the reload, the week pager must sit on page 3.
        assertEquals(3, weeks.getCurrentItem());
        // The reloaded week is today's week of the year.
        assertEquals(today.get(Calendar.WEEK_OF_YEAR), calendar(schedule).currentCalendar.get(Calendar.WEEK_OF_YEAR));
    }

    /** Paging the month view back to its second page shows that month, a year of months added before it. */
    @Test
    public void monthViewPagesBackPastItsFirstMonths() {
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        idle();
        View root = schedule.getWindow().getDecorView();
        click(root, R.id.bt_month);
        ViewPager months = root.findViewById(R.id.list_month_view);
        months.setCurrentItem(1);               // February of the first year listed
        idle();

        Calendar now = Calendar.getInstance();
        // Months 0 and 1 are January and February, so in those months the first year listed is
        // last year. In May, for example, it is this year.
        int firstYear = now.get(Calendar.YEAR) - (now.get(Calendar.MONTH) < 2 ? 1 : 0);
        Calendar shown = calendar(schedule).currentCalendar;
        // Twelve months are added in front, so page 1 becomes page 13.
        assertEquals(13, months.getCurrentItem());
        assertEquals(Calendar.FEBRUARY, shown.get(Calendar.MONTH));
        assertEquals(firstYear, shown.get(Calendar.YEAR));
    }

    /**
     * CalendarFragment is looked up in the fragment stack under R.string.title_schedule.
     */
    private static CalendarFragment calendar(ScheduleActivity schedule) {
        return (CalendarFragment) schedule.fragmentStackManager.getFragmentInStack(R.string.title_schedule);
    }

    /**
     * Parses the HOTSHOTS activities and term plans and returns the first plan with colour "blue".
     */
    private static TermPlan seedPlan() {
        Converter.parseActivities(AppSwitchUtils.APP_ID_HOTSHOTS);
        Converter.parseTermPlans(AppSwitchUtils.APP_ID_HOTSHOTS);
        return TermPlan.getByColor("blue").get(0);
    }

    /**
     * Builds today's date at the given hour and minute with seconds and milliseconds zeroed, so
     * today(10, 0) is 10:00:00.000 in the default time zone.
     */
    public static Date today(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private static View openSchedule() {
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        idle();
        return schedule.getWindow().getDecorView();
    }

    /**
     * Clicks the view with the given id under root, then drains the main looper so the view switch
     * has happened before the next lookup.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static boolean isText(View view, String text) {
        return view instanceof TextView && ((TextView) view).getText().toString().equals(text);
    }

    /** A month cell carries its day's Calendar as its tag. */
    private static boolean isDay(View view, Calendar day) {
        // TextViews are excluded, so only a non-text view can match. The year is compared too,
        // because DAY_OF_YEAR alone repeats every year.
        return view.getTag() instanceof Calendar && !(view instanceof TextView)
                && ((Calendar) view.getTag()).get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)
                && ((Calendar) view.getTag()).get(Calendar.YEAR) == day.get(Calendar.YEAR);
    }

    private static boolean isMonth(View view, Calendar month) {
        // Matches on both month and year, so the same month in another listed year does not match.
        return view.getTag() instanceof Calendar
                && ((Calendar) view.getTag()).get(Calendar.MONTH) == month.get(Calendar.MONTH)
                && ((Calendar) view.getTag()).get(Calendar.YEAR) == month.get(Calendar.YEAR);
    }

    /** The shown views under root that match. */
    public static List<View> find(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        // isShown is false when the view or any ancestor is hidden, so a hidden root prunes its
        // whole subtree.
        if (!root.isShown()) return found;
        // The walk is pre-order, so a match comes before its matching descendants and the list
        // follows tree order.
        if (match.test(root)) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), match));
            }
        }
        return found;
    }
}
