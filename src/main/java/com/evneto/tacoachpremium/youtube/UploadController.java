package com.evneto.tacoachpremium.youtube;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.zalnevan.ActivitiesBuilderFormFragment;

import java.util.Arrays;

/**
 * Picks the Google account a video is uploaded with. An account name stored by an earlier choice
 * is used when that account is still on the device; otherwise the account chooser opens, and its
 * result (REQUEST_ACCOUNT_PICKER) reaches the callbacks' screen through the activity.
 */
public class UploadController {

    private static final String TAG = "UploadController";

    public interface Callbacks {
        void onConnected(String accountName);
    }

    private final Context context;
    private final Callbacks callbacks;
    private final Activity activity;

    public UploadController(Context context, Callbacks callbacks, Activity activity) {
        this.context = context;
        this.callbacks = callbacks;
        this.activity = activity;
    }

    public void connect() {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                context.getApplicationContext(), Arrays.asList(YoutubeUploadService.SCOPES));
        // An unknown or missing name leaves the credential without an account.
        credential.setSelectedAccountName(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(YoutubeUploadService.ACCOUNT_KEY, null));

        String accountName = credential.getSelectedAccountName();
        if (accountName != null) {
            callbacks.onConnected(accountName);
            return;
        }
        try {
            activity.startActivityForResult(credential.newChooseAccountIntent(),
                    ActivitiesBuilderFormFragment.REQUEST_ACCOUNT_PICKER);
        } catch (ActivityNotFoundException e) {
            // The chooser belongs to Google Play services.
            Log.e(TAG, "No account chooser: Google Play services is missing", e);
            Toast.makeText(context, "Google Play services is needed to choose an account",
                    Toast.LENGTH_LONG).show();
        }
    }
}
