package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

//////////////////////////////////////
class LayerIcon extends ImageButton {
	/**
	 * Icons are 35% of the layer size. For example, a 1024x768 layer gives 358.4x268.8.
	 */
	static final float ICON_RESIZER = 0.35f;  
	
	/**
	 * The drawable has no texture until renew is called, so the icon draws nothing before that.
	 */
	public LayerIcon( int layer, int w, int h ) {
		super( new LayerIcon$LayerDrawable( layer, w, h ) );
		setWidth( w * ICON_RESIZER );
		setHeight( h * ICON_RESIZER );
	}
	
	private LayerIcon$LayerDrawable getLayerDrawable() {
		return (LayerIcon$LayerDrawable)getStyle().imageUp;
	}
	
	public void dispose() {
		getLayerDrawable().dispose();
	}
	
	public void renew() {
		getLayerDrawable().renew();
	}
	
	public void resize( int w, int h ) {
		getLayerDrawable().resize( w, h );
		setWidth( w * ICON_RESIZER );
		setHeight( h * ICON_RESIZER );
		
		// Lets the parent layouts pick up the new icon size.
		invalidateHierarchy();
	}
}
//
/////////////////////////////////////////////////////
