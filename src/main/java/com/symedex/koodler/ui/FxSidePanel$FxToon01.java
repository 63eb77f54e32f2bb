package com.symedex.koodler.ui;

import com.symedex.koodler.jni.JniDarkroom;

class FxSidePanel$FxToon01 extends FxSidePanel$FxButton {
    FxSidePanel$FxSlider mLevelsSlider;

    public FxSidePanel$FxToon01(final FxSidePanel sidePanel) {
        super(sidePanel, "fx-toon01");
        // Details runs from 2 to 12 in 10 steps of 1, starting at 4.
        addSlider("Details", mLevelsSlider = new FxSidePanel$FxSlider(sidePanel, this, 2, 12, 10, 4));
    }

    @Override public void onUpdated() {
        JniDarkroom.Posterization(
            sidePanel.mAfterEffect.getTextureObjectHandle(),
            sidePanel.mOriginal.getTextureObjectHandle(),
            sidePanel.mAfterEffect.getWidth(),
            sidePanel.mAfterEffect.getHeight(),
            mLevelsSlider.getValue());
    }
}
