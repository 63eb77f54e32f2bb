/*
 * Shows an image sticker on the canvas stage that the user can move, rotate, scale, recolor and
 * paste into the painting. It starts centered at a scale capped by the stage size and by two
 * inches of its short side. Touches go through a ManipulationListener, while the manipulator
 * gadget and the HSV sliders live in a separate group from getUIGadgets that the caller places on
 * a stage. Color changes are written into a second texture of the original's size, so the original
 * stays as the source and getTexture returns whichever one is current. Pasting hands the sticker
 * to Painter, and cancelling removes it from the canvas stage and restores the previous painter;
 * dispose drops the back-press listener and frees the after-effect texture.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Slider.SliderStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.symedex.koodler.CanvasImage;
import com.symedex.koodler.CanvasStage;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Koodler.BackPressedListener;
import com.symedex.koodler.Resource;
import com.symedex.koodler.Settings;
import com.symedex.koodler.UIStage;
import com.symedex.koodler.jni.JniDarkroom;
import com.symedex.koodler.painter.Brush.Mode;
import com.symedex.koodler.painter.Painter;

public class Sticker extends Image implements Disposable, Manipulator.Manipulatee {
    /**
     * Pixels per inch from the platform; calcInitScale uses it to cap the starting scale so the
     * short side is at most two inches.
     */
    final float   ONE_INCH = Koodler.platform().getPixelsPerInch();
    
    /**
     * Scratch vectors reused by handleMoveCmd so a drag allocates nothing per move.
     */
    Vector2       mMove0           = new Vector2();
    Vector2       mMove1           = new Vector2();

    private Group            mUIGadgets;
    TextureRegionDrawable    mOriginal;
    TextureRegionDrawable    mAfterEffect;
    StickerManipulator       mManipulator;
    BackPressedListener      mBackPressedListener;

    public Sticker(String res) {
        super(Resource.instance().getSticker(res));
        setName(res);
        // Centers the unscaled image in the canvas stage; because reset scales around the image
        // center, the visual center stays there.
        setPosition((getCanvasStage().getWidth() - getWidth()) / 2, (getCanvasStage().getHeight() - getHeight()) / 2);

        addListener(new ManipulationListener(this) {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                // Only the first pointer re-activates the sticker, so later fingers of a
                // multi-touch gesture do not select it again.
                if (pointer == 0) {
                    handleTouchStickerCmd();
                }
            }
        });

        // Runs before mManipulator exists, which is fine because reset only changes this actor's
        // own origin, scale and rotation.
        reset();

        mUIGadgets = new Group();
        mUIGadgets.addActor(new ColorAdjuster(this));
        mUIGadgets.addActor(mManipulator = new StickerManipulator(this));

        // The drawable from Resource is kept as the unchanged source that every HSV adjustment
        // reads from.
        mOriginal = (TextureRegionDrawable) getDrawable();
        mAfterEffect = null;

        Koodler.addListener(mBackPressedListener = new Koodler.BackPressedListener() {
            @Override public boolean onBackPressed() {
                handleCancelCmd();
                // Returning true consumes the back press; the listener is removed again in
                // dispose, whether the sticker is cancelled, pasted or cleared.
                return true;
            }
        });        
    }
    
    /**
     * Takes the smaller of two limits: the short side filling 1/2.5 of the smaller stage side, or
     * two inches. For example, with an 800-pixel stage side, a 200x100 image and 100 pixels per
     * inch, 800/2.5/100 = 3.2 and 200/100 = 2.0, so the scale is 2.0.
     */
    private float calcInitScale(float width, float height) {
        float stageSize = Math.min(getCanvasStage().getWidth(), getCanvasStage().getHeight());
        float minInch   = 2 * ONE_INCH / Math.min(width, height);
        return Math.min(stageSize / 2.5f / Math.min(width, height), minInch);
    }

    final CanvasImage getCanvas(){
        return getCanvasStage().getCanvasImage();
    }

    private CanvasStage getCanvasStage() {
        return Koodler.instance().getCanvasStage();
    }

    final UIStage getUIStage() {
        return Koodler.instance().getUIStage();
    }

    /**
     * The parent must be a StickerGroup, or the cast throws; the manipulator is snapped to the
     * sticker and the sticker is raised above its siblings.
     */
    final void handleTouchStickerCmd() {
        ((StickerGroup) getParent()).setActiveSticker(this);
        mManipulator.moveToImage();
        toFront();
    }

    /** instead of change the original texture, we always create a new texture for after effect */
    private void prepareAfterEffectTexture() {
        // The texture is created only on the first adjustment and reused after that; it starts
        // empty, with the original's size and format, and HSVTuner fills it.
        if (mAfterEffect == null) {
            Texture original = mOriginal.getRegion().getTexture(); 
            Texture texture = new Texture(original.getWidth(), original.getHeight(), original.getTextureData().getFormat());
            // The mipmap min filter is what makes handleAdjustHSVCmd rebuild the mipmap chain
            // after each write.
            texture.setFilter(TextureFilter.MipMapLinearLinear, TextureFilter.Linear);
            mAfterEffect = new TextureRegionDrawable(new TextureRegion(texture));
            setDrawable(mAfterEffect);
        }
    }
    
    @Override
    public void clearActions() {
        // Also stops the manipulator's actions, such as the fade started in fadIn, so both actors
        // stop animating together.
        mManipulator.clearActions();
        super.clearActions();
    }

    @Override
    public void dispose() {
        // Only the after-effect texture is freed here; the original drawable comes from Resource
        // and is not disposed by the sticker.
        Koodler.removeListener(mBackPressedListener);
        if (mAfterEffect != null) {
            Gdx.app.log("DEBUG", "dispose sticker aftereffect: " + getName());
            mAfterEffect.getRegion().getTexture().dispose();
            mAfterEffect = null;
        }
    }

    public void fadIn() {
        // Both actors start fully transparent and fade in over 0.4 seconds, each with its own
        // easing curve.
        addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.4f, Interpolation.exp5Out)));
        mManipulator.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.4f, Interpolation.exp10In)));
    }

    public Texture getTexture() {
    	return (mAfterEffect==null) ? mOriginal.getRegion().getTexture() :
    	                              mAfterEffect.getRegion().getTexture();
    }

    public Group getUIGadgets() {
        return mUIGadgets;
    }

    public void handleAdjustHSVCmd(float h, float s, float v) {
        prepareAfterEffectTexture();

        // Always reads from the original and writes to the after-effect texture, so repeated
        // slider moves do not build on each other. The ColorSlider listener passes a hue offset in
        // -0.5..0.5 and saturation and value in 0..2.
        Texture vSrc = mOriginal.getRegion().getTexture();
        Texture vDst = mAfterEffect.getRegion().getTexture();
        JniDarkroom.HSVTuner(vDst.getTextureObjectHandle(), vSrc.getTextureObjectHandle(),
                             vDst.getWidth(), vDst.getHeight(), h, s, v);

        // With a mipmap min filter, the lower levels must be rebuilt from the new base pixels, or
        // minified drawing shows the old content; the texture is unbound again afterwards.
        if (vDst.getMinFilter().isMipMap()) {
            // refresh texture by generating mipmap again.
            vDst.bind();
            Gdx.gl20.glGenerateMipmap(vDst.glTarget);
            Gdx.gl20.glBindTexture(vDst.glTarget, 0);
        }
    }

    @Override
    public void handleCancelCmd() {
        // Input to the sticker is switched off first, so no touch reaches it while it is being
        // removed and the UI is restored.
        setTouchable(Touchable.disabled);
        Koodler.removeListener(mBackPressedListener);
        getCanvasStage().removeSticker(this);
        getUIStage().restorePreviousPainter();
        getUIStage().uieventHideAll(false, null);
    }

    @Override
    public void handleManipButtonDown(float x, float y) {
    }

    @Override
    public void handleManipButtonUp(float x, float y) {
    }

    @Override
    public void handleMoveCmd(float dx, float dy) {
        // Transforms both (0,0) and (dx,dy) from local to parent space and takes the difference,
        // so translation cancels while rotation and scale apply. For example, at rotation 90 and
        // scale 2, a local (1,0) moves the sticker by about (0,2).
        localToParentCoordinates(mMove0.set(0, 0));
        localToParentCoordinates(mMove1.set(dx, dy));
        moveBy(mMove1.x - mMove0.x, mMove1.y - mMove0.y);
        mManipulator.moveToImage();
    }

    @Override
    public void handlePasteCmd() {
        // When the manipulator is pinned, the sticker stays after pasting so it can be pasted
        // again; otherwise the cancel path removes it.
        Painter.pasteSticker(this);
        getUIStage().setBrushMode(Mode.NORMAL);
        getCanvasStage().updateCanvas();
        if (!mManipulator.isPinned()) {
            handleCancelCmd();
        }
    }

    @Override
    public void handlePinCmd(boolean pinDown) {
        mManipulator.pin(pinDown);
    }

    @Override
    public void handleResetCmd() {
        reset();
    }

    @Override
    public void handleRotateCmd(float angle) {
        setRotation(angle);
    }

    @Override
    public void handleScaleCmd(float sx, float sy) {
        // Each axis is clamped to [-4, 4], and negative values are kept so a mirrored sticker
        // stays mirrored; for example, sx 6 becomes 4 and sx -5 becomes -4.
        setScale(Math.max(-4, Math.min(4, sx)), Math.max(-4, Math.min(4, sy)));
    }

    /**
     * Unlike handlePasteCmd, this leaves the brush mode, the painter and the UI gadgets unchanged.
     */
    public void paste() {
        Painter.pasteSticker(this);
        getCanvasStage().removeSticker(this);
    }

    public void reset() {
        float width = getWidth();
        float height = getHeight();
        // The origin is set at the center of the unscaled image, so the following scale and later
        // rotations pivot around the center.
        setOrigin(width / 2, height / 2);
        setScale(calcInitScale(width, height));
        setRotation(0);
    }

    public void show(boolean shown) {
        setVisible(shown);
        // The manipulator sits in the separate gadget group, so it has to be hidden or shown on
        // its own.
        mManipulator.setVisible(shown);
    }

    public void updateManipulator(){
        mManipulator.moveToImage();
    }

    // --------------------------------------------------------------------------
    
    static class ColorAdjuster extends Table {
        final Sticker     sticker;
        /**
         * All three sliders start at 0.5, which gives a hue offset of 0, saturation 1 and value 1.
         */
        ColorSlider       mHueSlider = new ColorSlider(this, "manipulator-change-hue");
        ColorSlider       mSatSlider = new ColorSlider(this, "manipulator-change-saturation");
        ColorSlider       mValSlider = new ColorSlider(this, "manipulator-change-lightness");

        public ColorAdjuster(Sticker sticker) {
            this.sticker = sticker;
            // The gap between sliders is 10% of one slider's preferred height.
            defaults().space(mHueSlider.getPrefHeight() * 0.1f);
            add(mHueSlider);
            add(mSatSlider);
            add(mValSlider);
        }

        @Override
        public void layout() {
            super.layout();
            // After layout, the table sits at the horizontal middle of its stage, with y equal to
            // its own preferred height.
            setPosition(0.5f * getStage().getWidth(), getPrefHeight());
        }
        
        static class ColorSlider extends Slider {
            final ColorAdjuster adjuster;

            public ColorSlider(ColorAdjuster adjuster, String knobDrawable) {
                // Horizontal slider over 0..1 in steps of 0.01.
                super(0, 1, 0.01f, false, new SliderStyle(Resource.instance().getDrawable("slider-bg"),
                                                          Resource.instance().getDrawable(knobDrawable)));
                this.adjuster = adjuster;
                setValue(0.5f);
                
                addListener(new ChangeListener() {
                    @Override public void changed(ChangeEvent event, Actor actor) {
                        // Any slider change re-reads all three values. For example, sliders at
                        // 0.75, 0.5 and 0.25 send h 0.25, s 1.0 and v 0.5.
                        float h = adjuster.mHueSlider.getValue();
                        float s = adjuster.mSatSlider.getValue();
                        float l = adjuster.mValSlider.getValue();
                        adjuster.sticker.handleAdjustHSVCmd(h - 0.5f,
                                                          2 * s, 
                                                          2 * l);
                    }
                });
                
                addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // The manipulator fades out while a slider is dragged and fades back on
                        // release; returning true is needed for touchUp to be delivered.
                        adjuster.sticker.mManipulator.hide();
                        return true;
                    }
                    @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        adjuster.sticker.mManipulator.show();
                    }
                });
            }
            
            @Override
            public float getPrefWidth() {
                // Each slider is a quarter of the landscape full height wide.
                return Settings.getLandscapeFullHeight()/4;
            }
        }
    }

    /**
     * An inner, non-static class, so it reaches its sticker through Sticker.this.
     */
    class StickerManipulator extends Manipulator {
        boolean mPinDown = false;

        public StickerManipulator(Sticker sticker) {
            super(sticker, 4, 4);
        }

        public void hide() {
            addAction(Actions.fadeOut(0.1f));
        }

        public boolean isPinned() {
            return mPinDown;
        }

        /**
         * Constraint the manipulator movement so it is always within
         * the stage looking ares area.
         *
         * <pre>
         *       .--------------------------------------------------.
         *       |                                                  |
         *       |    .-----------------------------.               |
         *       |    |                             |               |
         *       |    |                             |               |
         *       |    |                             |               |
         *       | *--.                             |               |
         *       | | M|                             |               |
         *       | !--!                             |               |
         *       |     |                            |               |
         *       |     |                            |               |
         *       |     |                            |               |
         *       |     .-----------------------------               |
         *       |           * moveToImage() will put manipulator at there
         *       |                                                  |
         *       .--------------------------------------------------.
         * </pre>
         */
        @Override
        public void moveToImage() {
            // Maps the sticker's center (position plus origin) through the canvas transform, which
            // is a scale by cScale about the canvas origin plus an offset. For example, with
            // cScale 2, cX 0, cOriginX 100 and sX 150, the result is (0 + 150 - 100) * 2 + 100 =
            // 200, minus half the manipulator width.
            float cScale = Sticker.this.getCanvas().getScale();
            float cX = Sticker.this.getCanvas().getX();
            float cY = Sticker.this.getCanvas().getY();
            float cOriginX = Sticker.this.getCanvas().getOriginX();
            float cOriginY = Sticker.this.getCanvas().getOriginY();

            float sX = Sticker.this.getX() + Sticker.this.getOriginX();
            float sY = Sticker.this.getY() + Sticker.this.getOriginY();
            float stageWidth = Sticker.this.getUIStage().getWidth();
            float stageHeight = Sticker.this.getUIStage().getHeight();

            float targetX = (cX/cScale + sX - cOriginX) * cScale + cOriginX - getWidth()/2;
            float targetY = (cY/cScale + sY - cOriginY) * cScale + cOriginY - getHeight()/2;

            // Only a visible, touchable manipulator is kept within the UI stage; a hidden or
            // disabled one follows the exact target, even off-screen.
            if (isVisible() && getTouchable() != Touchable.disabled) {
                setPosition(bound(0, stageWidth - getWidth(), targetX),
                            bound(0, stageHeight - getHeight(), targetY));
            } else {
                setPosition(targetX, targetY);
            }
        }

        public void pin(boolean pinDown) {
            mPinDown = pinDown;
        }

        @Override
        public void setupButtons() {
            // The toggle goes through handlePinCmd to set mPinDown, which handlePasteCmd reads to
            // decide whether the sticker stays.
            ToggleButton pin = new ToggleButton("manipulator-pin-down", "manipulator-pin") {
                @Override void onToggle(boolean down) {
                    Sticker.this.handlePinCmd(down);
        }};

            // Three-column layout: cancel, pin and paste on top; an empty row that takes the spare
            // height; then scale, a gap and rotate at the bottom.
            add(getCancelButton());
            add(pin).center().expandX();
            add(getPasteButton());

            row().expandY();
            add();
            add();
            add();

            row();
            add(getScaleButton());
            add();
            add(getRotateButton());
        }

        public void show() {
            addAction(Actions.fadeIn(0.1f));
        }
    }
}
