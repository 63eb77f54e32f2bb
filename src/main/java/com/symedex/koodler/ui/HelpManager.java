package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects help providers and tracks the ones currently showing, so that hideHelps only asks those
 * providers to hide.
 */
public class HelpManager {

	/**
	 * Builds a help actor. A null anchor gives a bare label with no arrow.
	 */
	static public HelpManager$Help makeHelp( String text, Color color, float fontScale, HelpManager$Help$Anchor anchor ) {
		return new HelpManager$Help( text, color, fontScale, anchor );
	}
	
	static public HelpManager$Help makeHelp( String text, HelpManager$Help$Anchor anchor ) {
		return new HelpManager$Help( text, anchor );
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
	/**
	 * Newlines inside these strings split the label text into separate lines.
	 */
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
	private List<HelpManager$HelpProvider> mMainHelpProviders = new ArrayList<HelpManager$HelpProvider>();
	private List<HelpManager$HelpProvider> mTopicHelpProviders = new ArrayList<HelpManager$HelpProvider>();
	/**
	 * Providers whose help is currently displayed. A provider leaves this list only when its
	 * hideHelp returns true.
	 */
	private List<HelpManager$HelpProvider> mShown = new ArrayList<HelpManager$HelpProvider>();
	
	/**
	 * Any type other than MAIN, including null, goes into the topic list.
	 */
	public void addHelpProvider( HelpManager$HelpProvider provider, HelpManager$ProviderType type ) {
		if ( type == HelpManager$ProviderType.MAIN ) {
			mMainHelpProviders.add( provider );
		} else {
			mTopicHelpProviders.add( provider );
		}
	}
	public void hideHelps() {
		// Hidden providers are collected first and removed after the loop. Removing from mShown
		// while iterating over it would throw ConcurrentModificationException.
		List<HelpManager$HelpProvider> hidden = new ArrayList<HelpManager$HelpProvider>();
		for (HelpManager$HelpProvider provider : mShown ) {
			if ( provider.hideHelp() ) hidden.add( provider ); 
		}
		for (HelpManager$HelpProvider provider : hidden ) {
			mShown.remove( provider ); 
		}
	}
	
	/**
	 * Topic providers are tried in registration order, and only the first one that accepts is
	 * shown. Main providers are the fallback when nothing is showing.
	 */
	public void showHelps() {
		for ( HelpManager$HelpProvider provider : mTopicHelpProviders ) {
			if ( provider.showHelp() ) {
				mShown.add( provider );
				break;
			}
		}
		// mShown can still hold providers from an earlier call that were never hidden. That also
		// suppresses the main helps.
		if ( mShown.isEmpty() ) {
			for (HelpManager$HelpProvider provider : mMainHelpProviders ) {
				// Main providers are recorded as shown even when showHelp returns false, so
				// hideHelps still asks them to hide.
				provider.showHelp();
				mShown.add( provider );
			}
		}
	}
	
	/**
	 * Applies the same first-accept rule, but only to the given alternatives. Main providers are
	 * never used here, and an empty argument list shows nothing.
	 */
	public void showHelps( HelpManager$HelpProvider ... alts ) {
		for ( HelpManager$HelpProvider provider : alts ) {
			if ( provider.showHelp() ) {
				mShown.add( provider );
				break;
			}
		}
	}
}
