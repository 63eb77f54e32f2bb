package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.symedex.koodler.Resource;
import com.symedex.koodler.Settings;

////////////////////////////////////////////////////////
// Help actor class
//
public class HelpManager$Help extends Table {

	private Image mAnchor;
	private Label mLabel;
	
	/**
	 * With an anchor, the label sits in centre cell 4 and the arrow sits in the anchor's slot.
	 */
	public HelpManager$Help( String text, Color color, float fontScale, HelpManager$Help$Anchor anchor ) {
		Resource r = Resource.instance();
		mLabel = new Label( text, r, "default", color );
		mLabel.setFontScale( fontScale );
		
		if ( anchor != null ) {
			mAnchor = new Image( r.getDrawable( "arrow" ) );
			// Rotating about the centre turns the arrow in place within its cell.
			mAnchor.setOrigin( Align.center ); 
			mAnchor.setRotation( anchor.rotation );
			
			final float aW = mAnchor.getPrefWidth();
			final float aH = mAnchor.getPrefHeight();
			int slot = 0;
			//3x3 grid: arrow in the anchor slot, label in the middle
			for (int i = 0; i < 3; i++) {
				row(); 
				for ( int j = 0; j < 3; j++, slot++ ) {
					if ( slot == anchor.slot ) {
						add( mAnchor ).size( aW, aH ).align( anchor.align );
					}
					else if (slot == 4 ) {
						// Padding by half the arrow width keeps the text clear of the arrow.
						add( mLabel ).pad( mAnchor.getPrefWidth() * 0.5f );
					} 
					else { 
						// Empty cells keep every row three columns wide, so the slot indexes line
						// up.
						add( ); 
					}
				}
			}
		} else { 
			add( mLabel ); 
		}
	}
	
	public HelpManager$Help( String text, HelpManager$Help$Anchor anchor ) {
		this( text, Settings.getInfoTextColor(), 0.6f, anchor );
	}
	
	/**
	 * Requires a help built with an anchor, because mAnchor is null otherwise.
	 */
	public float getAnchorSize() {
		return mAnchor.getPrefWidth();
	}
	
	@Override
	public void setPosition( float x, float y ) {
		// Offsets by half the preferred size. For example, pref 100x40 placed at (10,10) ends up
		// at (60,30).
		super.setPosition( x + getPrefWidth() * 0.5f, y + getPrefHeight() * 0.5f );
	}
}
//
/////////////////////////////////////////////////////////////////////////////////////
