/*
 * An empty subclass of the YouTube base activity that adds no behavior.
 */
package com.privotra.support.youtube;

import com.google.android.youtube.player.YouTubeBaseActivity;

public class ZYouTubeBaseActivity extends YouTubeBaseActivity {
}
