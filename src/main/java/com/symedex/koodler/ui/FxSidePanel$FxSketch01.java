package com.symedex.koodler.ui;

import com.symedex.koodler.jni.JniDarkroom;

class FxSidePanel$FxSketch01 extends FxSidePanel$FxButton {
    FxSidePanel$FxSlider mStrengthSlider;

    public FxSidePanel$FxSketch01(final FxSidePanel sidePanel) {
        super(sidePanel, "fx-sketch01");
        // Strength runs from 0.1 to 6 in 25 steps of 0.236, starting at 1.
        addSlider("Sketch", mStrengthSlider = new FxSidePanel$FxSlider(sidePanel, this, 0.1f, 6, 25, 1));
    }
    
    @Override public void onUpdated() {
        // This renders from the snapshot, so each update replaces the previous result.
        JniDarkroom.SobelSketch(
            sidePanel.mAfterEffect.getTextureObjectHandle(),
            sidePanel.mOriginal.getTextureObjectHandle(),
            sidePanel.mAfterEffect.getWidth(),
            sidePanel.mAfterEffect.getHeight(),
            mStrengthSlider.getValue(),
            0.0f, 0, 0, 
            1f, 1f, 1f);
    }
}
