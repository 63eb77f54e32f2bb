/*
 * A libGDX Color that also carries a dynamic level and a rainbow flag. The color counts as dynamic
 * only when its level is above zero, and the rainbow flag only counts then: the three-argument set
 * stores it only for positive levels, and isRainbow checks isDynamic again. Setting from a plain
 * Color keeps the current level and flag.
 */
package com.symedex.koodler.toolbox;

import com.badlogic.gdx.graphics.Color;

public class DynamicColor extends Color
{
    private float mDynamicLevel;

    private boolean mRainbow;

    public DynamicColor()
    {
        super();
        mDynamicLevel = 0.0f;
        mRainbow = false;
    }

    public DynamicColor(float r, float g, float b, float a)
    {
        this(r, g, b, a, 0.0f, false);
    }

    public DynamicColor(float r, float g, float b, float a, float dynamicLevel, boolean rainbow)
    {
        super(r, g, b, a);
        mDynamicLevel = dynamicLevel;
        mRainbow = rainbow;
    }

    public DynamicColor(Color color)
    {
        this(color, 0.0f, false);
    }

    public DynamicColor(Color color, float dynamicLevel, boolean rainbow)
    {
        super();
        set(color, dynamicLevel, rainbow);
    }

    public DynamicColor(DynamicColor color)
    {
        super();
        set(color);
    }

    @Override
    public boolean equals(Object object)
    {
        // Matches only when the color components, the level and the flag all match.
        return super.equals(object) && mDynamicLevel == ((DynamicColor)object).mDynamicLevel
            && mRainbow == ((DynamicColor)object).mRainbow;
    }

    public float getDynamicLevel()
    {
        return mDynamicLevel;
    }

    public boolean isDynamic()
    {
        return mDynamicLevel > 0.0f;
    }

    public boolean isRainbow()
    {
        return isDynamic() && mRainbow;
    }

    @Override
    public DynamicColor set(Color color)
    {
        return set(color, mDynamicLevel, mRainbow);
    }

    public DynamicColor set(Color color, float dynamicLevel, boolean rainbow)
    {
        super.set(color);
        mDynamicLevel = dynamicLevel;
        mRainbow = mDynamicLevel > 0.0f && rainbow;

        return this;
    }

    /**
     * Copies the flag exactly as stored, without the positive-level rule.
     */
    public DynamicColor set(DynamicColor color)
    {
        super.set(color);
        mDynamicLevel = color.mDynamicLevel;
        mRainbow = color.mRainbow;

        return this;
    }
}
