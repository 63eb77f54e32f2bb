package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;

public class HelpMiniPanel extends MiniPanel {
	final private Button mHelpButton;
	
	public HelpMiniPanel() {
		mHelpButton = new HelpMiniPanel$HelpButton( this );
		add( mHelpButton );
	}
	
	public void activateHelp( boolean help ) {
		mHelpButton.setChecked( help );
	}
	
	/**
	 * Returns true only if help was checked and is now unchecked. Unchecking fires the button's
	 * change listener.
	 */
	@Override
	public boolean deactivate() {
		boolean active = false;
		if ( mHelpButton.isChecked() ) {
			mHelpButton.setChecked( false );
			active = true;
		}
		return active;
	}
}
