/*
 * Shows one layer as a button thumbnail at 0.35 of the given size; e.g. an 800x600 layer gives a
 * 280x210 icon. The drawable owns a full-size texture; each draw clears it, has the current
 * PainterManager render the layer into it, then draws it over a checkerboard. No texture exists
 * until renew is called, and until then draw paints nothing; resize rebuilds an existing texture
 * and dispose frees it.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.symedex.koodler.Resource;
import com.symedex.koodler.painter.PainterManager;
import com.symedex.koodler.toolbox.FrameBuffer;

//////////////////////////////////////
class LayerIcon extends ImageButton {
	static final float ICON_RESIZER = 0.35f;  
	
	public LayerIcon( int layer, int w, int h ) {
		super( new LayerDrawable( layer, w, h ) );
		setWidth( w * ICON_RESIZER );
		setHeight( h * ICON_RESIZER );
	}
	
	private LayerDrawable getLayerDrawable() {
		// imageUp holds the LayerDrawable passed to the super constructor.
		return (LayerDrawable)getStyle().imageUp;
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
		
		// The preferred size changed, so parents must lay out again.
		invalidateHierarchy();
	}

	////////////////////////////////////////////////////
	//icon drawable = TextureRegionDrawable + Disposable
	static class LayerDrawable extends TextureRegionDrawable implements Disposable {
		private int mWidth, mHeight;
		private Texture mTexture;
		private final int mLayer;

		public LayerDrawable(int layer, int w, int h) {
			mLayer = layer;
			resize( w, h );
		}

		@Override
		public void dispose() {
			if ( mTexture != null ) {
				mTexture.dispose();
				mTexture = null;
			}
		}
		@Override
		public void draw( Batch batch, float x, float y, float width, float height ) {

			if ( mTexture != null ) {
				// The batch is ended while the framebuffer and direct GL calls run, and begun
				// again before drawing.
				batch.end();

				//fill texture with layer composite
				FrameBuffer fbo = Resource.instance().getFBO();
				Texture prev = fbo.begin( mTexture );
				Gdx.gl20.glClearColor( 0, 0, 0, 0 );
				Gdx.gl20.glClear( GL20.GL_COLOR_BUFFER_BIT );
				fbo.end( prev );

				PainterManager.current().drawLayer( mLayer, mTexture.getTextureObjectHandle(),
						mTexture.getWidth(), mTexture.getHeight(), false );

				batch.begin();
				Resource r = Resource.instance();
				// Texture coordinates run 0 to 4 across and 0 to 3 up the icon area.
				batch.draw( r.get( "bg-tile-checkerboard", Texture.class ), x, y, width, height, 0f, 0f, 4f, 3f ); 
				super.draw( batch, x, y, width, height );
			}
		}

		public void renew() {
			// Does nothing if a texture already exists.
			if( mTexture == null ) {
				mTexture = new Texture( mWidth, mHeight, Pixmap.Format.RGBA8888 );
				mTexture.setFilter( Texture.TextureFilter.Linear, Texture.TextureFilter.Linear );
				TextureRegion region = new TextureRegion( mTexture );
				// Flipped vertically because framebuffer rendering leaves the image upside down in
				// GL texture space.
				region.flip( false, true );
				setRegion( region );
			}
		}

		public void resize( int w, int h ) {
			mWidth = w; mHeight = h;
			setMinWidth( mWidth * LayerIcon.ICON_RESIZER );
			setMinHeight( mHeight * LayerIcon.ICON_RESIZER );

			//recreate the texture at the new size
			if ( mTexture != null ) {
				dispose();
				renew();
			}
		}
	}
	//
	/////////////////////////////////////////////////////
}
//
/////////////////////////////////////////////////////
