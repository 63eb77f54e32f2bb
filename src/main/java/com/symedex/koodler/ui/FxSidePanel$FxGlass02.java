package com.symedex.koodler.ui;

import com.symedex.koodler.jni.JniDarkroom;

/**
 * This is FxGlass01 with a different label and a different last Jitter argument.
 */
class FxSidePanel$FxGlass02 extends FxSidePanel$FxButton {
    FxSidePanel$FxSlider mSpreadSlider;

    public FxSidePanel$FxGlass02(final FxSidePanel sidePanel) {
        super(sidePanel, "fx-glass02");
        
        // Spread runs from 1/200 to 1/10 inch, default 1/60 inch, in photo pixels. The lower bound
        // is clamped to 1 pixel and the slider applies on release.
        float lower = sidePanel.imagePixelsPerInch/200;
        float upper = sidePanel.imagePixelsPerInch/10f;
        float center = sidePanel.imagePixelsPerInch/60f;
        lower = Math.max(lower, 1);

        addSlider("Spread", mSpreadSlider = new FxSidePanel$FxSlider(sidePanel, this, lower, upper, 10, center, false));
    }

    @Override public void onUpdated() {
        JniDarkroom.Jitter(
            sidePanel.mAfterEffect.getTextureObjectHandle(),
            sidePanel.mOriginal.getTextureObjectHandle(),
            sidePanel.mAfterEffect.getWidth(),
            sidePanel.mAfterEffect.getHeight(),
            mSpreadSlider.getValue(),
            17);
    }
}
