package com.symedex.koodler;

import com.badlogic.gdx.graphics.Color;
import com.symedex.koodler.toolbox.CustomShader;

public class ShaderRepo$BrushTextureColoring extends CustomShader
{
	private Color mHSVTuner = new Color();
	private Color mBgColor = new Color();


	public ShaderRepo$BrushTextureColoring()
	{
		super(ShaderRepo.baseVS, ShaderRepo.loadSrc("shaders/BrushTextureColoring.frag"));

		if(!isCompiled())
		{
			throw new IllegalArgumentException("couldn't compile shader: " + getLog());
		}
	}

	/**
	 * Copies both colours, so callers may reuse theirs.
	 */
	public void setColor(final Color color, final Color hsvColor)
	{
		mBgColor.set(color);
		mHSVTuner.set(hsvColor);
	}
	
	/**
	 * There is no dirty flag, so both uniforms are uploaded on every call.
	 */
	@Override
	public void setUniforms()
	{
		setUniformf("u_bg_color", mBgColor);
		setUniformf("u_hsv_tuner", mHSVTuner);
	}
	

}
