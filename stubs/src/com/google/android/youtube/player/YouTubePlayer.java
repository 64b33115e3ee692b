// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
// registry serves: only the members this app calls, written from its callers. It renders no
// video; the player keeps the state the calls made on it imply.
package com.google.android.youtube.player;

/**
 * A player given to OnInitializedListener.onInitializationSuccess.
 */
public interface YouTubePlayer {

    /** The app lays out the player's fullscreen itself; the player only reports the change. */
    int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 1;
    /** The player goes fullscreen when the screen turns to landscape, and leaves it in portrait. */
    int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 2;

    /** Something a player can be initialised from, e.g. a YouTubePlayerView. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    /** Loads the video and starts playing it. */
    void loadVideo(String videoId);

    /** Loads the video without playing it. */
    void cueVideo(String videoId);

    void setFullscreen(boolean fullscreen);

    void setOnFullscreenListener(OnFullscreenListener listener);

    int getFullscreenControlFlags();

    void setFullscreenControlFlags(int flags);

    void addFullscreenControlFlag(int flag);
}
