package com.zalnevan;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.api.ApiHelper;
import com.evneto.tacoachpremium.AppTestSupport;
import com.evneto.tacoachpremium.LessonDetailActivity;
import com.evneto.tacoachpremium.MainActivity;
import com.evneto.tacoachpremium.R;
import com.evneto.tacoachpremium.TermPlanLessonsActivity;
import com.evneto.tacoachpremium.ViewLessonDetailsActivity;
import com.greendao.dbmodel.Lesson;
import com.greendao.dbmodel.TermPlan;
import com.utils.AppSwitchUtils;
import com.utils.Converter;
import com.utils.UtilSQLHelper;
import com.utils.Utilities;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The term plan list of MainActivity's term plans tab, its filter, refresh and plan screens. */
@RunWith(RobolectricTestRunner.class)
public class TermPlanFragmentTest {

    @Test
    public void plansAreGroupedFilteredAndOpenToTheirLessons() {
        Converter.parseActivities(AppSwitchUtils.APP_ID_HOTSHOTS);
        Converter.parseTermPlans(AppSwitchUtils.APP_ID_HOTSHOTS);
        plan("Winter group", "blue", false);
        plan("Half done", "red", true);
        MainActivity main = openTermPlans();

        List<String> rows = rows(shown(main));
        assertEquals("MY TERM PLANS", rows.get(0).trim());
        assertEquals("Winter group", rows.get(1));
        assertFalse(rows.contains("Half done"));
        assertTrue(rows.indexOf(("BLUE " + TermPlan.getAgeRangeText("blue")).toUpperCase()) > 1);

        select(main, "Red Stage");
        List<String> red = TermPlan.getByColor("red", false).stream().map(TermPlan::getName).collect(Collectors.toList());
        List<String> shownNames = names(shown(main));
        assertFalse(red.isEmpty());
        assertEquals(red.size(), shownNames.size());
        assertTrue(shownNames.containsAll(red));
        assertEquals(red.size() + 1, rows(shown(main)).size());     // the red heading alone

        TermPlan opened = TermPlan.findByName(shownNames.get(0), main);
        clickRow(shown(main), shownNames.get(0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(opened.getId().longValue(), intent.getLongExtra(TermPlanLessonsActivity.EXTRA_TERM_PLAN_ID, -1));
        TermPlanLessonsActivity lessons = Robolectric.buildActivity(TermPlanLessonsActivity.class, intent).setup().get();
        ViewGroup stack = lessons.findViewById(R.id.activity_term_plan_root);
        assertEquals(opened.getLessons().size(), stack.getChildCount());
        assertEquals("LESSON 1", ((TextView) stack.getChildAt(0).findViewById(R.id.lesson_title)).getText().toString());

        stack.getChildAt(0).findViewById(R.id.lesson_title).performClick();
        Intent lessonDetail = shadowOf(lessons).getNextStartedActivity();
        assertEquals(LessonDetailActivity.class.getName(), lessonDetail.getComponent().getClassName());
        Lesson first = opened.getLessons().get(0);
        assertEquals(first.getId().longValue(), lessonDetail.getLongExtra(LessonDetailActivity.LESSON_ID, -1));
        Robolectric.buildActivity(LessonDetailActivity.class, lessonDetail).setup();

        ListView activities = stack.getChildAt(0).findViewById(R.id.lesson_activities);
        activities.getAdapter().getView(0, null, activities).findViewById(R.id.text_view).performClick();
        Intent details = shadowOf(lessons).getNextStartedActivity();
        assertEquals(ViewLessonDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(first.getOrderedLessonActivities().get(0).getWarmUpActivityID().longValue(),
                details.getLongExtra("WARM_UP_ACTIVITY_ID", -1));

        lessons.findViewById(R.id.btn_favourite).performClick();
        select(main, "Favourites");
        assertEquals(List.of(opened.getName()), names(shown(main)));
    }

    /** A lesson's activity that a sync deleted: its row, in a reused view, shows and opens no other activity. */
    @Test
    public void rowOfADeletedActivityShowsNoOther() {
        Converter.parseActivities(AppSwitchUtils.APP_ID_HOTSHOTS);
        Converter.parseTermPlans(AppSwitchUtils.APP_ID_HOTSHOTS);
        TermPlan plan = TermPlan.findByTermPlanID("TP-RED-01");
        plan.getLessons().get(0).getOrderedLessonActivities().get(0).getWarmUpActivity().deleteActivity();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TermPlanLessonsActivity.class)
                .putExtra(TermPlanLessonsActivity.EXTRA_TERM_PLAN_ID, plan.getId());
        TermPlanLessonsActivity lessons = Robolectric.buildActivity(TermPlanLessonsActivity.class, intent).setup().get();
        ListView activities = ((ViewGroup) lessons.findViewById(R.id.activity_term_plan_root)).getChildAt(0).findViewById(R.id.lesson_activities);
        View reused = activities.getAdapter().getView(1, null, activities);
        TextView deleted = activities.getAdapter().getView(0, reused, activities).findViewById(R.id.text_view);
        assertEquals("", deleted.getText().toString());
        deleted.performClick();
        assertNull(shadowOf(lessons).getNextStartedActivity());
    }

    @Test
    public void refreshStopsOnAnErrorAndBringsTheServersPlansWhenSignedIn() throws Exception {
        Converter.parseActivities(AppSwitchUtils.APP_ID_HOTSHOTS);
        MainActivity main = openTermPlans();
        SwipeRefreshLayout refresh = shown(main).getView().findViewById(R.id.swipeRefresh);
        new ApiHelper().prepare();                              // as a login does, before its first sync
        pull(refresh);
        AppTestSupport.waitFor("the spinner to stop on the server's refusal", () -> !refresh.isRefreshing());
        assertTrue(names(shown(main)).isEmpty());

        AppTestSupport.signIn(AppTestSupport.COACH, AppTestSupport.COACH_PASSWORD);
        pull(refresh);
        AppTestSupport.waitFor("the spinner to stop", () -> !refresh.isRefreshing());
        List<String> names = names(shown(main));
        assertFalse(names.isEmpty());
        assertEquals(TermPlan.filterByDraft(TermPlan.getAllNotRemoved(), false).size(), names.size());
    }

    /** The coach leaves for another tab before the sync answers: nothing fails, and the list shows the server's plans on return. */
    @Test
    public void leavingDuringARefreshIsSafe() throws Exception {
        Converter.parseActivities(AppSwitchUtils.APP_ID_HOTSHOTS);
        new ApiHelper().prepare();
        AppTestSupport.signIn(AppTestSupport.COACH, AppTestSupport.COACH_PASSWORD);
        MainActivity main = openTermPlans();
        SwipeRefreshLayout refresh = shown(main).getView().findViewById(R.id.swipeRefresh);
        long fetched = Utilities.getSharedPreferences().getLong(ApiHelper.HOTSHOT_PREVIOUS_FETCH_TIME, 0);
        assertEquals(List.of(), pullThenLeave(main, refresh,
                () -> Utilities.getSharedPreferences().getLong(ApiHelper.HOTSHOT_PREVIOUS_FETCH_TIME, 0) != fetched));
        main.findViewById(R.id.tab_term_plans).performClick();
        assertFalse(names(shown(main)).isEmpty());
    }

    static void plan(String name, String colour, boolean draft) {
        TermPlan plan = TermPlan.insert(null, name, colour, 45, draft, RuntimeEnvironment.getApplication());
        plan.setOverview("Own plan");
        plan.update();
    }

    static MainActivity openTermPlans() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_BUTTON_ID, MainActivity.BUTTON_ID_ACTIVITIES);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(R.id.tab_term_plans).performClick();
        return main;
    }

    static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
    }

    static void select(MainActivity main, String filter) {
        Spinner spinner = shown(main).getView().findViewById(R.id.spinner_term_plan_type);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (filter.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        shown(main);
    }

    /** Swipes down as a coach does: the layout shows its spinner and calls its refresh listener. */
    static void pull(SwipeRefreshLayout refresh) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /**
     * Pulls, then leaves through the builder tab before the server's answer is in; returns what the
     * app's threads threw until it was. The app's database is held while the coach leaves: the
     * answer stores its rows before it reaches the screen, so it comes after.
     */
    static List<Throwable> pullThenLeave(MainActivity main, SwipeRefreshLayout refresh, BooleanSupplier answered) throws Exception {
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        Database db = UtilSQLHelper.getDaoSession().getDatabase();
        try {
            db.beginTransaction();
            try {
                pull(refresh);
                main.findViewById(R.id.tab_builder).performClick();
                main.getSupportFragmentManager().executePendingTransactions();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            long end = System.currentTimeMillis() + 20000;
            while (thrown.isEmpty() && !answered.getAsBoolean()) {
                assertTrue("timed out waiting for the answer", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
            Thread.sleep(300);
            shown(main);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return thrown;
    }

    /** Each row of the grouped list, bound as the list binds it: titles and plan names. */
    static List<View> rowViews(Fragment termPlans) {
        RecyclerView list = termPlans.getView().findViewById(R.id.list_term_plan);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    static List<String> rows(Fragment termPlans) {
        List<String> texts = new ArrayList<>();
        for (View row : rowViews(termPlans)) {
            TextView text = row.findViewById(R.id.tv_term_plan_name);
            if (text == null) text = row.findViewById(R.id.tv_age);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    public static List<String> names(Fragment termPlans) {
        List<String> names = new ArrayList<>();
        for (View row : rowViews(termPlans)) {
            TextView name = row.findViewById(R.id.tv_term_plan_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    static void clickRow(Fragment termPlans, String name) {
        for (View row : rowViews(termPlans)) {
            TextView text = row.findViewById(R.id.tv_term_plan_name);
            if (text != null && name.equals(text.getText().toString())) row.performClick();
        }
    }
}
