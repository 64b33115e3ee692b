/*
 * Base for YouTube player screens that handles player initialization failure. An error the user
 * can fix shows the library's recovery dialog; any other error shows a toast with the result. When
 * the dialog returns, initialization is retried with the subclass's provider and key.
 */
package com.privotra.support.activities;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.privotra.support.R;

public abstract class ZYouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

    /**
     * Request code that links the dialog's result back to onActivityResult.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = String.format(getString(R.string.error_player), result.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so any return from the dialog triggers a retry.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            getYouTubePlayerProvider().initialize(getDeveloperKey(), this);
        }
    }

    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();

    public abstract String getDeveloperKey();
}
