/*
 * Loads a video page URL from the EXTRA_YOUTUBE_URL extra into a WebView with JavaScript on, and
 * lets the user share that URL as plain text. onCreate sets up the view and stores the URL;
 * onResume attaches a chrome client and loads the page again each time the screen resumes.
 */
package com.evneto.tacoachpremium;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.utils.AppSwitchUtils;

public class WebViewPlayerActivity extends BaseActivity
{
	private WebView webView;

    /**
     * Starts empty, and the extra read also defaults to "", so onResume skips loading when no URL
     * was passed.
     */
    private String videoUrl = "";
    
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        AppSwitchUtils.setActivityThemeOnCreate(this);
		setContentView(R.layout.activity_webview_player);
		getWindow().setBackgroundDrawable(null);
		
		videoUrl = getIntent().getExtras().getString("EXTRA_YOUTUBE_URL", "");
		webView = (WebView)findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.getPluginState();
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setJavaScriptEnabled(true);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		webView.setWebChromeClient(new WebChromeClient() {});
	    if (!videoUrl.isEmpty()){
	    	webView.loadUrl(videoUrl);
	    }		
	}
	
	public void shareButtonClicked(View sender)
	{
		// Installs a VM policy built with no checks enabled, which replaces any earlier policy
		// before the send intent starts.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, videoUrl);
		// A chooser makes the user pick the receiving app each time the share runs.
		startActivity(Intent.createChooser(sharingIntent,"Share Video URL")); 
	}
	
	public void backButtonClicked(View sender)
	{
		onBackPressed();
	}
}
