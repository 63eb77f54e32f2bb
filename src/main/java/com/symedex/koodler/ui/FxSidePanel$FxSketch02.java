package com.symedex.koodler.ui;

import com.symedex.koodler.jni.JniDarkroom;

class FxSidePanel$FxSketch02 extends FxSidePanel$FxButton {
    FxSidePanel$FxSlider mStrengthSlider;

    public FxSidePanel$FxSketch02(final FxSidePanel sidePanel) {
        super(sidePanel, "fx-sketch02");
        // Strength runs from 0.5 to 6 in 25 steps of 0.22, starting at 2.
        addSlider("Sketch", mStrengthSlider = new FxSidePanel$FxSlider(sidePanel, this, 0.5f, 6, 25, 2));
    }
    
    @Override public void onUpdated() {
        // This is the colour variant of the FxSketch01 call, with the same fixed arguments.
        JniDarkroom.SobelColorSketch(
            sidePanel.mAfterEffect.getTextureObjectHandle(),
            sidePanel.mOriginal.getTextureObjectHandle(),
            sidePanel.mAfterEffect.getWidth(),
            sidePanel.mAfterEffect.getHeight(),
            mStrengthSlider.getValue(),
            0.0f, 0, 0, 
            1f, 1f, 1f);
    }
}
