/*
 * Keeps one instance of each of six shader programs in static fields, compiled together by init
 * and released together by dispose. Outside that window every accessor returns null. All but
 * PatternBrush pair the shared baseVS vertex shader with a fragment source loaded from internal
 * assets, and each constructor throws IllegalArgumentException carrying the compile log if
 * compilation fails. Each subclass stores its parameters from setter calls and uploads them to GL
 * in setUniforms. Several upload only when a dirty flag shows that something changed, which works
 * because GL keeps uniform values in the program object.
 */
package com.symedex.koodler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.symedex.koodler.toolbox.ColorConverter;
import com.symedex.koodler.toolbox.CustomShader;

public class ShaderRepo {

	private static BrushTextureColoring BRUSH_TEXTURE_COLORING;

	private static BrushColoring BRUSH_COLORING;

	private static SVReplacer SV_REPLACER;

	private static ColorSwap COLOR_SWAP;

	private static PatternBrush PATTERN_BRUSH;

	private static PatternColoring PATTERN_COLORING;
	
	public static void init() {
		// With assertions enabled, these checks catch a second init that would otherwise replace
		// compiled programs without disposing them.
		assert BRUSH_TEXTURE_COLORING == null;
		assert PATTERN_COLORING == null;
		assert PATTERN_BRUSH == null;
		assert BRUSH_COLORING == null;
		assert COLOR_SWAP == null;
		assert SV_REPLACER == null;

		BRUSH_TEXTURE_COLORING = new BrushTextureColoring();
		PATTERN_COLORING = new PatternColoring();
		PATTERN_BRUSH = new PatternBrush();
		BRUSH_COLORING = new BrushColoring();
		COLOR_SWAP = new ColorSwap();
		SV_REPLACER = new SVReplacer();
	}

	/**
	 * Must follow init: before init, or on a second call, the first dispose hits a null field and
	 * throws NullPointerException.
	 */
	public static void dispose() {
		BRUSH_TEXTURE_COLORING.dispose();
		PATTERN_COLORING.dispose();
		PATTERN_BRUSH.dispose();
		BRUSH_COLORING.dispose();
		COLOR_SWAP.dispose();
		SV_REPLACER.dispose();

		BRUSH_TEXTURE_COLORING = null;
		PATTERN_COLORING = null;
		PATTERN_BRUSH = null;
		BRUSH_COLORING = null;
		COLOR_SWAP = null;
		SV_REPLACER = null;
	}

	public static BrushTextureColoring brushTextureColoring() {
		return BRUSH_TEXTURE_COLORING;
	}

	public static BrushColoring brushColoring() {
		return BRUSH_COLORING;
	}

	public static SVReplacer svReplacer() {
		return SV_REPLACER;
	}

	public static ColorSwap colorSwap() {
		return COLOR_SWAP;
	}
	
	/**
	 * Returns the PatternBrush program.
	 */
	public static PatternBrush spriteBrush() {
		return PATTERN_BRUSH;
	}

	public static PatternColoring patternColoring() {
		return PATTERN_COLORING;
	}

	/**
	 * Reads the source from internal assets; libGDX throws a runtime exception if the file is
	 * missing.
	 */
	static String loadSrc(String filename) {
		return Gdx.files.internal(filename).readString();
	}

	/**
	 * Passes vertex color and texture coordinates through unchanged and transforms the position by
	 * u_projTrans. These attribute and uniform names are the ones libGDX SpriteBatch supplies.
	 */
	static String baseVS = ""
		+ "attribute vec4 a_position;\n"
		+ "attribute vec4 a_color;\n"
		+ "attribute vec2 a_texCoord0;\n"

		+ "uniform mat4 u_projTrans;\n"

		+ "varying vec4 v_color;\n"
		+ "varying vec2 v_texCoords;\n"
		+ "\n"

		+ "void main()\n"
		+ "{\n"
		+ "   v_color = a_color;\n"
		+ "   v_texCoords = a_texCoord0;\n"
		+ "   gl_Position =  u_projTrans * a_position;\n"
		+ "}\n";

	// when source image has hue coded in R only
	public static class BrushColoring extends CustomShader
	{

		Color mColor = new Color();
		Color mColorHsv = new Color();
		boolean mDirtyUniforms = false;

		public BrushColoring()
		{
			super(ShaderRepo.baseVS, ShaderRepo.loadSrc("shaders/BrushColoring.frag"));

			if(!isCompiled())
			{
				throw new IllegalArgumentException("couldn't compile shader: " + getLog());
			}
		}

		/**
		 * The color is copied before the HSV conversion, and the uniform is uploaded on the next
		 * setUniforms, not here.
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
			// Starts false, so nothing is uploaded until setColor is called at least once; the r,
			// g and b of the converted color fill the three components of u_hsv.
			if (mDirtyUniforms)
			{
				setUniformf("u_hsv", mColorHsv.r, mColorHsv.g, mColorHsv.b);

				mDirtyUniforms = false;
			}
		}


	}

	public static class BrushTextureColoring extends CustomShader
	{
		private Color mHSVTuner = new Color();
		private Color mBgColor = new Color();


		public BrushTextureColoring()
		{
			super(ShaderRepo.baseVS, ShaderRepo.loadSrc("shaders/BrushTextureColoring.frag"));

			if(!isCompiled())
			{
				throw new IllegalArgumentException("couldn't compile shader: " + getLog());
			}
		}

		/**
		 * Stores both colors as given, without any HSV conversion.
		 */
		public void setColor(final Color color, final Color hsvColor)
		{
			mBgColor.set(color);
			mHSVTuner.set(hsvColor);
		}

		@Override
		public void setUniforms()
		{
			// There is no dirty flag, so both uniforms are uploaded on every setUniforms call.
			setUniformf("u_bg_color", mBgColor);
			setUniformf("u_hsv_tuner", mHSVTuner);
		}


	}

	public static class ColorSwap extends CustomShader
	{

		Color mFromColor = new Color();
		Color mToColor = new Color();
		boolean mDirtyUniforms = false;

		public ColorSwap()
		{
			super(ShaderRepo.baseVS, ShaderRepo.loadSrc("shaders/ColorSwap.frag"));

			if(!isCompiled())
			{
				throw new IllegalArgumentException("couldn't compile shader: " + getLog());
			}
		}

		public void setColor(final Color from, final Color to)
		{
			mFromColor.set(from);
			mToColor.set(to);

			mDirtyUniforms = true;
		}

		@Override
		public void setUniforms()
		{
			// Both colors are uploaded together whenever either call to setColor has marked them
			// dirty.
			if (mDirtyUniforms)
			{
				setUniformf("u_fromColor", mFromColor);
				setUniformf("u_toColor", mToColor);

				mDirtyUniforms = false;
			}
		}


	}

	public static class PatternBrush extends CustomShader
	{

		public PatternBrush()
		{
			// The only program here with its own vertex shader, and it sets no uniforms of its
			// own.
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

	public static class PatternColoring extends CustomShader
	{

		float mTexSize;
		/**
		 * The white default is never uploaded until a setter marks the uniforms dirty.
		 */
		Color mTuneColor = new Color(1, 1, 1, 1);
		boolean mDirtyUniforms = false;

		public PatternColoring()
		{
			super(ShaderRepo.baseVS, ShaderRepo.loadSrc("shaders/PatternColoring.frag"));

			if(!isCompiled())
			{
				throw new IllegalArgumentException("couldn't compile shader: " + getLog());
			}
		}

		public void setColor(final Color color)
		{
			// Converted to HSV; setUniforms then sends its r, g and b as the three components of
			// u_tuner.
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

	// for general 2d images
	public static class SVReplacer extends CustomShader
	{

		Color mColor = new Color();
		Color mColorHsv = new Color();
		boolean mDirtyUniforms = false;

		public SVReplacer()
		{
			super(ShaderRepo.baseVS, ShaderRepo.loadSrc("shaders/SVReplacer.frag"));

			if(!isCompiled())
			{
				throw new IllegalArgumentException("couldn't compile shader: " + getLog());
			}
		}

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
				// Only the second and third components of the converted color are sent, so the
				// first component has no effect on this shader.
				setUniformf("u_sv", mColorHsv.g, mColorHsv.b);

				mDirtyUniforms = false;
			}
		}


	}
}
