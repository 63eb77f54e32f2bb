/*
 * Draws an optional overlay drawable on top of a base drawable in the same rectangle; a null
 * overlay draws only the base. The minimum size is copied from the base once, at construction, so
 * the base must not be null.
 */
package com.symedex.koodler.toolbox;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class OverlayDrawable extends BaseDrawable
{
    private final Drawable mBase;
    private final Drawable mOverlay;

    public OverlayDrawable(Drawable base, Drawable overlay)
    {
        super();

        mBase = base;
        mOverlay = overlay;
        setMinWidth(mBase.getMinWidth());
        setMinHeight(mBase.getMinHeight());
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height)
    {
        mBase.draw(batch, x, y, width, height);

        if (mOverlay != null)
        {
            mOverlay.draw(batch, x, y, width, height);
        }
    }
}
