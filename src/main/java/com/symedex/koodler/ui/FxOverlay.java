package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.OverlayStage;
import com.symedex.koodler.painter.Brush.Mode;
import com.symedex.koodler.painter.Painter;
import com.symedex.koodler.painter.PainterManager;

/**
 * Renders one canvas layer into an RGBA texture of canvas size, then hides that layer by setting
 * alpha 0 while the overlay shows the texture and the FX panel. OK sets the brush to FX mode with
 * that texture. Cancel restores the previous brush mode. Both paths restore the layer's saved
 * active flag and alpha and exit the overlay stage, and dispose frees the texture.
 */
public class FxOverlay extends ImageOverlay {

	Texture mFxImage;
	boolean mOriginalLayerActive;
	float mOriginalLayerAlpha;
	
	public FxOverlay(int layer) {
		super(layer);
		int w = Painter.getCanvasWidth(), h = Painter.getCanvasHeight();
		mFxImage = new Texture(w, h, Format.RGBA8888);
		mFxImage.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		PainterManager.current().drawLayer(layer, mFxImage.getTextureObjectHandle(), w, h, true);
		
		// The active flag and alpha are saved before the mode change so both exit paths can put
		// the layer back exactly.
		mOriginalLayerActive = Painter.getActiveCanvasLayer() == layer;
		mOriginalLayerAlpha = Painter.getCanvasLayerAlpha(layer);
		Painter.setCanvasLayerMode(layer, true, 0.0f);
		// The canvas stage is refreshed so the hidden layer takes effect before the overlay
		// appears.
		Koodler.instance().getCanvasStage().updateCanvas();
		
		initOverlay(mFxImage, null);
	}

	@Override
	public void addToStage(OverlayStage stage) {
		super.addToStage(stage);
		getFxPanel().show();
	}
	
	/**
	 * This overlay supplies no manipulator.
	 */
	@Override
	protected TextureOverlay.OverlayManipulator makeManipulator(Texture texture) {
		return null;
	}

	@Override
	protected void onFxCancelled(String name) {
		Koodler.instance().getUIStage().restoreBrushMode();
		Painter.setCanvasLayerMode(getOverlaidLayer(), mOriginalLayerActive, mOriginalLayerAlpha);
		getOverlayStage().exit();
	}

	@Override
	protected void onFxOked(String name) {
		// The brush takes the rendered texture as its FX source.
		PainterManager.current().getBrush().setMode(Mode.FX, mFxImage);
		Painter.setCanvasLayerMode(getOverlaidLayer(), mOriginalLayerActive, mOriginalLayerAlpha);
		getOverlayStage().exit();
		Koodler.instance().getUIStage().showFirstTimeRunFxBrushModeHelp();
	}

	@Override
	public void dispose() {
		super.dispose();
		// The null check and reset keep a second dispose call from freeing the texture twice.
		if (mFxImage != null) {
			mFxImage.dispose();
			mFxImage = null;
		}
	}
	
}
