package com.symedex.koodler.ui;

/**
 * Each method returns true only when it actually showed or hid its help. HelpManager tracks shown
 * providers from these results.
 */
public interface HelpManager$HelpProvider {
	public boolean showHelp();
	public boolean hideHelp();
}
