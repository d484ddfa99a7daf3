// Stand-in for the YouTube Android Player API's YouTubeInitializationResult
// (com.google.android.youtube.player): why a player could not be set up. The stand-in player always
// comes up, so no result is ever given.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
