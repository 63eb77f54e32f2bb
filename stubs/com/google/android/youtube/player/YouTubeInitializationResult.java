// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: why a player could not start (the
// stand-in's player always starts).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
