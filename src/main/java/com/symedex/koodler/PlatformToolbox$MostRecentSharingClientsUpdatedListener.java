package com.symedex.koodler;

import com.badlogic.gdx.graphics.Texture;

import java.util.List;

/**
 * Receives client ids, names and icons as three separate lists.
 */
public interface PlatformToolbox$MostRecentSharingClientsUpdatedListener {
	public void onMostRecentSharingClientsUpdated(
			List<String> clientIds, 
			List<String> clientNames, 
			List<Texture> clientIcons);
}
