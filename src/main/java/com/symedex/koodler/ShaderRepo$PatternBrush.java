package com.symedex.koodler;

import com.symedex.koodler.toolbox.CustomShader;

/**
 * Uses its own vertex shader instead of baseVS and sets no uniforms.
 */
public class ShaderRepo$PatternBrush extends CustomShader
{

	public ShaderRepo$PatternBrush()
	{
		super(ShaderRepo.loadSrc("shaders/PatternBrush.vert"), ShaderRepo.loadSrc("shaders/PatternBrush.frag"));

		if(!isCompiled())
		{
			throw new IllegalArgumentException("couldn't compile shader: " + getLog());
		}
	}

	@Override
	public void setUniforms()
	{
	}
	

}
