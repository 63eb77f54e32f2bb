package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.utils.Disposable;
import com.symedex.koodler.jni.JniDarkroom;

/**
 * Keeps up to twelve filter passes cached so slider moves only copy. The cache is freed by
 * dispose() when the panel hides.
 */
class FxSidePanel$FxOilPainting01 extends FxSidePanel$FxButton implements Disposable {
    FxSidePanel$FxSlider mNumIterationsSlider;
    Texture[] mCache;
    int mRadius;

    public FxSidePanel$FxOilPainting01(final FxSidePanel sidePanel) {
        super(sidePanel, "fx-oil-painting01");

        // The filter radius grows with photo pixels per screen inch: 2 below 400, 3 below 800,
        // otherwise 4.
        if (sidePanel.imagePixelsPerInch < 400) {
            mRadius = 2;
        } else if (sidePanel.imagePixelsPerInch < 800) {
            mRadius = 3;
        } else {
            mRadius = 4;
        }
        
        // Slot 0 holds the half-size copy and slots 1 to 12 the passes, matching the slider's
        // maximum of 12.
        mCache = new Texture[13];
        
        // The slider steps by 11/24, about 0.46, and its value is truncated to a pass index, so
        // 2.9 shows pass 2.
        addSlider("Oilfy", mNumIterationsSlider = new FxSidePanel$FxSlider(sidePanel, this, 1, 12, 24, 2));
    }

    // mCache[0] holds the half-size original, mCache[i] the result of i filter passes
    private synchronized void filter(int iter) {
        // The recursion fills every earlier slot first; it goes at most twelve levels deep.
        if (mCache[iter-1] == null) {
            if (iter == 1) {
                mCache[0] = new Texture(
                    sidePanel.mOriginal.getWidth()/2, sidePanel.mOriginal.getHeight()/2,
                    sidePanel.mOriginal.getTextureData().getFormat());
                mCache[0].setFilter(TextureFilter.Linear,  TextureFilter.Linear);
                sidePanel.mOriginal.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                // The copy is given the half size, so the original is scaled down into slot 0.
                JniDarkroom.Copy(
                    mCache[0].getTextureObjectHandle(),
                    sidePanel.mOriginal.getTextureObjectHandle(),
                    mCache[0].getWidth(),
                    mCache[0].getHeight());
            } else {
                filter(iter-1);
            }
        }
        
        if (mCache[iter] == null) {
            mCache[iter] = new Texture(
                mCache[0].getWidth(),
                mCache[0].getHeight(),
                mCache[0].getTextureData().getFormat());
            mCache[iter].setFilter(TextureFilter.Linear,  TextureFilter.Linear);
            
            // Each pass reads the previous slot and works at half size.
            JniDarkroom.KuwaharaFilter(
                mCache[iter].getTextureObjectHandle(),
                mCache[iter-1].getTextureObjectHandle(),
                mCache[0].getWidth(),
                mCache[0].getHeight(),
                mRadius,
                1);
        }
    }

    @Override public void dispose() {
        for (int i = 0; i < mCache.length; ++i) {
            if (mCache[i] != null) {
                mCache[i].dispose();
                mCache[i] = null;
            }
        }
    }

    @Override public void onUpdated() {
        // The first update builds all twelve passes at once, so later updates cost only a copy.
        if (mCache[mCache.length-1] == null) {
            filter(mCache.length-1);
        }
        
        // The half-size pass is copied out at the full size of mAfterEffect.
        JniDarkroom.Copy(
            sidePanel.mAfterEffect.getTextureObjectHandle(),
            mCache[(int) mNumIterationsSlider.getValue()].getTextureObjectHandle(),
            sidePanel.mAfterEffect.getWidth(),
            sidePanel.mAfterEffect.getHeight());
    }
}
