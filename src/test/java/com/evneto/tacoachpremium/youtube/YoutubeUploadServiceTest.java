/*
 * Robolectric tests of the video upload path: the builder form's upload button, the account
 * picker's result, and then YoutubeUploadService.onHandleIntent. They check the draft's stored
 * video path and the last notification posted. The first test walks the whole path through
 * MainActivity and puts ShadowToken on the credential so the service gets a token. The other two
 * build the service intent by hand to reach the failure notifications. Each test adds the account
 * to the shadow AccountManager, or leaves it out, before the service runs, and all three share
 * draftWithMedia and the notification helpers.
 */
package com.evneto.tacoachpremium.youtube;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.evneto.tacoachpremium.MainActivity;
import com.evneto.tacoachpremium.R;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.greendao.dbmodel.WarmUpActivity;
import com.zalnevan.ActivitiesBuilderFormFragment;
import com.zalnevan.ActivityBuilderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The builder form's upload button, the account choice and YoutubeUploadService. Google Play
 * services is absent here: its account chooser is only started, and its token call fails, so
 * the upload test gives the credential a token the way Play services would.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeUploadServiceTest {

    /**
     * The account name registered with the shadow AccountManager and handed back as the picker's
     * choice; ShadowToken puts it into the token, so the token belongs to this account only.
     */
    static final String ACCOUNT = "coach@example.com";

    /** Play services' part: the token for the chosen account. */
    @Implements(GoogleAccountCredential.class)
    public static class ShadowToken {
        @Implementation
        protected String getToken() {
            return "token-of-" + ACCOUNT;
        }
    }

    @Test
    @Config(shadows = ShadowToken.class)
    public void draftsVideoIsUploadedWithTheChosenAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The account has to be on the shadow device before the service runs; the third test skips
        // this step to get the "not on this device" notification.
        shadowOf(AccountManager.get(app)).addAccount(new Account(ACCOUNT, "com.google"));
        WarmUpActivity draft = draftWithMedia();
        // The bytes are read before the upload because afterwards the draft's video path is
        // replaced by the returned link; they are compared with what that link serves.
        byte[] video = Files.readAllBytes(new File(draft.getVideoPath()).toPath());
        MainActivity main = ActivityBuilderTest.openActivityBuilder();
        ListView drafts = ActivityBuilderTest.shown(main).getView().findViewById(R.id.lv_activities);
        // Clicking the name in the first list row opens that draft in the builder form, so the
        // shown fragment is looked up again on the next line.
        drafts.getAdapter().getView(0, null, drafts).findViewById(R.id.tv_activties_name).performClick();
        Fragment form = ActivityBuilderTest.shown(main);

        View upload = ActivityBuilderTest.row(form, ActivityBuilderTest.VIDEO).findViewById(R.id.tv_upload_youtube);
        upload.performClick();
        // The upload click must open the account picker for a result with the form's request code;
        // the service is started only once that result arrives.
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivitiesBuilderFormFragment.REQUEST_ACCOUNT_PICKER, chooser.requestCode);
        // Sends back RESULT_OK with the account name, as the picker would, which makes the form
        // start the upload service.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));

        // The started intent carries the video file as its data URI and the chosen account under
        // ACCOUNT_KEY; the other two tests build an intent of the same shape by hand.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(Uri.fromFile(new File(draft.getVideoPath())), start.getData());
        assertEquals(ACCOUNT, start.getStringExtra(YoutubeUploadService.ACCOUNT_KEY));
        // create() only creates the service, so onHandleIntent is called here on the test thread;
        // the upload is finished before the asserts run.
        Robolectric.buildIntentService(YoutubeUploadService.class, start).create().get().onHandleIntent(start);

        // The draft is read back by id because the service stores the uploaded video's link in
        // place of the local path.
        String link = WarmUpActivity.findByID(draft.getId()).getVideoPath();
        assertTrue(link, link.startsWith("http://127.0.0.1:8089/videos/"));
        // The link must serve exactly the bytes of the local file, so the whole file was sent.
        assertArrayEquals(video, new URL(link).openStream().readAllBytes());
        assertEquals("Video uploaded", latestNotificationTitle());
    }

    @Test
    public void withoutPlayServicesTheTokenFailureIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AccountManager.get(app)).addAccount(new Account(ACCOUNT, "com.google"));
        WarmUpActivity draft = draftWithMedia();
        Intent start = new Intent(app, YoutubeUploadService.class)
                .setData(Uri.fromFile(new File(draft.getVideoPath())))
                .putExtra(YoutubeUploadService.ACCOUNT_KEY, ACCOUNT);
        Robolectric.buildIntentService(YoutubeUploadService.class, start).create().get().onHandleIntent(start);

        assertEquals("Upload failed", latestNotificationTitle());
        // On failure the draft's video path must still be the local file and not a link.
        assertEquals(draft.getVideoPath(), WarmUpActivity.findByID(draft.getId()).getVideoPath());
    }

    @Test
    public void anAccountNotOnTheDeviceIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WarmUpActivity draft = draftWithMedia();
        Intent start = new Intent(app, YoutubeUploadService.class)
                .setData(Uri.fromFile(new File(draft.getVideoPath())))
                .putExtra(YoutubeUploadService.ACCOUNT_KEY, "gone@example.com");
        Robolectric.buildIntentService(YoutubeUploadService.class, start).create().get().onHandleIntent(start);

        // No account is added in this test, so the service has to report the missing account by
        // name in the notification text.
        Notification shown = latestNotification();
        assertEquals("Upload failed", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("The account gone@example.com is not on this device",
                String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    /**
     * System.nanoTime makes each draft's name distinct.
     */
    static WarmUpActivity draftWithMedia() throws Exception {
        return ActivityBuilderTest.draftWithMedia("Return drill " + System.nanoTime());
    }

    static Notification latestNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // reduce((a, b) -> b) keeps the last of the active notifications; get() throws if none was
        // posted, which fails the test.
        return Arrays.stream(manager.getActiveNotifications()).reduce((a, b) -> b).get().getNotification();
    }

    static String latestNotificationTitle() {
        return String.valueOf(latestNotification().extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
