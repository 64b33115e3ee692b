/*
 * Robolectric tests of the greenDAO entity layer. They drive plans, lessons, events, event dates,
 * the student and activity link tables, ApiHelper's history update and JSONUtil export and import
 * in the way the screens call them, then read the stored rows back. planWithLessons builds a plan
 * with numbered lessons and can link one activity to each lesson. at and weeksLater build exact
 * local times and whole-week offsets, so expected event dates can be compared for equality.
 * Several tests end by scanning every EventDateStudents or LessonActivity row to prove that no
 * link still points at a removed parent.
 */
package com.greendao.dbmodel;

import android.app.Application;

import com.api.ApiHelper;
import com.evneto.tacoachpremium.R;
import com.model.FileUtil;
import com.model.json.JSONUtil;
import com.utils.ModelCreation;
import com.utils.UtilSQLHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the data jobs rest on, through the entities as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * The Robolectric application, passed to the entity inserts that take a context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** As TermPlanBuilderFormFragment makes a plan, then one activity per lesson as the grid saves it. */
    private TermPlan planWithLessons(String name, int lessons, WarmUpActivity activity) {
        // The plan is inserted first so that its id exists before the lessons point at it.
        TermPlan plan = TermPlan.insert(null, name, "blue", 60, false, app);
        for (int i = 0; i < lessons; i++) {
            // Lesson names count from 1: "Lesson 1" up to "Lesson n".
            Lesson lesson = ModelCreation.createNewLesson("Lesson " + (i + 1));
            lesson.setTermPlanID(plan.getId());
            Lesson.insert(lesson);
            if (activity != null) {
                // Each lesson links the activity at place 0; when activity is null the lessons
                // stay empty.
                lesson.addLessonActivity(ModelCreation.createNewLessonActivity(0, activity));
            }
        }
        // The plan is loaded again by id, so the returned object is read after all of its lessons
        // exist.
        return TermPlan.findByID(plan.getId());
    }

    private static Date at(int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        // clear() zeroes seconds, milliseconds and every other field first, so two calls with the
        // same arguments give equal Dates and only the day and time differ.
        cal.clear();
        cal.set(2027, Calendar.MARCH, day, hour, minute);
        return cal.getTime();
    }

    private static Date weeksLater(Date date, int weeks) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Adds weeks * 7 calendar days, not a fixed count of milliseconds, so the local clock time
        // stays the same from week to week; for example, weeks 2 adds 14 days.
        cal.add(Calendar.DATE, weeks * 7);
        return cal.getTime();
    }

    /**
     * Keeps list order, so comparing two id lists also checks the order of the students.
     */
    private static List<Long> ids(List<Student> students) {
        List<Long> ids = new ArrayList<>();
        for (Student student : students) ids.add(student.getId());
        return ids;
    }

    @Test
    public void eventFromPlanGetsWeeklyDatePerLessonStudentsAndCoachAndEditingKeepsNoStrayRows() {
        // Three lessons, so the event below must get exactly three weekly dates.
        TermPlan plan = planWithLessons("Autumn squad plan", 3, null);
        Date start = at(2, 16, 0), end = at(2, 17, 30);
        // AddEventFragment's create call: (uuid, name, plan, first start, first end)
        Event event = Event.insert(null, "Tuesday squad", plan, start, end);

        List<EventDate> dates = event.getEventDates();
        assertEquals(3, dates.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(weeksLater(start, i), dates.get(i).getStartTime());
            assertEquals(weeksLater(end, i), dates.get(i).getEndTime());
            // Dates follow lesson order: date i is tied to lesson i of the plan.
            assertEquals(plan.getLessons().get(i).getId(), dates.get(i).getLesson().getId());
        }

        // AssignActivity gives the whole event students and a coach
        Student ann = Student.insertStudent("Ann", "Lee");
        Student ben = Student.insertStudent("Ben", "Ng");
        Coach coach = Coach.insert("Sam Court");
        // updateEvent sets the coach and students on the event and on each of its dates, as the
        // loop below checks row by row.
        event.updateEvent(Arrays.asList(ann, ben), coach);

        Event stored = Event.findByID(event.getId());
        assertEquals(coach.getId(), stored.getCoachID());
        // Students must come back in the order given.
        assertEquals(Arrays.asList(ann.getId(), ben.getId()), ids(stored.getStudents()));
        for (EventDate date : stored.getEventDates()) {
            assertEquals(coach.getId(), date.getCoachID());
            assertEquals(Arrays.asList(ann.getId(), ben.getId()), ids(EventDateStudents.getAssociateStudents(date.getId())));
        }

        // AddEventFragment's edit to a shorter plan, one hour later: the surplus date goes with its students
        TermPlan shorter = planWithLessons("Short plan", 2, null);
        Date newStart = at(3, 17, 0), newEnd = at(3, 18, 0);
        // Editing to a two-lesson plan with a start one day later moves the two remaining dates to
        // weekly offsets from the new start and drops the third date.
        stored.edit("Wednesday squad", "Court 2", shorter.getId(), newStart, newEnd);
        Event edited = Event.findByID(event.getId());
        assertEquals("Wednesday squad", edited.getName());
        assertEquals(2, edited.getEventDates().size());
        for (int i = 0; i < 2; i++) {
            assertEquals(weeksLater(newStart, i), edited.getEventDates().get(i).getStartTime());
            assertEquals(weeksLater(newEnd, i), edited.getEventDates().get(i).getEndTime());
        }
        // The dropped third date must take its EventDateStudents rows with it.
        assertNoStudentLinkToMissingDate();
        // A later event must not inherit the removed date's students through a reused row id
        Event next = Event.insert(null, "Friday squad", shorter, at(6, 9, 0), at(6, 10, 0));
        for (EventDate date : next.getEventDates()) {
            assertTrue(EventDateStudents.getAssociateStudents(date.getId()).isEmpty());
        }

        // EventDetailView's delete
        edited.deleteEvent();
        // Deleting the event removes its dates and its event-student links, but the students
        // themselves remain.
        assertNull(Event.findByID(event.getId()));
        for (EventDate date : EventDate.getAll()) assertFalse(event.getId().equals(date.getEventID()));
        assertTrue(EventStudents.findByEventID(event.getId()).isEmpty());
        assertNoStudentLinkToMissingDate();
        assertNotNull(Student.findByID(ann.getId()));
    }

    /**
     * Each EventDateStudents row must point at an existing EventDate; the message names the date
     * id of any orphaned link.
     */
    private static void assertNoStudentLinkToMissingDate() {
        for (EventDateStudents link : EventDateStudents.getAll()) {
            assertNotNull("student link to a removed date " + link.getEventDateID(), EventDate.findByID(link.getEventDateID()));
        }
    }

    @Test
    public void manualLoginCleanUpRemovesSharedPlansWithTheirLessonsAndLinksOnly() {
        WarmUpActivity activity = WarmUpActivity.insert(null, "Split step drill", false, app);
        TermPlan shared = planWithLessons("Shared plan", 2, activity);
        // Only this plan gets a creator id; the own plan keeps none, and the clean-up must tell
        // the two apart by that.
        shared.setCreatorID("77");
        shared.update();
        TermPlan own = planWithLessons("Own plan", 2, activity);
        List<Long> sharedLessons = new ArrayList<>();
        // Lesson ids are collected before the clean-up, because afterwards the removed plan can no
        // longer be loaded to list them.
        for (Lesson lesson : shared.getLessons()) sharedLessons.add(lesson.getId());

        TermPlan.cleanUpAtManualLogin();

        assertNull(TermPlan.findByID(shared.getId()));
        for (Long lessonId : sharedLessons) assertNull(Lesson.findByID(lessonId));
        for (LessonActivity link : LessonActivity.getAll()) {
            assertNotNull("activity link of a removed lesson", Lesson.findByID(link.getLessonID()));
        }
        TermPlan kept = TermPlan.findByID(own.getId());
        assertEquals(2, kept.getLessons().size());
        // The kept plan's second lesson still links to the activity, so the clean-up removed only
        // the shared lessons' links and left the activity in place.
        assertEquals(activity.getId(), kept.getLessons().get(1).getOrderedLessonActivities().get(0).getWarmUpActivity().getId());
    }

    @Test
    public void activityDeletedOnTheServerLeavesNoLessonLinkToIt() {
        WarmUpActivity gone = WarmUpActivity.insert(null, "Retired drill", false, app);
        // The history item names the server activity id 9101, and the delete is matched by that id
        // rather than by the local row id.
        gone.setActivityID(9101);
        gone.update();
        WarmUpActivity stays = WarmUpActivity.insert(null, "Rally drill", false, app);
        TermPlan plan = planWithLessons("Plan using both", 2, gone);
        Lesson first = plan.getLessons().get(0);
        // The first lesson also gets a second activity at place 1, so exactly one link must
        // survive the delete.
        first.addLessonActivity(ModelCreation.createNewLessonActivity(1, stays));

        // A delete in the activity history, applied as ApiHelper.fetchServerDataChanges does
        History deleted = ModelCreation.createHistory("9101");
        deleted.setItemID("9101");
        deleted.setItemType(History.ITEM_TYPE_ACTIVITY);
        deleted.setAction(History.ACTION_DELETE);
        // Seeded with a non-null exception so that a callback that never runs fails the null check
        // below; the callback overwrites it with its error or with null.
        Exception[] result = {new Exception("no callback")};
        new ApiHelper().update(ApiHelper.HOTSHOT_PREVIOUS_FETCH_TIME, true, Collections.singletonList(deleted), e -> result[0] = e);

        assertNull(result[0]);
        // The activity row stays, flagged as deleted, while every lesson link to it is removed.
        assertTrue(WarmUpActivity.findByActivityID(9101).getDeleted());
        for (LessonActivity link : LessonActivity.getAll()) {
            assertFalse("link to the deleted activity", gone.getId().equals(link.getWarmUpActivityID()));
        }
        List<LessonActivity> left = Lesson.findByID(first.getId()).getOrderedLessonActivities();
        assertEquals(1, left.size());
        assertEquals(stays.getId(), left.get(0).getWarmUpActivity().getId());
    }

    /** JSONUtilImportTest covers dates, times, students and coach; this is a phone without the plan. */
    @Test
    public void eventSharedToAPhoneWithoutItsPlanBringsThePlanLessonsAndActivities() throws Exception {
        WarmUpActivity activity = WarmUpActivity.insert(null, "Crosscourt drill", false, app);   // own
        // its picture in the sending phone's own folder
        File picture = new File(app.getFilesDir(), "other phone/ActivityImages/court.png");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        activity.setImagePath(picture.getPath());
        activity.update();
        TermPlan plan = planWithLessons("Shared squad plan", 2, activity);
        Event event = Event.insert(null, "Lunch squad", plan, at(2, 12, 30), at(2, 13, 45));

        // The export path is kept, then the event, plan, activity and picture are all deleted, so
        // the import must recreate every one of them.
        String file = JSONUtil.writeJSONFile(Event.findByID(event.getId()));
        Event.findByID(event.getId()).deleteEvent();
        TermPlan.findByID(plan.getId()).deleteTermPlan();
        activity.delete();
        picture.delete();

        // Importing an event file returns the schedule tab's id.
        assertEquals(R.id.tab_schedule, JSONUtil.readJSONFile(file));
        Event imported = Event.findByUUID(event.getUUID());
        assertEquals(2, imported.getEventDates().size());
        TermPlan importedPlan = imported.getTermPlan();
        assertEquals("Shared squad plan", importedPlan.getName());
        assertEquals(2, importedPlan.getLessons().size());
        for (Lesson lesson : importedPlan.getLessons()) {
            assertEquals("Crosscourt drill", lesson.getOrderedLessonActivities().get(0).getWarmUpActivity().getName());
        }
        // The second date points at the second imported lesson, so dates keep their lesson order
        // through the import.
        assertEquals(importedPlan.getLessons().get(1).getId(), imported.getEventDates().get(1).getLesson().getId());
        // the picture lands in this phone's activity image folder
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(FileUtil.getActivityImageDir(), "court.png").toPath()));
    }

    /** Lesson.updateOneActivity, called twice on the same lesson for the same place. */
    @Test
    public void replacingALessonsActivityTwiceLeavesOneAtThatPlace() {
        WarmUpActivity first = WarmUpActivity.insert(null, "Drill A", false, app);
        WarmUpActivity second = WarmUpActivity.insert(null, "Drill B", false, app);
        WarmUpActivity third = WarmUpActivity.insert(null, "Drill C", false, app);
        Lesson lesson = planWithLessons("Replacing plan", 2, first).getLessons().get(0);   // row ids are not reused
        lesson.updateOneActivity(second, 0);
        // A second replacement at the same place must replace the first replacement rather than
        // add a link beside it, leaving one link, and that link is the third activity.
        lesson.updateOneActivity(third, 0);
        List<LessonActivity> left = Lesson.findByID(lesson.getId()).getOrderedLessonActivities();
        assertEquals(1, left.size());
        assertEquals(third.getId(), left.get(0).getWarmUpActivityID());
    }

    /** HomeScreenActivity's tactic rename, then the library's skill filter over activities without a second skill. */
    @Test
    public void renamedTacticsAreStoredAndTheSkillFilterPassesActivitiesWithoutASecondSkill() {
        WarmUpActivity volley = WarmUpActivity.insert(null, "Net rush", false, app);
        // Only a primary skill and tactic are set on each activity; neither gets a second skill.
        volley.setPrimarySkill("Volley");
        volley.setPrimaryTactics("Net play");
        volley.update();
        WarmUpActivity serve = WarmUpActivity.insert(null, "Serve ladder", false, app);
        serve.setPrimarySkill("Serve");
        serve.update();

        // The update renames the stored tactic of the volley activity, as the assert below shows.
        WarmUpActivity.updateTacticsSkills();
        assertEquals("Transition and net play", WarmUpActivity.findByID(volley.getId()).getPrimaryTactics());

        // Filtering by "Volley" with an empty second skill must still pass the volley activity
        // although its second skill is unset, and must leave out the serve activity.
        List<Map<String, List<WarmUpActivity>>> folders = WarmUpActivity.splitActivities(WarmUpActivity.getAllNotDraft(), "Volley", "", true);
        List<WarmUpActivity> mine = folders.get(0).get("My Activities");
        assertEquals(1, mine.size());
        assertEquals(volley.getId(), mine.get(0).getId());
    }
}
