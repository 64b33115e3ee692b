/*
 * Plays a single video whose id arrives as an intent extra. onCreate reads the extras and starts
 * initializing the player view. On success, the video is loaded, or a warning dialog is shown that
 * finishes the activity when no id was passed.
 */
package com.privotra.support.youtube;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.privotra.support.R;
import com.privotra.support.ZDialogUtils;

public class ZSimpleYoutubePlayerActivity extends ZSimpleYouTubeFailureRecoveryActivity {
  public static final String EXTRA_YOUTUBE_URL = "EXTRA_YOUTUBE_URL", EXTRA_VIDEO_ID = "EXTRA_VIDEO_ID";
  private String videoUrl, videoId;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_simpe_youtube_player);

    // The launching intent must carry extras, because getExtras is dereferenced directly.
    videoUrl = getIntent().getExtras().getString(EXTRA_YOUTUBE_URL);
    videoId = getIntent().getExtras().getString(EXTRA_VIDEO_ID);
    String apiKey = getApplicationContext().getResources().getString(R.string.zyoutube_api_key);
    YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
    youTubePlayerView.initialize(apiKey, this);
  }

  @Override
  public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
    // When the player restored its own state, the video is not loaded again.
    if (!wasRestored) {
      if (videoId != null)
        player.loadVideo(videoId);
      else {
        // The lambda passed as the dialog callback closes this activity.
        ZDialogUtils.makeWarningDialog(this,
            getResources().getString(R.string.zyoutube_cant_get_video_id),
            dialog -> finish());
      }
    }
  }

  @Override
  protected YouTubePlayer.Provider getYouTubePlayerProvider() {
    // Returns the same view that onCreate initialized, so the base class retries on that view.
    return (YouTubePlayerView) findViewById(R.id.youtube_view);
  }
}
