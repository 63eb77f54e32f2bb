/*
 * Builds and owns the application's single libGDX Skin: it loads the UI, brush, pattern, tile and
 * sticker atlases, fonts and background textures from folders chosen by the device's screen
 * density, and it holds the string keys used to look those assets up. Callers run init() once
 * while the graphics context exists, reach the skin through instance(), and finish with release(),
 * which disposes the skin, its atlases and the shared frame buffer. The constructor chooses the
 * density folders, loads assets in a fixed order, and fills the static brush table that
 * getBrushFilenames reads. Static helpers turn asset names into file paths. getTileFilename needs
 * the instance, while createSplashImage, getPatternFilename and localFile also work before init().
 */
package com.symedex.koodler;

import java.util.Hashtable;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.symedex.koodler.painter.Brush;
import com.symedex.koodler.toolbox.FrameBuffer;

/**
 * Extends Skin so that every atlas region, font, texture and style loaded here can be found by
 * name through the inherited get and getDrawable lookups, and is disposed together with the skin.
 */
@SuppressWarnings("unused")
public class Resource extends Skin {

	/**
	 * Skin.get(Class) looks resources up under the name "default", so the font and label style
	 * registered with this key become the skin's defaults. DefaultFont reuses the value for the
	 * same reason.
	 */
	private static final String DEFAULT = "default";

	//--- Slider ---------------------------------------------------------------

	public static final String SliderBg   = "slider-bg";
	public static final String SliderKnob = "slider-knob";

	//--- SpritePainter --------------------------------------------------------

	public static final String SpritePainter = "spritepainter";

	/**
	 * These dab-angle keys, like the other plain keys below, are resolved by exact name through
	 * the skin, so each value has to match a region name in one of the loaded atlases.
	 */
	public static final String SpriteBrushDabChecked = "dab-angle-checked";
	public static final String SpriteBrushDab00      = "dab-angle-00";
	public static final String SpriteBrushDab90      = "dab-angle-90";
	public static final String SpriteBrushDabRandom  = "dab-angle-random";
	public static final String SpriteBrushDabUp      = "dab-angle-up";

	//--- BrushPainter ---------------------------------------------------------

	public static final String BrushPainter = "brushpainter";

	/**
	 * Brush-size buttons come as pairs of a foreground region and a matching -bg region, and each
	 * half is looked up by its exact name.
	 */
	public static final String BrushSize01Bg    = "brushsize-01-bg";
	public static final String BrushSize02Bg    = "brushsize-02-bg";
	public static final String BrushSizeChecked = "brushsize-checked";
	public static final String BrushSize01      = "brushsize-01";
	public static final String BrushSize02      = "brushsize-02";
	public static final String BrushSize03Bg    = "brushsize-03-bg";
	public static final String BrushSize03      = "brushsize-03";
	public static final String BrushSize04Bg    = "brushsize-04-bg";
	public static final String BrushSize04      = "brushsize-04";
	public static final String BrushSize05Bg    = "brushsize-05-bg";
	public static final String BrushSize05      = "brushsize-05";

	/**
	 * The checked and up keys are separate region names for the two button states. Nothing derives
	 * one from the other at runtime.
	 */
	public static final String BrushColorChecked = "brushcolor-checked";
	public static final String BrushColorUp      = "brushcolor-up";

	public static final String BrushModeChecked   = "brushmode-checked";
	public static final String BrushModeColorize  = "brushmode-colorize";
	public static final String BrushModeDesaturate = "brushmode-desaturate";
	public static final String BrushModeErase     = "brushmode-erase";
	public static final String BrushModeFx        = "brushmode-fx";
	public static final String BrushModeInvMask   = "brushmode-inv-mask";
	public static final String BrushModeMask      = "brushmode-mask";
	public static final String BrushModeNormal    = "brushmode-normal";

	/**
	 * Each -rainbow tip is its own region name, not a suffix added at runtime, so every variant
	 * needs its own atlas entry.
	 */
	public static final String BrushTipChecked             = "tip-checked";
	public static final String BrushTipBlob                = "tip-blob";
	public static final String BrushTipBlobRainbow         = "tip-blob-rainbow";
	public static final String BrushTipGrainy              = "tip-grainy";
	public static final String BrushTipGrainyRainbow       = "tip-grainy-rainbow";
	public static final String BrushTipGrainySquare        = "tip-grainy-square";
	public static final String BrushTipGrainySquareRainbow = "tip-grainy-square-rainbow";
	public static final String BrushTipHighlight           = "tip-highlight";
	public static final String BrushTipHighlightRainbow    = "tip-highlight-rainbow";
	public static final String BrushTipNeon                = "tip-neon";
	public static final String BrushTipNeonRainbow         = "tip-neon-rainbow";
	public static final String BrushTipSquare              = "tip-square";
	public static final String BrushTipSquareRainbow       = "tip-square-rainbow";

	/**
	 * The auto and manual keys are plain region names with no link to any brush file, so they are
	 * not registered in the brush table.
	 */
	public static final String BrushTextureAuto      = "brushtexture-auto";
	public static final String BrushTextureChecked   = "brushtexture-checked";
	public static final String BrushTextureManual    = "brushtexture-manual";
	public static final String BrushTextureUp        = "brushtexture-up";

	/**
	 * The knob drawables are looked up by these names, in the same way as the generic SliderKnob
	 * key.
	 */
	public static final String BrushTextureDensitySliderKnob   = "brushtexture-density-slider-knob";
	public static final String BrushTextureRotationSliderKnob  = "brushtexture-rotation-slider-knob";

	//--- Brush Color & Dyn -----------------------------------------------------

	public static final String BrushAcylicPaint = "acylic-paint";
	/**
	 * Brush names are keys in two places. getBrushFilenames maps a name to .myb files under
	 * brushes/, and getBrushDrawables appends -color and -dyn to find its two preview regions. Any
	 * name passed to getBrushFilenames must also be registered in initBrushAttribs.
	 */
	public static final String BrushBlurrySplats = "blurry-splats";
	public static final String BrushBokeh = "bokeh";
	public static final String BrushCloud = "cloud";
	public static final String BrushCharcoal = "charcoal";
	public static final String BrushCharcoalFat = "charcoal-fat";
	public static final String BrushContePencil = "conte-pencil";
	public static final String BrushDrafting = "drafting";
	public static final String BrushFineSpray = "fine-spray";
	public static final String BrushFlatMarker = "flat-marker";
	public static final String BrushFlatMarker2 = "flat-marker-2";
	public static final String BrushFlatMarkerSharp = "flat-marker-sharp";
	public static final String BrushFreckles = "freckles";
	public static final String BrushGlowInkpen = "glow-inkpen";
	public static final String BrushGlowWiggle = "glow-wiggle";
	public static final String BrushGlowDust = "glow-dust";
	public static final String BrushGlazing = "glazing";
	public static final String BrushGlow = "glow";
	public static final String BrushInkBleed = "ink-bleed";
	public static final String BrushInkpenLight = "inkpen-light";
	public static final String BrushInkpen = "inkpen";
	public static final String BrushKaburaLight = "kabura-light";
	public static final String BrushKaburaSharp = "kabura-sharp";
	public static final String BrushKabura = "kabura";
	public static final String BrushPatchingLines = "patching-lines";
	public static final String BrushLineHardnessP = "line-hardness-p";
	public static final String BrushLineJitter = "line-jitter";
	public static final String BrushLineJitterRadiusR = "line-jitter-radius-r";
	public static final String BrushLineJitterHardnessR = "line-jitter-hardness-r";
	public static final String BrushLineJitterRadiusRHardnessR = "line-jitter-radius-r-hardness-r";
	public static final String BrushLine = "line";
	public static final String BrushLineOpacityD = "line-opacity-d";
	public static final String BrushLineOpacityI = "line-opacity-i";
	public static final String BrushLineRadiusD = "line-radius-d";
	public static final String BrushLineRadiusI = "line-radius-i";
	public static final String BrushLineRadiusPHardnessP = "line-radius-p-hardness-p";
	public static final String BrushLineRadiusP = "line-radius-p";
	/**
	 * getBrushDrawables treats this name specially and returns one region for both slots. It is
	 * not registered in initBrushAttribs, so getBrushFilenames fails its assertion on it.
	 */
	public static final String BrushNull = "null-brush";
	public static final String BrushParticleSpray = "particle-spray";
	public static final String BrushParticles01 = "particles-01";
	public static final String BrushParticles02 = "particles-02";
	public static final String BrushParticles03 = "particles-03";
	public static final String BrushParticles04 = "particles-04";
	public static final String BrushParticles05 = "particles-05";
	public static final String BrushParticles06 = "particles-06";
	public static final String BrushParticles07 = "particles-07";
	public static final String BrushParticles08 = "particles-08";
	public static final String BrushPencilBFat = "pencil-B-fat";
	public static final String BrushPencilB = "pencil-B";
	public static final String BrushPencil4B = "pencil-4B";
	public static final String BrushPencilShadeFat = "pencil-shade-fat";
	public static final String BrushPencilShade = "pencil-shade";
	public static final String BrushPencilSketchFat = "pencil-sketch-fat";
	public static final String BrushPencilSketch = "pencil-sketch";
	public static final String BrushPen = "pen";
	public static final String BrushPointyFur = "pointy-fur";
	public static final String BrushRibonSmall = "ribon-small";
	public static final String BrushRibon = "ribon";
	public static final String BrushScatterRadiusR = "scatter-radius-r";
	public static final String BrushScatter = "scatter";
	public static final String BrushShortThinHair = "short-thin-hair";
	public static final String BrushSparklingPen = "sparkling-pen";

	/**
	 * Suffixes such as -radius-r and -opacity-r are just parts of the name. Nothing here parses
	 * them, so each variant is a separate brush with its own files and its own table entry.
	 */
	public static final String BrushSplatterC = "splatter-c";
	public static final String BrushSplatterCRadiusROpacityR = "splatter-c-radius-r-opacity-r";
	public static final String BrushSplatterD = "splatter-d";
	public static final String BrushSplatterDRadiusROpacityR = "splatter-d-radius-r-opacity-r";
	public static final String BrushSplatterDrops = "splatter-drops";
	public static final String BrushSplash = "splash";
	public static final String BrushSplashLight = "splash-light";
	public static final String BrushStreakBrush = "streak-brush";
	public static final String BrushTagInk = "tag-ink";
	public static final String BrushThinFur00 = "thin-fur-00";
	public static final String BrushThinFur90 = "thin-fur-90";
	public static final String BrushThinFur = "thin-fur";
	public static final String BrushThinHair = "thin-hair";
	public static final String BrushTree = "tree";
	public static final String BrushWhirlInk = "whirl-ink";
	public static final String BrushWiggle = "wiggle";

	/**
	 * These are region names only. They have no entry in the brush table and no files under
	 * brushes/.
	 */
	public static final String BrushCatDeco = "cat-brush-deco";
	public static final String BrushCatInkpen = "cat-brush-inkpen";
	public static final String BrushCatPaintBrush = "cat-brush-paintbrush";
	public static final String BrushCatPencil = "cat-brush-pencil";

	//--- StickerTable ---------------------------------------------------------

	public static final String StickerCatAccessory = "cat-sticker-accessory";
	public static final String StickerCatAnimal = "cat-sticker-animal";
	public static final String StickerCatHeart = "cat-sticker-heart";
	public static final String StickerCatNature = "cat-sticker-nature";
	public static final String StickerCatShape = "cat-sticker-shape";

	/**
	 * Sticker values are relative paths rather than bare region names. When passed to getSticker,
	 * StickerAccessory01 loads stickers/accessory/s-accessory-01.png on first use and is then
	 * cached under stickers/accessory/s-accessory-01.
	 */
	public static final String StickerAccessory01 = "accessory/s-accessory-01";
	public static final String StickerAccessory02 = "accessory/s-accessory-02";
	public static final String StickerAccessory03 = "accessory/s-accessory-03";
	public static final String StickerAccessory04 = "accessory/s-accessory-04";
	public static final String StickerAccessory05 = "accessory/s-accessory-05";
	public static final String StickerAccessory06 = "accessory/s-accessory-06";
	public static final String StickerAccessory07 = "accessory/s-accessory-07";
	public static final String StickerAccessory08 = "accessory/s-accessory-08";
	public static final String StickerAccessory09 = "accessory/s-accessory-09";
	public static final String StickerAccessory10 = "accessory/s-accessory-10";

	public static final String StickerAnimal01 = "animal/s-animal-01";
	public static final String StickerAnimal02 = "animal/s-animal-02";
	public static final String StickerAnimal03 = "animal/s-animal-03";
	public static final String StickerAnimal04 = "animal/s-animal-04";
	public static final String StickerAnimal05 = "animal/s-animal-05";
	public static final String StickerAnimal06 = "animal/s-animal-06";
	public static final String StickerAnimal07 = "animal/s-animal-07";
	public static final String StickerAnimal08 = "animal/s-animal-08";
	public static final String StickerAnimal09 = "animal/s-animal-09";
	public static final String StickerAnimal10 = "animal/s-animal-10";
	public static final String StickerAnimal11 = "animal/s-animal-11";
	public static final String StickerAnimal12 = "animal/s-animal-12";
	public static final String StickerAnimal13 = "animal/s-animal-13";
	public static final String StickerAnimal14 = "animal/s-animal-14";
	public static final String StickerAnimal15 = "animal/s-animal-15";
	public static final String StickerAnimal16 = "animal/s-animal-16";

	// accessory
	public static final String StickerBandaid = "accessory/s-bandaid";
	public static final String StickerBowknot = "accessory/s-bowknot";
	public static final String StickerButton01 = "accessory/s-button-01";
	public static final String StickerButton02 = "accessory/s-button-02";
	public static final String StickerNo1 = "accessory/s-no1";

	// animal
	public static final String StickerBird01 = "bird/s-bird-01";
	public static final String StickerBird02 = "bird/s-bird-02";
	public static final String StickerBird03 = "bird/s-bird-03";
	public static final String StickerBird04 = "bird/s-bird-04";
	public static final String StickerBird05 = "bird/s-bird-05";
	public static final String StickerBird06 = "bird/s-bird-06";
	public static final String StickerBird07 = "bird/s-bird-07";
	public static final String StickerBird08 = "bird/s-bird-08";
	public static final String StickerBird09 = "bird/s-bird-09";
	public static final String StickerBird10 = "bird/s-bird-10";
	public static final String StickerBird11 = "bird/s-bird-11";
	public static final String StickerBird12 = "bird/s-bird-12";

	// BEARD
	public static final String StickerBeard01 = "facial/s-beard-01";
	public static final String StickerBeard02 = "facial/s-beard-02";
	public static final String StickerBeard03 = "facial/s-beard-03";
	public static final String StickerBeard04 = "facial/s-beard-04";

	// EYES
	public static final String StickerEyes01 = "facial/s-eyes-01";
	public static final String StickerEyes02 = "facial/s-eyes-02";
	public static final String StickerEyes03 = "facial/s-eyes-03";
	public static final String StickerEyes04 = "facial/s-eyes-04";
	public static final String StickerEyes05 = "facial/s-eyes-05";
	public static final String StickerEyes06 = "facial/s-eyes-06";
	public static final String StickerEyes07 = "facial/s-eyes-07";

	// MOUTH
	public static final String StickerMouth01 = "facial/s-mouth-01";
	public static final String StickerMouth02 = "facial/s-mouth-02";
	public static final String StickerMouth03 = "facial/s-mouth-03";
	public static final String StickerMouth04 = "facial/s-mouth-04";
	public static final String StickerMouth05 = "facial/s-mouth-05";
	public static final String StickerMouth06 = "facial/s-mouth-06";
	public static final String StickerMouth07 = "facial/s-mouth-07";

	// comic
	public static final String StickerComic01 = "comic/s-comic-01";
	public static final String StickerComic02 = "comic/s-comic-02";
	public static final String StickerComic03 = "comic/s-comic-03";
	public static final String StickerComic04 = "comic/s-comic-04";
	public static final String StickerComic05 = "comic/s-comic-05";
	public static final String StickerComic06 = "comic/s-comic-06";
	public static final String StickerComic07 = "comic/s-comic-07";
	public static final String StickerComic08 = "comic/s-comic-08";
	public static final String StickerComic09 = "comic/s-comic-09";
	public static final String StickerComic10 = "comic/s-comic-10";

	// heart
	public static final String StickerHeart01 = "hearts/s-heart01";
	public static final String StickerHeart02 = "hearts/s-heart02";
	public static final String StickerHeart03 = "hearts/s-heart03";
	public static final String StickerHeart04 = "hearts/s-heart04";
	public static final String StickerHeart05 = "hearts/s-heart05";
	public static final String StickerHeart06 = "hearts/s-heart06";
	public static final String StickerHeart07 = "hearts/s-heart07";
	public static final String StickerHeart08 = "hearts/s-heart08";
	public static final String StickerHeart09 = "hearts/s-heart09";
	public static final String StickerHeart10 = "hearts/s-heart10";
	public static final String StickerHeart11 = "hearts/s-heart11";
	public static final String StickerHeart12 = "hearts/s-heart12";
	public static final String StickerHeart13 = "hearts/s-heart13";
	public static final String StickerHeart14 = "hearts/s-heart14";
	public static final String StickerHeart = "hearts/s-heart";

	// misc special
	public static final String StickerTeddyBear = "misc/s-teddybear";

	// nature
	public static final String StickerButterfly  = "nature/s-butterfly";
	public static final String StickerCloud      = "nature/s-cloud";
	public static final String StickerMountain   = "nature/s-mountain";
	public static final String StickerLightening1 = "nature/s-lightening1";
	public static final String StickerLightening2 = "nature/s-lightening2";
	public static final String StickerRainbow    = "nature/s-rainbow";
	public static final String StickerSun        = "nature/s-sun";
	public static final String StickerSunflower  = "nature/s-sunflower";
	public static final String StickerTree1      = "nature/s-tree1";
	public static final String StickerTree2      = "nature/s-tree2";

	// shapes
	public static final String StickerCircle = "shape/s-circle";
	public static final String StickerCross = "shape/s-cross";
	public static final String StickerExclamation = "shape/s-exclamation";
	public static final String StickerHexagon = "shape/s-hexagon";
	public static final String StickerHollowRectangle = "shape/s-hollow-rectangle";
	public static final String StickerOctapike = "shape/s-octapike";
	public static final String StickerQuestion = "shape/s-question";
	public static final String StickerRectangle = "shape/s-rectangle";
	public static final String StickerRing = "shape/s-ring";
	public static final String StickerRoundRectangle = "shape/s-round-rectangle";
	public static final String StickerTriangle = "shape/s-triangle";

	// universe
	public static final String StickerEarth  = "universe/s-earth";
	public static final String StickerMoon   = "universe/s-moon";
	public static final String StickerSpace01 = "universe/s-space-01";
	public static final String StickerSpace02 = "universe/s-space-02";
	public static final String StickerSpace03 = "universe/s-space-03";
	public static final String StickerSpace04 = "universe/s-space-04";
	public static final String StickerSpace05 = "universe/s-space-05";
	public static final String StickerSpace06 = "universe/s-space-06";
	public static final String StickerSpace07 = "universe/s-space-07";
	public static final String StickerSpace08 = "universe/s-space-08";
	public static final String StickerSpace09 = "universe/s-space-09";
	public static final String StickerStar   = "universe/s-star";

	// vehicle
	public static final String StickerCruseship  = "vehicle/s-cruseship";
	public static final String StickerRocket     = "vehicle/s-rocket";
	public static final String StickerSubmarine  = "vehicle/s-submarine";
	public static final String StickerTrain      = "vehicle/s-train";
	public static final String StickerTruck      = "vehicle/s-truck";

	//--- Canvas ---------------------------------------------------------------

	public static final String CanvasCamera = "canvas-camera";
    public static final String CanvasGallery = "canvas-gallery";

	public static final String CanvasLayerBlendingMask    = "layer-mode-mask";
	public static final String CanvasLayerBlendingInvMask = "layer-mode-invmask";
	public static final String CanvasLayerBlendingOver    = "layer-mode-onto";

	public static final String CanvasLayerAlphaBase    = "layer-alpha-base";
	public static final String CanvasLayerAlphaBaseDown = "layer-alpha-base-down";
	public static final String CanvasLayerAlphaOverlay = "layer-alpha-overlay";
	public static final String CanvasLayerInvisible    = "layer-alpha-000";
	public static final String CanvasLayerAlpha50      = "layer-alpha-050";
	public static final String CanvasLayerVisible      = "layer-alpha-100";

	public static final String CanvasLayerFinishing      = "layer-fx";
	public static final String CanvasLayerCloneFinishing = "layer-fx-plus";
	public static final String CanvasLayerEdit           = "layer-edit";
	public static final String CanvasLayerMerge          = "layer-merge";
	public static final String CanvasLayerMoveDown       = "layer-move-down";

	public static final String CanvasLayer0           = "layer-0";
	public static final String CanvasLayer1           = "layer-1";
	public static final String CanvasLayer2           = "layer-2";

	public static final String CanvasZoomIndicatorReset = "zoom-reset";

	public static final String DrawingFrame = "drawing-frame";
	public static final String EraseCanvas  = "erase-canvas";
	public static final String EraseLayer   = "erase-layer";

	public static final String Eraser     = "eraser";
	public static final String EraserHard = "eraser-hard";
	public static final String EraserSoft = "eraser-soft";

	public static final String FxBWPhoto01 = "fx-bwphoto01";
	public static final String FxBWPhoto02 = "fx-bwphoto02";
	public static final String FxCrosshatch01 = "fx-crosshatch01";
	public static final String FxCrosshatch02 = "fx-crosshatch02";
	public static final String FxGlass01 = "fx-glass01";
	public static final String FxGlass02 = "fx-glass02";
	public static final String FxOilPainting01 = "fx-oil-painting01";
	public static final String FxPixelation01 = "fx-pixelation01";
	public static final String FxPolkaDot01 = "fx-polkadot01";
	public static final String FxSketch01 = "fx-sketch01";
	public static final String FxSketch02 = "fx-sketch02";
	public static final String FxToon01 = "fx-toon01";
	public static final String FxToon02 = "fx-toon02";
	public static final String FxToon03 = "fx-toon03";

	public static final String IndicatorFinger = "indicator-finger";
	public static final String IndicatorPen = "indicator-pen";
	public static final String IndicatorPenDown = "indicator-pen-down";

	public static final String ManipulatorChangeHue = "manipulator-change-hue";
	public static final String ManipulatorChangeSaturation = "manipulator-change-saturation";
	public static final String ManipulatorChangeLightness = "manipulator-change-lightness";

	public static final String ManipulatorDelete = "manipulator-delete";
	public static final String ManipulatorFit = "manipulator-fit";
	public static final String ManipulatorFrame = "manipulator-frame";
	public static final String ManipulatorFitHeight = "manipulator-fit-height";
	public static final String ManipulatorFitWidth = "manipulator-fit-width";
	public static final String ManipulatorFx = "manipulator-fx";
	public static final String ManipulatorMove = "manipulator-move";
	public static final String ManipulatorPaste = "manipulator-paste";
	public static final String ManipulatorPinDown = "manipulator-pin-down";
	public static final String ManipulatorPinUp = "manipulator-pin";
	public static final String ManipulatorRotate = "manipulator-rotate";

	public static final String ManipulatorMoveDown   = "manipulator-move-down";
	public static final String ManipulatorRotateDown = "manipulator-rotate-down";
	public static final String ManipulatorScale      = "manipulator-scale";
	public static final String ManipulatorScaleDown  = "manipulator-scale-down";

	public static final String MultiDraw             = "multidraw";
    public static final String MultiDrawAddCloner    = "multidraw-add-cloner";
    public static final String MultiDrawAddReflector = "multidraw-add-reflector";

	public static final String Redo = "redo";
	public static final String Undo = "undo";

	public static final String VirtualStylus = "virtual-stylus";

	//--- Setting --------------------------------------------------------------

	public static final String Setting = "setting";

	public static final String SettingBuyKoodler     = "setting-buy-koodler";
	public static final String SettingEmailUs        = "setting-email-us";
	public static final String SettingFollowFacebook = "setting-follow-facebook";
	public static final String SettingLandscape      = "setting-orientation-landscape";
	public static final String SettingMoreApps       = "setting-more-apps";
	public static final String SettingPortrait       = "setting-orientation-portrait";
	public static final String SettingRateUs         = "setting-rate-koodler";
	public static final String SettingResetSharing    = "setting-reset-sharing";
	public static final String SettingResetSharingOff = "setting-reset-sharing-off";
	public static final String SettingSoundOff       = "setting-sound-off";
	public static final String SettingSoundOn        = "setting-sound-on";

	//--- FeatureLock ----------------------------------------------------------

	public static final String FeatureLockPaid          = "featurelock-paid";
	public static final String FeatureLockRate          = "featurelock-rate";

	public static final String Help					= "help";
	public static final String HelpAnchor 			= "arrow";

	/**
	 * This key carries its own skin/ folder because addBackground(String) uses the name plus .png
	 * as the path. The file is therefore skin/rect-white-100.png, outside any density folder, and
	 * the full string is also the registered name.
	 */
	public static final String RectWhite100 = "skin/rect-white-100";
	/**
	 * Each background tile key is also a file name. The constructor loads it from the density
	 * atlas folder, for example skin/hdpi/bg-tile-checkerboard.png, and registers it under the
	 * bare key.
	 */
	public static final String BgTileCheckerboard = "bg-tile-checkerboard";
	public static final String BgTileDark  = "bg-tile-dark";
	public static final String BgTileLight  = "bg-tile-light";


	public static final String Cancel = "cancel";
	public static final String Contractor = "contractor";
	public static final String Expander = "expander";
	public static final String Ok = "ok";
	public static final String OptionChecked = "option-checked";
	public static final String Busy = "busy";

	//--- Help -----------------------------------------------------------------

	public static final String TutorialFurry         = "tutorial-furry";
	public static final String TutorialFurryVID      = "KUdyHdaODrQ";

	public static final String TutorialPhotoTouch    = "tutorial-photo-touch";
	public static final String TutorialPhotoTouchVID = "a3TXY3Fg8p4";

	public static final String TutorialSunflower     = "tutorial-sunflower";
	public static final String TutorialSunflowerVID  = "6ulhunAMvc0";

	//--- PackPicker Headers ---------------------------------------------------

	public static final String Stickers      = "stickers";

	//--- FlipButtons ----------------------------------------------------------

	public static final String ColorWell             = "colorwell";
	public static final String ColorWellSVDynamic    = "colorwell-SV-dynamic";
	public static final String ColorWellChecked      = "colorwell-checked";
	public static final String ColorWellRainbow01    = "colorwell-H-dynamic01";
	public static final String ColorWellRainbow02    = "colorwell-H-dynamic02";
	public static final String ColorWellRainbow03    = "colorwell-H-dynamic03";
	public static final String ColorWellUp           = "colorwell-up";

	public static final String CanvasColor             = "canvascolor";
	public static final String CanvasColorChecked      = "canvascolor-checked";
	public static final String CanvasColorTransparent  = "canvascolor-transparent";
	public static final String CanvasColorUp           = "canvascolor-up";

	//--- Patterns -------------------------------------------------------------

	public static final String PatternChecked          = "pattern-checked";

	/**
	 * Pattern values are relative paths. getPatternFilename turns PatternArray01 into
	 * patterns/shape/p-array-01.png, with no density folder in between.
	 */
	public static final String PatternArray01 = "shape/p-array-01";
	public static final String PatternArray02 = "shape/p-array-02";
	public static final String PatternArray03 = "shape/p-array-03";
	public static final String PatternArray04 = "shape/p-array-04";

	public static final String PatternBlob01 = "shape/p-blob-01";
	public static final String PatternBlob02 = "shape/p-blob-02";
	public static final String PatternBlob03 = "shape/p-blob-03";
	public static final String PatternBlob04 = "shape/p-blob-04";

	public static final String PatternBird01 = "nature/p-bird-01";
	public static final String PatternBird02 = "nature/p-bird-02";
	public static final String PatternBird03 = "nature/p-bird-03";
	public static final String PatternBird04 = "nature/p-bird-04";

	public static final String PatternButterfly01 = "nature/p-butterfly-01";
	public static final String PatternButterfly02 = "nature/p-butterfly-02";
	public static final String PatternButterfly03 = "nature/p-butterfly-03";
	public static final String PatternButterfly04 = "nature/p-butterfly-04";

	public static final String PatternBubble01 = "misc/p-bubble-01";
	public static final String PatternBubble02 = "misc/p-bubble-02";

	public static final String PatternCircle01 = "shape/p-circle-01";
	public static final String PatternCircle02 = "shape/p-circle-02";
	public static final String PatternCircle03 = "shape/p-circle-03";
	public static final String PatternCircle04 = "shape/p-circle-04";

	public static final String PatternCloud01 = "nature/p-cloud-01";
	public static final String PatternCloud02 = "nature/p-cloud-02";

	public static final String PatternFeather01 = "misc/p-feather-01";
	public static final String PatternFire01 = "misc/p-fire-01";

	public static final String PatternFlower01 = "nature/p-flower-01";
	public static final String PatternFlower02 = "nature/p-flower-02";
	public static final String PatternFlower03 = "nature/p-flower-03";
	public static final String PatternFlower04 = "nature/p-flower-04";
	public static final String PatternFlower05 = "nature/p-flower-05";
	public static final String PatternFlower06 = "nature/p-flower-06";
	public static final String PatternFlower07 = "nature/p-flower-07";
	public static final String PatternFlower08 = "nature/p-flower-08";
	public static final String PatternFlower09 = "nature/p-flower-09";
	public static final String PatternFlower10 = "nature/p-flower-10";

	public static final String PatternFootprint01 = "misc/p-footprint-01";
	public static final String PatternFootprint02 = "misc/p-footprint-02";

	public static final String PatternGear01 = "misc/p-gear-01";

	public static final String PatternHeart01 = "shape/p-heart-01";
	public static final String PatternHeart02 = "shape/p-heart-02";
	public static final String PatternHeart03 = "shape/p-heart-03";
	public static final String PatternHeart04 = "shape/p-heart-04";

	public static final String PatternHexagon01 = "shape/p-hexagon-01";
	public static final String PatternHexagon02 = "shape/p-hexagon-02";
	public static final String PatternHexagon03 = "shape/p-hexagon-03";
	public static final String PatternHexagon04 = "shape/p-hexagon-04";

	public static final String PatternLeaf01 = "nature/p-leaf-01";
	public static final String PatternLeaf02 = "nature/p-leaf-02";
	public static final String PatternLeaf03 = "nature/p-leaf-03";
	public static final String PatternLeaf04 = "nature/p-leaf-04";
	public static final String PatternLeaf05 = "nature/p-leaf-05";
	public static final String PatternLeaf06 = "nature/p-leaf-06";
	public static final String PatternLeaf07 = "nature/p-leaf-07";
	public static final String PatternLeaf08 = "nature/p-leaf-08";

	public static final String PatternMusic01 = "misc/p-music-01";
	public static final String PatternMusic02 = "misc/p-music-02";

	public static final String PatternNeonAtom01       = "neon/p-neon-atom-01";
	public static final String PatternNeonBubble01     = "neon/p-neon-bubble-01";
	public static final String PatternNeonCircle01     = "neon/p-neon-circle-01";
	public static final String PatternNeonCircle02     = "neon/p-neon-circle-02";
	public static final String PatternNeonGhost01      = "neon/p-neon-ghost-01";
	public static final String PatternNeonFlower01     = "neon/p-neon-flower-01";
	public static final String PatternNeonHeart01      = "neon/p-neon-heart-01";
	public static final String PatternNeonHeart02      = "neon/p-neon-heart-02";
	public static final String PatternNeonHexagon01    = "neon/p-neon-hexagon-01";
	public static final String PatternNeonSkull01      = "neon/p-neon-skull-01";
	public static final String PatternNeonSnowflake01  = "neon/p-neon-snowflake-01";
	public static final String PatternNeonSparkling01  = "neon/p-neon-sparkling-01";
	public static final String PatternNeonSparkling02  = "neon/p-neon-sparkling-02";
	public static final String PatternNeonSquare01     = "neon/p-neon-square-01";
	public static final String PatternNeonStar01       = "neon/p-neon-star-01";
	public static final String PatternNeonTriangle01   = "neon/p-neon-triangle-01";

	public static final String PatternRect01 = "shape/p-rect-01";
	public static final String PatternRect02 = "shape/p-rect-02";
	public static final String PatternRect03 = "shape/p-rect-03";
	public static final String PatternRect04 = "shape/p-rect-04";

	public static final String PatternSmiley01 = "misc/p-smiley-01";
	public static final String PatternSmiley02 = "misc/p-smiley-02";
	public static final String PatternSmiley03 = "misc/p-smiley-03";
	public static final String PatternSmiley04 = "misc/p-smiley-04";
	public static final String PatternSmiley05 = "misc/p-smiley-05";
	public static final String PatternSmiley06 = "misc/p-smiley-06";
	public static final String PatternSmiley07 = "misc/p-smiley-07";
	public static final String PatternSmiley08 = "misc/p-smiley-08";

	public static final String PatternSnowflake01   = "nature/p-snowflake-01";
	public static final String PatternSnowflake02   = "nature/p-snowflake-02";
	public static final String PatternSnowflake03   = "nature/p-snowflake-03";
	public static final String PatternSnowflake04   = "nature/p-snowflake-04";

	public static final String PatternSphere01      = "misc/p-sphere-01";
	public static final String PatternSphere02      = "misc/p-sphere-02";
	public static final String PatternSphere03      = "misc/p-sphere-04";
	public static final String PatternSphere04      = "misc/p-sphere-03";

	public static final String PatternSplash01 = "misc/p-splash-01";

	public static final String PatternSquare01 = "shape/p-square-01";
	public static final String PatternSquare02 = "shape/p-square-02";
	public static final String PatternSquare03 = "shape/p-square-03";
	public static final String PatternSquare04 = "shape/p-square-04";

	public static final String PatternStar01   = "shape/p-star-01";
	public static final String PatternStar02   = "shape/p-star-02";
	public static final String PatternStar03   = "shape/p-star-03";
	public static final String PatternStar04   = "shape/p-star-04";

	public static final String PatternSymbol01 = "misc/p-symbol-01";
	public static final String PatternSymbol02 = "misc/p-symbol-02";

	public static final String PatternTriangle01 = "shape/p-triangle-01";
	public static final String PatternTriangle02 = "shape/p-triangle-02";
	public static final String PatternTriangle03 = "shape/p-triangle-03";
	public static final String PatternTriangle04 = "shape/p-triangle-04";

	public static final String PatternVehicle01 = "misc/p-vehicle-01";
	public static final String PatternVehicle02 = "misc/p-vehicle-02";
	public static final String PatternVehicle03 = "misc/p-vehicle-03";
	public static final String PatternVehicle04 = "misc/p-vehicle-04";
	public static final String PatternVehicle05 = "misc/p-vehicle-05";
	public static final String PatternVehicle06 = "misc/p-vehicle-06";
	public static final String PatternVehicle07 = "misc/p-vehicle-07";
	public static final String PatternVehicle08 = "misc/p-vehicle-08";

	public static final String PatternXmasBell01            = "xmas/p-bell-01";
	public static final String PatternXmasCandyCane01       = "xmas/p-candy-cane-01";
	public static final String PatternXmasOrnament01        = "xmas/p-ornament-01";
	public static final String PatternXmasSock01            = "xmas/p-sock-01";
	public static final String PatternXmasGingerbreadMan01  = "xmas/p-gingerbread-man-01";
	public static final String PatternXmasSantaHat01        = "xmas/p-santa-hat-01";
	public static final String PatternXmasSnowman01         = "xmas/p-snowman-01";
	public static final String PatternXmasTree01            = "xmas/p-tree-01";

	//--- Tiles ----------------------------------------------------------------

	public static final String TileCircles01 = "t-circles-01";
	/**
	 * Tile names are bare file names. getTileFilename joins them to the density-dependent
	 * mTilePath, so TileCircles02 becomes tiles/xxhdpi/t-circles-02.png on an xxhdpi device.
	 */
	public static final String TileCircles02 = "t-circles-02";
	public static final String TileCircles03 = "t-circles-03";
	public static final String TileCircles04 = "t-circles-04";
	public static final String TileCircles05 = "t-circles-05";

	public static final String TileDots01 = "t-dots-01";
	public static final String TileDots02 = "t-dots-02";
	public static final String TileDots03 = "t-dots-03";
	public static final String TileDots04 = "t-dots-04";
	public static final String TileDots05 = "t-dots-05";
	public static final String TileDots06 = "t-dots-06";

	public static final String TileFlower01 = "t-flower-01";
	public static final String TileFlower02 = "t-flower-02";
	public static final String TileFlower03 = "t-flower-03";

	public static final String TileGrid01 = "t-grid-01";
	public static final String TileGrid02 = "t-grid-02";
	public static final String TileGrid03 = "t-grid-03";
	public static final String TileGrid04 = "t-grid-04";
	public static final String TileGrid05 = "t-grid-05";
	public static final String TileGrid06 = "t-grid-06";

	public static final String TileLines01 = "t-lines-01";
	public static final String TileLines02 = "t-lines-02";
	public static final String TileLines03 = "t-lines-03";
	public static final String TileLines04 = "t-lines-04";

	public static final String TileMaterial01 = "t-material-01";
	public static final String TileMaterial02 = "t-material-02";
	public static final String TileMaterial03 = "t-material-03";
	public static final String TileMaterial04 = "t-material-04";
	public static final String TileMaterial05 = "t-material-05";
	public static final String TileMaterial06 = "t-material-06";
	public static final String TileMaterial07 = "t-material-07";
	public static final String TileMaterial08 = "t-material-08";

	public static final String TileNull = "t-null";
	public static final String TileNullRainbow = "t-null-rainbow";

	public static final String TileSkin01 = "t-skin-01";
	public static final String TileSkin02 = "t-skin-02";
	public static final String TileSkin03 = "t-skin-03";
	public static final String TileSkin04 = "t-skin-04";

	public static final String TileStroke01 = "t-stroke-01";
	public static final String TileStroke02 = "t-stroke-02";
	public static final String TileStroke03 = "t-stroke-03";
	public static final String TileStroke04 = "t-stroke-04";

	public static final String TileTile01 = "t-tile-01";
	public static final String TileTile02 = "t-tile-02";
	public static final String TileTile03 = "t-tile-03";
	public static final String TileTile04 = "t-tile-04";


	/**
	 * Equal to DEFAULT, so a font lookup under this key finds the font that addFont registers as
	 * the skin default.
	 */
	public static final String DefaultFont = DEFAULT;
	/**
	 * Also the base name of the numbers font files, numbers.fnt and numbers.png, which addFont
	 * reads from the density font folder.
	 */
	public static final String NumbersFont = "numbers";

	// Keys
	public static final String DeleteFile    = "deletefile";
	public static final String DeleteFileOff = "deletefile-off";
	public static final String File          = "file";
	public static final String FileExport    = "file-export";
	public static final String FileLoad      = "file-load";
	public static final String FileSave      = "file-save";
	public static final String GoBack        = "go-back";
	public static final String LoadFile      = "loadfile";
	public static final String LoadFileOff   = "loadfile-off";
	public static final String PhotoImport   = "photo-import";
	public static final String Share         = "share";
	public static final String ShareClientChooser = "share-general";
	public static final String ShareFacebook = "share-facebook";


	/**
	 * Set by init() and cleared by release(). instance() returns it without a check when
	 * assertions are off, so any use before init() gets null.
	 */
	private static Resource mInstance = null;
	/**
	 * Static and filled by the constructor, so it is shared by every instance and survives
	 * release(). Another init() puts the same keys again with the same flags, and Hashtable.put
	 * replaces rather than duplicates them.
	 */
	private static BrushAttribs mBrushAttribs = new BrushAttribs();

	/**
	 * The atlases are kept so that dispose() can free them. Skin.addRegions registers only their
	 * regions, and the textures behind those regions stay owned by these atlases.
	 */
	private TextureAtlas mUIAtlas;
	private TextureAtlas mBrushesColorAtlas;
	private TextureAtlas mBrushesDynAtlas;
	private TextureAtlas mPatternsAtlas;
	private TextureAtlas mTilesAtlas;
	private TextureAtlas mStickersAtlas;

	/**
	 * Declared final, so every branch of the constructor's density switch, including default, must
	 * assign it, or the class will not compile. getTileFilename reads it through the singleton.
	 */
	private final String mTilePath;

	/**
	 * Created once in the constructor and handed to every caller of getFBO. It is released in
	 * dispose().
	 */
	private FrameBuffer mFBO;

	//--------------------------------------------------------------------------

	private Resource() {
		// The raw density bucket reported by the platform. It is matched below against the
		// PlatformToolbox density constants.
		int dpi = Koodler.platform().getDensityDPI();
		String atlasPath;
		String fontPath;

		// Non-tablets use the next lower density bucket
		if( !Koodler.platform().isTablet() ) {
			--dpi;
		}

		// The switch picks three folders at once: skin atlases, fonts and tiles. A value with no
		// case of its own, DENSITY_UNKNOWN among them, takes default and ends up with the hdpi
		// set.
		switch( dpi ) {

		// Low and medium densities still read tiles from tiles/hdpi/. Only the atlas and font
		// folders scale down.
		case PlatformToolbox.DENSITY_LOW:
			atlasPath = "skin/ldpi/";
			fontPath = "skin/fonts/ldpi/";
			mTilePath = "tiles/hdpi/";
			break;

		case PlatformToolbox.DENSITY_MEDIUM:
			atlasPath = "skin/mdpi/";
			fontPath = "skin/fonts/mdpi/";
			mTilePath = "tiles/hdpi/";
			break;

		// default is placed before the DENSITY_HIGH label and has no break of its own, so it falls
		// through into the hdpi branch.
		default:
		case PlatformToolbox.DENSITY_HIGH:
			atlasPath = "skin/hdpi/";
			fontPath = "skin/fonts/hdpi/";
			mTilePath = "tiles/hdpi/";
			break;

		case PlatformToolbox.DENSITY_XHIGH:
			atlasPath = "skin/xhdpi/";
			fontPath = "skin/fonts/xhdpi/";
			// xhdpi tiles are used only when SystemInfo.supportsNPOT() returns true. Otherwise
			// this bucket falls back to the hdpi tiles while keeping the xhdpi atlases and fonts.
			mTilePath = SystemInfo.supportsNPOT() ? "tiles/xhdpi/" : "tiles/hdpi/";
			break;

		case PlatformToolbox.DENSITY_XXHIGH:
		// The two highest buckets share the xxhdpi atlases, fonts and tiles.
		case PlatformToolbox.DENSITY_XXXHIGH:
			atlasPath = "skin/xxhdpi/";
			fontPath = "skin/fonts/xxhdpi/";
			mTilePath = "tiles/xxhdpi/";
			break;
		}

		Gdx.app.log("MI INFO", "MI INFO: tile path = "+mTilePath);

		// Order matters here. Every atlas must be registered before getDrawable(SliderBg) below,
		// and a later addRegions call replaces any earlier skin entry with the same name and type.
		mUIAtlas = new TextureAtlas(atlasPath + "ui.atlas");
		addRegions(mUIAtlas);

		mBrushesColorAtlas = new TextureAtlas(atlasPath + "brushes-color.atlas");
		addRegions(mBrushesColorAtlas);

		mBrushesDynAtlas = new TextureAtlas(atlasPath + "brushes-dyn.atlas");
		addRegions(mBrushesDynAtlas);

		mPatternsAtlas = new TextureAtlas(atlasPath + "patterns.atlas");
		addRegions(mPatternsAtlas);

		mTilesAtlas = new TextureAtlas(atlasPath + "tiles.atlas");
		addRegions(mTilesAtlas);

		mStickersAtlas = new TextureAtlas(atlasPath + "stickers.atlas");
		addRegions(mStickersAtlas);

		// addFont has to run before addLabelStyle, which fetches the default font from the skin.
		addFont(fontPath);
		// RectWhite100 is loaded from its own path. The three tiles are loaded from the density
		// atlas folder and registered under their bare keys.
		addBackground(RectWhite100);
		addBackground(BgTileDark, atlasPath + BgTileDark + ".png");
		addBackground(BgTileLight, atlasPath + BgTileLight + ".png");
		addBackground(BgTileCheckerboard, atlasPath + BgTileCheckerboard + ".png");

		// Skin.getDrawable builds the drawable once and caches it under the name. Zeroing the side
		// widths here therefore changes what every later lookup of SliderBg returns.
		Drawable drawable = getDrawable(SliderBg);
		drawable.setLeftWidth(0);
		drawable.setRightWidth(0);

		// The label style goes in only after the fonts exist. Reversing the two calls makes
		// get(BitmapFont.class) throw.
		addLabelStyle();

		// Allocating a frame buffer needs the graphics context, so the constructor, and with it
		// init(), must run where that context is available.
		mFBO = new FrameBuffer();

		// This is the last step. getBrushFilenames asserts against and reads the table it fills.
		initBrushAttribs();
	}

	//--------------------------------------------------------------------------

	private void addBackground(String name) {
		// The name doubles as the relative path, so it must include any folder, as RectWhite100
		// does.
		addBackground(name, name + ".png");
	}

	//--------------------------------------------------------------------------

	private void addBackground(String name, String path) {
		// Loaded without mipmaps and with repeat wrapping so the texture can tile. A zero minimum
		// size keeps the drawable from forcing a minimum size on the widget it backs.
		addPng(name, path, false, true);

		final Drawable drawable = getDrawable(name);
		drawable.setMinWidth(0);
		drawable.setMinHeight(0);
	}

	//--------------------------------------------------------------------------

	private void addFont(String path) {

		// Default
		{
			// The second argument generates mipmaps, which the MipMapLinearLinear min filter
			// needs. The numbers font below is loaded without mipmaps and filtered linearly
			// instead.
			Texture texture = new Texture(Gdx.files.internal(path+DEFAULT+".png"), true);
			texture.setFilter(TextureFilter.MipMapLinearLinear, TextureFilter.Linear);

			BitmapFont font = new BitmapFont(Gdx.files.internal(path+DEFAULT+".fnt"),
					new TextureRegion(texture), false);
			// The font frees its texture when the skin disposes it.
			font.setOwnsTexture(true);

			// Registered under the default name so that Skin.get(BitmapFont.class), and through it
			// addLabelStyle, resolves to this font.
			add(DEFAULT, font);
		}

		// Numbers
		{
			// Numbers
			{
				// Loaded without mipmaps, so plain Linear filtering is the only valid choice for
				// both directions.
				Texture texture = new Texture(Gdx.files.internal(path+NumbersFont+".png"));
				texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

				BitmapFont font = new BitmapFont(Gdx.files.internal(path+NumbersFont+".fnt"),
						new TextureRegion(texture), false);
				font.setOwnsTexture(true);

				add(NumbersFont, font);
			}
		}
	}

	//--------------------------------------------------------------------------

	private void addLabelStyle() {
		// get(BitmapFont.class) returns the font that addFont stored under the default name and
		// throws if none exists yet. The style is stored under default as well, which makes it the
		// label style used when none is named.
		add(DEFAULT, new LabelStyle(get(BitmapFont.class), Color.WHITE));
	}

	//--------------------------------------------------------------------------

	private void addPng(String name, String path, boolean mipmap, boolean wrap) {
		// Wraps an internal file. A missing path makes the Texture constructor throw before
		// anything is registered.
		final Texture texture = new Texture(Gdx.files.internal(path), mipmap);

		// A mipmapped texture gets a mipmap min filter so its levels are used. Otherwise both
		// filters are plain linear.
		if( mipmap ) {
			texture.setFilter(TextureFilter.MipMapLinearLinear, TextureFilter.Linear);
		}
		else {
			texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}

		// Repeat suits tiled backgrounds, and clamping suits standalone images such as stickers,
		// so that edge samples do not wrap around to the opposite side.
		if( wrap ) {
			texture.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		}
		else {
			texture.setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);
		}

		// The texture and a full-size region wrapping it are both stored under the same name.
		// getDrawable finds the region, and Skin.dispose frees the texture.
		add(name, texture);
		add(name, new TextureRegion(texture));
	}

	//--------------------------------------------------------------------------

	private void addPng(String name, boolean mipmap, boolean wrap) {
		addPng(name, name + ".png", mipmap, wrap);
	}

	//--------------------------------------------------------------------------

	private void addSticker(String name) {
		// Stickers are mipmapped and clamped. The name passed in already includes the stickers/
		// prefix, so the file read is that name plus .png.
		addPng(name, true, false);
	}

	//--------------------------------------------------------------------------

	public static Texture createSplashImage() {
		// Static and independent of the instance, so it can build the splash texture before init()
		// loads the skin.
		String dir;
		int dpi = Koodler.platform().getDensityDPI();

		// Non-tablets use the next lower density bucket
		if (!Koodler.platform().isTablet()) {
			--dpi;
		}

		// Uses the same bucket-to-folder mapping as the constructor, except that DENSITY_UNKNOWN
		// selects ldpi here, whereas the constructor sends it to the hdpi default.
		switch( dpi ) {
		case PlatformToolbox.DENSITY_UNKNOWN:
		case PlatformToolbox.DENSITY_LOW:
			dir = "skin/ldpi/";
			break;

		case PlatformToolbox.DENSITY_MEDIUM:
			dir = "skin/mdpi/";
			break;

		// default falls through into the hdpi branch, as in the constructor.
		default:
		case PlatformToolbox.DENSITY_HIGH:
			dir = "skin/hdpi/";
			break;

		case PlatformToolbox.DENSITY_XHIGH:
			dir = "skin/xhdpi/";
			break;

		case PlatformToolbox.DENSITY_XXHIGH:
		case PlatformToolbox.DENSITY_XXXHIGH:
			dir = "skin/xxhdpi/";
			break;
		}

		// The texture is not added to any skin, so the caller owns it and must dispose it.
		Texture texture = new Texture(Gdx.files.internal(dir+"splash-screen.png"));
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		return texture;
	}

	//--------------------------------------------------------------------------

	public static String[] getBrushFilenames(String brushName, String[] filenames) {
		// Fills the caller's five-slot array, indexed by Brush.Size ordinals, and returns that
		// same array. The length check is an assertion, so it runs only with assertions enabled; a
		// shorter array then fails in the loop with an index exception.
		assert(filenames.length == 5);

		String path = "brushes/" + brushName;
		int i;

		// Clearing first stops file names from a previously used brush staying behind in slots
		// this brush does not fill.
		for( i=0; i < 5; ++i ) {
			filenames[i] = null;
		}

		// Every registered brush has at least its base file, brushes/ plus the name plus .myb.
		filenames[Brush.Size.I.ordinal()] = path + ".myb";

		// The table is filled only by the constructor, so it is empty until init() has run.
		assert(mBrushAttribs.containsKey(brushName));

		// A brush flagged true has four extra size files. pencil-B gives brushes/pencil-B--.myb,
		// -.myb, +.myb and ++.myb around brushes/pencil-B.myb, while kabura, flagged false, leaves
		// those four slots null. An unregistered name makes get return null, and unboxing that for
		// the comparison throws NullPointerException.
		if( mBrushAttribs.get(brushName) == true ) {
			filenames[Brush.Size.MINUS2.ordinal()] = path + "--.myb";
			filenames[Brush.Size.MINUS.ordinal()] = path + "-.myb";
			filenames[Brush.Size.PLUS.ordinal()] = path + "+.myb";
			filenames[Brush.Size.PLUS2.ordinal()] = path + "++.myb";
		}

		return filenames;
	}

	//--------------------------------------------------------------------------

	public static String getPatternFilename(String name) {
		// Pure string building: there is no density folder and no check that the file exists.
		return "patterns/" + name + ".png";
	}

	//--------------------------------------------------------------------------

	public static String getTileFilename(String name) {
		// Reads mTilePath through the singleton, so it needs init() first. For t-grid-01 on an
		// xhdpi device without NPOT support, the result is tiles/hdpi/t-grid-01.png.
		return instance().mTilePath + name + ".png";
	}

	//--------------------------------------------------------------------------

	public static void init() {
		// Call release() before any second init(), because this assignment does not dispose an
		// instance that already exists.
		mInstance = new Resource();
	}

	//--------------------------------------------------------------------------

	private void initBrushAttribs() {
		// true marks brushes with four extra size-variant files, and add(key) alone records false.
		// Every brush name passed to getBrushFilenames must appear here, including the two eraser
		// keys at the end.
		mBrushAttribs.add(Resource.BrushPencilB, true);
		mBrushAttribs.add(Resource.BrushPencil4B, true);
		mBrushAttribs.add(Resource.BrushPencilSketch, true);
		mBrushAttribs.add(Resource.BrushPencilShade, true);
		mBrushAttribs.add(Resource.BrushCharcoal, true);
		mBrushAttribs.add(Resource.BrushInkpen, true);
		mBrushAttribs.add(Resource.BrushInkpenLight, true);
		mBrushAttribs.add(Resource.BrushKabura);
		mBrushAttribs.add(Resource.BrushKaburaLight);
		mBrushAttribs.add(Resource.BrushKaburaSharp);
		mBrushAttribs.add(Resource.BrushFlatMarker);
		mBrushAttribs.add(Resource.BrushFlatMarkerSharp);
		mBrushAttribs.add(Resource.BrushGlow);
		mBrushAttribs.add(Resource.BrushGlowDust);
		mBrushAttribs.add(Resource.BrushGlowWiggle);
		mBrushAttribs.add(Resource.BrushSparklingPen);
		mBrushAttribs.add(Resource.BrushSplash);
		mBrushAttribs.add(Resource.BrushSplashLight);
		mBrushAttribs.add(Resource.BrushFineSpray);
		mBrushAttribs.add(Resource.BrushBokeh);
		mBrushAttribs.add(Resource.BrushThinFur);
		mBrushAttribs.add(Resource.BrushThinFur00);
		mBrushAttribs.add(Resource.BrushThinFur90);
		mBrushAttribs.add(Resource.BrushRibon);
		mBrushAttribs.add(Resource.BrushRibonSmall);
		mBrushAttribs.add(Resource.BrushCloud);
		mBrushAttribs.add(Resource.BrushSplatterDrops);
		mBrushAttribs.add(Resource.BrushStreakBrush);
		mBrushAttribs.add(Resource.BrushTagInk);
		mBrushAttribs.add(Resource.BrushWhirlInk);
		mBrushAttribs.add(Resource.BrushPen, true);

		mBrushAttribs.add(Resource.BrushFreckles);
		mBrushAttribs.add(Resource.BrushGlowInkpen);
		mBrushAttribs.add(Resource.BrushBlurrySplats);
		mBrushAttribs.add(Resource.BrushGlazing);
		mBrushAttribs.add(Resource.BrushFlatMarker2);
		mBrushAttribs.add(Resource.BrushInkBleed);
		mBrushAttribs.add(Resource.BrushPatchingLines);
		mBrushAttribs.add(Resource.BrushShortThinHair);
		mBrushAttribs.add(Resource.BrushThinHair);
		mBrushAttribs.add(Resource.BrushPencilBFat, true);
		mBrushAttribs.add(Resource.BrushPencilSketchFat, true);
		mBrushAttribs.add(Resource.BrushPencilShadeFat, true);
		mBrushAttribs.add(Resource.BrushCharcoalFat, true);
		mBrushAttribs.add(Resource.BrushContePencil);
		mBrushAttribs.add(Resource.BrushTree);
		mBrushAttribs.add(Resource.BrushPointyFur);
		mBrushAttribs.add(Resource.BrushParticleSpray);
		mBrushAttribs.add(Resource.BrushAcylicPaint);
		mBrushAttribs.add(Resource.BrushWiggle);
		mBrushAttribs.add(Resource.BrushDrafting);

		mBrushAttribs.add(Resource.BrushLine);
		mBrushAttribs.add(Resource.BrushLineHardnessP);
		mBrushAttribs.add(Resource.BrushLineRadiusP);
		mBrushAttribs.add(Resource.BrushLineRadiusPHardnessP);
		mBrushAttribs.add(Resource.BrushLineRadiusI);
		mBrushAttribs.add(Resource.BrushLineRadiusD);
		mBrushAttribs.add(Resource.BrushLineOpacityI);
		mBrushAttribs.add(Resource.BrushLineOpacityD);
		mBrushAttribs.add(Resource.BrushLineJitter);
		mBrushAttribs.add(Resource.BrushLineJitterRadiusR);
		mBrushAttribs.add(Resource.BrushLineJitterHardnessR);
		mBrushAttribs.add(Resource.BrushLineJitterRadiusRHardnessR);
		mBrushAttribs.add(Resource.BrushSplatterC);
		mBrushAttribs.add(Resource.BrushSplatterCRadiusROpacityR);
		mBrushAttribs.add(Resource.BrushSplatterD);
		mBrushAttribs.add(Resource.BrushSplatterDRadiusROpacityR);

		// Both scatter brushes are flagged true, so each has four size-variant files next to its
		// base file.
		mBrushAttribs.add(Resource.BrushScatter, true);
		mBrushAttribs.add(Resource.BrushScatterRadiusR, true);

		mBrushAttribs.add(Resource.BrushParticles01);
		mBrushAttribs.add(Resource.BrushParticles02);
		mBrushAttribs.add(Resource.BrushParticles03);
		mBrushAttribs.add(Resource.BrushParticles04);
		mBrushAttribs.add(Resource.BrushParticles05);
		mBrushAttribs.add(Resource.BrushParticles06);
		mBrushAttribs.add(Resource.BrushParticles07);
		mBrushAttribs.add(Resource.BrushParticles08);

		// Erasers go through the same brush-file lookup, so EraserSoft resolves to
		// brushes/eraser-soft.myb.
		mBrushAttribs.add(Resource.EraserSoft);
		mBrushAttribs.add(Resource.EraserHard);
	}

	//--------------------------------------------------------------------------

	public static Resource instance() {
		// The assertion is skipped when assertions are disabled. The method then returns null
		// before init() or after release().
		assert( mInstance != null );
		return mInstance;
	}

	//--------------------------------------------------------------------------

	public static FileHandle localFile(String filepath) {
		// On desktop, libGDX external files are rooted at the user's home directory. Elsewhere the
		// file lives in the application's local storage.
		return Gdx.app.getType() == ApplicationType.Desktop
				? Gdx.files.external(filepath)
				: Gdx.files.local(filepath);
	}

	//--------------------------------------------------------------------------

	public static void release() {
		// Needs a prior init(), because with no instance the dispose call throws
		// NullPointerException. Clearing the field lets the next init() start fresh.
		mInstance.dispose();
		mInstance = null;
	}

	//--------------------------------------------------------------------------
	// Skin Overrides

	@Override
	public void dispose() {
		// super.dispose frees what was added to the skin directly, such as the fonts and the
		// addPng textures. The atlases own the textures behind their regions, so they are disposed
		// separately afterwards.
		super.dispose();

		mUIAtlas.dispose();
		mBrushesColorAtlas.dispose();
		mBrushesDynAtlas.dispose();
		mPatternsAtlas.dispose();
		mTilesAtlas.dispose();
		mStickersAtlas.dispose();
		// The frame buffer is freed last. Nothing may use the buffer returned by getFBO after
		// this.
		mFBO.dispose();
	}

	//--------------------------------------------------------------------------

	public Drawable[] getBrushDrawables(String name) {
		// Slot 0 holds the name plus -color region and slot 1 the name plus -dyn region, so inkpen
		// gives inkpen-color and inkpen-dyn. Skin.getDrawable throws if either region is missing.
		Drawable[] drawables = new Drawable[2];

		// The comparison uses reference identity, so callers pass the BrushNull constant itself to
		// get the single-region case.
		if( name == BrushNull ) {
			// The null brush has one region under its bare name, and that region fills both slots.
			drawables[0] = getDrawable(name);
			drawables[1] = drawables[0];
		}
		else {
			drawables[0] = getDrawable(name+"-color");
			drawables[1] = getDrawable(name+"-dyn");
		}

		return drawables;
	}

	//-----------------------------------------------------------------

	public FrameBuffer getFBO() {
		// Returns the same buffer to every caller; it stays valid until dispose().
		return mFBO;
	}

	//--------------------------------------------------------------------------

	public Drawable getSticker(String filename) {
		// Loads stickers lazily. The first request reads stickers/ plus the filename plus .png
		// from internal files and registers it, and later requests reuse the cached region.
		final String pathname = "stickers/" + filename;
		Drawable drawable = null;

		// The has check keeps a sticker from being loaded and registered twice.
		if( !has(pathname, TextureRegion.class) ) {
			FileHandle fh = Gdx.files.internal(pathname + ".png");

			// A missing file is not an error here. Nothing is registered, and the method returns
			// null, so callers have to handle a null drawable.
			if( fh.exists() ) {
				addSticker(pathname);
			}
		}

		// Checked again rather than assumed, because the load above is skipped when the file does
		// not exist.
		if( has(pathname, TextureRegion.class) ) {
			drawable = getDrawable(pathname);
		}

		return drawable;
	}

	//--------------------------------------------------------------------------

	private static class BrushAttribs extends Hashtable<String, Boolean> {
		/**
		 * Maps a brush name to whether it has size-variant files, and the one-argument form
		 * records false. Hashtable rejects null keys and values, so names must be non-null.
		 */
		public void add(String key) {
			add(key, false);
		}

		/**
		 * put replaces an existing entry, so registering a name twice keeps the last flag given.
		 */
		public void add(String key, boolean value) {
			put(key, value);
		}
	}
}
