/*
 * Drives the add-event screen with Robolectric, opening AddEventActivity from the schedule's plus
 * button or from an event's edit button, and checks what is saved to the database and drawn in the
 * day view. Each test first seeds an app id with its activities and term plans, because the plan
 * lists are built from that data. A RecyclerView row has no view holder until row() measures and
 * lays it out. Each UI step is followed by idle() so that queued main-thread work, such as the
 * repeat question, has run before the next lookup. repeat() answers that question and picks a
 * count.
 */
package com.zalnevan;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evneto.tacoachpremium.AddEventActivity;
import com.evneto.tacoachpremium.R;
import com.evneto.tacoachpremium.ScheduleActivity;
import com.greendao.dbmodel.Event;
import com.greendao.dbmodel.EventDate;
import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.Venue;
import com.utils.AppSwitchUtils;
import com.utils.Converter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding and editing events (AddEventActivity -> AddEventFragment). */
@RunWith(RobolectricTestRunner.class)
public class AddEventFragmentTest {

    /**
     * One week in milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000.
     */
    private static final long WEEK = 7L * 24 * 3600 * 1000;

    @Test
    public void newEventKeepsItsVenueAndGetsADatePerLessonAndShowsInTheCalendar() {
        seed(AppSwitchUtils.APP_ID_HOTSHOTS);
        Venue venue = new Venue();
        venue.setName("North Courts");
        venue.save();
        ScheduleActivity schedule = openSchedule();
        schedule.findViewById(R.id.bt_plus).performClick();
        // The plus button only records a started intent on the shadow. The same intent is kept so
        // a result can be handed back to the schedule after the save.
        Intent addIntent = shadowOf(schedule).getNextStartedActivity();
        AddEventActivity add = open(addIntent);

        // Tapping the location opens its list. Row 0 is expected to be the venue saved above,
        // which the location assertion checks.
        add.findViewById(R.id.tv_location).performClick();
        row(add, R.id.list_location, 0).performClick();
        // Row 0 of the plan list is expected to be the first plan with colour "blue", which the
        // plan-id assertion checks.
        row(add, R.id.list_term_plan, 0).performClick();
        ((TextView) add.findViewById(R.id.et_event_name)).setText("Tuesday Squad");
        add.findViewById(R.id.bt_done_event).performClick();
        idle();

        assertTrue(add.isFinishing());
        Event event = Event.findByName("Tuesday Squad").get(0);
        assertEquals("North Courts", event.getLocation());
        TermPlan plan = TermPlan.getByColor("blue").get(0);
        assertEquals(plan.getId(), event.getTermPlanID());
        // The new event gets one EventDate per lesson of the plan.
        assertEquals(plan.getLessons().size(), event.getEventDates().size());
        List<Date> starts = starts(Collections.singletonList(event));
        // The delta of 3600000 lets the gap between the first two lesson dates be off by up to an
        // hour from a week, as happens across a daylight-saving change.
        assertEquals(WEEK, starts.get(1).getTime() - starts.get(0).getTime(), 3600000);

        // Robolectric does not deliver activity results by itself. receiveResult hands RESULT_OK
        // for the add intent to the schedule so that it reloads, and the day view must then show
        // the event exactly once.
        shadowOf(schedule).receiveResult(addIntent, android.app.Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(1, CalendarFragmentTest.find(schedule.findViewById(R.id.layout_day_view),
                v -> v instanceof TextView && ((TextView) v).getText().toString().equals("Tuesday Squad")).size());
    }

    @Test
    public void aCardioSessionRepeatsWeekly() {
        seed(AppSwitchUtils.APP_ID_CARDIO);
        AddEventActivity add = openNew();
        row(add, R.id.list_term_plan, 0).performClick();
        ((TextView) add.findViewById(R.id.et_event_name)).setText("Cardio Blast");
        add.findViewById(R.id.bt_done_event).performClick();
        repeat(3);

        // One event a week, each from the session's first date.
        List<Date> starts = new ArrayList<>();
        // Each weekly repeat is a separate Event, so the first date of each is collected. Sorting
        // keeps the checks from depending on the order findByName returns.
        for (Event event : Event.findByName("Cardio Blast")) starts.add(event.getEventDates().get(0).getStartTime());
        Collections.sort(starts);
        assertEquals(3, starts.size());
        assertEquals(WEEK, starts.get(1).getTime() - starts.get(0).getTime(), 3600000);
        assertEquals(WEEK, starts.get(2).getTime() - starts.get(1).getTime(), 3600000);
    }

    /** A session synced from the stand-in server is listed once by name and gives events of its minutes. */
    @Test
    public void aSyncedSessionIsListedOnceAndLastsItsMinutes() throws Exception {
        seed(AppSwitchUtils.APP_ID_CARDIO);
        // Sessions from the test server are written to the database before the form opens, so the
        // plan list holds both seeded and synced plans.
        SearchEventFragmentTest.syncSessions();
        AddEventActivity add = openNew();
        RecyclerView list = add.findViewById(R.id.list_term_plan);
        // The 10000-pixel-tall layout binds many rows at once. The item-count check below confirms
        // that every adapter item was among the children read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        String synced = TermPlan.findByTermPlanID("CardioSession_1").getName();
        Set<String> names = new HashSet<>();
        View syncedRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            String title = ((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString();
            // Titles read "<name>, length…", so the name is the text before ", length". A title
            // without that text makes indexOf return -1, and substring then throws.
            String name = title.substring(0, title.indexOf(", length"));
            // Set.add returns false for a name already seen, which fails the test with the full
            // title as the message.
            assertTrue(title, names.add(name));
            if (name.equals(synced)) syncedRow = list.getChildAt(i);
        }
        assertEquals(list.getAdapter().getItemCount(), names.size());
        syncedRow.performClick();
        add.findViewById(R.id.bt_done_event).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        EventDate date = Event.getAll().get(0).getEventDates().get(0);
        // 45 minutes is 2,700,000 ms between the first date's start and end.
        assertEquals(45 * 60000, date.getEndTime().getTime() - date.getStartTime().getTime());
    }

    /** Editing keeps the event's plan selected and, whatever repeat is picked, edits it once. */
    @Test
    public void editingARepeatedSessionChangesTheOneEventOnce() {
        seed(AppSwitchUtils.APP_ID_CARDIO);
        // Index 1 of getAllSession, the second session.
        TermPlan session = TermPlan.getAllSession().get(1);
        // Only the hour and minute are set, so start keeps the current seconds and milliseconds.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 9);
        start.set(Calendar.MINUTE, 0);
        // The end is 1,800,000 ms, half an hour, after the start.
        Event event = Event.insert(null, "Morning Run", session, start.getTime(),
                new Date(start.getTimeInMillis() + 1800000));
        ScheduleActivity schedule = openSchedule();
        // Tapping the event in the day view selects it, so the edit button below opens
        // AddEventActivity for that event.
        CalendarFragmentTest.find(schedule.findViewById(R.id.layout_day_view),
                v -> v instanceof TextView && ((TextView) v).getText().toString().equals("Morning Run")).get(0).performClick();
        schedule.findViewById(R.id.bt_edit_event).performClick();
        AddEventActivity add = open(shadowOf(schedule).getNextStartedActivity());
        ((TextView) add.findViewById(R.id.et_event_name)).setText("Evening Run");
        add.findViewById(R.id.bt_done_event).performClick();
        // Three repeats are picked, yet the edit must leave a single event.
        repeat(3);

        assertEquals(1, Event.getAll().size());
        Event edited = Event.findByID(event.getId());
        assertEquals("Evening Run", edited.getName());
        assertEquals(session.getId(), edited.getTermPlanID());
        // Dividing by 60000 compares whole minutes, so the seconds and milliseconds kept in start
        // do not affect the result.
        assertEquals(start.getTime().getTime() / 60000, edited.getEventDates().get(0).getStartTime().getTime() / 60000);
    }

    /** A plan checked on an earlier form is not saved by the next one. */
    @Test
    public void aNewFormStartsWithNoPlanChecked() {
        seed(AppSwitchUtils.APP_ID_HOTSHOTS);
        AddEventActivity first = openNew();
        // The first form checks plan row 1 and is then finished without saving.
        row(first, R.id.list_term_plan, 1).performClick();
        first.finish();

        AddEventActivity second = openNew();
        second.findViewById(R.id.bt_done_event).performClick();
        idle();
        assertTrue(Event.getAll().isEmpty());
        // With no plan checked, Done saves no event and a dialog is shown instead.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Sets the current app id and parses that app's activities and term plans into the database.
     * Each test calls this before opening a screen that lists plans.
     */
    private static void seed(int appId) {
        AppSwitchUtils.setCurrentAppId(RuntimeEnvironment.getApplication(), appId);
        Converter.parseActivities(appId);
        Converter.parseTermPlans(appId);
    }

    /**
     * Creates ScheduleActivity through its lifecycle, runs the queued work and switches to the day
     * view, which the day-view lookups rely on.
     */
    private static ScheduleActivity openSchedule() {
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        idle();
        schedule.findViewById(R.id.bt_day).performClick();
        idle();
        return schedule;
    }

    /** The calendar's "+". */
    private static AddEventActivity openNew() {
        ScheduleActivity schedule = openSchedule();
        schedule.findViewById(R.id.bt_plus).performClick();
        return open(shadowOf(schedule).getNextStartedActivity());
    }

    private static AddEventActivity open(Intent intent) {
        AddEventActivity add = Robolectric.buildActivity(AddEventActivity.class, intent).setup().get();
        idle();
        return add;
    }

    /**
     * A manual 1000×2000 measure and layout makes the list bind its rows.
     * findViewHolderForAdapterPosition returns null for a position outside that area, and reading
     * itemView then throws.
     */
    private static View row(AddEventActivity add, int listId, int position) {
        RecyclerView list = add.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Answers "Yes" to the repeat question and picks the count. */
    private static void repeat(int times) {
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Dialog numbers = ShadowDialog.getLatestDialog();
        ListView list = numbers.findViewById(R.id.list_view);
        // The count list is zero-based, so times = 3 clicks position 2. The idle calls make each
        // dialog exist before getLatestDialog reads it.
        shadowOf(list).performItemClick(times - 1);
        idle();
    }

    /**
     * Collects the start of every EventDate of the given events and sorts them in ascending order,
     * so index 0 is the earliest.
     */
    private static List<Date> starts(List<Event> events) {
        List<Date> starts = new ArrayList<>();
        for (Event event : events) {
            for (EventDate date : event.getEventDates()) starts.add(date.getStartTime());
        }
        Collections.sort(starts);
        return starts;
    }

    /**
     * Robolectric's main looper is paused, so posted tasks run only when this drains them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
