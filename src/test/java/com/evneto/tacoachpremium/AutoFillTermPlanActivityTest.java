/*
 * Drives the term plan builder end to end under Robolectric. One test builds a plan from
 * MainActivity's builder form, and others fill its lessons in AutoFillTermPlanActivity's grid by
 * picking tiles from ActivityListActivity, auto-select lessons through dialogs, and reorder,
 * delete and replace slots. Robolectric records each activity started for a result but does not
 * run it, so the helpers build the requested activity from the recorded intent, tap a tile, and
 * hand its result intent back to the caller. plan() stores a draft plan with numbered lessons, and
 * open() starts the grid for it. Outcomes are read back from the greenDAO store through TermPlan
 * and Lesson.
 */
package com.evneto.tacoachpremium;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ActivitiesAdapter;
import com.greendao.dbmodel.Lesson;
import com.greendao.dbmodel.LessonActivity;
import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.WarmUpActivity;
import com.model.AutoSelectLogic;
import com.utils.Converter;
import com.utils.ModelCreation;
import com.view.AutoSelectLessonDialog;
import com.view.dragsortlistview.DragSortListView;
import com.zalnevan.TermPlanFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.zalnevan.ActivityBuilderTest.idle;
import static com.zalnevan.ActivityBuilderTest.pick;
import static com.zalnevan.ActivityBuilderTest.popover;
import static com.zalnevan.ActivityBuilderTest.row;
import static com.zalnevan.ActivityBuilderTest.shown;
import static com.zalnevan.ActivityBuilderTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Building a term plan from MainActivity's builder tab, and the grid's rules. */
@RunWith(RobolectricTestRunner.class)
public class AutoFillTermPlanActivityTest {

    /**
     * Walks the builder tab's first type through its form, fills three slots, finishes, and
     * expects a non-draft plan whose slot order is kept.
     */
    @Test
    public void planBuiltFromTheFormIsStoredInOrderAndListed() {
        Converter.parseActivities(0);
        MainActivity main = startMain();
        main.findViewById(R.id.tab_builder).performClick();
        ListView types = shown(main).getView().findViewById(R.id.lv_builder_types);
        types.performItemClick(null, 0, 0);
        shown(main).getView().findViewById(R.id.bt_create_new).performClick();

        Fragment form = shown(main);
        // pick and type address the form's rows by index and the options by position; row 2 is
        // left at its default.
        pick(form, 0, 0);       // colour Blue
        type(form, 1, "Autumn squad");
        pick(form, 3, 0);       // 8 weeks
        pick(form, 4, 3);       // 45 minutes
        type(form, 5, "Serve and return, two lessons a week.");
        ListView templates = row(form, 6).findViewById(R.id.edit_view);
        templates.performItemClick(null, 0, 0); // the blank template
        templates.performItemClick(null, 0, 0); // a second tap passes the same new plan
        // The second tap on the blank template must not create a second plan.
        assertEquals(1, TermPlan.getAll().size());
        // MainActivity asked for the grid with a result; the test starts it from that recorded
        // intent.
        ShadowActivity.IntentForResult grid = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AutoFillTermPlanActivity.REQUEST_AUTO_FILL_TERM_PLAN, grid.requestCode);

        AutoFillTermPlanActivity autoFill = Robolectric.buildActivity(AutoFillTermPlanActivity.class, grid.intent).setup().get();
        // The 8-week choice gives the grid eight lessons.
        assertEquals(8, lessons(autoFill).getAdapter().getCount());
        // fill picks list tile lesson*5+slot, so these three take tiles 0, 1 and 5 and each gets a
        // distinct activity.
        long first = fill(autoFill, 0, 0);
        long second = fill(autoFill, 0, 1);
        long third = fill(autoFill, 1, 0);
        autoFill.findViewById(R.id.btn_finish).performClick();
        assertTrue(autoFill.isFinishing());
        // The grid's result is handed to MainActivity under the original request, as the system
        // would deliver it.
        shadowOf(main).receiveResult(grid.intent, Activity.RESULT_OK, shadowOf(autoFill).getResultIntent());

        TermPlan plan = TermPlan.findByName("Autumn squad", main);
        // Finishing turns the draft into a plan that is no longer a draft, with the form's
        // 45-minute length.
        assertFalse(plan.getIsDraft());
        assertEquals(45, (int) plan.getTimeLength());
        assertEquals(8, plan.getLessons().size());
        assertEquals(Arrays.asList(first, second), ids(plan.getLessons().get(0)));
        assertEquals(Arrays.asList(third), ids(plan.getLessons().get(1)));
        // After finishing, the builder's plan list shows no plans, so the finished plan is no
        // longer listed there.
        assertEquals(0, ((ListView) shown(main).getView().findViewById(R.id.lv_plans)).getAdapter().getCount());

        main.findViewById(R.id.tab_term_plans).performClick();
        assertTrue(TermPlanFragmentTest.names(shown(main)).contains("Autumn squad"));
    }

    @Test
    public void autoSelectFillsEachLessonByTheChosenSkill() {
        Converter.parseActivities(0);
        // The first skill listed for blue, which is the entry at index 1 of the dialog's skill
        // list.
        String skill = WarmUpActivity.skillListByColor("blue").get(0);
        // Ten more blue activities with another skill, so the blue pool holds both matching and
        // non-matching activities and more than a lesson's five slots.
        for (int i = 0; i < 10; i++) {                          // more blue ones than a lesson takes
            WarmUpActivity other = WarmUpActivity.insert(null, "Blue rally " + i, false, RuntimeEnvironment.getApplication());
            other.setName("Blue rally " + i);
            other.setColor("blue");
            other.updateWarmUpActivity("blue", "Other skill", "Rally", "Rally.", "", "", "", "", "", "", "", "");
        }
        TermPlan plan = plan("Skill plan", 2);
        AutoFillTermPlanActivity autoFill = open(plan);

        lessonRow(autoFill, 0).findViewById(R.id.btn_auto_select).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);     // the plan is empty: go on
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_select_primary_skill).performClick();
        idle();
        View popover = popover(dialog.findViewById(android.R.id.content));
        ListView skills = popover.findViewById(R.id.list_view);
        int index = 1;                                          // 0 is "All"
        assertEquals(skill, skills.getAdapter().getItem(index));
        skills.performItemClick(null, index, index);
        popover.findViewById(R.id.btn_done).performClick();
        idle();
        // Done on the auto-select dialog fills lesson 1 and offers the next lesson in a new
        // dialog.
        dialog.findViewById(R.id.btn_done).performClick();
        idle();
        Dialog next = ShadowDialog.getLatestDialog();
        assertTrue("the next lesson is offered", next != dialog && next.isShowing());
        // Dismissing the next lesson's dialog leaves lesson 2 empty before the plan is saved.
        next.dismiss();
        autoFill.findViewById(R.id.btn_save).performClick();

        List<LessonActivity> filled = TermPlan.findByID(plan.getId()).getLessons().get(0).getOrderedLessonActivities();
        List<WarmUpActivity> blue = WarmUpActivity.filterByColorNotDraft(WarmUpActivity.getAllNotDraft(), "blue");
        long withSkill = blue.stream().filter(a -> skill.equals(a.getPrimarySkill())).count();
        // The pool must mix skills, otherwise the count check below proves nothing about
        // filtering.
        assertTrue(withSkill > 0 && withSkill < blue.size());
        assertEquals(5, filled.size());
        // Matching activities fill the slots first: for example, with 3 matching activities, 3 of
        // the 5 slots hold the skill and the other 2 hold other blue activities.
        assertEquals(Math.min(5, withSkill), filled.stream()
                .filter(a -> skill.equals(a.getWarmUpActivity().getPrimarySkill())).count());
    }

    /** Auto-select on a lesson that has activities: the override choice opens the auto-select dialog. */
    @Test
    public void overrideChoiceOpensAutoSelect() {
        Converter.parseActivities(0);
        AutoFillTermPlanActivity autoFill = open(plan("Override plan", 1));
        // The lesson now holds an activity, so auto-select first asks whether to override or
        // retain.
        fill(autoFill, 0, 0);
        autoFill.startAutoSelectLesson((Lesson) lessons(autoFill).getAdapter().getItem(0));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AutoSelectLessonDialog);
    }

    @Test
    public void dropReorderReplaceDeleteAndAddLessonAreSaved() {
        Converter.parseActivities(0);
        TermPlan plan = plan("Order plan", 1);
        AutoFillTermPlanActivity autoFill = open(plan);
        // Fills slots 0 to 2 with tiles 0 to 2, which gives activities a, b and c in that order.
        long a = fill(autoFill, 0, 0), b = fill(autoFill, 0, 1), c = fill(autoFill, 0, 2);

        // Dragging slot 0 onto slot 2 gives the order b, c, a.
        drag(slots(autoFill, 0), 0, 2);
        View popover = tapFilled(autoFill, 0, 0);               // now b
        popover.findViewById(R.id.btn_delete).performClick();
        idle();
        // Per the inline notes, c is at slot 1 after the delete, so deleting b empties slot 0
        // rather than shifting the others up.
        popover = tapFilled(autoFill, 0, 1);                     // now c
        popover.findViewById(R.id.btn_replace).performClick();
        // Tile 3, an activity other than a, b and c, replaces c.
        long d = pickFromList(autoFill, 3);
        autoFill.findViewById(R.id.btn_add_lesson).performClick();
        autoFill.findViewById(R.id.btn_save).performClick();

        TermPlan stored = TermPlan.findByID(plan.getId());
        // Saving, unlike finishing, keeps the plan a draft.
        assertTrue(stored.getIsDraft());
        assertEquals(2, stored.getLessons().size());
        assertEquals("Lesson 2", stored.getLessons().get(1).getName());
        List<LessonActivity> saved = stored.getLessons().get(0).getOrderedLessonActivities();
        // The saved orders are 1-based with no gap, so the emptied slot is not stored: the slots
        // hold nothing, d, a and are saved as d (1) and a (2).
        assertEquals(Arrays.asList(1, 2), Arrays.asList(saved.get(0).getOrder(), saved.get(1).getOrder()));
        assertEquals(Arrays.asList(d, a), ids(stored.getLessons().get(0)));
        assertFalse(ids(stored.getLessons().get(0)).contains(b));
        assertFalse(ids(stored.getLessons().get(0)).contains(c));
    }

    /** A draft whose colour the app does not know is listed, in black. */
    @Test
    public void draftOfAnUnknownColourIsListed() {
        // A draft plan (last flag true) stored with a colour name outside the app's set.
        TermPlan.insert(null, "Imported plan", "Purple", 60, true, RuntimeEnvironment.getApplication());
        MainActivity main = startMain();
        main.findViewById(R.id.tab_builder).performClick();
        ListView types = shown(main).getView().findViewById(R.id.lv_builder_types);
        types.performItemClick(null, 0, 0);
        ListView plans = shown(main).getView().findViewById(R.id.lv_plans);
        // Builds the first row straight from the adapter, so no layout pass is needed.
        TextView name = plans.getAdapter().getView(0, null, plans).findViewById(R.id.tv_term_plan_name);
        assertEquals("Imported plan", name.getText().toString());
        assertEquals(Color.BLACK, name.getCurrentTextColor());
    }

    @Test
    public void backFromANewPlanDeletesIt() {
        TermPlan plan = plan("Left plan", 2);
        // Opened with EXTRA_MODE set to 1; in this mode the back button deletes the plan from the
        // store.
        AutoFillTermPlanActivity autoFill = Robolectric.buildActivity(AutoFillTermPlanActivity.class,
                gridIntent(plan).putExtra("EXTRA_MODE", 1)).setup().get();
        autoFill.findViewById(R.id.btn_back).performClick();
        assertNull(TermPlan.findByID(plan.getId()));
    }

    // ---- helpers

    static MainActivity startMain() {
        // Starts MainActivity with the activities button id extra and runs it through setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_BUTTON_ID, MainActivity.BUTTON_ID_ACTIVITIES);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** On a phone the lesson names show whole beside AUTO, and the title keeps clear of the bar's buttons. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lessonNamesAndTitleReadable() {
        AutoFillTermPlanActivity autoFill = open(plan("Phone plan", 10));
        // Scrolls to the last of ten lessons, then checks every row that is currently laid out.
        lessons(autoFill).smoothScrollToPosition(9);
        idle();
        for (int i = 0; i < lessons(autoFill).getChildCount(); i++) {
            TextView name = lessons(autoFill).getChildAt(i).findViewById(R.id.title);
            // No ellipsized characters on a name's first line means the name shows whole.
            assertEquals(name.getText().toString(), 0, name.getLayout().getEllipsisCount(0));
        }
        TextView title = autoFill.findViewById(R.id.tv_title);
        assertEquals(0, title.getLayout().getEllipsisCount(0));
        int[] at = new int[2];
        autoFill.findViewById(R.id.btn_save).getLocationOnScreen(at);
        int saveLeft = at[0];
        title.getLocationOnScreen(at);
        // The title text's right end, measured on screen, must not pass the save button's left
        // edge.
        assertTrue(at[0] + title.getLayout().getLineRight(0) <= saveLeft);
    }

    /**
     * Auto-select keeping the lesson's activities (AutoFillTermPlanActivity.autoSelectLesson with
     * the retain choice), after a lesson whose activity was deleted: each activity listed once.
     */
    @Test
    public void autoSelectKeepingTheLessonsActivitiesListsEachOnce() {
        List<WarmUpActivity> blue = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            WarmUpActivity activity = WarmUpActivity.insert(null, "Blue drill " + i, false, RuntimeEnvironment.getApplication());
            activity.setColor("blue");
            activity.update();
            blue.add(activity);
        }
        WarmUpActivity gone = WarmUpActivity.insert(null, "Gone drill", false, RuntimeEnvironment.getApplication());
        TermPlan plan = plan("Kept plan", 2);
        // Lesson 1 links an activity that is then deleted, leaving a lesson activity whose
        // activity no longer exists.
        plan.getLessons().get(0).addLessonActivity(ModelCreation.createNewLessonActivity(0, gone));
        gone.delete();
        Lesson second = plan.getLessons().get(1);
        // Lesson 2 keeps blue drill 0 at order 1, which autoSelectActivities must retain.
        second.addLessonActivity(ModelCreation.createNewLessonActivity(1, blue.get(0)));

        AutoSelectLogic.setIsShuffling(false);   // the picks in name order: drill 0 first
        try {
            List<WarmUpActivity> picked = AutoSelectLogic.autoSelectActivities(blue, plan, second, "All", "All", true);
            // The retained activity stays at index 1, the order it was given.
            assertEquals(blue.get(0), picked.get(1));
            // Five picks from a pool of five with no repeat, although drill 0 is both retained and
            // in the pool.
            assertEquals(5, new HashSet<>(picked).size());
        } finally {
            AutoSelectLogic.setIsShuffling(true);
        }
    }

    /**
     * Stores a blue 60-minute draft plan (last flag true) with an overview and lessons named
     * Lesson 1 to Lesson n. The plan is then read back by id, so the returned object reflects the
     * lessons inserted after it.
     */
    static TermPlan plan(String name, int lessons) {
        TermPlan plan = TermPlan.insert(null, name, "blue", 60, true, RuntimeEnvironment.getApplication());
        plan.setOverview("An overview");
        plan.update();
        for (int i = 0; i < lessons; i++) {
            Lesson lesson = ModelCreation.createNewLesson("Lesson " + (i + 1));
            lesson.setTermPlanID(plan.getId());
            Lesson.insert(lesson);
        }
        return TermPlan.findByID(plan.getId());
    }

    static Intent gridIntent(TermPlan plan) {
        // The grid finds its plan through the EXTRA_TERM_PLAN_ID extra alone.
        return new Intent(RuntimeEnvironment.getApplication(), AutoFillTermPlanActivity.class)
                .putExtra("EXTRA_TERM_PLAN_ID", plan.getId());
    }

    static AutoFillTermPlanActivity open(TermPlan plan) {
        return Robolectric.buildActivity(AutoFillTermPlanActivity.class, gridIntent(plan)).setup().get();
    }

    static GridView lessons(AutoFillTermPlanActivity autoFill) {
        return autoFill.findViewById(R.id.grid_view);
    }

    static View lessonRow(AutoFillTermPlanActivity autoFill, int lesson) {
        // Idling first lets the grid lay out its rows. Rows are indexed from the first visible
        // position, so only a lesson on screen resolves to a row.
        idle();
        return lessons(autoFill).getChildAt(lesson - lessons(autoFill).getFirstVisiblePosition());
    }

    static DragSortListView slots(AutoFillTermPlanActivity autoFill, int lesson) {
        return lessonRow(autoFill, lesson).findViewById(R.id.drag_list);
    }

    /** Taps an empty slot and picks the n-th activity the list shows; returns its id. */
    static long fill(AutoFillTermPlanActivity autoFill, int lesson, int slot) {
        DragSortListView list = slots(autoFill, lesson);
        list.performItemClick(list.getChildAt(slot), slot, slot);
        // Tile index lesson*5+slot: for example, lesson 1 slot 2 picks tile 7, so every slot in
        // the first lessons gets its own activity.
        return pickFromList(autoFill, lesson * 5 + slot);
    }

    static View tapFilled(AutoFillTermPlanActivity autoFill, int lesson, int slot) {
        DragSortListView list = slots(autoFill, lesson);
        list.performItemClick(list.getChildAt(slot), slot, slot);
        idle();
        // The popover's root, reached from its replace button, so the caller can find the delete
        // and replace buttons on it.
        return autoFill.findViewById(R.id.btn_replace).getRootView();
    }

    /** Picks the n-th activity tile of ActivityListActivity, as a coach's tap does; returns its id. */
    static long pickFromList(AutoFillTermPlanActivity autoFill, int n) {
        // Takes the grid's pending request and checks that it targets ActivityListActivity before
        // building that activity.
        ShadowActivity.IntentForResult request = shadowOf(autoFill).getNextStartedActivityForResult();
        assertEquals(ActivityListActivity.class.getName(), request.intent.getComponent().getClassName());
        ActivityListActivity list = Robolectric.buildActivity(ActivityListActivity.class, request.intent).setup().get();
        RecyclerView tiles = list.findViewById(R.id.list_activities);
        RecyclerView.Adapter adapter = tiles.getAdapter();
        // Creates and binds every holder by hand rather than relying on laid-out rows. seen++ runs
        // only for image holders that carry an activity, so n counts those tiles alone.
        for (int i = 0, seen = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(tiles, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            if (holder instanceof ActivitiesAdapter.ImageHolder && ((ActivitiesAdapter.ImageHolder) holder).activity != null
                    && seen++ == n) {
                ((ActivitiesAdapter.ImageHolder) holder).imageView.performClick();
                break;
            }
        }
        // The list's result is delivered to the grid under the original request; the id falls back
        // to -1 if the extra is missing.
        Intent result = shadowOf(list).getResultIntent();
        shadowOf(autoFill).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
        return result.getLongExtra("WARM_UP_ACTIVITY_ID", -1);
    }

    /** Long-presses slot from, moves the finger over slot to and lifts it. */
    static void drag(DragSortListView list, int from, int to) {
        View row = list.getChildAt(from), target = list.getChildAt(to);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, row.getTop() + 2, 0));
        // Calls the long-click listener directly instead of waiting for a long-press timeout,
        // which starts the drag between the down and move events.
        list.getOnItemLongClickListener().onItemLongClick(list, row, from, from);
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, target.getTop() + 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, target.getTop() + 2, 0));
        idle();
    }

    static List<Long> ids(Lesson lesson) {
        List<Long> ids = new ArrayList<>();
        // Activity ids in the lesson's stored order, for comparing slot order.
        for (LessonActivity activity : lesson.getOrderedLessonActivities()) ids.add(activity.getWarmUpActivityID());
        return ids;
    }

    static void clickDialogButton(int which) {
        // Idles first so the latest dialog is shown; it must be an AlertDialog for the cast.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }
}
