/*
 * Panel with a single help toggle: checking it brightens the icon and tells the app to show helps,
 * unchecking dims it to 25% alpha and tells the app to stop. activateHelp and deactivate change
 * the toggle through setChecked, which in scene2d fires the change listener by default, so they
 * take the same path as a tap.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.SoundManager;

public class HelpMiniPanel extends MiniPanel {
	final private Button mHelpButton;
	
	public HelpMiniPanel() {
		mHelpButton = new HelpButton( this );
		add( mHelpButton );
	}
	
	public void activateHelp( boolean help ) {
		mHelpButton.setChecked( help );
	}
	
	@Override
	public boolean deactivate() {
		// Reports whether help was on, so the caller knows this panel had something to close.
		boolean active = false;
		if ( mHelpButton.isChecked() ) {
			mHelpButton.setChecked( false );
			active = true;
		}
		return active;
	}

	static class HelpButton extends ImageButton {
		final HelpMiniPanel panel;

		public HelpButton(HelpMiniPanel panel) {
			super( Resource.instance().getDrawable( "help" ) );
			this.panel = panel;
			setName( "help" );
			getImage().setColor( 1, 1, 1 , 0.25f );

			addListener( new ClickListener() {
				@Override
				public void clicked( InputEvent event, float x, float y ) {
					// Only plays the click sound; state changes go through the change listener
					// below.
					SoundManager.instance().click( SoundManager.SoundType.LONG_CLICK );
				}
			} );

			addListener( new ChangeListener() {
				@Override
				public void changed( ChangeListener.ChangeEvent event, Actor actor ) {
					HelpButton.this.getImage().setColor( 1, 1, 1 , HelpButton.this.isChecked() ? 1 : 0.25f );
					Koodler.instance().showHelps( HelpButton.this.isChecked() );
				}
			} );
		}
	}
}
