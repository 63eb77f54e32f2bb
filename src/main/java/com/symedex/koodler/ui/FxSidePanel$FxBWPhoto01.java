package com.symedex.koodler.ui;

import com.symedex.koodler.jni.JniDarkroom;

class FxSidePanel$FxBWPhoto01 extends FxSidePanel$FxButton {
    FxSidePanel$FxSlider mIntensitySlider;

    public FxSidePanel$FxBWPhoto01(final FxSidePanel sidePanel) {
        super(sidePanel, "fx-bwphoto01");
        // Intensity runs from -1 to 2 in 30 steps of 0.1, starting at 1.
        addSlider("Intensity", mIntensitySlider = new FxSidePanel$FxSlider(sidePanel, this, -1, 2, 30, 1));
    }

    @Override public void onUpdated() {
        // This reads from the snapshot, so each update replaces the previous result rather than
        // stacking on it.
        JniDarkroom.BWPhoto(
            sidePanel.mAfterEffect.getTextureObjectHandle(),
            sidePanel.mOriginal.getTextureObjectHandle(),
            sidePanel.mAfterEffect.getWidth(),
            sidePanel.mAfterEffect.getHeight(),
            mIntensitySlider.getValue());
    }
}
