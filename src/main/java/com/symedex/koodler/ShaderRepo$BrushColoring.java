package com.symedex.koodler;

import com.badlogic.gdx.graphics.Color;
import com.symedex.koodler.toolbox.ColorConverter;
import com.symedex.koodler.toolbox.CustomShader;

// when source image has hue coded in R only
public class ShaderRepo$BrushColoring extends CustomShader
{

	Color mColor = new Color();
	Color mColorHsv = new Color();
	boolean mDirtyUniforms = false;
	
	public ShaderRepo$BrushColoring()
	{
		super(ShaderRepo.baseVS, ShaderRepo.loadSrc("shaders/BrushColoring.frag"));

		if(!isCompiled())
		{
			throw new IllegalArgumentException("couldn't compile shader: " + getLog());
		}
	}

	/**
	 * Copies the colour, so callers may reuse their instance. The upload waits for setUniforms.
	 */
	public void setColor(final Color color)
	{
		mColor.set(color);
		mColorHsv.set(ColorConverter.rgbToHSV(mColor));

		mDirtyUniforms = true;
	}

	@Override
	public void setUniforms()
	{
		// Uploads only after setColor, so u_hsv stays unset until the first call.
		if (mDirtyUniforms)
		{
			setUniformf("u_hsv", mColorHsv.r, mColorHsv.g, mColorHsv.b);
			
			mDirtyUniforms = false;
		}
	}
	

}
