package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Color;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.jni.JniDarkroom;

class FxSidePanel$FxCrosshatch01 extends FxSidePanel$FxButton {
    FxSidePanel$FxSlider mAngleSlider;
    FxSidePanel$FxSlider mSpacingSlider;
    FxSidePanel$FxSlider mThicknessSlider;

    float mLineLightness;
    
    public FxSidePanel$FxCrosshatch01(final FxSidePanel sidePanel) {
        super(sidePanel, "fx-crosshatch01");

        // Ranges scale with photo pixels per screen inch: spacing is 0.01 to 0.1 inch (default
        // 0.05), thickness 0.0075 to 0.075 inch (default 0.0125). At 666.7 that is spacing 6.67 to
        // 66.7, default 33.3. Lower bounds are clamped to 1 pixel.
        float lower = Math.max(sidePanel.imagePixelsPerInch*0.01f, 1.0f);
        float upper = sidePanel.imagePixelsPerInch * 0.1f;
        float center = sidePanel.imagePixelsPerInch * 0.05f;
        float lineThicknessLow = Math.max(sidePanel.imagePixelsPerInch*0.0075f, 1.0f);
        float lineThicknessHigh = sidePanel.imagePixelsPerInch * 0.075f;

        // The angle is in half-turns, so 0 to 0.5 covers 0 to 90 degrees; the default 0.2 is 36
        // degrees.
        addSlider("Angle",     mAngleSlider     = new FxSidePanel$FxSlider(sidePanel, this, 0, 0.5f, 15, 0.2f));
        addSlider("Spacing",   mSpacingSlider   = new FxSidePanel$FxSlider(sidePanel, this, lower,          upper, 15, center));
        addSlider("Thickness", mThicknessSlider = new FxSidePanel$FxSlider(sidePanel, this, lineThicknessLow, lineThicknessHigh, 15, center*0.25f));
        Color bgColor = Koodler.instance().getUIStage().getCanvasColor();
        // Lines are white on a near-black canvas and black otherwise.
        if (bgColor.r < 0.1f && bgColor.g < 0.1f && bgColor.b < 0.1f) {
            mLineLightness = 1;
        } else {
            mLineLightness = 0;
        }
    }

    @Override public void onUpdated() {
        float cosa = (float) Math.cos(mAngleSlider.getValue()*3.1415925f);
        float sina = (float) Math.sin(mAngleSlider.getValue()*3.1415925f);
        // The last four values are a unit direction and its perpendicular (sin, -cos); their dot
        // product is zero.
        JniDarkroom.Crosshatch(
            sidePanel.mAfterEffect.getTextureObjectHandle(),
            sidePanel.mOriginal.getTextureObjectHandle(),
            sidePanel.mAfterEffect.getWidth(),
            sidePanel.mAfterEffect.getHeight(),
            mSpacingSlider.getValue(),
            mThicknessSlider.getValue(),
            1, 1, 1, 0, 
            mLineLightness, mLineLightness, mLineLightness, 1f,
            cosa, sina, sina, -cosa);
    }
}
