package com.symedex.koodler.ui;

/**
 * MAIN providers are all shown together as a fallback. TOPIC providers compete, and the first one
 * that accepts wins.
 */
public enum HelpManager$ProviderType {
	MAIN, TOPIC
}
