package com.symedex.koodler.ui;

import com.symedex.koodler.jni.JniDarkroom;

/**
 * Same slider ranges as FxCrosshatch01, but rendered by ColorCrosshatch with no line or background
 * colours.
 */
class FxSidePanel$FxCrosshatch02 extends FxSidePanel$FxButton {
    FxSidePanel$FxSlider mAngleSlider;
    FxSidePanel$FxSlider mSpacingSlider;
    FxSidePanel$FxSlider mThicknessSlider;

    public FxSidePanel$FxCrosshatch02(final FxSidePanel sidePanel) {
        super(sidePanel, "fx-crosshatch02");
        
        // Spacing is 0.01 to 0.1 inch, thickness 0.0075 to 0.075 inch, both converted to photo
        // pixels and clamped to at least 1.
        float lower = Math.max(sidePanel.imagePixelsPerInch*0.01f, 1.0f);
        float upper = sidePanel.imagePixelsPerInch * 0.1f;
        float center = sidePanel.imagePixelsPerInch * 0.05f;
        float lineThicknessLow = Math.max(sidePanel.imagePixelsPerInch*0.0075f, 1.0f);
        float lineThicknessHigh = sidePanel.imagePixelsPerInch * 0.075f;
        
        addSlider("Angle",     mAngleSlider     = new FxSidePanel$FxSlider(sidePanel, this, 0, 0.5f, 15, 0.2f));
        addSlider("Spacing",   mSpacingSlider   = new FxSidePanel$FxSlider(sidePanel, this, lower,          upper, 15, center));
        addSlider("Thickness", mThicknessSlider = new FxSidePanel$FxSlider(sidePanel, this, lineThicknessLow, lineThicknessHigh, 15, center*0.25f));
    }
    
    @Override public void onUpdated() {
        // The angle slider's half-turn value is turned into radians; 0.2 becomes 36 degrees.
        float cosa = (float) Math.cos(mAngleSlider.getValue()*3.1415925f);
        float sina = (float) Math.sin(mAngleSlider.getValue()*3.1415925f);
        JniDarkroom.ColorCrosshatch(
            sidePanel.mAfterEffect.getTextureObjectHandle(),
            sidePanel.mOriginal.getTextureObjectHandle(),
            sidePanel.mAfterEffect.getWidth(),
            sidePanel.mAfterEffect.getHeight(),
            mSpacingSlider.getValue(),
            mThicknessSlider.getValue(),
            cosa, sina, sina, -cosa);
    }
}
