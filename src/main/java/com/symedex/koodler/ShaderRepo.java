package com.symedex.koodler;

import com.badlogic.gdx.Gdx;

/**
 * Holds one shared instance of each custom shader between init and dispose. Outside that window
 * the accessors return null.
 */
public class ShaderRepo {

	private static ShaderRepo$BrushTextureColoring BRUSH_TEXTURE_COLORING;

	private static ShaderRepo$BrushColoring BRUSH_COLORING;

	private static ShaderRepo$SVReplacer SV_REPLACER;

	private static ShaderRepo$ColorSwap COLOR_SWAP;

	private static ShaderRepo$PatternBrush PATTERN_BRUSH;

	private static ShaderRepo$PatternColoring PATTERN_COLORING;
	
	/**
	 * The asserts catch a second init without dispose. A shader that fails to compile throws from
	 * its constructor.
	 */
	public static void init() {
		assert BRUSH_TEXTURE_COLORING == null;
		assert PATTERN_COLORING == null;
		assert PATTERN_BRUSH == null;
		assert BRUSH_COLORING == null;
		assert COLOR_SWAP == null;
		assert SV_REPLACER == null;

		BRUSH_TEXTURE_COLORING = new ShaderRepo$BrushTextureColoring();
		PATTERN_COLORING = new ShaderRepo$PatternColoring();
		PATTERN_BRUSH = new ShaderRepo$PatternBrush();
		BRUSH_COLORING = new ShaderRepo$BrushColoring();
		COLOR_SWAP = new ShaderRepo$ColorSwap();
		SV_REPLACER = new ShaderRepo$SVReplacer();
	}

	/**
	 * Requires a prior init. A second call throws NullPointerException.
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

	public static ShaderRepo$BrushTextureColoring brushTextureColoring() {
		return BRUSH_TEXTURE_COLORING;
	}

	public static ShaderRepo$BrushColoring brushColoring() {
		return BRUSH_COLORING;
	}

	public static ShaderRepo$SVReplacer svReplacer() {
		return SV_REPLACER;
	}

	public static ShaderRepo$ColorSwap colorSwap() {
		return COLOR_SWAP;
	}
	
	public static ShaderRepo$PatternBrush spriteBrush() {
		return PATTERN_BRUSH;
	}

	public static ShaderRepo$PatternColoring patternColoring() {
		return PATTERN_COLORING;
	}

	/**
	 * Reads from the internal assets. libGDX throws if the file is missing.
	 */
	static String loadSrc(String filename) {
		return Gdx.files.internal(filename).readString();
	}

	/**
	 * Pass-through vertex shader. Its attribute and uniform names follow libGDX's default sprite
	 * shader.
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
}
