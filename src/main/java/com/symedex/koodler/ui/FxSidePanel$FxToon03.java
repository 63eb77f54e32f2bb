package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.utils.Disposable;
import com.symedex.koodler.jni.JniDarkroom;

/**
 * Like FxToon02, but the toon filter reads a blurred half-size copy of the snapshot. The copy is
 * built on the first update and kept until dispose().
 */
class FxSidePanel$FxToon03 extends FxSidePanel$FxButton implements Disposable {
    FxSidePanel$FxSlider mLevelsSlider;
    FxSidePanel$FxSlider mLineStrengthSlider;
    float    mBlurFactor = 2.5f;
    
    Texture  mPreBlur;

    public FxSidePanel$FxToon03(final FxSidePanel sidePanel) {
        super(sidePanel, "fx-toon03");
        float contours;
        // Blur and default contour strength grow with photo pixels per screen inch; every branch
        // overrides the field's initial 2.5.
        if (sidePanel.imagePixelsPerInch < 400) {
            mBlurFactor = 2f;
            contours = 1.5f;
        } else if (sidePanel.imagePixelsPerInch < 800) {
            mBlurFactor = 2.25f;
            contours = 2.25f;
        } else {
            mBlurFactor = 2.5f;
            contours = 3f;
        }
        addSlider("Details",  mLevelsSlider = new FxSidePanel$FxSlider(sidePanel, this, 2, 12, 10, 4));
        addSlider("Contours", mLineStrengthSlider = new FxSidePanel$FxSlider(sidePanel, this, 0.2f, 6, 20, contours));
    }
    
    @Override public void dispose() {
        if (mPreBlur != null) {
            mPreBlur.dispose();
            mPreBlur = null;
        }
    }
    
    @Override public void onUpdated() {
        // The blurred copy is rebuilt after each hide, because hide disposes it along with the
        // snapshot.
        if (mPreBlur == null) {
            int w = sidePanel.mOriginal.getWidth();
            int h = sidePanel.mOriginal.getHeight();
            Format fmt = sidePanel.mOriginal.getTextureData().getFormat();
            mPreBlur = new Texture(w/2, h/2, fmt);
            mPreBlur.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            JniDarkroom.GaussianBlur(
                mPreBlur.getTextureObjectHandle(), sidePanel.mOriginal.getTextureObjectHandle(),
                mPreBlur.getWidth(), mPreBlur.getHeight(),
                mBlurFactor,
                1, 1);
        }
        
        // The source is the half-size blur, while the output is written at full size.
        JniDarkroom.ToonFilter(
            sidePanel.mAfterEffect.getTextureObjectHandle(),
            mPreBlur.getTextureObjectHandle(),
            sidePanel.mAfterEffect.getWidth(),
            sidePanel.mAfterEffect.getHeight(),
            mLineStrengthSlider.getValue(),
            0.6f, 0, 0, 
            0f, 
            mLevelsSlider.getValue(),
            0);
    }
}
