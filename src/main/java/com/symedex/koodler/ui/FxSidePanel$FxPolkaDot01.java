package com.symedex.koodler.ui;

import com.symedex.koodler.jni.JniDarkroom;

class FxSidePanel$FxPolkaDot01 extends FxSidePanel$FxButton {
    FxSidePanel$FxSlider mDotScaleSlider;
    FxSidePanel$FxSlider mPixelFracSlider;

    public FxSidePanel$FxPolkaDot01(final FxSidePanel sidePanel) {
        super(sidePanel, "fx-polkadot01");
        addSlider("Dot",     mDotScaleSlider   = new FxSidePanel$FxSlider(sidePanel, this, 0.4f, 1.0f,   20, 0.9f));
        // The Density default is 0.1 inch as a fraction of the photo's shorter texture side. For u
        // 0.167 and v 0.222 that gives 0.0167; the Slider clamps it into 0.005 to 0.06.
        addSlider("Density", mPixelFracSlider  = new FxSidePanel$FxSlider(sidePanel, this, 0.005f, 0.06f, 20, Math.min(sidePanel.uPerInch, sidePanel.vPerInch)*0.1f));
    }

    @Override public void onUpdated() {
        // Density is passed before dot size.
        JniDarkroom.PolkaDot(
            sidePanel.mAfterEffect.getTextureObjectHandle(),
            sidePanel.mOriginal.getTextureObjectHandle(),
            sidePanel.mAfterEffect.getWidth(),
            sidePanel.mAfterEffect.getHeight(),
            mPixelFracSlider.getValue(),
            mDotScaleSlider.getValue(),
            0, 0, 0, 0);
    }
}
