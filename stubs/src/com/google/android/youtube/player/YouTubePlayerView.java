// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
// registry serves: only the members this app calls, written from its callers. It renders no
// video; the player keeps the state the calls made on it imply.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view a player is shown in. initialize reports on a later turn of the message loop, as a
 * player that loads would: with a new player, or, after the activity was recreated, with a player
 * that has the video and fullscreen state saved before (wasRestored true).
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private static final String KEY_SUPER = "super", KEY_VIDEO_ID = "video_id", KEY_PLAYING = "playing",
            KEY_FULLSCREEN = "fullscreen", KEY_FLAGS = "flags";

    private Player player;
    private Bundle restoredState;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        YouTubeBaseActivity activity = findBaseActivity(getContext());
        post(() -> {
            if (activity == null) {
                listener.onInitializationFailure(this, YouTubeInitializationResult.INTERNAL_ERROR);
                return;
            }
            activity.addPlayerView(this);
            boolean wasRestored = restoredState != null;
            player = new Player();
            if (wasRestored) {
                player.videoId = restoredState.getString(KEY_VIDEO_ID);
                player.playing = restoredState.getBoolean(KEY_PLAYING);
                player.fullscreen = restoredState.getBoolean(KEY_FULLSCREEN);
                player.flags = restoredState.getInt(KEY_FLAGS);
                restoredState = null;
            }
            listener.onInitializationSuccess(this, player, wasRestored);
        });
    }

    private static YouTubeBaseActivity findBaseActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof YouTubeBaseActivity) {
                return (YouTubeBaseActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    void pausePlayer() {
        if (player != null) {
            player.playing = false;
        }
    }

    void releasePlayer() {
        if (player != null) {
            player.playing = false;
            player.fullscreenListener = null;
            player = null;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null && (player.flags & YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE) != 0) {
            player.setFullscreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable(KEY_SUPER, super.onSaveInstanceState());
        if (player != null) {
            state.putString(KEY_VIDEO_ID, player.videoId);
            state.putBoolean(KEY_PLAYING, player.playing);
            state.putBoolean(KEY_FULLSCREEN, player.fullscreen);
            state.putInt(KEY_FLAGS, player.flags);
        }
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPER));
        if (bundle.containsKey(KEY_VIDEO_ID)) {
            restoredState = bundle;
        }
    }

    /** The player of this view: the video it holds, whether it plays, fullscreen and its flags. */
    private static class Player implements YouTubePlayer {
        String videoId;
        boolean playing;
        boolean fullscreen;
        int flags;
        OnFullscreenListener fullscreenListener;

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            playing = true;
        }

        @Override
        public void cueVideo(String videoId) {
            this.videoId = videoId;
            playing = false;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (this.fullscreen == fullscreen) {
                return;
            }
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public int getFullscreenControlFlags() {
            return flags;
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
            this.flags = flags;
        }

        @Override
        public void addFullscreenControlFlag(int flag) {
            flags |= flag;
        }
    }
}
