package com.symedex.koodler.ui;

import com.symedex.koodler.jni.JniDarkroom;

class FxSidePanel$FxPixelation01 extends FxSidePanel$FxButton {
    FxSidePanel$FxSlider mPixelWidthSlider;
    FxSidePanel$FxSlider mPixelHeightSlider;

    public FxSidePanel$FxPixelation01(final FxSidePanel sidePanel) {
        super(sidePanel, "fx-pixelation01");

        // Block width and height run from 0.015 to 0.5 inch, default 0.06 inch, in photo pixels.
        // At 666.7 that is 10 to 333.3, default 40; the lower bound is at least 1.
        float center = sidePanel.imagePixelsPerInch * 0.06f;
        float center2 = sidePanel.imagePixelsPerInch * 0.06f;
        float lower = sidePanel.imagePixelsPerInch * 0.015f;
        float upper = sidePanel.imagePixelsPerInch * 0.5f;
        lower = Math.max(lower, 1.0f);
        
        addSlider("Width",  mPixelWidthSlider  = new FxSidePanel$FxSlider(sidePanel, this, lower, upper, 20, center));
        addSlider("Height", mPixelHeightSlider = new FxSidePanel$FxSlider(sidePanel, this, lower, upper, 20, center2));
    }

    @Override public void onUpdated() {
        JniDarkroom.Pixelation(
            sidePanel.mAfterEffect.getTextureObjectHandle(),
            sidePanel.mOriginal.getTextureObjectHandle(),
            sidePanel.mAfterEffect.getWidth(),
            sidePanel.mAfterEffect.getHeight(),
            mPixelWidthSlider.getValue(),
            mPixelHeightSlider.getValue());
    }
}
