/*
 * Robolectric tests of HomeScreenActivity built on three helpers. start builds the home screen
 * with the hot shots and cardio visibility extras. tapAreas waits until a module home view holds
 * five AutofitTextView children. opened clicks a view and asserts which activity the shadow
 * recorded. The first test checks module visibility for a cardio account, the seeded warm-up
 * activities and term plans, the failed token path, and that a second start adds nothing. The
 * second walks both modules' tap areas and back navigation. The third drives LocationService
 * against a shadowed LocationManager.
 */
package com.evneto.tacoachpremium;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.greendao.dbmodel.Lesson;
import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.WarmUpActivity;
import com.model.location.LocationService;
import com.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

import static com.evneto.tacoachpremium.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home hub's gates, the module homes' tap areas and the first-run seeding. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The Robolectric application, used for building intents and reaching the location system
     * service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A cardio-only account: Cardio shown, Hot Shots not, AO from the server's "Holiday Program" = "on"; the bundle seeded. */
    @Test
    public void homeShowsEntitledModulesAndAoAndSeedsBundledContent() throws Exception {
        signIn(CARDIO_COACH, CARDIO_COACH_PASSWORD);
        // Hot shots extra false, cardio extra true.
        HomeScreenActivity home = start(false, true);
        View ao = home.findViewById(R.id.ao_button);
        // The AO button only becomes visible once the server setting arrives, so visibility is
        // polled rather than read right after setup.
        waitFor("the Holiday Program setting", () -> ao.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.hotshot_button).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.cardio_button).getVisibility());

        // Seeding runs in background tasks, so the counts below are read only after those tasks
        // finish.
        StartAndLoginTest.waitForBackgroundTasks();
        // Expected seed contents: 18 warm-up activities under index 0 and 9 under index 1, and 8
        // term plans. TP-RED-01 has 3 lessons, and its "Week 1" has 2 ordered activities and play
        // index 3; findFirst().get() throws if no lesson has that name.
        assertEquals(18, WarmUpActivity.getAllActivities(0).size());
        assertEquals(9, WarmUpActivity.getAllActivities(1).size());
        assertEquals(8, TermPlan.getAllSession().size());
        TermPlan red = TermPlan.findByTermPlanID("TP-RED-01");
        assertEquals("Red Stage Term 1", red.getName());
        assertEquals(3, red.getLessons().size());
        Lesson week1 = red.getLessons().stream().filter(l -> l.getName().equals("Week 1")).findFirst().get();
        assertEquals(2, week1.getOrderedLessonActivities().size());
        assertEquals(3, (int) week1.getPlayIndex());
        assertNotNull(TermPlan.findByTermPlanID("CS-08"));
        // Without Google Play services the Firebase token task fails: no token is stored or sent
        waitFor("the token task's failure path", () -> ShadowLog.getLogsForTag("Splash screen").stream()
                .anyMatch(log -> log.msg.equals("getInstanceId failed")));
        // The "" default is returned when the key is absent, so this passes whether the token was
        // never written or was written empty.
        assertEquals("", Utilities.getSharedPreferences().getString("device_token", ""));

        // AO opens the entitled module's AO tab
        assertEquals(HomeScreenActivity.BUTTON_ID_AO, opened(home, ao, MainActivity.class).getIntExtra(HomeScreenActivity.EXTRA_BUTTON_ID, -1));
        // AO shows the cardio home, the only module this account sees.
        assertEquals(View.VISIBLE, home.findViewById(R.id.cardio_home_fragment_container).getVisibility());

        // a later start seeds nothing again
        start(false, true);
        StartAndLoginTest.waitForBackgroundTasks();
        assertEquals(18, WarmUpActivity.getAllActivities(0).size());
        assertEquals(8, TermPlan.getAllSession().size());
    }

    /** Each module home's five tap areas (from its plist) open the screens their index names; back returns home. */
    @Test
    public void moduleHomeTapAreasOpenTheirScreens() throws Exception {
        signIn(COACH, COACH_PASSWORD);
        // The first home screen is finished, so the clicks below must reach the second one's
        // fragments.
        start(true, true).finish(); // an earlier home screen (as before a logout): its fragments must not get the taps
        HomeScreenActivity home = start(true, true);
        StartAndLoginTest.waitForBackgroundTasks();

        home.findViewById(R.id.hotshot_button).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.hotshot_home_fragment_container).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.default_home_fragment_container).getVisibility());
        ViewGroup hotshot = (ViewGroup) home.getSupportFragmentManager().findFragmentById(R.id.hotshot_home_fragment).getView();
        // The areas come in child order; index 0 opens activities, 1 schedule, 2 settings, 3
        // resources, and 4 returns to the default home.
        List<View> areas = tapAreas(hotshot);
        // hotshot_splash.plist, portrait: the third area at x 0.06, y 0.7 of the view
        assertEquals(Math.round(hotshot.getWidth() * 0.06), Math.round(areas.get(2).getX()));
        assertEquals(Math.round(hotshot.getHeight() * 0.7), Math.round(areas.get(2).getY()));

        assertEquals(HomeScreenActivity.BUTTON_ID_ACTIVITIES, opened(home, areas.get(0), MainActivity.class).getIntExtra(HomeScreenActivity.EXTRA_BUTTON_ID, -1));
        opened(home, areas.get(1), ScheduleActivity.class);
        opened(home, areas.get(2), SettingsActivity.class);
        assertEquals(HomeScreenActivity.BUTTON_ID_RESOURCES, opened(home, areas.get(3), MainActivity.class).getIntExtra(HomeScreenActivity.EXTRA_BUTTON_ID, -1));
        // Area 4 starts no activity, so it is clicked directly instead of through opened.
        areas.get(4).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.default_home_fragment_container).getVisibility());

        home.findViewById(R.id.cardio_button).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.cardio_home_fragment_container).getVisibility());
        // The cardio fragment's own areas replace the hot shots list; on this home, area 3 opens
        // the PDF viewer.
        areas = tapAreas((ViewGroup) home.getSupportFragmentManager().findFragmentById(R.id.cardio_home_fragment).getView());
        opened(home, areas.get(3), PdfViewActivity.class);
        opened(home, areas.get(1), ScheduleActivity.class);
        // Back from a module home shows the default container again and does not finish the
        // activity.
        home.onBackPressed();
        assertEquals(View.VISIBLE, home.findViewById(R.id.default_home_fragment_container).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.cardio_home_fragment_container).getVisibility());
        assertFalse(home.isFinishing());
    }

    /** The location look-up the home screen and the splash start (LocationService): the fix there is, and updates that end at the first fix. */
    @Test
    public void locationLookUpReportsTheKnownFixAndEndsItsUpdates() {
        // Permission and both providers are set up before LocationService starts, so it can read
        // last-known fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        List<Location> reported = new ArrayList<>();

        // No network fix yet: the GPS one
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        // Both calls append to the same list, so sizes 1 and then 2 show that each call reported
        // exactly one fix.
        LocationService.getInstance().initLocationService(app, null, (location, country) -> reported.add(location));
        waitFor("the GPS fix", () -> reported.size() == 1);
        assertEquals(LocationManager.GPS_PROVIDER, reported.get(0).getProvider());

        // No GPS fix: the network one
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, new Location(LocationManager.NETWORK_PROVIDER));
        LocationService.getInstance().initLocationService(app, null, (location, country) -> reported.add(location));
        waitFor("the network fix", () -> reported.size() == 2);
        assertEquals(LocationManager.NETWORK_PROVIDER, reported.get(1).getProvider());

        locations.simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        // Idling the main looper runs the queued callbacks for the simulated fix; an empty
        // listener list then shows that updates were removed at that first fix.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    private HomeScreenActivity start(boolean hotshots, boolean cardio) {
        Intent intent = new Intent(app, HomeScreenActivity.class)
                .putExtra(HomeScreenActivity.EXTRA_IS_SHOWING_HOTSHOTS, hotshots)
                .putExtra(HomeScreenActivity.EXTRA_IS_SHOWING_CARDIO, cardio);
        // setup() runs create, start and resume, so the returned screen is visible and clickable.
        return Robolectric.buildActivity(HomeScreenActivity.class, intent).setup().get();
    }

    private static List<View> tapAreas(ViewGroup splash) {
        List<View> areas = new ArrayList<>();
        // The list is cleared on each poll so that children counted on earlier passes don't pile
        // up; only direct AutofitTextView children are counted, and the wait ends at exactly five.
        waitFor("the tap areas", () -> {
            areas.clear();
            for (int i = 0; i < splash.getChildCount(); i++) {
                if (splash.getChildAt(i) instanceof AutofitTextView) areas.add(splash.getChildAt(i));
            }
            return areas.size() == 5;
        });
        return areas;
    }

    private static Intent opened(HomeScreenActivity home, View area, Class<?> screen) {
        area.performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // intent of its own click.
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The screen's simple name labels the failure when the click started nothing.
        assertNotNull(screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
