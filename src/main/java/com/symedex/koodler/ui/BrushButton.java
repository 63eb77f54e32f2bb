/*
 * A brush option button whose look follows the brush color: a shader-tinted brush image for
 * ordinary colors and a separate image for rainbow colors.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.symedex.koodler.Resource;
import com.symedex.koodler.ShaderRepo;
import com.symedex.koodler.toolbox.DynamicColor;
import com.symedex.koodler.toolbox.ShaderDrawable;

public class BrushButton extends OverlayButton {

    private OverlayButtonStyle mRegularColorStyle;
    private OverlayButtonStyle mRainbowColorStyle;

    public BrushButton(String name) {
        setName(name);
        setupStyles(name);
    }

    /**
     * Switches between the two styles that setupStyles prepares, which the constructor always does
     * first.
     */
    public void changeColor(DynamicColor color) {
        if (color.isRainbow())
            setStyle(mRainbowColorStyle);
        else
            setStyle(mRegularColorStyle);
    }

    protected void setupStyles(String name) {
        Drawable centerDrawable = Resource.instance().getDrawable("option-checked");
        Drawable outerDrawable = Resource.instance().getDrawable("skin/rect-white-100");
        Drawable[] imgDrawables = Resource.instance().getBrushDrawables(name);

        // Index 0 of the brush drawables is tinted by the brush coloring shader, and index 1 is
        // used as it is for the rainbow style.
        ShaderDrawable dynDrawable = new ShaderDrawable(imgDrawables[0], ShaderRepo.brushColoring());
        mRegularColorStyle = makeStyle(dynDrawable, null, centerDrawable, outerDrawable, null);
        mRainbowColorStyle = makeStyle(imgDrawables[1], null, centerDrawable, outerDrawable, null);

        // The button starts in the rainbow style with a black actor color until changeColor is
        // called.
        setStyle(mRainbowColorStyle);
        setColor(Color.BLACK);
    }

}
