package com.zalnevan;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.api.ApiHelper;
import com.evneto.tacoachpremium.AppTestSupport;
import com.evneto.tacoachpremium.R;
import com.evneto.tacoachpremium.ScheduleActivity;
import com.evneto.tacoachpremium.SearchEventActivity;
import com.greendao.dbmodel.Event;
import com.greendao.dbmodel.TermPlan;
import com.utils.AppSwitchUtils;
import com.utils.Converter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Searching events (SearchEventActivity -> SearchEventFragment) by colour, weekday and text. */
@RunWith(RobolectricTestRunner.class)
public class SearchEventFragmentTest {

    @Test
    public void filtersFindAndExcludeEvents() {
        Converter.parseActivities(AppSwitchUtils.APP_ID_HOTSHOTS);
        Converter.parseTermPlans(AppSwitchUtils.APP_ID_HOTSHOTS);
        event("Blue Monday", TermPlan.getByColor("blue").get(0), Calendar.MONDAY);
        event("Red Friday", TermPlan.getByColor("red").get(0), Calendar.FRIDAY);
        SearchEventActivity search = openSearch();

        assertEquals(Arrays.asList("Blue Monday", "Red Friday"), names(search));
        click(search, R.id.bt_red);
        assertEquals(Arrays.asList("Red Friday"), names(search));
        click(search, R.id.bt_color_all);
        click(search, R.id.bt_mon);
        assertEquals(Arrays.asList("Blue Monday"), names(search));
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("friday", false);
        idle();
        assertEquals(Arrays.asList(), names(search));
        click(search, R.id.bt_date_all);
        assertEquals(Arrays.asList("Red Friday"), names(search));
    }

    /** The cardio filter finds the events of the bundled sessions and of those synced from the server. */
    @Test
    public void cardioFilterFindsSessions() throws Exception {
        AppSwitchUtils.setCurrentAppId(RuntimeEnvironment.getApplication(), AppSwitchUtils.APP_ID_CARDIO);
        Converter.parseActivities(AppSwitchUtils.APP_ID_CARDIO);
        Converter.parseTermPlans(AppSwitchUtils.APP_ID_CARDIO);
        event("Sprint Club", TermPlan.getAllSession().get(0), Calendar.TUESDAY);
        syncSessions();
        event("Court Club", TermPlan.findByTermPlanID("CardioSession_1"), Calendar.THURSDAY);
        SearchEventActivity search = openSearch();

        click(search, R.id.bt_cardio);
        assertEquals(Arrays.asList("Court Club", "Sprint Club"), names(search));
        click(search, R.id.bt_blue);
        assertEquals(Arrays.asList(), names(search));
    }

    /** One date of the event on the next given weekday, 10:00 to 11:00. */
    private static void event(String name, TermPlan plan, int weekday) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 0);
        while (start.get(Calendar.DAY_OF_WEEK) != weekday) start.add(Calendar.DATE, 1);
        Event.insert(null, name, plan, start.getTime(), new Date(start.getTimeInMillis() + 3600000), 1);
    }

    /** Signs in as the cardio coach and syncs the server's sessions as the app does. */
    static void syncSessions() throws Exception {
        AppTestSupport.signIn(AppTestSupport.CARDIO_COACH, AppTestSupport.CARDIO_COACH_PASSWORD);
        ApiHelper helper = new ApiHelper();
        helper.prepare();
        List<Exception> synced = new ArrayList<>();
        helper.fetchChangesCardioServerData(synced::add);
        AppTestSupport.waitFor("the session sync", () -> !synced.isEmpty());
        assertNull(synced.get(0));
    }

    /** The calendar's search button. */
    private static SearchEventActivity openSearch() {
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        idle();
        schedule.findViewById(R.id.bt_search).performClick();
        SearchEventActivity search = Robolectric.buildActivity(SearchEventActivity.class,
                shadowOf(schedule).getNextStartedActivity()).setup().get();
        idle();
        return search;
    }

    private static void click(SearchEventActivity search, int id) {
        search.findViewById(id).performClick();
        idle();
    }

    /** The event names the result list shows, sorted. */
    private static List<String> names(SearchEventActivity search) {
        RecyclerView list = search.findViewById(R.id.list_event_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.tv_event_name);
            if (name != null) names.add(((TextView) name).getText().toString());
        }
        Collections.sort(names);
        return names;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
