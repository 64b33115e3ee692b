/*
 * Tests MainActivity's activities library tab under Robolectric against the hot shots activity
 * set, or the cardio set in one test, seeded by Converter.parseActivities. openLibrary opens
 * MainActivity on that tab and fetches the fragment from its stack. shownNames lays the
 * RecyclerView out and reads each tile's name, while select and pullToRefresh work the spinners
 * and the swipe layout as a user would. Filter tests compare the shown names with
 * WarmUpActivity.getAllNotDraft. Sync tests sign in, refresh, and check that server activities
 * appear and that server-deleted ones are flagged and hidden.
 */
package com.zalnevan;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.api.ApiHelper;
import com.evneto.tacoachpremium.AppTestSupport;
import com.evneto.tacoachpremium.HomeScreenActivity;
import com.evneto.tacoachpremium.MainActivity;
import com.evneto.tacoachpremium.R;
import com.greendao.dbmodel.WarmUpActivity;
import com.utils.AppSwitchUtils;
import com.utils.Converter;
import com.utils.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.app.AlertDialog;
import android.content.DialogInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity library of MainActivity's activities tab. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesFragmentTest {

    /**
     * Set by openLibrary. Every helper reads its views from here, so they work only after
     * openLibrary has run.
     */
    private MainActivity main;

    @Before
    public void openHotShots() {
        // As the home screen's hot shots button and its first-run seeding do.
        AppSwitchUtils.setCurrentAppId(RuntimeEnvironment.getApplication(), AppSwitchUtils.APP_ID_HOTSHOTS);
        // Seeds the hot shots activities that the filter assertions compare against. The cardio
        // test reseeds with its own app id after this has run.
        Converter.parseActivities(AppSwitchUtils.APP_ID_HOTSHOTS);
        new ApiHelper().prepare();
    }

    private ActivitiesFragment openLibrary() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_BUTTON_ID, HomeScreenActivity.BUTTON_ID_ACTIVITIES);
        // setup takes the activity through create, start and resume, so the tab's fragment is
        // being attached.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the fragment transactions posted during setup; before this the tab's fragment may
        // not yet be in the stack.
        shadowOf(Looper.getMainLooper()).idle();
        return (ActivitiesFragment) main.fragmentStackManager.getFragmentInStack(R.id.tab_activities);
    }

    private List<String> shownNames() {
        RecyclerView list = main.findViewById(R.id.list_activities);
        // Laid out with a very tall height so that the children read below cover the whole list,
        // not just a screen's worth of tiles.
        AppTestSupport.layOut(list, 200000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_activites_info);
            // Children without the name view are skipped, so only activity tiles are counted.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private void select(int spinnerId, String entry) {
        Spinner spinner = main.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // There is no break, so the last matching entry wins. An entry missing from the
            // spinner is caught by the assertion below, not here.
            if (spinner.getItemAtPosition(i).equals(entry)) spinner.setSelection(i);
        }
        // Lets the fragment react to the selection, for example by refiltering or reloading the
        // other spinners, before the caller reads anything.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(entry, spinner.getSelectedItem());
    }

    /** Pulls to refresh as a swipe does, and waits until the spinner stops. */
    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout refresh = main.findViewById(R.id.swipeRefresh);
        // SwipeRefreshLayout has no getter for its listener, so reflection reads the private
        // mListener field, which holds the one the fragment registered. A renamed field in the
        // library would break this helper.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Turned on first, as a swipe does, so the wait below detects the fragment turning it off
        // when the sync ends, whether it succeeds or fails.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        AppTestSupport.waitFor("the refresh to end", () -> !refresh.isRefreshing());
    }

    @Test
    public void filterNarrowsAndSyncBringsServerActivities() throws Exception {
        // A signed-in coach is needed for the sync to fetch anything; the refresh test without a
        // session expects the list to stay as it was.
        AppTestSupport.signIn(AppTestSupport.COACH, AppTestSupport.COACH_PASSWORD);
        openLibrary();
        // The default filters show everything, including this activity, which is not red.
        assertTrue(shownNames().contains("Roll and Stop"));

        select(R.id.spinner_acticity, "Red Stage");
        List<String> red = shownNames();
        assertFalse(red.isEmpty());
        assertFalse(red.contains("Roll and Stop"));
        // Checks every stored non-draft activity: it is shown exactly when its colour is "red",
        // and the activity's name is the failure message.
        for (WarmUpActivity a : WarmUpActivity.getAllNotDraft()) {
            assertEquals(a.getName(), "red".equals(a.getColor()), red.contains(a.getName()));
        }
        // This activity comes only from the server, so it is absent before the sync.
        assertFalse(red.contains("Forehand Rally Ladder"));

        // The server's red activity arrives with the sync and shows under the same filter.
        pullToRefresh();
        // After the sync the server's red activity is listed under the still-selected red filter,
        // while its non-red one stays hidden.
        assertTrue(shownNames().contains("Forehand Rally Ladder"));
        assertFalse(shownNames().contains("Serve Target Practice"));

        // The server's change history, as HistoryViewActivity shows it: the added or updated activities still held.
        select(R.id.spinner_acticity, "Recent Content Changes");
        // Compared as sets, so neither order nor repeated tiles affect the result.
        assertEquals(Set.of("Forehand Rally Ladder", "Backhand Depth Challenge", "Volley Reaction Circle", "Serve Target Practice"),
                new HashSet<>(shownNames()));
    }

    /** A new stage keeps the chosen skill and tactic where its lists hold them, else their "all" entry. */
    @Test
    public void stageChangeKeepsChosenSkillAndTactic() {
        // Skill and tactic are chosen under Red Stage, and then the stage changes to one whose
        // lists also hold them, so both choices carry over.
        openLibrary();
        select(R.id.spinner_acticity, "Red Stage");
        select(R.id.spinner_skill, "Forehand");
        select(R.id.spinner_tactic, "Height");
        select(R.id.spinner_acticity, "All Activites");
        assertEquals("Forehand", ((Spinner) main.findViewById(R.id.spinner_skill)).getSelectedItem());
        assertEquals("Height", ((Spinner) main.findViewById(R.id.spinner_tactic)).getSelectedItem());
        List<String> shown = shownNames();
        for (WarmUpActivity a : WarmUpActivity.getAllNotDraft()) {
            // Shown exactly when Forehand is the primary or secondary skill and Height is the
            // primary or secondary tactic. These comparisons are case-sensitive, unlike the skill
            // test below.
            boolean both = "Forehand".equals(a.getPrimarySkill()) || "Forehand".equals(a.getSecondarySkill());
            both &= "Height".equals(a.getPrimaryTactics()) || "Height".equals(a.getSecondaryTactics());
            assertEquals(a.getName(), both, shown.contains(a.getName()));
        }
        // At least two activities match, so the loop above did not pass merely because nothing was
        // shown.
        assertTrue(shown.size() > 1);

        select(R.id.spinner_acticity, "Blue Stage");
        assertEquals("All skills", ((Spinner) main.findViewById(R.id.spinner_skill)).getSelectedItem());
    }

    @Test
    public void refreshWithoutSessionStopsSpinnerAndKeepsList() throws Exception {
        openLibrary();
        // No sign-in here. The refresh must still end, and the same names must stay in the same
        // order.
        List<String> before = shownNames();
        pullToRefresh();
        assertEquals(before, shownNames());
    }

    /** The coach leaves for another tab before the sync answers: nothing fails, and the library shows the synced activity on return. */
    @Test
    public void leavingDuringARefreshIsSafe() throws Exception {
        AppTestSupport.signIn(AppTestSupport.COACH, AppTestSupport.COACH_PASSWORD);
        openLibrary();
        // The stored previous fetch time changes when a sync completes, so comparing against it
        // tells when the sync has answered.
        long fetched = Utilities.getSharedPreferences().getLong(ApiHelper.HOTSHOT_PREVIOUS_FETCH_TIME, 0);
        // The helper from TermPlanFragmentTest is given the swipe layout and that completion
        // check. An empty list is what it returns when nothing failed.
        assertEquals(List.of(), TermPlanFragmentTest.pullThenLeave(main, main.findViewById(R.id.swipeRefresh),
                () -> Utilities.getSharedPreferences().getLong(ApiHelper.HOTSHOT_PREVIOUS_FETCH_TIME, 0) != fetched));
        // Returning by a tab click, as the coach would, rebuilds or reshows the library, which
        // must now list the synced activity.
        main.findViewById(R.id.tab_activities).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownNames().contains("Forehand Rally Ladder"));
    }

    @Test
    public void cardioSyncFilesWarmUpsUnderTheirType() throws Exception {
        // Switches to the cardio app and seeds its activities on top of the hot shots setup; the
        // sign-in below uses the cardio coach to match.
        AppSwitchUtils.setCurrentAppId(RuntimeEnvironment.getApplication(), AppSwitchUtils.APP_ID_CARDIO);
        Converter.parseActivities(AppSwitchUtils.APP_ID_CARDIO);
        AppTestSupport.signIn(AppTestSupport.CARDIO_COACH, AppTestSupport.CARDIO_COACH_PASSWORD);
        openLibrary();
        select(R.id.spinner_acticity, ActivitiesFragment.WARM_UP_COOL_DOWN);
        // The server's warm-up is not stored before the sync.
        assertFalse(shownNames().contains("Ladder Warm Up"));

        pullToRefresh();
        List<String> warmUps = shownNames();
        assertTrue(warmUps.contains("Ladder Warm Up"));
        // A synced activity of another type stays out of the warm-up filter.
        assertFalse(warmUps.contains("Shuttle Feed Drill"));
    }

    @Test
    public void skillFilterAndSearchNarrow() {
        openLibrary();
        select(R.id.spinner_skill, "Striking");
        List<String> striking = shownNames();
        assertTrue(striking.contains("Balloon Tap"));
        for (WarmUpActivity a : WarmUpActivity.getAllNotDraft()) {
            // Case-insensitive, so a stored skill spelled in another case still counts as
            // Striking.
            boolean hasSkill = "Striking".equalsIgnoreCase(a.getPrimarySkill()) || "Striking".equalsIgnoreCase(a.getSecondarySkill());
            assertEquals(a.getName(), hasSkill, striking.contains(a.getName()));
        }

        ActivitiesFragment fragment = (ActivitiesFragment) main.fragmentStackManager.getFragmentInStack(R.id.tab_activities);
        // The search view is looked up only after the fragment has been told to show its search
        // layout.
        fragment.showSearchLayout(true);
        androidx.appcompat.widget.SearchView search = main.findViewById(R.id.search_view);
        // false sets the text without submitting; the filter responds to the text itself, and the
        // idle below lets it run.
        search.setQuery("balloon", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Balloon Tap"), shownNames());
    }

    @Test
    public void syncFlagsServerDeletionAndLongPressDeletesOwnActivity() throws Exception {
        AppTestSupport.signIn(AppTestSupport.COACH, AppTestSupport.COACH_PASSWORD);
        // A copy of server activity 5 as an earlier sync left it; the server has deleted it since.
        WarmUpActivity retired = WarmUpActivity.insert("Retired Footwork Drill", "", false, RuntimeEnvironment.getApplication());
        retired.setName("Retired Footwork Drill");
        retired.setActivityID(5);
        retired.setColor("blue");
        retired.setIsDefault(true);
        retired.update();
        openLibrary();
        assertTrue(shownNames().contains("Retired Footwork Drill"));

        pullToRefresh();
        List<String> names = shownNames();
        assertFalse(names.contains("Retired Footwork Drill"));
        // The sync keeps the row but flags it deleted, and the list hides flagged rows.
        assertTrue(WarmUpActivity.findByActivityID(5).getDeleted());
        assertTrue(names.contains("Backhand Depth Challenge"));

        // The coach's own activity offers delete on a long press; a default one does not.
        RecyclerView list = main.findViewById(R.id.list_activities);
        View own = tileOf(list, "Backhand Depth Challenge");
        // A long press on a tile's image turns on delete mode for the list.
        own.findViewById(R.id.image_activities).performLongClick();
        // Called only for its layout pass, which rebinds the tiles into delete mode. The tile is
        // then looked up again because rebinding may have put the name on a different child view.
        shownNames();
        own = tileOf(list, "Backhand Depth Challenge");
        // A default activity keeps its delete button gone even in delete mode.
        assertEquals(View.GONE, tileOf(list, "Serve Target Practice").findViewById(R.id.btn_delete).getVisibility());
        own.findViewById(R.id.btn_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the delete dialog that the delete button opened.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shownNames().contains("Backhand Depth Challenge"));
        // Unlike the server deletion above, confirming removes the stored record entirely, so the
        // lookup by ID finds nothing.
        assertEquals(null, WarmUpActivity.findByActivityID(4));
    }

    private View tileOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_activites_info);
            if (text != null && text.getText().toString().equals(name)) return list.getChildAt(i);
        }
        // Fails the test when no laid-out tile carries the name.
        throw new AssertionError(name + " not shown");
    }
}
