package com.evneto.tacoachpremium;

import android.os.Looper;
import android.view.View;

import com.api.LoginImplementor;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the stand-in server's seed accounts, signing in, waiting on the app's threads. */
public final class AppTestSupport {

    /** Seed accounts of stubs/server/data/accounts.json. */
    public static final String COACH = "coach@example.com";
    public static final String COACH_PASSWORD = "rally123";
    public static final String CARDIO_COACH = "cardio@example.com";
    public static final String CARDIO_COACH_PASSWORD = "sprint456";
    /** Entitled to no module; the server answers its content requests 200 with an error object. */
    public static final String LAPSED_COACH = "lapsed@example.com";
    public static final String LAPSED_COACH_PASSWORD = "volley789";

    private AppTestSupport() {
    }

    /** Runs the main looper (and lets background threads work) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the view out 1080 px wide and the given height tall, so a list makes the rows that fit. */
    public static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** Signs in as the app's login does (token, then the user id from the server). */
    public static LoginImplementor signIn(String user, String password) throws Exception {
        LoginImplementor login = new LoginImplementor();
        login.loginS3(RuntimeEnvironment.getApplication(), user, password);
        assertTrue(login.getErrorMessage(), login.isLoginSuccess());
        CountDownLatch done = new CountDownLatch(1);
        login.createAccount(RuntimeEnvironment.getApplication(), done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return login;
    }
}
