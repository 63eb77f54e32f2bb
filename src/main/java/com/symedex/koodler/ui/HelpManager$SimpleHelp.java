package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.Settings;

/**
 * Full-screen message with no arrow. A touch anywhere hides all helps.
 */
public class HelpManager$SimpleHelp extends HelpManager$Help {

	public HelpManager$SimpleHelp( String text ) {
		super( text, Settings.getInfoTextColor(), 0.8f, null );
		setFillParent( true );
		setBackground( Resource.instance().getDrawable( "skin/rect-white-100" ) );
		
		addListener( new HelpManager$SimpleHelp$1( this ) );
	}
	

	@Override
	protected void drawBackground( Batch batch, float parentAlpha, float x, float y )
	{
		// The background is tinted with the actor color, 20% black here. White is restored
		// afterwards so the label keeps its own colors.
		setColor( 0, 0, 0, 0.2f );
		super.drawBackground( batch, parentAlpha, x, y );
		setColor( 1, 1, 1, 1 );
	}

	@Override
	public Actor hit( float x, float y, boolean touchable ) {
		// Claims every hit, even outside the bounds or when touchable is false, so nothing
		// underneath gets input while this is shown.
		return this;
	}
	
	protected void onTouchDown() {
		Koodler.instance().getHelpManager().hideHelps();
	}
}
