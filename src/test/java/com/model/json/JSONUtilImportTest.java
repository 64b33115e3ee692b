/*
 * Robolectric tests of importing shared files. An event, an own activity, and an event whose
 * bundled plan is missing are each exported with JSONUtil.writeJSONFile and deleted. Each is then
 * imported either by launching MainActivity with a VIEW intent on the file or by calling
 * readJSONFile directly. The tests check the restored rows and the screen or tab the import leads
 * to. They also check that reopening a file adds no duplicate, that a truncated file imports
 * nothing, and that the event shows in ScheduleActivity's day view. starts gives sorted start
 * times, and count recursively counts shown TextViews with an exact text.
 */
package com.model.json;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evneto.tacoachpremium.MainActivity;
import com.evneto.tacoachpremium.R;
import com.evneto.tacoachpremium.ScheduleActivity;
import com.greendao.dbmodel.Coach;
import com.greendao.dbmodel.Event;
import com.greendao.dbmodel.EventDate;
import com.greendao.dbmodel.EventDateStudents;
import com.greendao.dbmodel.Student;
import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.WarmUpActivity;
import com.utils.Converter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.zalnevan.CalendarFragmentTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shared .tacoachpremium event file opened with the app (MainActivity -> JSONUtil.readJSONFile). */
@RunWith(RobolectricTestRunner.class)
public class JSONUtilImportTest {

    @Test
    public void anExportedEventImportedIntoAnEmptyDatabaseComesBackWholeAndShowsInTheCalendar() throws Exception {
        Converter.parseActivities(0);
        Converter.parseTermPlans(0);
        // A seeded plan that stays in the database, so the event must be tied back to this same
        // plan id after the import.
        TermPlan plan = TermPlan.getByColor("red").get(0);
        Coach coach = Coach.insert("Pat Cash");
        Student ann = Student.insertStudent("Ann", "Lee");
        // A date of birth is set so that it has to survive the export and the import.
        ann.setDateOfBirth(new SimpleDateFormat("yyyy-MM-dd").parse("2012-05-04"));
        ann.update();
        // 12:30: a time that reads back wrong as "hh".
        Event event = Event.insert(null, "Export Club", plan, today(12, 30), today(13, 30));
        event.setLocation("North Courts");
        event.update();
        event.updateEvent(Collections.singletonList(ann), coach);
        String uuid = event.getUUID();
        // Start times are taken before the delete, for comparison with the imported dates.
        List<Date> starts = starts(event);
        String file = JSONUtil.writeJSONFile(Event.findByID(event.getId()));
        // The event, the coach and the student are deleted while the plan stays, so the import
        // must recreate the first three.
        event.deleteEvent();
        coach.delete();
        ann.delete();

        // A VIEW intent on the file, the way another app opening the file would send it to
        // MainActivity.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(file)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                open.setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        // After importing an event, MainActivity goes on to ScheduleActivity; that intent is
        // reused below to build the schedule screen.
        assertEquals(ScheduleActivity.class.getName(), next.getComponent().getClassName());

        Event imported = Event.findByUUID(uuid);
        assertEquals("Export Club", imported.getName());
        assertEquals("North Courts", imported.getLocation());
        assertEquals(plan.getId(), imported.getTermPlanID());
        assertEquals(starts, starts(imported));
        EventDate first = imported.getEventDates().get(0);
        assertEquals("Pat Cash", first.getCoach().getFullName().trim());
        Student student = EventDateStudents.getAssociateStudents(first.getId()).get(0);
        assertEquals("Ann Lee", student.getFullName());
        // The student is recreated with its original UUID, not as a new person with the same name.
        assertEquals(ann.getUUID(), student.getUUID());
        assertEquals("2012-05-04", new SimpleDateFormat("yyyy-MM-dd").format(student.getDateOfBirth()));
        assertEquals("Ann Lee", imported.getStudents().get(0).getFullName());

        // Opening the same file again finds the event rather than adding it twice.
        assertEquals(R.id.tab_schedule, JSONUtil.readJSONFile(file));
        assertEquals(1, Event.findByName("Export Club").size());
        // A file of that name that arrived cut short imports nothing (not the one unzipped before).
        try (RandomAccessFile cut = new RandomAccessFile(file, "rw")) {
            // Only the first 40 bytes are kept, so the file can no longer be read whole.
            cut.setLength(40);
        }
        // Returns 0 when nothing was imported.
        assertEquals(0, JSONUtil.readJSONFile(file));

        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class, next).setup().get();
        // The main looper is idled before and after the click so that posted work has run before
        // the day view is counted.
        shadowOf(Looper.getMainLooper()).idle();
        schedule.findViewById(R.id.bt_day).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one shown view in the day view carries the event's name.
        assertEquals(1, count(schedule.findViewById(R.id.layout_day_view), "Export Club"));
    }

    @Test
    public void anExportedActivityIsImportedIntoTheActivityLibrary() {
        Converter.parseActivities(0);
        // A coach's own activity (a bundled one is matched by its id, not imported).
        WarmUpActivity activity = WarmUpActivity.getAllActivities(0).get(0);
        // Marked as not default, so the import has to add it rather than match a bundled activity.
        activity.setIsDefault(false);
        activity.update();
        String file = JSONUtil.writeJSONFile(activity);
        activity.deleteActivity();

        Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(file)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                open.setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Importing an activity file leaves the activities tab selected.
        assertTrue(main.findViewById(R.id.tab_activities).isSelected());
        WarmUpActivity imported = WarmUpActivity.findByUUID(activity.getUUID());
        assertEquals(activity.getName(), imported.getName());
        assertEquals(activity.getActivityDescription(), imported.getActivityDescription());
    }


    /** A phone without the bundled plan an event uses: the plan comes with its plan id, so it is found by it. */
    @Test
    public void aBundledPlanImportedWithAnEventKeepsItsPlanId() {
        Converter.parseActivities(0);
        Converter.parseTermPlans(0);
        TermPlan plan = TermPlan.getByColor("red").get(0);
        Event event = Event.insert(null, "Red squad", plan, today(9, 0), today(10, 0));
        String file = JSONUtil.writeJSONFile(Event.findByID(event.getId()));
        event.deleteEvent();
        // The plan is deleted too, so the import must bring it in from the file.
        plan.deleteTermPlan();

        assertEquals(R.id.tab_schedule, JSONUtil.readJSONFile(file));
        // The imported plan is found by its bundled plan id, and the imported event points at its
        // new row id.
        TermPlan imported = TermPlan.findByTermPlanID(plan.getTermPlanID());
        assertEquals(Event.findByUUID(event.getUUID()).getTermPlanID(), imported.getId());
    }

    private static List<Date> starts(Event event) {
        List<Date> starts = new ArrayList<>();
        for (EventDate date : event.getEventDates()) starts.add(date.getStartTime());
        // Sorted so that the comparison does not depend on the order getEventDates returns.
        Collections.sort(starts);
        return starts;
    }

    private static int count(View view, String text) {
        // A view that is not shown adds nothing, and neither do its children, so hidden day views
        // are not counted.
        if (!view.isShown()) return 0;
        int found = view instanceof TextView && ((TextView) view).getText().toString().equals(text) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found += count(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }
}
