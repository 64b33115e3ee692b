/*
 * Drives EventDetailView through ScheduleActivity's day view with a term plan and events in the
 * database: assigning students and a coach to one date, moving a date and deleting an event,
 * sharing and running an event, the run's five-minute alert, and a run row whose activity was
 * deleted. Helpers open the detail of a named event, open AssignActivity from the intent a button
 * starts, press its Done view or a dialog's positive button, and run the main looper after each
 * step so that posted UI work finishes before the checks. The alert test changes the default time
 * zone to move the run clock's local seconds, and resets it in finally.
 */
package com.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.adapter.LessonAdapter;
import com.evneto.tacoachpremium.AssignActivity;
import com.evneto.tacoachpremium.R;
import com.evneto.tacoachpremium.RunEventActivity;
import com.evneto.tacoachpremium.ScheduleActivity;
import com.greendao.dbmodel.Coach;
import com.greendao.dbmodel.Event;
import com.greendao.dbmodel.EventDate;
import com.greendao.dbmodel.EventDateStudents;
import com.greendao.dbmodel.Student;
import com.greendao.dbmodel.TermPlan;
import com.model.FileUtil;
import com.utils.Converter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static com.zalnevan.CalendarFragmentTest.find;
import static com.zalnevan.CalendarFragmentTest.isText;
import static com.zalnevan.CalendarFragmentTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The event detail's actions (EventDetailView) from the calendar's day view. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailViewTest {

    /** Assigning to one date keeps that date's other assignment (students, coach); the new coach is offered a mail. */
    @Test
    public void assigningStudentsAndACoachToOneDateChangesOnlyThatDate() throws Exception {
        // An event on today's plan; its coach is set to the head coach, so later checks can see
        // whether the event's own coach stays.
        Event event = Event.insert(null, "Squad", seedPlan(), today(10, 0), today(11, 0));
        Coach head = Coach.insert("Head Coach");
        event.setCoachID(head.getId());
        event.update();
        Coach.insert("Pat Cash");
        Student.insertStudent("Ann", "Lee");
        long firstId = event.getEventDates().get(0).getId();
        ScheduleActivity schedule = openDetail("Squad");

        AssignActivity assign = assign(schedule, R.id.bt_assign_students);
        // Ticks the only student in the list.
        shadowOf((ListView) assign.findViewById(R.id.list_view)).performItemClick(0);
        done(assign);
        assertEquals("Ann Lee", EventDateStudents.getAssociateStudents(firstId).get(0).getFullName());

        assign = assign(schedule, R.id.bt_assign_coach_event);
        // The coach's row is found by name, since the order of Coach.getAll() decides the list
        // position.
        shadowOf((ListView) assign.findViewById(R.id.list_view)).performItemClick(indexOf(Coach.getAll(), "Pat Cash"));
        done(assign);
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        // A mail app that answers ACTION_SENDTO with a mailto link has to exist, or there is
        // nothing to send the coach's mail to.
        shadowOf(assign.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(assign.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        // Confirms the dialog that offers to mail the new coach.
        yes();
        Intent chooser = shadowOf(assign).getNextStartedActivity();   // the mail to the coach
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("mailto", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getScheme());
        assertEquals("Pat Cash", EventDate.findByID(firstId).getCoach().getFullName().trim());
        // The student assigned before is still on the date after the coach changes.
        assertEquals(1, EventDateStudents.getAssociateStudents(firstId).size());

        // Opening student assignment and pressing Done straight away must not clear the date's
        // coach.
        done(assign(schedule, R.id.bt_assign_students));
        assertEquals("Pat Cash", EventDate.findByID(firstId).getCoach().getFullName().trim());
        // The event's second date got no coach, and the event keeps the head coach.
        assertNull(Event.findByID(event.getId()).getEventDates().get(1).getCoachID());
        assertEquals(head.getId(), Event.findByID(event.getId()).getCoachID());
    }

    /**
     * Moving shifts only the event's first date by a day, and closes the move view back to the day
     * view. Deleting the second event through its confirmation removes it, its dates and its
     * label.
     */
    @Test
    public void moveShiftsOneDateAndDeleteRemovesTheEvent() {
        TermPlan plan = seedPlan();
        Event mover = Event.insert(null, "Mover", plan, today(10, 0), today(11, 0));
        Event goner = Event.insert(null, "Goner", plan, today(14, 0), today(15, 0));
        ScheduleActivity schedule = openDetail("Mover");

        schedule.findViewById(R.id.bt_move_event).performClick();
        idle();
        View move = find(root(schedule), v -> v instanceof MoveEventView).get(0);
        move.findViewById(R.id.tv_event_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        move.findViewById(R.id.bt_move).performClick();
        idle();
        List<EventDate> dates = Event.findByID(mover.getId()).getEventDates();
        // The first date is now a day after today 10:00; the second stays a week after today. The
        // tolerance of one hour allows for a daylight saving change.
        assertEquals(today(10, 0).getTime() + 24 * 3600000L, dates.get(0).getStartTime().getTime(), 3600000);
        assertEquals(today(10, 0).getTime() + 7 * 24 * 3600000L, dates.get(1).getStartTime().getTime(), 3600000);
        assertTrue(find(root(schedule), v -> v instanceof MoveEventView).isEmpty());
        assertTrue(schedule.findViewById(R.id.layout_day_view).isShown());

        find(root(schedule), v -> isText(v, "Goner")).get(0).performClick();
        schedule.findViewById(R.id.bt_delete_event).performClick();
        yes();
        assertNull(Event.findByID(goner.getId()));
        // Only the mover's dates remain, one per lesson of the plan.
        assertEquals(plan.getLessons().size(), EventDate.getAll().size());
        assertTrue(find(root(schedule), v -> isText(v, "Goner")).isEmpty());
    }

    /**
     * Sharing starts a chooser with a content Uri and writes a file named after the event into the
     * export directory. Running starts RunEventActivity with the date's lesson, and its clock
     * keeps ticking after the alert switch goes on and off.
     */
    @Test
    public void shareWritesTheEventFileAndRunShowsTheLesson() throws Exception {
        Event event = Event.insert(null, "Share Club", seedPlan(), today(10, 0), today(11, 0));
        ScheduleActivity schedule = openDetail("Share Club");

        schedule.findViewById(R.id.bt_share_event).performClick();
        Intent chooser = shadowOf(schedule).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", file.getScheme());
        assertEquals("com.evneto.tacoachpremium.provider", file.getAuthority());
        assertTrue(new File(FileUtil.getExportDirInSD(), "Share Club.tacoachpremium").length() > 0);

        schedule.findViewById(R.id.bt_run_event).performClick();
        ActivityController<RunEventActivity> run = Robolectric.buildActivity(RunEventActivity.class,
                shadowOf(schedule).getNextStartedActivity()).setup();
        RecyclerView lesson = run.get().findViewById(R.id.list_lesson);
        // The list shows one row per warm-up activity of the first date's lesson.
        assertEquals(event.getEventDates().get(0).getLesson().getWarmUpActivities().size(),
                lesson.getAdapter().getItemCount());
        assertTrue(lesson.getAdapter().getItemCount() > 0);
        assertTrue(((TextView) run.get().findViewById(R.id.tv_title_date)).getText().toString().endsWith("10:00 - 11:00"));
        // The clock is filled in by ticks posted to the main looper; the loop allows it five
        // seconds to show any text.
        long end = System.currentTimeMillis() + 5000;
        TextView clock = run.get().findViewById(R.id.tv_current_time);
        while (clock.getText().length() == 0) {
            assertTrue(System.currentTimeMillis() < end);
            idle();
        }
        // The alert switched on and off again, the clock keeps ticking.
        Switch alert = run.get().findViewById(R.id.bt_switch);
        alert.setChecked(true);
        alert.setChecked(false);
        // Two seconds of real time between the readings, so at least one tick falls in between.
        Thread.sleep(2000);
        idle();
        String earlier = clock.getText().toString();
        Thread.sleep(2000);
        idle();
        assertNotEquals(earlier, clock.getText().toString());
        run.get().findViewById(R.id.bt_cancel).performClick();
        assertTrue(run.get().isFinishing());
        // Destroying the activity stops its clock before the next test.
        run.pause().stop().destroy();
    }

    /**
     * The run's clock reads Calendar.getInstance() on its own thread: a zone offset moves its local
     * seconds so that the second 0 five minutes before the date's end comes three ticks later.
     */
    @Test
    public void runShowsTheAlertAndPlaysTheAlarmAtSecondZeroFiveMinutesBeforeTheEnd() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        List<MediaPlayer> players = new java.util.ArrayList<>();
        // Media info for any source, so the alarm can be prepared without a real file, and each
        // player created is recorded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<RunEventActivity> run = null;
        try {
            TermPlan plan = seedPlan();
            // With this offset, local time when it is computed sits 40 s into a minute.
            int offset = (int) Math.floorMod(40000 - System.currentTimeMillis(), 60000L);
            TimeZone.setDefault(new SimpleTimeZone(offset, "run"));
            Calendar end = Calendar.getInstance();
            end.add(Calendar.MINUTE, 6);
            // The end lies about six minutes ahead at local second 30, so the alert is still more
            // than five minutes away.
            end.set(Calendar.SECOND, 30);
            Event event = Event.insert(null, "Alert Club", plan, new Date(end.getTimeInMillis() - 3600000), end.getTime());
            run = Robolectric.buildActivity(RunEventActivity.class,
                    new Intent().putExtra("event_date_id", event.getEventDates().get(0).getId())).setup();
            TextView clock = run.get().findViewById(R.id.tv_current_time);
            String first = clock.getText().toString();
            // Waits for the first change of the clock, so that tick marks a tick of the clock.
            while (clock.getText().toString().equals(first)) {
                Thread.sleep(10);
                idle();
            }
            long tick = System.currentTimeMillis();
            // A new offset that puts local time at tick 57.5 s into a minute, so the next second 0
            // comes 2.5 s after tick; the check keeps the shift forward and under 25 s.
            int shift = 57500 - (int) Math.floorMod(tick + offset, 60000L);
            assertTrue(shift > 0 && shift < 25000);
            TimeZone.setDefault(new SimpleTimeZone(offset + shift, "run"));
            // Until second 0 comes, no dialog may appear.
            while (System.currentTimeMillis() < tick + 2500) {
                Thread.sleep(20);
                idle();
                assertTrue(ShadowDialog.getShownDialogs().isEmpty());
            }
            // Two more seconds, past second 0, for the alert to show and the alarm to start.
            Thread.sleep(tick + 4500 - System.currentTimeMillis());
            idle();
            assertEquals(1, ShadowDialog.getShownDialogs().size());
            assertEquals("5 Minutes Left", ((ShadowAlertDialog) shadowOf(ShadowDialog.getLatestDialog())).getMessage().toString());
            // Exactly one media player, so the alarm is not created twice.
            assertEquals(1, players.size());
            assertTrue(players.get(0).isPlaying());
        } finally {
            // Restores the zone even when an assertion fails, as other tests read the default
            // zone.
            TimeZone.setDefault(zone);
            if (run != null) run.pause().stop().destroy();
        }
    }

    /** The run screen's lesson list: a row whose activity was deleted keeps nothing of the row bound before it. */
    @Test
    public void runRowOfADeletedActivityShowsNoOther() {
        Event event = Event.insert(null, "Gap Club", seedPlan(), today(10, 0), today(11, 0));
        // Deletes the warm-up activity behind the first row of the first date's lesson.
        event.getEventDates().get(0).getLesson().getOrderedLessonActivities().get(0).getWarmUpActivity().deleteActivity();
        ScheduleActivity schedule = openDetail("Gap Club");
        schedule.findViewById(R.id.bt_run_event).performClick();
        ActivityController<RunEventActivity> run = Robolectric.buildActivity(RunEventActivity.class,
                shadowOf(schedule).getNextStartedActivity()).setup();
        RecyclerView list = run.get().findViewById(R.id.list_lesson);
        LessonAdapter adapter = (LessonAdapter) list.getAdapter();
        // One holder, bound first to row 1 and then to row 0, as a list reuses a row.
        LessonAdapter.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 1);
        adapter.onBindViewHolder(row, 0);
        // The deleted activity's row shows no name, not the name left by row 1.
        assertEquals("", row.tvName.getText().toString());
        row.btImage.performClick();
        // Tapping the row's image starts nothing.
        assertNull(shadowOf(run.get()).getNextStartedActivity());
        run.pause().stop().destroy();
    }

    private static TermPlan seedPlan() {
        // Loads the activities and the term plans, then takes the first plan of colour blue.
        Converter.parseActivities(0);
        Converter.parseTermPlans(0);
        return TermPlan.getByColor("blue").get(0);
    }

    /** The calendar's day view, with the named event tapped. */
    private static ScheduleActivity openDetail(String name) {
        // Switches to the day view and taps the view showing the event's name.
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        idle();
        schedule.findViewById(R.id.bt_day).performClick();
        idle();
        find(schedule.findViewById(R.id.layout_day_view), v -> isText(v, name)).get(0).performClick();
        idle();
        return schedule;
    }

    private static AssignActivity assign(ScheduleActivity schedule, int button) {
        schedule.findViewById(button).performClick();
        // The button starts AssignActivity by an intent, which the test takes from the shadow and
        // uses to build the activity itself.
        AssignActivity assign = Robolectric.buildActivity(AssignActivity.class,
                shadowOf(schedule).getNextStartedActivity()).setup().get();
        idle();
        return assign;
    }

    private static void done(AssignActivity assign) {
        // Done is found by its text anywhere in the window.
        find(root(assign), v -> isText(v, "Done")).get(0).performClick();
        idle();
    }

    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static int indexOf(List<Coach> coaches, String name) {
        // Names are compared trimmed; -1 means that no coach has that name.
        for (int i = 0; i < coaches.size(); i++) {
            if (coaches.get(i).getFullName().trim().equals(name)) return i;
        }
        return -1;
    }

    private static View root(android.app.Activity activity) {
        // The decor view holds the whole window, so views outside the content frame are searched
        // as well.
        return activity.getWindow().getDecorView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
