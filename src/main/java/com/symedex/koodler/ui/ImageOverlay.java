/*
 * Texture overlay that pastes its image into one given layer and adds an effects side panel. The
 * panel is created on the first addToStage, placed in the stage's right option slot, and toggled
 * by an fx button on the manipulator; while it is open the manipulator fades out. Paste hands the
 * overlay to Painter with the stored layer index and then leaves the overlay stage, while cancel
 * only leaves.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.symedex.koodler.OverlayStage;
import com.symedex.koodler.OverlayStage.PanelSlot;
import com.symedex.koodler.painter.Painter;

public class ImageOverlay extends TextureOverlay {

	private FxSidePanel mFxPanel;
	/**
	 * Layer index the paste writes into; fixed at construction.
	 */
	private int mOverlaidLayer;
	
	protected ImageOverlay( int overlaidLayer ) {
		super();
		mOverlaidLayer = overlaidLayer;
	}
	
	public ImageOverlay( Texture texture, int overlaidLayer ) {
		super( texture );
		mOverlaidLayer = overlaidLayer;
	}
	
	/**
	 * Needs mFxPanel from addToStage. Closing fades the manipulator back in more slowly than
	 * opening fades it out, 0.35 s versus 0.1 s.
	 */
	final void handleToggleFxPanel( boolean active ) {
		if ( active ) {
			mFxPanel.show();
			getManipulator().fadeOut( 0.1f );
		} else {
			
			mFxPanel.hide();
			getManipulator().fadeIn( 0.35f );
			
			//restore the manipulation listener
			getOverlay().clearListeners();
			getOverlay().addListener( new ManipulationListener( ImageOverlay.this ) );
		}
	}
	
	@Override
	public void addToStage( OverlayStage stage ) {
		super.addToStage( stage );
		
		// Created once per overlay, so a later addToStage reuses it until dispose clears it. It is
		// placed on every add, since removeFromStage takes it off the stage.
		if ( mFxPanel == null ) {
			mFxPanel = new FxSidePanel( getTexture(), new FxSidePanel.FinishListener() {
				@Override
				public void onOked( String fxName ) {
					onFxOked( fxName );
				}
				@Override
				public void onCancelled( String fxName ) {
					onFxCancelled( fxName );
				}
			} );
		}
		getOverlayStage().setOptionPanel( mFxPanel, PanelSlot.RIGHT );
	}
		
	@Override
	public void dispose() {
		super.dispose();
		mFxPanel = null;
	}
	
	protected FxSidePanel getFxPanel() {
		return mFxPanel;
	}
	
	protected int getOverlaidLayer() {
		return mOverlaidLayer;
	}
	
	@Override
	public void handleCancelCmd() {
		getOverlayStage().exit();
	}
	
	@Override
	public void handlePasteCmd() {
		//do the overlay
		Painter.pasteOverlay( this, mOverlaidLayer );
		
		getOverlayStage().exit();
	}
	
	
	@Override
	protected TextureOverlay.OverlayManipulator makeManipulator( Texture texture ) {
		
		// The size is 5 paste buttons on both axes, and the longer axis gets more. Landscape 400x200
		// gives sx = 5*(1+100/200) = 7.5. Portrait 200x400 gives sy = 5*(1+100/400) = 6.25.
		float sx = 5, sy = 5;
		final int w = texture.getWidth(), h = texture.getHeight();
		
		//landscape
		if ( w > h ) {
			sx = sx * ( 1 + ( (float) (w - h) / 2 ) / h );
		} else if ( h > w ) { //portrait 
			sy = sy * ( 1 + ( (float) (h - w) / 2 ) / h );
		}
		
		return new ImageManipulator( sx, sy );
	}
	
	/**
	 * Both outcomes flip the fx toggle the same way and ignore fxName; the cast needs the
	 * manipulator from makeManipulator and the button from setupButtons.
	 */
	protected void onFxOked( String fxName ) {
		((ImageManipulator) getManipulator()).toggleFxButton();
	}
	protected void onFxCancelled( String fxName ) {
		((ImageManipulator) getManipulator()).toggleFxButton();
	}
	
	
	@Override
	public void removeFromStage() {
		super.removeFromStage();
		
		if ( mFxPanel != null ) {
			mFxPanel.hide();
			getOverlayStage().setOptionPanel( null, PanelSlot.RIGHT );
		}
	}

	class ImageManipulator extends OverlayManipulator {
		Button mFxButton;

		public ImageManipulator( float prefWidth, float prefHeight ) {
			super( prefWidth, prefHeight );
		}

		protected Button getFxButton() {
			// Created once and reused, so toggleFxButton acts on the same button that setupButtons
			// placed.
			if ( mFxButton != null ) return mFxButton;

			mFxButton = new ToggleButton( "manipulator-fx" ) {
				@Override
				void onToggle( boolean active ) {
					ImageOverlay.this.handleToggleFxPanel( active );
				}
			};
			return mFxButton;
		}

		@Override
		public void setupButtons() {
			// Three rows: cancel, filler and paste on top, the fx button alone in the right column
			// of the vertically expanding middle row, then scale, fit and rotate.
			add( getCancelButton() );

			add().expandX(); //filler
			add( getPasteButton() );
			row().expandY().center();

			add();
			add();
			add( getFxButton() );
			row();

			add( getScaleButton() );
			add( makeFitButtons() );
			add( getRotateButton() );
		}

		void toggleFxButton() {
			mFxButton.toggle();
		}
	}
}
