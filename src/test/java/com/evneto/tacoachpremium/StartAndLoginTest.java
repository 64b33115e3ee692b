/*
 * Drives the app's start and sign-in path under Robolectric and checks what each step leaves
 * behind. The path runs from the launcher's splash through the login form to the home screen, then
 * on to the token refresh service. After each step the tests read the shared preferences, the
 * local database, and the next activity, service or broadcast that was recorded. Each test builds
 * its own screens from the intents the previous screen started. Work that finishes after a click
 * is awaited through waitFor, waitForBackgroundTasks and alert before anything is read.
 */
package com.evneto.tacoachpremium;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.api.ApiHelper;
import com.api.LoginImplementor;
import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.WarmUpActivity;
import com.services.TokenRefreshingService;
import com.utils.KeychainPasswordItem;
import com.utils.Utilities;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.evneto.tacoachpremium.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Start and automatic re-login, login, session refresh and forced logout. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    /**
     * The Robolectric application, used to build intents and to read the services and broadcasts
     * it recorded.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** From the launcher's splash to the login screen; empty field, wrong password, good account. */
    @Test
    public void loginAlertsOnEmptyFieldAndWrongPasswordThenSyncsAndOpensHome() {
        // setup() runs the splash through create, start and resume, so its buttons exist before
        // the click.
        Activity splash = Robolectric.buildActivity(SplashBeforeLoginActivity.class).setup().get();
        button(splash, "Log in").performClick();
        // getNextStartedActivity takes the intent the click recorded, and the login screen is
        // built from that same intent.
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        EditText user = login.findViewById(R.id.et_username);
        EditText password = login.findViewById(R.id.et_password);

        // Only the username is filled, so this click must be refused with the empty-field alert.
        user.setText(COACH);
        button(login, "Log in").performClick();
        AlertDialog empty = alert();
        assertEquals("You must enter both username and password", shadowOf(empty).getMessage().toString());
        empty.dismiss();

        // The refusal's text sits in a TextView set as the dialog's view, which is why it is read
        // through getView rather than getMessage.
        password.setText("wrong-password");
        button(login, "Log in").performClick();
        AlertDialog refused = alert();
        assertEquals("Login Error", shadowOf(refused).getTitle().toString());
        assertTrue(((TextView) shadowOf(refused).getView()).getText().toString().contains("incorrect"));
        refused.dismiss();

        password.setText(COACH_PASSWORD);
        button(login, "Log in").performClick();
        AlertDialog welcome = alert();
        assertEquals("Welcome", shadowOf(welcome).getTitle().toString());
        // A good login stores the typed name and the server's numeric id 101. Both fetch times
        // must be above zero, showing the hot shots and cardio syncs ran before the welcome alert.
        SharedPreferences prefs = Utilities.getSharedPreferences();
        assertEquals(COACH, prefs.getString("UserID", ""));
        assertEquals(101, prefs.getInt(LoginImplementor.LoginConstants.USER_ID_PARAMETER, 0));
        assertTrue("first sync ran", prefs.getLong(ApiHelper.HOTSHOT_PREVIOUS_FETCH_TIME, 0) > 0
                && prefs.getLong(ApiHelper.CARDIO_PREVIOUS_FETCH_TIME, 0) > 0);
        // Module 0 holds the hot shots activities and module 1 the cardio ones, the same ids the
        // other tests pass to setCurrentAppId.
        assertTrue(names(WarmUpActivity.getAllActivities(0)).contains("Serve Target Practice"));
        assertTrue(names(WarmUpActivity.getAllActivities(1)).contains("Ladder Warm Up"));

        welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The login finishes only after the alert's button is handled, so the started intent is
        // read once it is finishing.
        waitFor("the home screen", login::isFinishing);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra(HomeScreenActivity.EXTRA_IS_SHOWING_HOTSHOTS, false));
        assertTrue(home.getBooleanExtra(HomeScreenActivity.EXTRA_IS_SHOWING_CARDIO, false));

        // the home seeds the bundle although the first sync stored the server's activities first
        Robolectric.buildActivity(HomeScreenActivity.class, home).setup();
        // The home's seeding runs as background tasks, so the bundled activities and term plans
        // are checked only after those tasks end.
        waitForBackgroundTasks();
        assertTrue(names(WarmUpActivity.getAllActivities(0)).contains("Rally Ready"));
        assertNotNull(TermPlan.findByTermPlanID("TP-RED-01"));
        assertNotNull(TermPlan.findByTermPlanID("CS-08"));

        // The session refresh starts 55 minutes after the login
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(55));
        assertEquals(TokenRefreshingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** An account entitled to no module gets past the loading to the home screen. */
    @Test
    public void loginWithNoModuleOpensHome() {
        // This account is entitled to no module, yet its welcome alert must still be confirmed for
        // the login to go on.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(LAPSED_COACH);
        ((EditText) login.findViewById(R.id.et_password)).setText(LAPSED_COACH_PASSWORD);
        button(login, "Log in").performClick();
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the home screen", login::isFinishing);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        // The defaults are true, so a missing extra would fail these checks; passing means the
        // login wrote false.
        assertFalse(home.getBooleanExtra(HomeScreenActivity.EXTRA_IS_SHOWING_HOTSHOTS, true));
        assertFalse(home.getBooleanExtra(HomeScreenActivity.EXTRA_IS_SHOWING_CARDIO, true));
    }

    /** The manifest's launcher, after an earlier successful login, logs in again and opens home. */
    @Test
    public void launcherLogsInAgainAfterEarlierSuccess() throws Exception {
        // The prefs mark an earlier success but hold an empty token, so the splash can only reach
        // home by logging in again.
        signIn(CARDIO_COACH, CARDIO_COACH_PASSWORD);
        Utilities.getSharedPreferences().edit().putString("UserID", CARDIO_COACH)
                .putBoolean("SHARED_PREFS_SUCCESS_BEFORE", true).putString(LoginImplementor.LoginConstants.AUTH_TOKEN_PARAMETER, "").apply();

        // The package's launch intent must name the splash, proving the manifest makes it the
        // launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashBeforeLoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashBeforeLoginActivity.class, launch).setup().get();
        // The automatic login finishes the splash without any click; waiting covers its network
        // round trip.
        waitFor("automatic login", splash::isFinishing);

        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra(HomeScreenActivity.EXTRA_IS_SHOWING_CARDIO, false));
        assertFalse(home.getBooleanExtra(HomeScreenActivity.EXTRA_IS_SHOWING_HOTSHOTS, true));
        // A non-empty token here shows the repeated login stored a fresh one.
        assertFalse(Utilities.getSharedPreferences().getString(LoginImplementor.LoginConstants.AUTH_TOKEN_PARAMETER, "").isEmpty());
    }

    /** A refresh renews the token; one without network keeps the session; a refused one clears the session and sends the screen back to the splash. */
    @Test
    public void refusedRefreshReturnsToSplash() throws Exception {
        signIn(COACH, COACH_PASSWORD);
        SharedPreferences prefs = Utilities.getSharedPreferences();
        prefs.edit().putString("UserID", COACH).apply();
        Intent intent = new Intent(app, HomeScreenActivity.class)
                .putExtra(HomeScreenActivity.EXTRA_IS_SHOWING_HOTSHOTS, true).putExtra(HomeScreenActivity.EXTRA_IS_SHOWING_CARDIO, true);
        // The home's background seeding is awaited so that it does not overlap the refresh runs
        // below.
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, intent).setup().get();
        waitForBackgroundTasks();

        String token = prefs.getString(LoginImplementor.LoginConstants.AUTH_TOKEN_PARAMETER, "");
        refresh();
        // The captured token is the getString default, so a missing key does not count as renewed.
        waitFor("renewed token", () -> !token.equals(prefs.getString(LoginImplementor.LoginConstants.AUTH_TOKEN_PARAMETER, token)));
        // Passes once any broadcast recorded so far carries the service's action with login
        // success set.
        waitFor("refresh broadcast", () -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                TokenRefreshingService.SERVICE_NAME.equals(i.getAction()) && i.getBooleanExtra(TokenRefreshingService.EXTRA_LOGIN_SUCCESS, false)));
        assertFalse(home.isFinishing());

        // no network during a run: no refusal, the session stays
        ProxySelector proxies = ProxySelector.getDefault();
        // Every address is routed through an HTTP proxy on loopback port 1, so connections that
        // consult the default selector cannot reach the server.
        ProxySelector.setDefault(new ProxySelector() {
            @Override public List<Proxy> select(URI uri) { return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1))); }
            @Override public void connectFailed(URI uri, SocketAddress address, IOException e) { }
        });
        try {
            TokenRefreshingService offline = refresh();
            waitFor("the offline run", () -> shadowOf(offline).isStoppedBySelf());
        } finally {
            // Restored in finally, so a failed wait does not leave later tests without network.
            ProxySelector.setDefault(proxies);
        }
        // A network failure is not a refusal, so the user id stays and the home stays open.
        assertEquals(COACH, prefs.getString("UserID", ""));
        assertFalse(home.isFinishing());

        // A different saved password makes the next refresh's login fail, which must clear the
        // user id and send the home back to the splash.
        new KeychainPasswordItem().savePassword(app, "changed-elsewhere");
        refresh();
        waitFor("forced logout", home::isFinishing);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashBeforeLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", prefs.getString("UserID", ""));
    }

    /**
     * Creates the service and delivers one start command (flags 0, start id 1). The instance is
     * returned so a caller can wait for it to stop itself.
     */
    private TokenRefreshingService refresh() {
        return Robolectric.buildService(TokenRefreshingService.class, new Intent(app, TokenRefreshingService.class))
                .create().startCommand(0, 1).get();
    }

    /** Waits for the AsyncTasks started so far (they run one after another). */
    static void waitForBackgroundTasks() {
        AtomicBoolean done = new AtomicBoolean();
        // The serial executor runs tasks in order, so this marker runs only after every task
        // queued before it has ended; tasks queued later are not covered.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor("background tasks", done::get);
    }

    /** The alert shown last, once it is shown (the progress dialogs are alerts too). */
    private static AlertDialog alert() {
        waitFor("an alert", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so a showing spinner would otherwise be
            // returned.
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Collects the names so the tests can check membership with contains.
     */
    private static java.util.List<String> names(java.util.List<WarmUpActivity> activities) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (WarmUpActivity activity : activities) names.add(activity.getName());
        return names;
    }

    static Button button(Activity activity, String text) {
        Button button = find(activity.getWindow().getDecorView(), text);
        // The message names the missing button's text when the search finds nothing.
        assertNotNull("button " + text, button);
        return button;
    }

    /**
     * Depth-first search that returns the first Button, in child order, whose text exactly
     * matches, or null when none does.
     */
    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
