/*
 * Robolectric test that signs in as the coach, clicks the activity picker's history button, builds
 * HistoryViewActivity from the recorded intent and waits for server rows. The rows helper lays out
 * the wrapped list and reads each row as "action date". The test checks that a seeded delete entry
 * is present and that dates never rise from top to bottom. It then fires the swipe-refresh
 * listener and checks that the row count stays the same. The app id, activity parsing and sign-in
 * all come before the picker is built.
 */
package com.evneto.tacoachpremium;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.utils.AppSwitchUtils;
import com.utils.Converter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity change history, opened from the activity picker's history button. */
@RunWith(RobolectricTestRunner.class)
public class HistoryViewActivityTest {

    /** The rows shown, as "action date", top first. */
    private static List<String> rows(HistoryViewActivity screen) {
        // The wrapped ListView holds the actual row views.
        ListView list = screen.getListView().getWrappedList();
        // A ListView only creates children for rows that fit, so laying it out with 20000 as the
        // size lets long histories produce a child for every row.
        AppTestSupport.layOut(list, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView action = list.getChildAt(i).findViewById(R.id.tvAction);
            TextView date = list.getChildAt(i).findViewById(R.id.tvDate);
            // Children without a tvAction view are skipped; a row with an action is expected to
            // have a date too.
            if (action != null) rows.add(action.getText() + " " + date.getText());
        }
        return rows;
    }

    @Test
    public void historyButtonShowsServerHistoryAndRefreshes() throws Exception {
        AppSwitchUtils.setCurrentAppId(RuntimeEnvironment.getApplication(), 0);
        Converter.parseActivities(0);
        AppTestSupport.signIn(AppTestSupport.COACH, AppTestSupport.COACH_PASSWORD);

        ActivityListActivity picker = Robolectric.buildActivity(ActivityListActivity.class).setup().get();
        picker.findViewById(R.id.btn_history).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(HistoryViewActivity.class.getName(), next.getComponent().getClassName());

        HistoryViewActivity screen = Robolectric.buildActivity(HistoryViewActivity.class, next).setup().get();
        assertEquals("Activity History", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // The history loads asynchronously, so rows are read only once at least one has appeared.
        AppTestSupport.waitFor("the server's history", () -> !rows(screen).isEmpty());
        List<String> shown = rows(screen);
        // The seed's deleted activity among them, newest first.
        assertTrue(shown.toString(), shown.contains("delete 2023-01-15 12:00:00"));
        // Each adjacent pair is compared on the text after the first space, the date; "yyyy-MM-dd
        // HH:mm:ss" strings sort in time order, so "2023-01-15 12:00:00" >= "2023-01-14 09:30:00"
        // passes, and equal dates pass too.
        for (int i = 1; i < shown.size(); i++) {
            String newer = shown.get(i - 1), older = shown.get(i);
            assertTrue(shown.toString(), newer.substring(newer.indexOf(' ')).compareTo(older.substring(older.indexOf(' '))) >= 0);
        }

        SwipeRefreshLayout refresh = screen.getSwipeToRefresh();
        // SwipeRefreshLayout has no public getter for its listener, so reflection reads the
        // private mListener field to trigger a refresh as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is turned on first, as a real swipe shows the spinner, so the wait below can
        // see the activity turn it off.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        AppTestSupport.waitFor("the refresh to end", () -> !refresh.isRefreshing());
        // A reload of the same history yields the same number of rows.
        assertEquals(shown.size(), rows(screen).size());
    }
}
