/*
 * Plays one video, named by intent extras, in a YouTubePlayerView and handles fullscreen layout
 * itself. onCreate reads the key and video id and starts initialization. On success the player is
 * stored, custom fullscreen layout is claimed, and the video is cued. Fullscreen and configuration
 * changes both re-run doLayout. The click and checkbox handlers use the stored player, so they
 * need initialization to have succeeded first.
 */
package com.privotra.support.activities;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.privotra.support.R;

public class ZYoutubeActivity extends ZYouTubeFailureRecoveryActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, YouTubePlayer.OnFullscreenListener {

    public static final String GOOGLE_DEVELOPER_KEY = "developer_key";
    public static final String VIDEO_ID = "video_id";
    /**
     * Sensor-driven portrait where the platform offers it, plain portrait before that.
     */
    private static final int PORTRAIT_ORIENTATION = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
            ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

    private YouTubePlayerView playerView;
    /**
     * Null until onInitializationSuccess stores it.
     */
    private YouTubePlayer player;

    private String developerKey = ""; //Default Developer key
    private String videoId = ""; //Default video ID

    private boolean fullscreen;

    private LinearLayout baseLayout;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both extras are expected; getExtras returns null when the intent carries none.
        developerKey = getIntent().getExtras().getString(GOOGLE_DEVELOPER_KEY);
        videoId = getIntent().getExtras().getString(VIDEO_ID);

        setContentView(R.layout.zyoutube_fullscreen);

        baseLayout = (LinearLayout) findViewById(R.id.layout);

        playerView = (YouTubePlayerView) findViewById(R.id.player);
        playerView.initialize(developerKey, this);

        doLayout();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        // Specify that we want to handle fullscreen behavior ourselves.
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        player.setOnFullscreenListener(this);
        // When restored, the player already has its state back, so cueing again is skipped.
        if (!wasRestored) {
            player.cueVideo(videoId);
        }
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return playerView;
    }

    @Override
    public void onClick(View v) {
        // Toggles from the stored flag, which onFullscreen keeps in step with the player.
        player.setFullscreen(!fullscreen);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int newOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        int controlFlags = player.getFullscreenControlFlags();
        // Checked locks portrait and makes landscape always fullscreen; unchecked returns to
        // sensor rotation and clears that flag, leaving other control flags unchanged.
        if (isChecked) {
            newOrientation = PORTRAIT_ORIENTATION;
            controlFlags |= YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
        } else {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            controlFlags &= ~YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
        }

        setRequestedOrientation(newOrientation);
        player.setFullscreenControlFlags(controlFlags);


    }

    /**
     * Runs on fullscreen changes and configuration changes. Out of fullscreen the player gets
     * back the size its layout gives it.
     */
    private void doLayout() {
        LinearLayout.LayoutParams playerParams =
                (LinearLayout.LayoutParams) playerView.getLayoutParams();
        // Width is MATCH_PARENT either way; only the height changes.
        if (fullscreen) {
            // When in fullscreen, the player takes up all the space available in its parent.
            playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        playerView.setLayoutParams(playerParams);
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        // The flag is stored before doLayout because doLayout reads it.
        fullscreen = isFullscreen;
        doLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        doLayout();
    }

    @Override
    public String getDeveloperKey() {
        return developerKey;
    }

}
