/*
 * Shows one YouTube video in a player view. onCreate inflates the layout and initializes the view
 * with the developer key from the launching intent, and the player then calls back into this
 * activity with success or failure.
 */
package com.symedex.koodler.android.lib;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Plays one help video; KoodlerActivity.playHelpVideo passes the developer key and the video id
 * as extras.
 */
public class YouTubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_videoview);
		((YouTubePlayerView) findViewById(R.id.youtube_view))
			.initialize(getIntent().getStringExtra("com.symedex.koodler.DEVELOPER.KEY"), this);
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		// The result's string form is shown in a long toast, and nothing is retried.
		Toast.makeText(this, "Cannot play the video: " + result, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// A restored player already holds its video, so the id from the intent is cued only on a
		// fresh start; cueing loads the video without playing it.
		if (!wasRestored) player.cueVideo(getIntent().getStringExtra("com.symedex.koodler.VIDEO.ID"));
	}
}
