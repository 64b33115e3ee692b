/*
 * Plays the video whose URI string arrives in the EXTRA_VIDEO_URI intent extra, starting playback
 * in onCreate as soon as the view is set up.
 */
package com.evneto.tacoachpremium;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.utils.AppSwitchUtils;

public class VideoPlayerActivity extends BaseActivity
{
	public static final String EXTRA_VIDEO_URI = "EXTRA_VIDEO_URI";

	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        AppSwitchUtils.setActivityThemeOnCreate(this);
		setContentView(R.layout.activity_video_player);
		
		String videoUri = getIntent().getExtras().getString(EXTRA_VIDEO_URI);
		VideoView videoView = (VideoView)findViewById(R.id.video_view);
		// Uri.parse throws on a null string, so the extra must be present.
		videoView.setVideoURI(Uri.parse(videoUri));
		videoView.start();
	}
}
