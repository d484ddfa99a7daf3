// Stand-in for the YouTube Android Player API's YouTubePlayerView (com.google.android.youtube.player):
// no video is played; the view shows the id of the video its player was asked to load, and full screen
// hides the status bar of the activity it is in.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {
	private boolean fullscreen;
	private YouTubePlayer.OnFullscreenListener fullscreenListener;

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Like the real player, the listener is called later on the main thread, not from here.
	 */
	@Override
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
			}
		});
	}

	private class Player implements YouTubePlayer {

		@Override
		public void loadVideo(String videoId) {
			setText(videoId);
		}

		@Override
		public void setFullscreen(boolean fullscreen) {
			if (YouTubePlayerView.this.fullscreen != fullscreen) {
				YouTubePlayerView.this.fullscreen = fullscreen;
				((Activity) getContext()).getWindow().setFlags(
						fullscreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				if (fullscreenListener != null) {
					fullscreenListener.onFullscreen(fullscreen);
				}
			}
		}

		/**
		 * The flags choose how the player's controls behave in full screen; the stand-in has no
		 * controls.
		 */
		@Override
		public void setFullscreenControlFlags(int controlFlags) {
		}

		@Override
		public void setOnFullscreenListener(OnFullscreenListener listener) {
			fullscreenListener = listener;
		}
	}
}
