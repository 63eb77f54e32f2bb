package com.symedex.koodler;

import com.badlogic.gdx.graphics.Color;
import com.symedex.koodler.toolbox.ColorConverter;
import com.symedex.koodler.toolbox.CustomShader;

// for general 2d images
public class ShaderRepo$SVReplacer extends CustomShader
{

	Color mColor = new Color();
	Color mColorHsv = new Color();
	boolean mDirtyUniforms = false;
	
	public ShaderRepo$SVReplacer()
	{
		super(ShaderRepo.baseVS, ShaderRepo.loadSrc("shaders/SVReplacer.frag"));

		if(!isCompiled())
		{
			throw new IllegalArgumentException("couldn't compile shader: " + getLog());
		}
	}

	/**
	 * Copies the colour and then converts it. The upload waits for setUniforms.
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
		if (mDirtyUniforms)
		{
			// Only the second and third components of the converted colour are sent.
			setUniformf("u_sv", mColorHsv.g, mColorHsv.b);
			
			mDirtyUniforms = false;
		}
	}
	

}
