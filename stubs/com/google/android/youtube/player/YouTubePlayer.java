// Stand-in for the YouTube Android Player API's YouTubePlayer (com.google.android.youtube.player): the
// player calls and listeners the app uses.
package com.google.android.youtube.player;

public interface YouTubePlayer {
	void loadVideo(String videoId);

	void setFullscreen(boolean fullscreen);

	void setFullscreenControlFlags(int controlFlags);

	void setOnFullscreenListener(OnFullscreenListener listener);

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
	}

	interface OnFullscreenListener {
		void onFullscreen(boolean fullscreen);
	}
}
