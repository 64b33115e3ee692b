/*
 * Uploads a video on a worker thread and reports each step in a notification. onHandleIntent
 * checks the intent, builds an OAuth credential for the named account and fetches a token. It then
 * finds the WarmUpActivity rows whose video path equals the file's path and takes the title from
 * the first of them. upload streams the file to the host and returns the link that those rows then
 * store. Every status goes through notifyResult under the one NOTIFICATION_ID, so each step
 * replaces the previous message.
 */
package com.evneto.tacoachpremium.youtube;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evneto.tacoachpremium.R;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.greendao.dbmodel.WarmUpActivity;
import com.greendao.dbmodel.WarmUpActivityDao;
import com.utils.UtilSQLHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Uploads one video file to the video host (its address is the setting
 * setting_video_upload_base_url) with the chosen account's OAuth token. Started with the file's
 * Uri as data and the account name under ACCOUNT_KEY. When the account still needs the user's
 * consent, the consent intent goes out in the local broadcast REQUEST_AUTHORIZATION_INTENT, which
 * the builder form listens for; other failures end in a notification. On success the activities
 * whose video is this file get the hosted video's link as their video path.
 */
public class YoutubeUploadService extends IntentService {

    private static final String TAG = "YoutubeUploadService";

    /**
     * The only scope requested, so the token allows uploading and nothing else.
     */
    public static final String[] SCOPES = {"https://www.googleapis.com/auth/youtube.upload"};
    /**
     * Intent extra holding the account name passed to setSelectedAccountName.
     */
    public static final String ACCOUNT_KEY = "accountName";
    // The action and extra ActivitiesBuilderFormFragment's UploadBroadcastReceiver reads.
    public static final String REQUEST_AUTHORIZATION_INTENT = "com.google.example.yt.RequestAuth";
    /**
     * Extra carrying the consent Intent taken from UserRecoverableAuthException.getIntent().
     */
    public static final String REQUEST_AUTHORIZATION_INTENT_PARAM = "com.google.example.yt.RequestAuth.param";

    private static final String CHANNEL_ID = "youtube_upload";
    /**
     * A fixed id, so every notifyResult call replaces the previous notification rather than adding
     * one.
     */
    private static final int NOTIFICATION_ID = 1;

    public YoutubeUploadService() {
        // IntentService uses this name for its worker thread and handles queued intents there one
        // at a time.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a data Uri there is no file to read, so the intent is only logged and no
        // notification is shown.
        if (intent == null || intent.getData() == null) {
            Log.e(TAG, "No video to upload");
            return;
        }
        Uri videoUri = intent.getData();
        String accountName = intent.getStringExtra(ACCOUNT_KEY);

        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(SCOPES));
        credential.setSelectedAccountName(accountName);
        // getToken retries IOExceptions with growing waits from this back-off before it throws.
        credential.setBackOff(new ExponentialBackOff());
        // A name that matches no account on the device, or a null name, leaves the selected
        // account null, so getToken is never reached.
        if (credential.getSelectedAccount() == null) {
            notifyResult("Upload failed", "The account " + accountName + " is not on this device", null);
            return;
        }

        String token;
        try {
            // Blocks on the network, which is allowed here because onHandleIntent runs off the
            // main thread.
            token = credential.getToken();
        } catch (UserRecoverableAuthException e) {
            // Needs the user: consent to the scope, or Google Play services to be installed or
            // updated.
            Log.e(TAG, "Authorisation needed", e);
            // With no intent to hand on, the user can only be told in a notification.
            if (e.getIntent() != null) {
                Intent request = new Intent(REQUEST_AUTHORIZATION_INTENT);
                request.putExtra(REQUEST_AUTHORIZATION_INTENT_PARAM, e.getIntent());
                LocalBroadcastManager.getInstance(this).sendBroadcast(request);
            } else {
                notifyResult("Upload failed", describe(e), null);
            }
            // Either way the service stops here; nothing in this method retries after consent, so
            // the upload has to be started again.
            return;
        } catch (GoogleAuthException | IOException | RuntimeException e) {
            // Google Play services absent (as under Robolectric) ends here.
            Log.e(TAG, "No token for " + accountName, e);
            notifyResult("Upload failed", describe(e), null);
            return;
        }

        // Exact string match on the Uri's path, so a row storing the same file in another form,
        // such as with a scheme prefix, is not found.
        List<WarmUpActivity> activities = findActivitiesWithVideo(videoUri.getPath());
        // For example, with no matching rows /sdcard/clip.mp4 gives the title "clip.mp4";
        // otherwise the first row's name is used.
        String title = activities.isEmpty() ? new File(videoUri.getPath()).getName()
                : activities.get(0).getNameWithoutHash();

        // Shown before the upload, which blocks until the host answers or a timeout fires.
        notifyResult("Uploading video", title, null);
        try {
            String link = upload(videoUri, title, token);
            // Once saved, each row's video path holds the link rather than the file path, so a
            // later upload of the same file matches none of them.
            for (WarmUpActivity activity : activities) {
                activity.setVideoPath(link);
                activity.update();
            }
            notifyResult("Video uploaded", link,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Upload of " + videoUri + " failed", e);
            notifyResult("Upload failed", describe(e), null);
        }
    }

    /**
     * POSTs the file's bytes; the host answers {"id": ..., "url": ...}. Returns the url.
     */
    private String upload(final Uri videoUri, String title, String token) throws IOException, JSONException {
        final ContentResolver resolver = getContentResolver();
        String type = resolver.getType(videoUri);
        final MediaType mediaType = MediaType.parse(type != null && type.startsWith("video/") ? type : "video/*");
        // The size is known only for file: Uris; -1 marks it unknown, and OkHttp then sends the
        // body chunked.
        final long length = ContentResolver.SCHEME_FILE.equals(videoUri.getScheme())
                ? new File(videoUri.getPath()).length() : -1;

        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The stream is reopened on every call, so a repeated write starts again from the
                // first byte.
                InputStream inputStream = resolver.openInputStream(videoUri);
                if (inputStream == null) throw new IOException("Cannot open " + videoUri);
                // Closing the Source also closes the InputStream it wraps.
                try (Source source = Okio.source(inputStream)) {
                    sink.writeAll(source);
                }
            }
        };

        // The path is added by plain concatenation, so the base must end in "/". HttpUrl.get
        // throws IllegalArgumentException on a malformed URL, and addQueryParameter encodes the
        // title.
        HttpUrl url = HttpUrl.get(getString(R.string.setting_video_upload_base_url) + "upload/videos")
                .newBuilder()
                .addQueryParameter("title", title)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .header("Authorization", "Bearer " + token)
                .post(body)
                .build();
        // A new client per upload, with 60 s read and write timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        try (Response response = client.newCall(request).execute()) {
            // The body is read before the status check so that an error's text ends up in the
            // exception message.
            String answer = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                throw new IOException("The video host answered " + response.code() + " " + answer);
            }
            return new JSONObject(answer).getString("url");
        }
    }

    private List<WarmUpActivity> findActivitiesWithVideo(String videoPath) {
        return UtilSQLHelper.getDaoSession().getWarmUpActivityDao().queryBuilder()
                .where(WarmUpActivityDao.Properties.VideoPath.eq(videoPath))
                .list();
    }

    private static String describe(Exception e) {
        // Some exceptions carry no message, so the class name stands in to keep the notification
        // text non-null.
        return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
    }

    /**
     * One notification, replaced at each step. A content intent opens the uploaded video.
     */
    private void notifyResult(String title, String text, Intent contentIntent) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Without the service, no notification is shown and the caller carries on.
        if (manager == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every call; creating a channel whose id already exists does not make a
            // second channel. Low importance posts the notification without sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Video uploads",
                    NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        if (contentIntent != null) {
            // Android 12 and later require a mutability flag, and request code 0 reuses one slot,
            // which FLAG_UPDATE_CURRENT refreshes.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, contentIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
