/*
 * Shows one YouTube video full screen: onCreate reads the video id from the launching intent's
 * extras and starts player initialization, and the success callback loads that id.
 */
package com.obbera.roaming.common;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.obbera.roaming.R;

public class YoutubeVideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, TextView.OnEditorActionListener
{
	private YouTubePlayerView ytpv;
	private YouTubePlayer ytp;
	private String idVideo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_youtube_player);

		ytpv = (YouTubePlayerView)findViewById(R.id.youtubeplayer);
		ytpv.initialize("YOUR_YOUTUBE_API_KEY", this);
		
		// Throws if the intent carries no extras; onInitializationSuccess reads this id for
		// loadVideo.
		idVideo=getIntent().getExtras().getString("youtubeId");
		
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,YouTubeInitializationResult err) {
		// On failure only a toast is shown; the activity stays open with no video.
		Toast.makeText(this, "Initialization Fail", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasrestored) {
		ytp = player;	
		ytp.setFullscreen(true);
		ytp.loadVideo(idVideo);
		ytp.setFullscreenControlFlags(8);
		ytp.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {			
			@Override
			public void onFullscreen(boolean isFullscreen) {
			}
		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	 // Returning false leaves every editor action to the default handling.
	 return false;
	}
}
