package com.symedex.koodler;

import com.badlogic.gdx.graphics.Color;
import com.symedex.koodler.toolbox.CustomShader;

public class ShaderRepo$ColorSwap extends CustomShader
{

	Color mFromColor = new Color();
	Color mToColor = new Color();
	boolean mDirtyUniforms = false;
	
	public ShaderRepo$ColorSwap()
	{
		super(ShaderRepo.baseVS, ShaderRepo.loadSrc("shaders/ColorSwap.frag"));

		if(!isCompiled())
		{
			throw new IllegalArgumentException("couldn't compile shader: " + getLog());
		}
	}

	/**
	 * Copies both colours. The upload waits for setUniforms.
	 */
	public void setColor(final Color from, final Color to)
	{
		mFromColor.set(from);
		mToColor.set(to);

		mDirtyUniforms = true;
	}

	@Override
	public void setUniforms()
	{
		// Uploads only after a change, so u_fromColor and u_toColor stay unset until setColor.
		if (mDirtyUniforms)
		{
			setUniformf("u_fromColor", mFromColor);
			setUniformf("u_toColor", mToColor);
			
			mDirtyUniforms = false;
		}
	}
	

}
