/*
 * Checks the push and download services against a running backend and Robolectric's shadows: a
 * changed device token is posted to the server, HomeScreenActivity's token task fails without
 * Google Play services, a message with a notification part shows a notification, and the download
 * service without extras only logs. The network tests sign in through AppTestSupport and wait on
 * log lines, since the answers arrive on other threads; logs() picks messages by tag and prefix
 * from ShadowLog.
 */
package com.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.api.FirebaseImplementor;
import com.evneto.tacoachpremium.AppTestSupport;
import com.evneto.tacoachpremium.HomeScreenActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** A changed token, posted as HomeScreenActivity posts it once its token task succeeds, is saved by the server. */
    @Test
    public void changedTokenReachesServer() throws Exception {
        AppTestSupport.signIn(AppTestSupport.COACH, AppTestSupport.COACH_PASSWORD);
        // A random token, so it differs from any token the server already holds.
        Utilities.getSharedPreferences().edit().putString(FirebaseImplementor.DEVICE_TOKEN, "token-" + UUID.randomUUID()).apply();
        new FirebaseImplementor().sendDeviceInfo();
        // The reply comes back asynchronously; its log line is the only sign the test can wait on.
        AppTestSupport.waitFor("the server's answer", () -> !logs("FirebaseImplementor", "Response: ").isEmpty());
        String answer = logs("FirebaseImplementor", "Response: ").get(0);
        assertTrue(answer, answer.contains("\"status\":\"saved\"") && answer.contains("\"user_id\":101"));
    }

    /** Without Google Play services HomeScreenActivity's token task fails: nothing is stored or posted, no crash. */
    @Test
    public void homeScreenTokenTaskFailsWithoutPlayServices() throws Exception {
        AppTestSupport.signIn(AppTestSupport.COACH, AppTestSupport.COACH_PASSWORD);
        // Setup runs the activity's onCreate, which starts the token task.
        Robolectric.buildActivity(HomeScreenActivity.class).setup();
        AppTestSupport.waitFor("the token task", () -> !logs("Splash screen", "getInstanceId failed").isEmpty());
        // An empty default means that no token was stored.
        assertEquals("", Utilities.getSharedPreferences().getString(FirebaseImplementor.DEVICE_TOKEN, ""));
    }

    /** A message with a notification part shows a notification with its title and text. */
    @Test
    public void messageShowsNotification() {
        Bundle data = new Bundle();
        // The keys RemoteMessage reads as its notification part, with its title and body.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Court change");
        data.putString("gcm.n.body", "Tonight's session moves to court 3");
        // The service is only created; onMessageReceived is called directly, so no message is
        // delivered through Firebase.
        TAFirebaseMessagingService service = Robolectric.buildService(TAFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification, so the message is not shown twice.
        assertEquals(1, shown.size());
        assertEquals("Court change", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tonight's session moves to court 3", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** The download service started without its extras logs the empty parameter, no crash. */
    @Test
    public void downloadWithoutExtrasLogsTheEmptyParameter() {
        // An intent with no extras at all.
        Robolectric.buildService(DownloadFileService.class).create().get().onHandleIntent(new Intent());
        assertEquals(1, logs("DownloadFileService", "FAILED - empty parameter").size());
    }

    private static List<String> logs(String tag, String prefix) {
        // Messages under the tag whose text starts with the prefix, in the order they were logged.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
    }
}
