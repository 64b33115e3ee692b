// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
// registry serves: only the members this app calls, written from its callers.
package com.google.android.youtube.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity a YouTubePlayerView must live in: it pauses the players of its views when it
 * pauses and releases them when it is destroyed.
 */
public class YouTubeBaseActivity extends Activity {

    private final List<YouTubePlayerView> playerViews = new ArrayList<>();

    void addPlayerView(YouTubePlayerView playerView) {
        if (!playerViews.contains(playerView)) {
            playerViews.add(playerView);
        }
    }

    void onRecoveryDialogClosed(int requestCode) {
        onActivityResult(requestCode, RESULT_CANCELED, null);
    }

    @Override
    protected void onPause() {
        for (YouTubePlayerView playerView : playerViews) {
            playerView.pausePlayer();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        for (YouTubePlayerView playerView : playerViews) {
            playerView.releasePlayer();
        }
        playerViews.clear();
        super.onDestroy();
    }
}
