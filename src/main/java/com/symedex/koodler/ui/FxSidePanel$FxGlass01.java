package com.symedex.koodler.ui;

import com.symedex.koodler.jni.JniDarkroom;

class FxSidePanel$FxGlass01 extends FxSidePanel$FxButton {
    FxSidePanel$FxSlider mSpreadSlider;

    public FxSidePanel$FxGlass01(final FxSidePanel sidePanel) {
        super(sidePanel, "fx-glass01");

        // Distortion runs from 1/200 to 1/10 inch in photo pixels, default 1/60 inch. At 666.7
        // that is 3.33 to 66.7, default 11.1; the lower bound is at least 1 pixel.
        float lower = sidePanel.imagePixelsPerInch/200f;
        float upper = sidePanel.imagePixelsPerInch/10f;
        float center = sidePanel.imagePixelsPerInch/60f;
        lower = Math.max(lower, 1f);

        // This slider is not realtime: the effect runs once, when the finger lifts.
        addSlider("Distortion", mSpreadSlider = new FxSidePanel$FxSlider(sidePanel, this, lower, upper, 10, center, false));
    }

    @Override public void onUpdated() {
        JniDarkroom.Jitter(
            sidePanel.mAfterEffect.getTextureObjectHandle(),
            sidePanel.mOriginal.getTextureObjectHandle(),
            sidePanel.mAfterEffect.getWidth(),
            sidePanel.mAfterEffect.getHeight(),
            mSpreadSlider.getValue(),
            157);
    }
}
