package com.symedex.koodler.ui;

import com.symedex.koodler.jni.JniDarkroom;

class FxSidePanel$FxBWPhoto02 extends FxSidePanel$FxButton {
    FxSidePanel$FxSlider mLowerBoundSlider;
    FxSidePanel$FxSlider mUpperBoundSlider;

    public FxSidePanel$FxBWPhoto02(final FxSidePanel sidePanel) {
        super(sidePanel, "fx-bwphoto02");
        // Both sliders span 0 to 1 in steps of 0.04; Black starts at 0.25 and White at 0.75.
        addSlider("Black", mLowerBoundSlider = new FxSidePanel$FxSlider(sidePanel, this, 0, 1, 25, 0.25f));
        addSlider("White", mUpperBoundSlider = new FxSidePanel$FxSlider(sidePanel, this, 0, 1, 25, 0.75f));
    }

    @Override public void onUpdated() {
        // This renders from the snapshot with the two slider bounds and three fixed colour
        // triples.
        JniDarkroom.Threshold(
            sidePanel.mAfterEffect.getTextureObjectHandle(),
            sidePanel.mOriginal.getTextureObjectHandle(),
            sidePanel.mAfterEffect.getWidth(),
            sidePanel.mAfterEffect.getHeight(),
            mLowerBoundSlider.getValue(),
            mUpperBoundSlider.getValue(),
            0, 0, 0,
            0.6f, 0.6f, 0.6f,
            1, 1, 1);
    }
}
