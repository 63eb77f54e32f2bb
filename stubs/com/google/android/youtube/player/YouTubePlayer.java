// Stand-in for the YouTube Android Player API's YouTubePlayer: no video is played; cueVideo keeps the id it is given.
package com.google.android.youtube.player;

public class YouTubePlayer {
    public interface Provider {
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);
        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    private String mVideoId;

    YouTubePlayer() {}

    public void cueVideo(String videoId) { mVideoId = videoId; }
}
