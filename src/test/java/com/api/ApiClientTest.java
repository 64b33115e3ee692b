/*
 * Exercises the app's API clients (login, the HotShot change sync, activity rating and content
 * fetches) against a running server under Robolectric. Each test then checks both the callbacks
 * and what the clients leave in the greenDAO database and in shared preferences. The login stores
 * its auth token in shared preferences, where token() reads it. The sync, rating and error tests
 * first sign in through AppTestSupport.signIn. Asynchronous results go into lists that the
 * callbacks fill, and waitFor polls those lists while running the main looper until they are
 * non-empty.
 */
package com.api;

import android.app.Application;

import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.WarmUpActivity;
import com.utils.AppSwitchUtils;
import com.utils.ModelCreation;
import com.utils.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.evneto.tacoachpremium.AppTestSupport.CARDIO_COACH;
import static com.evneto.tacoachpremium.AppTestSupport.CARDIO_COACH_PASSWORD;
import static com.evneto.tacoachpremium.AppTestSupport.COACH;
import static com.evneto.tacoachpremium.AppTestSupport.COACH_PASSWORD;
import static com.evneto.tacoachpremium.AppTestSupport.LAPSED_COACH;
import static com.evneto.tacoachpremium.AppTestSupport.LAPSED_COACH_PASSWORD;
import static com.evneto.tacoachpremium.AppTestSupport.signIn;
import static com.evneto.tacoachpremium.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The API clients against the stand-in server, called as the app calls them. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Robolectric's application, passed as the context to the implementors and to the database
     * inserts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Falls back to an empty string when no login has stored a token, so tokens compare as plain
     * strings.
     */
    private static String token() {
        return Utilities.getSharedPreferences().getString(LoginImplementor.LoginConstants.AUTH_TOKEN_PARAMETER, "");
    }

    /**
     * One sequence of four logins: an empty password with nothing saved, the cardio account, the
     * full coach account, a wrong password, then an empty password that reuses the last good one.
     */
    @Test
    public void loginGivesTokenAndModulesRefusesAWrongPasswordAndReusesTheSavedOne() throws Exception {
        LoginImplementor login = new LoginImplementor();
        // Nothing has been saved by an earlier successful login in this test, so the empty
        // password has nothing to fall back on.
        login.loginS3(app, COACH, "");
        assertFalse("no password saved yet", login.isLoginSuccess());

        login.loginS3(app, CARDIO_COACH, CARDIO_COACH_PASSWORD);
        assertTrue(login.isLoginSuccess());
        // The module flags come from the login's answer: the cardio account gets cardio only.
        assertTrue(login.isShowingCardio());
        assertFalse(login.isShowingHotshots());
        String cardioToken = token();
        assertFalse(cardioToken.isEmpty());

        // Each login uses a fresh LoginImplementor, so the flags and error texts checked belong to
        // that login alone.
        login = new LoginImplementor();
        login.loginS3(app, COACH, COACH_PASSWORD);
        assertTrue(login.isShowingHotshots() && login.isShowingCardio());
        String coachToken = token();
        // A different account receives a different token.
        assertNotEquals(cardioToken, coachToken);

        login = new LoginImplementor();
        login.loginS3(app, COACH, "wrong-password");
        assertFalse(login.isLoginSuccess());
        assertEquals("Login Error", login.getErrorTitle());
        assertTrue(login.getErrorMessage(), login.getErrorMessage().contains("password is incorrect"));
        // The refused login must not overwrite the token stored by the coach's successful login.
        assertEquals("a refused login keeps the session", coachToken, token());

        // the automatic login and the refresh pass an empty password: the last good one is used
        login = new LoginImplementor();
        login.loginS3(app, COACH, "");
        assertTrue(login.getErrorMessage(), login.isLoginSuccess());
        assertTrue(login.isShowingHotshots());
        // Reusing the saved password still performs a real login, which issues a new token.
        assertNotEquals(coachToken, token());
    }

    @Test
    public void syncBringsTheChangedActivityAndFlagsTheDeletedTermPlan() throws Exception {
        signIn(COACH, COACH_PASSWORD);
        // as an earlier sync left them: server activity 2 with older text, server term plan 3 listed
        WarmUpActivity old = WarmUpActivity.insert(null, "Forehand drill (old)", false, app);
        old.setActivityID(2);
        old.update();
        // A local plan carrying server id TermPlan_3, which the sync is expected to mark removed.
        TermPlan plan3 = ModelCreation.createNewTermPlan(AppSwitchUtils.APP_ID_HOTSHOTS, "TermPlan_3", null, "Old Green Stage Term", "green", 45, false, "");
        TermPlan.insert(plan3);

        ApiHelper helper = new ApiHelper();
        helper.prepare();
        // The callback receives a single Exception, where null means success; the list lets
        // waitFor poll for the call.
        List<Exception> result = new ArrayList<>();
        helper.fetchChangesHotShotServerData(result::add);
        waitFor("the term plan sync", () -> !result.isEmpty());
        assertNull(result.get(0));
        // the activities' update runs alongside and reports to no one
        waitFor("activity 2 updated", () -> "Forehand Rally Ladder".equals(WarmUpActivity.findByActivityID(2).getName()));

        WarmUpActivity synced = WarmUpActivity.findByActivityID(2);
        // The same local row id shows the sync updated the existing row rather than inserting a
        // second one.
        assertEquals("updated in place", old.getId(), synced.getId());
        assertEquals("Consistency", synced.getPrimaryTactics());
        assertEquals("red", synced.getColor());
        TermPlan removed = TermPlan.findByTermPlanID("TermPlan_3");
        assertTrue(removed.getIsRemoved());
        // The removed plan keeps its row but is excluded from getAllNotRemoved.
        for (TermPlan listed : TermPlan.getAllNotRemoved()) assertNotEquals(plan3.getId(), listed.getId());
        TermPlan added = TermPlan.findByTermPlanID("TermPlan_1");
        assertNotNull(added);
        assertFalse(added.getIsRemoved());
        // its lessons link the server's activities, which the same sync stores first
        assertEquals(2, added.getLessons().size());
        // Each of the new plan's two lessons links two ordered activities.
        for (com.greendao.dbmodel.Lesson lesson : added.getLessons()) assertEquals(2, lesson.getOrderedLessonActivities().size());
        // The fetch-time bookmark defaults to 0 when unset, so any positive value shows the sync
        // wrote it.
        assertTrue("the bookmark moved", Utilities.getSharedPreferences().getLong(ApiHelper.HOTSHOT_PREVIOUS_FETCH_TIME, 0) > 0);
    }

    /**
     * Submits a rating and waits for the Kotlin callback, which stores its pair as {activity,
     * error}; the error must be null, and the returned activity carries the server's totals. The
     * lambda returns Unit.INSTANCE because the callback is a Kotlin function type returning Unit.
     */
    private static WarmUpActivity rate(int activityId, int stars) {
        List<Object[]> result = new ArrayList<>();
        new ActivityImplementor().updateRating(activityId, stars, true, (activity, error) -> {
            result.add(new Object[]{activity, error});
            return Unit.INSTANCE;
        });
        waitFor("the rating", () -> !result.isEmpty());
        assertNull(result.get(0)[1]);
        return (WarmUpActivity) result.get(0)[0];
    }

    @Test
    public void ratingIsStoredByTheServerAndTheApp() throws Exception {
        signIn(CARDIO_COACH, CARDIO_COACH_PASSWORD);
        WarmUpActivity first = rate(2, 2);
        WarmUpActivity second = rate(2, 5);
        // one rating per coach: the second replaces the first, so the sum grows by 3
        int total = second.getTotalRating();
        // Rating 2 and then 5 from the same coach leaves the total as it was after the first,
        // while the rating moves from +2 to +5.
        assertEquals(first.getTotalRating().intValue(), total);
        // A difference of 5 minus 2 equals 3, compared with a 1e-9 tolerance for doubles.
        assertEquals(3.0, second.getRating() - first.getRating(), 1e-9);

        // The cardio app's local copy of activity 2 must hold the same rating and total the server
        // returned.
        WarmUpActivity stored = WarmUpActivity.findAllBy(2, AppSwitchUtils.APP_ID_CARDIO).get(0);
        assertEquals(second.getRating(), stored.getRating(), 1e-9);
        assertEquals(total, stored.getTotalRating().intValue());

        List<Double> fetched = new ArrayList<>();
        // Reads activity 2 back from the server, so the rating is checked on the server's side as
        // well as in the local store.
        new ActivityImplementor().getSelectedCardioActivities("2", (list, error) -> {
            fetched.add(list.get(0).getRating());
            return Unit.INSTANCE;
        });
        waitFor("the server's copy", () -> !fetched.isEmpty());
        assertEquals(second.getRating(), fetched.get(0), 1e-9);
    }

    /** Resource videos, holiday programme, settings: an error object in place of the list ends in the callback's error. */
    @Test
    public void anErrorObjectForAListReachesTheCallbacks() throws Exception {
        // The lapsed account is entitled to no module, so each content request is answered with an
        // error object instead of a list.
        signIn(LAPSED_COACH, LAPSED_COACH_PASSWORD);
        // A concurrent list, because the three callbacks may add from other threads while waitFor
        // reads its size.
        List<Exception> errors = new CopyOnWriteArrayList<>();
        new ActivityImplementor().getResourceActivities(app, "0", (list, error) -> {
            errors.add(error);
            return Unit.INSTANCE;
        });
        new ActivityImplementor().getHolidayProgramActivities(app, "0", (list, error) -> {
            errors.add(error);
            return Unit.INSTANCE;
        });
        new SettingsImplementor().getSettings(app, (value, error) -> {
            errors.add(error);
            return null;
        });
        waitFor("the three callbacks", () -> errors.size() == 3);
        // Parsing the error object as a list must end in a JSONException. String.valueOf makes a
        // null error print as "null" in the failure message.
        for (Exception error : errors) assertTrue(String.valueOf(error), error instanceof JSONException);
    }
}
