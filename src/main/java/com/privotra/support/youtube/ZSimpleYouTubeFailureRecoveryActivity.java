/*
 * Subclasses supply the player provider through getYouTubePlayerProvider. A recoverable failure
 * shows the library's error dialog under RECOVERY_DIALOG_REQUEST, and its return comes back
 * through onActivityResult, which initializes the same provider again using the API key from
 * resources. An unrecoverable failure shows a long toast with the reason formatted into a string
 * resource.
 */
package com.privotra.support.youtube;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.privotra.support.R;

/**
 * Base class that handles YouTubePlayer initialization failures and retries
 * initialization after the recovery dialog returns.
 */
public abstract class ZSimpleYouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements
    YouTubePlayer.OnInitializedListener {

  /**
   * Request code used to recognize the return from the recovery dialog in onActivityResult.
   */
  private static final int RECOVERY_DIALOG_REQUEST = 1;

  @Override
  public void onInitializationFailure(YouTubePlayer.Provider provider,
                                      YouTubeInitializationResult errorReason) {
    if (errorReason.isUserRecoverableError()) {
      errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
    } else {
      String errorMessage = String.format(getString(R.string.zyoutube_error_player), errorReason
          .toString());
      Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The result code is not checked, so initialization is retried however the dialog was closed.
    if (requestCode == RECOVERY_DIALOG_REQUEST) {
      String apiKey = getApplicationContext().getResources().getString(R.string.zyoutube_api_key);
      // Retry initialization after returning from the recovery dialog
      getYouTubePlayerProvider().initialize(apiKey, this);
    }
  }

  protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
