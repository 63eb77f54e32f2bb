package com.symedex.koodler.ui;

import com.symedex.koodler.jni.JniDarkroom;

class FxSidePanel$FxToon02 extends FxSidePanel$FxButton {
    FxSidePanel$FxSlider mLevelsSlider;
    FxSidePanel$FxSlider mLineStrengthSlider;

    public FxSidePanel$FxToon02(final FxSidePanel sidePanel) {
        super(sidePanel, "fx-toon02");
        // Details runs from 2 to 12 in steps of 1; Contours runs from 0.2 to 6 in 20 steps of
        // 0.29, starting at 1.
        addSlider("Details",  mLevelsSlider = new FxSidePanel$FxSlider(sidePanel, this, 2, 12, 10, 4));
        addSlider("Contours", mLineStrengthSlider = new FxSidePanel$FxSlider(sidePanel, this, 0.2f, 6, 20, 1));
    }
    
    @Override public void onUpdated() {
        // This renders from the snapshot with fixed extra arguments, so updates never stack.
        JniDarkroom.ToonFilter(
            sidePanel.mAfterEffect.getTextureObjectHandle(),
            sidePanel.mOriginal.getTextureObjectHandle(),
            sidePanel.mAfterEffect.getWidth(),
            sidePanel.mAfterEffect.getHeight(),
            mLineStrengthSlider.getValue(),
            0.5f, 0, 0, 
            0f, 
            mLevelsSlider.getValue(),
            0);
    }
}
