/*
 * Decides which registered help providers show or hide, and builds the help actors they display.
 * showHelps asks topic providers in order and stops at the first that shows; only when nothing is
 * recorded as shown does it show every main provider. mShown is the state linking show and hide:
 * hideHelps asks each recorded provider to hide and forgets only those that report success. Help
 * lays out a label with an optional arrow, and SimpleHelp is a full-screen variant whose touch
 * hides all helps through the app's manager.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.Settings;

import java.util.ArrayList;
import java.util.List;

public class HelpManager {

	/**
	 * Factory with explicit color and font scale; a null anchor gives a help that holds only the
	 * label.
	 */
	static public Help makeHelp( String text, Color color, float fontScale, Help.Anchor anchor ) {
		return new Help( text, color, fontScale, anchor );
	}
	
	static public Help makeHelp( String text, Help.Anchor anchor ) {
		return new Help( text, anchor );
	}
	
	/////////////////////////////////////////////////////////////////////////
	// HELP instances
	/////////////////////////////////////////////////////////////////////////
	// Topic helps
	static public final String UNDO = "Undo";
	static public final String REDO = "Redo";
	static public final String MULTIDRAWER = "Multidraw adaptors";
	static public final String VIRTUAL_STYLUS = "Virtual stylus";
	static public final String STICKER = "Stickers";
	static public final String SHARE = "Share your drawing";
	static public final String FILE = "Save/load your drawing";
	
	//DRAWING options
	static public final String BRUSH_PAINTER = "Pen brushes";
	static public final String SPRITE_PAINTER = "Pattern sprayers";
	static public final String BRUSH_TIP = "Droplet pattern of the brush";
	static public final String BRUSH_COLOR = "Brush color";
	static public final String BRUSH_TEXTURE = "Ink texture";
	static public final String BRUSH_SIZE = "Brush size and opacity";
	static public final String BRUSH_MODE = "Painting modes";
	static public final String BRUSH_MODE_OVER_UNDER = "Paint strokes over/under the previous strokes";
	static public final String BRUSH_MODE_COLOR = "Colorize/desaturate the previous strokes";
	static public final String BRUSH_MODE_FX = "Paint the applied photo fx";
	//~DRAWING OPTIONS
	
	//LAYER options
	static public final String LAYER = "Manage Layers";
	static public final String LAYER_ACTIVE = "Active layer";
	static public final String LAYER_BLENDING = "Blending modes";
	static public final String LAYER_EDIT = "Configure layers";
	static public final String LAYER_OPACITY = "Touch and drag to change opacity";
	static public final String LAYER_FINISHING = "Edit the current or \ncloned layer";
	//~LAYER options
	
	//CANVAS options
	static public final String CANVAS = "Open a new canvas";
	static public final String PHOTO_IMPORT = "Import a photo";
	//~CANVAS options
	
	//ERASER options
	static public final String ERASER = "Erasers";
	static public final String ERASER_LAYER = "Erase the current layer";
	static public final String ERASER_ALL = "Erase all layers";
	//~ERASER options
	
	//TEXTURE PALETTE options
	static public final String TEXTURE_PALETTE_CONTROL = "Toggle between the auto and manual texture\ndensity and rotation";
	static public final String TEXTURE_PALETTE_PLAINCOLOR = "Select to use the plain color";
	//~TEXTURE PALETTE options
	
	//SPRAYER options
	static public final String SPRAYER_DAB_00 = "Parallel to Strokes";
	static public final String SPRAYER_DAB_90 = "Orthogonal to Strokes";
	static public final String SPRAYER_DAB_UP = "Always Up";
	static public final String SPRAYER_DAB_RANDOM = "Random";
	//~SPRAYER options
	 
	////////////////////////////////
	// IN-BETWEEN topic
	///////
	static public final String FTR_APP_01 = "Start with a new canvas or a photo.";
	static public final String FTR_APP_02 = "Before drawing cool stuffs, pick\na painting brush first.";
	static public final String FTR_APP_03 = "Here is the cool part of Koodler!\nYou can personalize brushes with\ncreative brush features.";
	static public final String FTR_APP_04 = "Of course you can save, share or\nload your drawings.";
	static public final String FTR_APP_05 = "Need help? Tap the help button.";
	static public final String FTR_APP_06 = "Awesome! You are now ready to be a koodler!";
	///////
	//~ IN-BETWEEN topic
	////////////////////////////
	
	////////////////////////////
	// MAIN topic
	///////
	static public final String FTR_FX_BRUSH_MODE = "Awesome! You just created an awesome\npainting effect. Now you can just pick\na brush and paint the effect!";
	///////
	//~ MAIN topic
	////////////////////////////

	
	///////////////////////////
	//
	// HELP PROVIDER
	//
	///////////////////////////
	private List<HelpProvider> mMainHelpProviders = new ArrayList<HelpProvider>();
	private List<HelpProvider> mTopicHelpProviders = new ArrayList<HelpProvider>();
	/**
	 * Providers shown and not yet successfully hidden; main providers land here even when their
	 * showHelp returned false.
	 */
	private List<HelpProvider> mShown = new ArrayList<HelpProvider>();
	
	public void addHelpProvider( HelpProvider provider, ProviderType type ) {
		if ( type == ProviderType.MAIN ) {
			mMainHelpProviders.add( provider );
		} else {
			mTopicHelpProviders.add( provider );
		}
	}
	public void hideHelps() {
		// Removals are gathered first and applied after the loop, because removing from mShown
		// while iterating it would throw ConcurrentModificationException.
		List<HelpProvider> hidden = new ArrayList<HelpProvider>();
		for (HelpProvider provider : mShown ) {
			// A provider whose hideHelp returns false stays recorded and is asked again on the
			// next call.
			if ( provider.hideHelp() ) hidden.add( provider ); 
		}
		for (HelpProvider provider : hidden ) {
			mShown.remove( provider ); 
		}
	}
	
	public void showHelps() {
		for ( HelpProvider provider : mTopicHelpProviders ) {
			if ( provider.showHelp() ) {
				mShown.add( provider );
				break;
			}
		}
		// Main providers are used only if no topic help started and no earlier help is still
		// recorded; e.g. after a hideHelps that left one provider in mShown, this block is
		// skipped.
		if ( mShown.isEmpty() ) {
			for (HelpProvider provider : mMainHelpProviders ) {
				// The return value is ignored, so every main provider is recorded and later asked
				// to hide.
				provider.showHelp();
				mShown.add( provider );
			}
		}
	}
	
	/**
	 * Tries the given alternatives in order and records the first one that shows; with no
	 * arguments, or if none shows, nothing changes.
	 */
	public void showHelps( HelpProvider ... alts ) {
		for ( HelpProvider provider : alts ) {
			if ( provider.showHelp() ) {
				mShown.add( provider );
				break;
			}
		}
	}

	/**
	 * Both methods return whether the call took effect; the manager uses that to decide what stays
	 * in mShown.
	 */
	public interface HelpProvider {
		public boolean showHelp();
		public boolean hideHelp();
	}

	public enum ProviderType {
		MAIN, TOPIC
	}

	////////////////////////////////////////////////////////
	// Help actor class
	//
	public static class Help extends Table {

		private Image mAnchor;
		private Label mLabel;

		/**
		 * The label takes its style from Resource with the "default" font; when an anchor is
		 * given, label and arrow are laid out as a 3x3 table, otherwise the table holds only the
		 * label.
		 */
		public Help( String text, Color color, float fontScale, Help.Anchor anchor ) {
			Resource r = Resource.instance();
			mLabel = new Label( text, r, "default", color );
			mLabel.setFontScale( fontScale );

			if ( anchor != null ) {
				mAnchor = new Image( r.getDrawable( "arrow" ) );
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
							add( mLabel ).pad( mAnchor.getPrefWidth() * 0.5f );
						} 
						else { 
							add( ); 
						}
					}
				}
			} else { 
				add( mLabel ); 
			}
		}

		public Help( String text, Help.Anchor anchor ) {
			this( text, Settings.getInfoTextColor(), 0.6f, anchor );
		}

		public float getAnchorSize() {
			return mAnchor.getPrefWidth();
		}

		@Override
		public void setPosition( float x, float y ) {
			// Shifts the given point by half the preferred size; e.g. a 200x60 help set to (10,
			// 10) ends up at (110, 40).
			super.setPosition( x + getPrefWidth() * 0.5f, y + getPrefHeight() * 0.5f );
		}

		////////////////////////////////////////////////////////
		// Help anchor enum
		//
		public enum Anchor {
			N ( 1, Align.center, 0 ),
			NE( 1, Align.bottomRight, -45 ),
			E ( 5, Align.center, -90 ),
			SE( 7, Align.topRight, -135 ),
			S ( 7, Align.center, 180 ),
			SW( 7, Align.topLeft, 135 ),
			W ( 3, Align.center, 90 ),
			NW( 1, Align.bottomLeft, 45 );

			/**
			 * slot is the grid cell for the arrow (always 1, 3, 5 or 7, so never the label's cell
			 * 4), align places it within that cell, rotation turns it in degrees.
			 */
			final public int slot, align, rotation;
			private Anchor( int slot, int align, int rotation ) {
				this.slot = slot;
				this.align = align;
				this.rotation = rotation;
			}

		}
	}
	//
	/////////////////////////////////////////////////////////////////////////////////////

	public static class SimpleHelp extends Help {

		public SimpleHelp( String text ) {
			super( text, Settings.getInfoTextColor(), 0.8f, null );
			setFillParent( true );
			setBackground( Resource.instance().getDrawable( "skin/rect-white-100" ) );

			addListener( new InputListener() {
				@Override
				public boolean touchDown( InputEvent event, float x, float y, int pointer, int button ) {
					onTouchDown();
					event.cancel(); // prevent forwarding the event
					return true;
				}
			} );
		}


		@Override
		protected void drawBackground( Batch batch, float parentAlpha, float x, float y )
		{
			// The actor color tints the background, so it is drawn black at 20% alpha and then
			// reset to opaque white; any other color set on this actor is overwritten here.
			setColor( 0, 0, 0, 0.2f );
			super.drawBackground( batch, parentAlpha, x, y );
			setColor( 1, 1, 1, 1 );
		}

		@Override
		public Actor hit( float x, float y, boolean touchable ) {
			// Returns itself for any point and ignores the touchable flag, so touches anywhere are
			// routed to this help rather than to actors drawn below it.
			return this;
		}

		protected void onTouchDown() {
			// Goes through the app-wide manager, so all recorded helps are asked to hide, not just
			// this one.
			Koodler.instance().getHelpManager().hideHelps();
		}
	}
}
