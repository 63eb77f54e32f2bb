/*
 * Draws a base drawable through a CustomShader. The shader is set on the batch, its uniforms are
 * pushed, the base is drawn, and passing null restores the batch's default shader. Without a
 * shader the base is drawn as is. The minimum size is copied from the base once, at construction.
 */
package com.symedex.koodler.toolbox;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ShaderDrawable extends BaseDrawable
{
    private final Drawable mBase;

    private final CustomShader mShader;

    public ShaderDrawable(Drawable base, CustomShader shader)
    {
        super();

        mBase = base;
        mShader = shader;
        setMinWidth(mBase.getMinWidth());
        setMinHeight(mBase.getMinHeight());
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height)
    {
        if (mShader != null)
        {
            batch.setShader(mShader);
            // Uniforms are pushed after setShader, so they are set while this shader is the
            // batch's program.
            mShader.setUniforms();
            mBase.draw(batch, x, y, width, height);
            batch.setShader(null);
        }
        else
        {
            mBase.draw(batch, x, y, width, height);
        }
    }
}
