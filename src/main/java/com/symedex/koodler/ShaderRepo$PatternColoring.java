package com.symedex.koodler;

import com.badlogic.gdx.graphics.Color;
import com.symedex.koodler.toolbox.ColorConverter;
import com.symedex.koodler.toolbox.CustomShader;

public class ShaderRepo$PatternColoring extends CustomShader
{

	float mTexSize;
	/**
	 * Starts white, but nothing is uploaded until setColor or setTextureSize marks the uniforms
	 * dirty.
	 */
	Color mTuneColor = new Color(1, 1, 1, 1);
	boolean mDirtyUniforms = false;

	public ShaderRepo$PatternColoring()
	{
		super(ShaderRepo.baseVS, ShaderRepo.loadSrc("shaders/PatternColoring.frag"));

		if(!isCompiled())
		{
			throw new IllegalArgumentException("couldn't compile shader: " + getLog());
		}
	}

	/**
	 * Stores the HSV conversion of the colour. Only its r, g and b reach u_tuner.
	 */
	public void setColor(final Color color)
	{
		mTuneColor.set(ColorConverter.rgbToHSV(color));

		mDirtyUniforms = true;
	}

	public void setTextureSize(final float size)
	{
		mTexSize = size;

		mDirtyUniforms = true;
	}
	
	@Override
	public void setUniforms()
	{
		if (mDirtyUniforms)
		{
			setUniformf("u_tuner", mTuneColor.r, mTuneColor.g, mTuneColor.b);

			mDirtyUniforms = false;
		}
	}
	

}
