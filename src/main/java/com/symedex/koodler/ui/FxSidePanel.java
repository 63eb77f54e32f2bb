/*
 * Shows a side panel of photo effects that can each be tuned with sliders and then accepted or
 * cancelled. When the panel is shown, it copies the working texture into a snapshot. Each effect's
 * onUpdated runs a native JniDarkroom routine that reads that snapshot, or a cache built from it,
 * and writes into the working texture. Clicking an effect button or moving one of its sliders
 * re-renders through updateFx. OK reports the checked effect's name. Cancel copies the snapshot
 * back before reporting. hide() releases the snapshot and any effect caches, so show() must run
 * before any effect renders.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.utils.Disposable;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.Settings;
import com.symedex.koodler.SoundManager;
import com.symedex.koodler.jni.JniDarkroom;
import com.symedex.koodler.toolbox.FrameBuffer;

import java.nio.ByteBuffer;

/**
 * Slider ranges in the effects below are scaled from imagePixelsPerInch, so the same slider
 * position gives a similar on-screen size on photos of different resolutions.
 */
public class FxSidePanel extends OptionPanel {

    final float screenPixelsPerInch;
    /**
     * Photo pixels that span one inch of screen once the photo is fitted; set once in the
     * constructor from the screen and photo sizes.
     */
    final float imagePixelsPerInch;
    /**
     * Snapshot of mAfterEffect taken in show() and disposed in hide(); it is null while the panel
     * is hidden, and every effect reads from it.
     */
    Texture               mOriginal;
    /**
     * Texture passed in by the caller; effects overwrite it in place, and cancelling restores it
     * from mOriginal.
     */
    Texture               mAfterEffect;
    /**
     * Fraction of the photo's width or height covered by one screen inch; for example 1111.1
     * pixels per inch on a 4000 px wide photo gives about 0.278.
     */
    final float uPerInch;
    final float vPerInch;

    private Table         mOptionsPane;
    private ScrollPane    mScrollPane;
    ButtonGroup<FxButton> mButtonGroup;
    Table                 mOkPane;
    private FinishListener    mOnFinished;
    
    /**
     * The panel starts hidden; the caller gets results through onFinished, which may be null.
     */
    public FxSidePanel(Texture afterEffect, FinishListener onFinished) {
        mAfterEffect = afterEffect;

        final float screenWidth  = Koodler.instance().getWidth();
        final float screenHeight = Koodler.instance().getHeight();
        final float photoWidth   = afterEffect.getWidth();
        final float photoHeight  = afterEffect.getHeight();

        // pixels of the photo per inch of screen when the photo is fitted to the screen
        screenPixelsPerInch = Koodler.platform().getPixelsPerInch();
        // If the width ratio is smaller, height limits the fit, so photo height maps to screen
        // height. For a 1920x1080 screen at 400 ppi and a 4000x3000 photo, 2.08 < 2.78, which
        // gives 400/1080*3000 = 1111.1 pixels per inch.
        if (photoWidth/screenWidth < photoHeight/screenHeight) {
            imagePixelsPerInch = screenPixelsPerInch/screenHeight*photoHeight;
        } else {
            imagePixelsPerInch = screenPixelsPerInch/screenWidth*photoWidth;
        }
        uPerInch  = imagePixelsPerInch/photoWidth;
        vPerInch  = imagePixelsPerInch/photoHeight;

        // Starting invisible matters because show() only acts when isVisible() is false.
        setVisible(false);
        
        final FxButton bwPhoto01 = new FxBWPhoto01(this);
        // One tenth of an effect button's preferred height sets every pad and gap in the panel.
        final float spacing = bwPhoto01.getPrefHeight()*0.1f;
        
        mOptionsPane = new Table();
        mScrollPane = new ScrollPane(mOptionsPane );
        // Horizontal scrolling is off and vertical scrolling stays on, so the long effect list
        // scrolls vertically only.
        mScrollPane.setScrollingDisabled(true, false);
        
        add(mScrollPane).expandY().padLeft(spacing ).padRight(spacing *0.5f);
        
        mButtonGroup = new ButtonGroup<>();
        // A minimum of zero while buttons are added keeps the group from checking one on its own,
        // so no effect starts selected.
        mButtonGroup.setMinCheckCount(0);
        mButtonGroup.setMaxCheckCount(1);
        
        mOptionsPane.defaults().space(spacing*0.6f);
        
        addOption(bwPhoto01);
        addOption(new FxBWPhoto02(this));
        addOption(new FxPixelation01(this));
        addOption(new FxGlass01(this));
        // These effects go through the gated overload; 2 and 350 are passed to FeatureLock as they
        // stand.
        addOption(new FxGlass02(this), 2, 350);
        addOption(new FxCrosshatch01(this), 2, 350);
        addOption(new FxCrosshatch02(this), 2, 350);
        addOption(new FxPolkaDot01(this), 2, 350);
        addOption(new FxSketch01(this), 2, 350);
        addOption(new FxSketch02(this), 2, 350);
        addOption(new FxToon01(this), 2, 350);
        addOption(new FxToon02(this), 2, 350);
        addOption(new FxToon03(this), 2, 350);
        addOption(new FxOilPainting01(this), 2, 350);
        
        // Raised to one once the list is full, so after the user picks an effect the group keeps
        // one checked.
        mButtonGroup.setMinCheckCount(1);
        
        // The OK pane is added as a free actor rather than a table cell, so layout() places it by
        // hand outside the panel's left edge.
        addActor(mOkPane = new Table());
        mOkPane.add(new OkPaneButton(this, "ok") {
                @Override
                protected void handleClick() {
                    // getChecked() is null if no effect was ever picked; onOked then reports a
                    // null name.
                    onOked(mButtonGroup.getChecked());
                }
            });
        mOkPane.row().padTop(spacing*3f);
        mOkPane.add(new OkPaneButton(this, "cancel") {
                @Override
                protected void handleClick() {
                    onCancelled(mButtonGroup.getChecked());
                }
            });
        
        mOnFinished = onFinished;

        setBackground(Resource.instance().getDrawable("skin/rect-white-100"));
        setColor(Color.DARK_GRAY);
    }
    
    /**
     * Each option takes its own row, and the button also joins the group so only one effect is
     * checked at a time.
     */
    private void addOption(FxButton button) {
        mOptionsPane.add(button);
        mOptionsPane.row();
        mButtonGroup.add(button);
    }
    
    /**
     * When the lock is enabled, the table shows the FeatureLock wrapper instead of the bare
     * button. The button still joins the group either way.
     */
    private void addOption(FxButton button, int featureId, int featureLevel){
    	if(FeatureLock.isFeatureLockEnabled(featureId, featureLevel, 0)){
    		mOptionsPane.add(new FeatureLock(button, featureId, featureLevel, 0));
    	} else {
    		mOptionsPane.add(button);
    	}
    	mOptionsPane.row();
    	mButtonGroup.add(button);
    }
    

    /**
     * Only hides the panel; it keeps the snapshot and gadgets, which lets sliders hide the panel
     * during a drag and bring it back without losing state.
     */
    final void hidePanel() {
        setVisible(false);
    }
    
    /**
     * Copies mOriginal back over mAfterEffect, destination first as in show(). It needs mOriginal
     * to be non-null, so it is only valid between show() and hide().
     */
    private void revertEffect() {
        JniDarkroom.Copy(
            mAfterEffect.getTextureObjectHandle(),
            mOriginal.getTextureObjectHandle(),
            mAfterEffect.getWidth(),
            mAfterEffect.getHeight());
    }

    final void showPanel() {
        // Touches stay off until the fade-in ends, so taps during the 0.1 second fade are ignored;
        // alpha is zeroed before visibility is turned on to avoid a one-frame flash.
        setTouchable(Touchable.disabled);
        addAction(
            Actions.sequence(
                Actions.alpha(0f),
                Actions.visible(true),
                Actions.fadeIn(0.1f),
                Actions.touchable(Touchable.enabled)));
    }
    
    /**
     * Work happens only on a visible-to-hidden change. Effects that implement Disposable hold
     * textures derived from the snapshot, so they are freed with it and rebuilt lazily after the
     * next show().
     */
    @Override public void hide() {
        if (isVisible()) { 
            hidePanel();
            
            if (mOriginal != null) {
                mOriginal.dispose();
                mOriginal = null;
            }
    
            
            FxButton checkedFx = mButtonGroup.getChecked();
            if (checkedFx != null) { 
                checkedFx.removeUIGadgetsFromStage();
            }
            
            for (FxButton fxButton : mButtonGroup.getButtons()) {
                if (fxButton instanceof Disposable) {
                    ((Disposable)fxButton).dispose();
                }
            }
        }
    }

    /**
     * Height always follows the stage. The OK pane sits at negative x, shifted left by 70% of its
     * own width, with its base at mid-height.
     */
    @Override public void layout() {
        setSize(getPrefWidth(), getStage().getHeight());
        super.layout();
        mOkPane.setPosition(-mOkPane.getPrefWidth()*0.7f, getHeight()*0.5f);
    }
    
    /**
     * The revert runs before the listener is told, so the listener already sees the restored
     * texture.
     */
    void onCancelled(FxButton checkedFx) {
        revertEffect();
        if (mOnFinished != null) {
            mOnFinished.onCancelled(checkedFx != null ? checkedFx.getName() : null);
        }
    }
    
    /**
     * OK leaves mAfterEffect as the effect last rendered it; nothing is copied.
     */
    void onOked(FxButton checkedFx) {
        if (mOnFinished != null) {
            mOnFinished.onOked(checkedFx != null ? checkedFx.getName() : null);
        }
    }
    
    @Override public void show() {
        if (!isVisible()) {
            showPanel();
            
            // Because hide() nulls the snapshot, a show() after hide() copies whatever
            // mAfterEffect holds at that moment and makes it the new base.
            if (mOriginal == null) {
                int w = mAfterEffect.getWidth();
                int h = mAfterEffect.getHeight();
                // The snapshot uses the same size and pixel format as the working texture, so Copy
                // moves like for like.
                Pixmap.Format fmt = mAfterEffect.getTextureData().getFormat();
                
                mOriginal = new Texture(w, h, fmt);
                JniDarkroom.Copy(
                    mOriginal.getTextureObjectHandle(),
                    mAfterEffect.getTextureObjectHandle(),
                    mOriginal.getWidth(),
                    mOriginal.getHeight());
            }
            
            FxButton checkedFx = mButtonGroup.getChecked();
            if (checkedFx != null) { 
                // The checked effect's sliders reappear because hide() removed them from the
                // stage.
                checkedFx.addUIGadgetsToStage();
            }
        }
    }

    /**
     * Both callbacks receive getName() of the checked effect button, or null if none is checked.
     */
    public interface FinishListener {
        public void onCancelled(String optionName);
        public void onOked(String optionName);
    }

    /**
     * Base for one effect. Its sliders live in mUIGadgets, which sits on the stage root only while
     * this button is checked; subclasses render in onUpdated.
     */
    abstract static class FxButton extends ClickButton {
        Table mUIGadgets;
        final FxSidePanel sidePanel;

        public FxButton(final FxSidePanel sidePanel, String name) {
            super(name);

            this.sidePanel = sidePanel;

            mUIGadgets = new Table() {
                // x centres the table in the span from a third of the landscape height to the
                // stage's right edge. y is half the preferred height plus a quarter of one row;
                // for a 200 px tall table with 2 rows that is 100 + 25 = 125.
                @Override public void layout() {
                    super.layout();
                    setPosition(
                        (Settings.getLandscapeFullHeight()/3+
                         getStage().getWidth()-getPrefWidth())/2.0f,
                        getPrefHeight()*0.5f+getPrefHeight()/getRows()/4.0f);
                }
            };

            // Keeps the sliders in step with the check state; if the button is not on a stage,
            // nothing happens.
            addListener(new ChangeListener() {
                @Override public void changed(ChangeEvent event, Actor actor) {
                    Stage stage = getStage();
                    if (stage != null) {
                        if (isChecked()) {
                            stage.getRoot().addActor(mUIGadgets);
                        } else {
                            stage.getRoot().removeActor(mUIGadgets);
                        }
                    }
                }
            });
        }

        /**
         * The texture is bound as the framebuffer target so glReadPixels can read its pixels into
         * the pixmap's buffer, which is then written out as a PNG.
         */
        private void exportAfterEffect(Texture fx, FileHandle destFile) {
            Gdx.app.log("DEBUG", "export AfterEffect: "+destFile);

            int w = fx.getWidth();
            int h = fx.getHeight();
            Pixmap pixmap = new Pixmap(w, h, Format.RGBA8888);
            ByteBuffer buf = pixmap.getPixels();
            FrameBuffer fbo = new FrameBuffer();
            fbo.begin(fx);
            Gdx.gl.glReadPixels(0, 0, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, buf);
            fbo.end(fx);
            fbo.dispose();
            PixmapIO.writePNG(destFile, pixmap);
        }

        public abstract void onUpdated();

        /**
         * The first glFinish drains earlier GL work before the progress dialog opens. The second
         * makes the dialog close only once the effect has actually finished rendering.
         */
        final void updateFx() {
            Gdx.gl20.glFinish();
            Koodler.platform().startProgressDialog();

            onUpdated();
            Gdx.gl20.glFinish();

            Koodler.platform().dismissProgressDialog();
        }

        /**
         * row() comes before the adds, so each slider gets a new row with its right-aligned label
         * in the first column.
         */
        protected void addSlider(String title, FxSlider slider) {
            Label label = new Label(title, Resource.instance(), "default", Color.LIGHT_GRAY);
            label.setFontScale(0.8f);
            mUIGadgets.row();
            mUIGadgets.add(label).right();
            mUIGadgets.add(slider).spaceLeft(slider.getPrefHeight()*0.2f);
        }

        public void addUIGadgetsToStage() {
            Stage stage = getStage();
            if (stage != null) {
                stage.getRoot().addActor(mUIGadgets);
            }
        }

        /**
         * Clicking an effect renders it at once with its current slider values.
         */
        @Override protected boolean handleClick() {
            updateFx();
            return true;
        }

        public void removeUIGadgetsFromStage() {
            Stage stage = getStage();
            if (stage != null) {
                stage.getRoot().removeActor(mUIGadgets);
            }
        }
    }

    /**
     * The step is (upper-lower)/numSteps; for -1 to 2 in 30 steps it is 0.1.
     */
    static class FxSlider extends Slider {

        public FxSlider(final FxSidePanel sidePanel, final FxButton button, float lower, float upper, int numSteps, float center) {
            this(sidePanel, button, lower, upper, numSteps, center, true);
        }

        public FxSlider(final FxSidePanel sidePanel, final FxButton button, float lower, float upper, int numSteps, float center, boolean realtime) {
            super(
                lower, 
                upper, 
                (upper-lower)/numSteps, 
                false, 
                new Slider.SliderStyle(
                    Resource.instance().getDrawable("slider-bg"),
                    Resource.instance().getDrawable("slider-knob")));

            // The initial value is set before the change listener exists, so building a slider
            // never triggers a render while mOriginal may still be null.
            setValue(center);
            addListener(new ChangeListener() {
               @Override public void changed(ChangeEvent event, Actor actor) {
                   // Realtime sliders re-render on every value change during a drag; others wait
                   // for touchUp.
                   if (realtime) {
                       button.updateFx();
                   }
               }
            });

            // the panel is hidden while dragging; non-realtime effects are applied on release
            addListener(new InputListener() {
                @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int buttonIndex) {
                    sidePanel.hidePanel();
                    // Returning true claims the touch, so touchUp is delivered to this listener.
                    return true;
                }
                @Override public void touchUp(InputEvent event, float x, float y, int pointer, int buttonIndex) {
                    if (!realtime) {
                        button.updateFx();
                    }
                    sidePanel.showPanel();
                }
            });
        }

        /**
         * Every slider has the same width, a third of the landscape full height, which is also the
         * left offset used when placing the gadget table.
         */
        @Override public float getPrefWidth() {
            return Settings.getLandscapeFullHeight()/3;
        }
    }

    abstract static class OkPaneButton extends ImageButton {

        public OkPaneButton(final FxSidePanel sidePanel, String name) {
            super(Resource.instance().getDrawable(name));

            setName(name);
            // Transform is enabled and the origin is set to the centre, so the pulse animation
            // scales the button about its middle.
            setTransform(true);
            setOrigin(getPrefWidth()*0.5f, getPrefHeight()*0.5f);

            // Runs when the pulse animation finishes; the OK pane accepts touches again only after
            // the handler has run.
            final Runnable clickHandler = new Runnable() {
                @Override public void run() {
                    handleClick();
                    sidePanel.mOkPane.setTouchable(Touchable.enabled);
                }
            };

            // the ok pane stays untouchable until the click animation has run the handler
            addListener(new SingleClickListener() {
                @Override public void onClicked(InputEvent event, float x, float y) {
                    sidePanel.mOkPane.setTouchable(Touchable.disabled);
                    SoundManager.instance().click();
                    addAction(ClickAnimation.strongPulse(clickHandler));
                }
            });
        }

        protected abstract void handleClick();
    }

    static class FxBWPhoto01 extends FxButton {
        FxSlider mIntensitySlider;

        public FxBWPhoto01(final FxSidePanel sidePanel) {
            super(sidePanel, "fx-bwphoto01");
            // Intensity runs from -1 to 2 in steps of 0.1, starting at 1.
            addSlider("Intensity", mIntensitySlider = new FxSlider(sidePanel, this, -1, 2, 30, 1));
        }

        /**
         * Like every onUpdated here, this reads mOriginal, so it fails if called before show() has
         * made the snapshot.
         */
        @Override public void onUpdated() {
            JniDarkroom.BWPhoto(
                sidePanel.mAfterEffect.getTextureObjectHandle(),
                sidePanel.mOriginal.getTextureObjectHandle(),
                sidePanel.mAfterEffect.getWidth(),
                sidePanel.mAfterEffect.getHeight(),
                mIntensitySlider.getValue());
        }
    }

    static class FxBWPhoto02 extends FxButton {
        FxSlider mLowerBoundSlider;
        FxSlider mUpperBoundSlider;

        public FxBWPhoto02(final FxSidePanel sidePanel) {
            super(sidePanel, "fx-bwphoto02");
            // Both bounds run from 0 to 1 in steps of 0.04; the sliders are independent, so Black
            // can be set above White.
            addSlider("Black", mLowerBoundSlider = new FxSlider(sidePanel, this, 0, 1, 25, 0.25f));
            addSlider("White", mUpperBoundSlider = new FxSlider(sidePanel, this, 0, 1, 25, 0.75f));
        }

        @Override public void onUpdated() {
            JniDarkroom.Threshold(
                sidePanel.mAfterEffect.getTextureObjectHandle(),
                sidePanel.mOriginal.getTextureObjectHandle(),
                sidePanel.mAfterEffect.getWidth(),
                sidePanel.mAfterEffect.getHeight(),
                mLowerBoundSlider.getValue(),
                mUpperBoundSlider.getValue(),
                0, 0, 0,
                0.6f, 0.6f, 0.6f,
                1, 1, 1);
        }
    }

    static class FxPixelation01 extends FxButton {
        FxSlider mPixelWidthSlider;
        FxSlider mPixelHeightSlider;

        public FxPixelation01(final FxSidePanel sidePanel) {
            super(sidePanel, "fx-pixelation01");

            // At 1111.1 image pixels per inch this gives a default of 66.7, a range of 16.7 to
            // 555.6, and a step of about 26.9. The lower bound is raised to 1 on small photos, for
            // example 0.6 becomes 1.
            float center = sidePanel.imagePixelsPerInch * 0.06f;
            float center2 = sidePanel.imagePixelsPerInch * 0.06f;
            float lower = sidePanel.imagePixelsPerInch * 0.015f;
            float upper = sidePanel.imagePixelsPerInch * 0.5f;
            lower = Math.max(lower, 1.0f);

            addSlider("Width",  mPixelWidthSlider  = new FxSlider(sidePanel, this, lower, upper, 20, center));
            addSlider("Height", mPixelHeightSlider = new FxSlider(sidePanel, this, lower, upper, 20, center2));
        }

        @Override public void onUpdated() {
            JniDarkroom.Pixelation(
                sidePanel.mAfterEffect.getTextureObjectHandle(),
                sidePanel.mOriginal.getTextureObjectHandle(),
                sidePanel.mAfterEffect.getWidth(),
                sidePanel.mAfterEffect.getHeight(),
                mPixelWidthSlider.getValue(),
                mPixelHeightSlider.getValue());
        }
    }

    static class FxGlass01 extends FxButton {
        FxSlider mSpreadSlider;

        public FxGlass01(final FxSidePanel sidePanel) {
            super(sidePanel, "fx-glass01");

            // At 1111.1 pixels per inch the range is 5.6 to 111.1 with a default of 18.5. The
            // slider is not realtime, so this effect renders only when the drag ends.
            float lower = sidePanel.imagePixelsPerInch/200f;
            float upper = sidePanel.imagePixelsPerInch/10f;
            float center = sidePanel.imagePixelsPerInch/60f;
            lower = Math.max(lower, 1f);

            addSlider("Distortion", mSpreadSlider = new FxSlider(sidePanel, this, lower, upper, 10, center, false));
        }

        @Override public void onUpdated() {
            JniDarkroom.Jitter(
                sidePanel.mAfterEffect.getTextureObjectHandle(),
                sidePanel.mOriginal.getTextureObjectHandle(),
                sidePanel.mAfterEffect.getWidth(),
                sidePanel.mAfterEffect.getHeight(),
                mSpreadSlider.getValue(),
                157);
        }
    }

    /**
     * Same as FxGlass01 except for the slider title and the last Jitter argument.
     */
    static class FxGlass02 extends FxButton {
        FxSlider mSpreadSlider;

        public FxGlass02(final FxSidePanel sidePanel) {
            super(sidePanel, "fx-glass02");

            float lower = sidePanel.imagePixelsPerInch/200;
            float upper = sidePanel.imagePixelsPerInch/10f;
            float center = sidePanel.imagePixelsPerInch/60f;
            lower = Math.max(lower, 1);

            addSlider("Spread", mSpreadSlider = new FxSlider(sidePanel, this, lower, upper, 10, center, false));
        }

        @Override public void onUpdated() {
            JniDarkroom.Jitter(
                sidePanel.mAfterEffect.getTextureObjectHandle(),
                sidePanel.mOriginal.getTextureObjectHandle(),
                sidePanel.mAfterEffect.getWidth(),
                sidePanel.mAfterEffect.getHeight(),
                mSpreadSlider.getValue(),
                17);
        }
    }

    static class FxCrosshatch01 extends FxButton {
        FxSlider mAngleSlider;
        FxSlider mSpacingSlider;
        FxSlider mThicknessSlider;

        float mLineLightness;

        public FxCrosshatch01(final FxSidePanel sidePanel) {
            super(sidePanel, "fx-crosshatch01");

            // At 1111.1 pixels per inch, spacing is 11.1 to 111.1 with a default of 55.6, and
            // thickness is 8.3 to 83.3 with a default of 13.9, a quarter of the spacing default.
            float lower = Math.max(sidePanel.imagePixelsPerInch*0.01f, 1.0f);
            float upper = sidePanel.imagePixelsPerInch * 0.1f;
            float center = sidePanel.imagePixelsPerInch * 0.05f;
            float lineThicknessLow = Math.max(sidePanel.imagePixelsPerInch*0.0075f, 1.0f);
            float lineThicknessHigh = sidePanel.imagePixelsPerInch * 0.075f;

            addSlider("Angle",     mAngleSlider     = new FxSlider(sidePanel, this, 0, 0.5f, 15, 0.2f));
            addSlider("Spacing",   mSpacingSlider   = new FxSlider(sidePanel, this, lower,          upper, 15, center));
            addSlider("Thickness", mThicknessSlider = new FxSlider(sidePanel, this, lineThicknessLow, lineThicknessHigh, 15, center*0.25f));
            // The canvas colour is read once, at construction. Line lightness is 1 only when all
            // three channels are below 0.1, and 0 otherwise.
            Color bgColor = Koodler.instance().getUIStage().getCanvasColor();
            if (bgColor.r < 0.1f && bgColor.g < 0.1f && bgColor.b < 0.1f) {
                mLineLightness = 1;
            } else {
                mLineLightness = 0;
            }
        }

        @Override public void onUpdated() {
            // The slider's 0 to 0.5 range is multiplied by pi to give 0 to 90 degrees; the default
            // 0.2 gives 36 degrees, cos 0.809 and sin 0.588, passed as (cos, sin, sin, -cos).
            float cosa = (float) Math.cos(mAngleSlider.getValue()*3.1415925f);
            float sina = (float) Math.sin(mAngleSlider.getValue()*3.1415925f);
            JniDarkroom.Crosshatch(
                sidePanel.mAfterEffect.getTextureObjectHandle(),
                sidePanel.mOriginal.getTextureObjectHandle(),
                sidePanel.mAfterEffect.getWidth(),
                sidePanel.mAfterEffect.getHeight(),
                mSpacingSlider.getValue(),
                mThicknessSlider.getValue(),
                1, 1, 1, 0, 
                mLineLightness, mLineLightness, mLineLightness, 1f,
                cosa, sina, sina, -cosa);
        }
    }

    /**
     * Same sliders and ranges as FxCrosshatch01, but it calls ColorCrosshatch, which takes no line
     * colours.
     */
    static class FxCrosshatch02 extends FxButton {
        FxSlider mAngleSlider;
        FxSlider mSpacingSlider;
        FxSlider mThicknessSlider;

        public FxCrosshatch02(final FxSidePanel sidePanel) {
            super(sidePanel, "fx-crosshatch02");

            float lower = Math.max(sidePanel.imagePixelsPerInch*0.01f, 1.0f);
            float upper = sidePanel.imagePixelsPerInch * 0.1f;
            float center = sidePanel.imagePixelsPerInch * 0.05f;
            float lineThicknessLow = Math.max(sidePanel.imagePixelsPerInch*0.0075f, 1.0f);
            float lineThicknessHigh = sidePanel.imagePixelsPerInch * 0.075f;

            addSlider("Angle",     mAngleSlider     = new FxSlider(sidePanel, this, 0, 0.5f, 15, 0.2f));
            addSlider("Spacing",   mSpacingSlider   = new FxSlider(sidePanel, this, lower,          upper, 15, center));
            addSlider("Thickness", mThicknessSlider = new FxSlider(sidePanel, this, lineThicknessLow, lineThicknessHigh, 15, center*0.25f));
        }

        @Override public void onUpdated() {
            float cosa = (float) Math.cos(mAngleSlider.getValue()*3.1415925f);
            float sina = (float) Math.sin(mAngleSlider.getValue()*3.1415925f);
            JniDarkroom.ColorCrosshatch(
                sidePanel.mAfterEffect.getTextureObjectHandle(),
                sidePanel.mOriginal.getTextureObjectHandle(),
                sidePanel.mAfterEffect.getWidth(),
                sidePanel.mAfterEffect.getHeight(),
                mSpacingSlider.getValue(),
                mThicknessSlider.getValue(),
                cosa, sina, sina, -cosa);
        }
    }

    static class FxPolkaDot01 extends FxButton {
        FxSlider mDotScaleSlider;
        FxSlider mPixelFracSlider;

        public FxPolkaDot01(final FxSidePanel sidePanel) {
            super(sidePanel, "fx-polkadot01");
            addSlider("Dot",     mDotScaleSlider   = new FxSlider(sidePanel, this, 0.4f, 1.0f,   20, 0.9f));
            // The density default is a tenth of the smaller per-inch texture fraction; with 0.278
            // and 0.370 that is 0.0278, and the step is 0.00275.
            addSlider("Density", mPixelFracSlider  = new FxSlider(sidePanel, this, 0.005f, 0.06f, 20, Math.min(sidePanel.uPerInch, sidePanel.vPerInch)*0.1f));
        }

        @Override public void onUpdated() {
            JniDarkroom.PolkaDot(
                sidePanel.mAfterEffect.getTextureObjectHandle(),
                sidePanel.mOriginal.getTextureObjectHandle(),
                sidePanel.mAfterEffect.getWidth(),
                sidePanel.mAfterEffect.getHeight(),
                mPixelFracSlider.getValue(),
                mDotScaleSlider.getValue(),
                0, 0, 0, 0);
        }
    }

    static class FxSketch01 extends FxButton {
        FxSlider mStrengthSlider;

        public FxSketch01(final FxSidePanel sidePanel) {
            super(sidePanel, "fx-sketch01");
            addSlider("Sketch", mStrengthSlider = new FxSlider(sidePanel, this, 0.1f, 6, 25, 1));
        }

        @Override public void onUpdated() {
            JniDarkroom.SobelSketch(
                sidePanel.mAfterEffect.getTextureObjectHandle(),
                sidePanel.mOriginal.getTextureObjectHandle(),
                sidePanel.mAfterEffect.getWidth(),
                sidePanel.mAfterEffect.getHeight(),
                mStrengthSlider.getValue(),
                0.0f, 0, 0, 
                1f, 1f, 1f);
        }
    }

    static class FxSketch02 extends FxButton {
        FxSlider mStrengthSlider;

        public FxSketch02(final FxSidePanel sidePanel) {
            super(sidePanel, "fx-sketch02");
            addSlider("Sketch", mStrengthSlider = new FxSlider(sidePanel, this, 0.5f, 6, 25, 2));
        }

        @Override public void onUpdated() {
            JniDarkroom.SobelColorSketch(
                sidePanel.mAfterEffect.getTextureObjectHandle(),
                sidePanel.mOriginal.getTextureObjectHandle(),
                sidePanel.mAfterEffect.getWidth(),
                sidePanel.mAfterEffect.getHeight(),
                mStrengthSlider.getValue(),
                0.0f, 0, 0, 
                1f, 1f, 1f);
        }
    }

    static class FxToon01 extends FxButton {
        FxSlider mLevelsSlider;

        public FxToon01(final FxSidePanel sidePanel) {
            super(sidePanel, "fx-toon01");
            // Details runs from 2 to 12 in whole steps of 1, starting at 4.
            addSlider("Details", mLevelsSlider = new FxSlider(sidePanel, this, 2, 12, 10, 4));
        }

        @Override public void onUpdated() {
            JniDarkroom.Posterization(
                sidePanel.mAfterEffect.getTextureObjectHandle(),
                sidePanel.mOriginal.getTextureObjectHandle(),
                sidePanel.mAfterEffect.getWidth(),
                sidePanel.mAfterEffect.getHeight(),
                mLevelsSlider.getValue());
        }
    }

    static class FxToon02 extends FxButton {
        FxSlider mLevelsSlider;
        FxSlider mLineStrengthSlider;

        public FxToon02(final FxSidePanel sidePanel) {
            super(sidePanel, "fx-toon02");
            addSlider("Details",  mLevelsSlider = new FxSlider(sidePanel, this, 2, 12, 10, 4));
            addSlider("Contours", mLineStrengthSlider = new FxSlider(sidePanel, this, 0.2f, 6, 20, 1));
        }

        @Override public void onUpdated() {
            JniDarkroom.ToonFilter(
                sidePanel.mAfterEffect.getTextureObjectHandle(),
                sidePanel.mOriginal.getTextureObjectHandle(),
                sidePanel.mAfterEffect.getWidth(),
                sidePanel.mAfterEffect.getHeight(),
                mLineStrengthSlider.getValue(),
                0.5f, 0, 0, 
                0f, 
                mLevelsSlider.getValue(),
                0);
        }
    }

    static class FxToon03 extends FxButton implements Disposable {
        FxSlider mLevelsSlider;
        FxSlider mLineStrengthSlider;
        float    mBlurFactor = 2.5f;

        Texture  mPreBlur;

        public FxToon03(final FxSidePanel sidePanel) {
            super(sidePanel, "fx-toon03");
            float contours;
            // Higher-resolution photos get a stronger pre-blur and a higher default contour
            // strength. Below 400 the values are 2 and 1.5, below 800 they are 2.25 each, and
            // otherwise 2.5 and 3.
            if (sidePanel.imagePixelsPerInch < 400) {
                mBlurFactor = 2f;
                contours = 1.5f;
            } else if (sidePanel.imagePixelsPerInch < 800) {
                mBlurFactor = 2.25f;
                contours = 2.25f;
            } else {
                mBlurFactor = 2.5f;
                contours = 3f;
            }
            addSlider("Details",  mLevelsSlider = new FxSlider(sidePanel, this, 2, 12, 10, 4));
            addSlider("Contours", mLineStrengthSlider = new FxSlider(sidePanel, this, 0.2f, 6, 20, contours));
        }

        /**
         * Called from the panel's hide(); the next onUpdated rebuilds the blur from the new
         * snapshot.
         */
        @Override public void dispose() {
            if (mPreBlur != null) {
                mPreBlur.dispose();
                mPreBlur = null;
            }
        }

        @Override public void onUpdated() {
            // The blur is built once per snapshot at half size (integer division, so 4000x3000
            // becomes 2000x1500) and reused for every later slider change, so only ToonFilter
            // reruns.
            if (mPreBlur == null) {
                int w = sidePanel.mOriginal.getWidth();
                int h = sidePanel.mOriginal.getHeight();
                Format fmt = sidePanel.mOriginal.getTextureData().getFormat();
                mPreBlur = new Texture(w/2, h/2, fmt);
                // Linear filtering lets ToonFilter sample the half-size blur smoothly when it
                // writes the full-size result.
                mPreBlur.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                JniDarkroom.GaussianBlur(
                    mPreBlur.getTextureObjectHandle(), sidePanel.mOriginal.getTextureObjectHandle(),
                    mPreBlur.getWidth(), mPreBlur.getHeight(),
                    mBlurFactor,
                    1, 1);
            }

            JniDarkroom.ToonFilter(
                sidePanel.mAfterEffect.getTextureObjectHandle(),
                mPreBlur.getTextureObjectHandle(),
                sidePanel.mAfterEffect.getWidth(),
                sidePanel.mAfterEffect.getHeight(),
                mLineStrengthSlider.getValue(),
                0.6f, 0, 0, 
                0f, 
                mLevelsSlider.getValue(),
                0);
        }
    }

    static class FxOilPainting01 extends FxButton implements Disposable {
        FxSlider mNumIterationsSlider;
        Texture[] mCache;
        int mRadius;

        public FxOilPainting01(final FxSidePanel sidePanel) {
            super(sidePanel, "fx-oil-painting01");

            // Larger photos get a wider filter radius: 2 below 400 pixels per inch, 3 below 800,
            // and 4 above that.
            if (sidePanel.imagePixelsPerInch < 400) {
                mRadius = 2;
            } else if (sidePanel.imagePixelsPerInch < 800) {
                mRadius = 3;
            } else {
                mRadius = 4;
            }

            // Thirteen slots: index 0 is the half-size base, and 1 to 12 match the slider's
            // maximum of 12 passes.
            mCache = new Texture[13];

            // 1 to 12 in 24 steps gives a step of about 0.458. onUpdated truncates the value, so
            // 1.458 picks pass 1 and 2.375 picks pass 2.
            addSlider("Oilfy", mNumIterationsSlider = new FxSlider(sidePanel, this, 1, 12, 24, 2));
        }

        // mCache[0] holds the half-size original, mCache[i] the result of i filter passes
        private synchronized void filter(int iter) {
            // Guarantees the previous level exists before building this one, recursing down to
            // level 1, which creates the half-size base copy.
            if (mCache[iter-1] == null) {
                if (iter == 1) {
                    mCache[0] = new Texture(
                        sidePanel.mOriginal.getWidth()/2, sidePanel.mOriginal.getHeight()/2,
                        sidePanel.mOriginal.getTextureData().getFormat());
                    mCache[0].setFilter(TextureFilter.Linear,  TextureFilter.Linear);
                    // mOriginal is set to Linear as well before Copy reads it into the half-size
                    // base.
                    sidePanel.mOriginal.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                    JniDarkroom.Copy(
                        mCache[0].getTextureObjectHandle(),
                        sidePanel.mOriginal.getTextureObjectHandle(),
                        mCache[0].getWidth(),
                        mCache[0].getHeight());
                } else {
                    filter(iter-1);
                }
            }

            // Each level is one Kuwahara pass over the level below, at the base size and with
            // mRadius.
            if (mCache[iter] == null) {
                mCache[iter] = new Texture(
                    mCache[0].getWidth(),
                    mCache[0].getHeight(),
                    mCache[0].getTextureData().getFormat());
                mCache[iter].setFilter(TextureFilter.Linear,  TextureFilter.Linear);

                JniDarkroom.KuwaharaFilter(
                    mCache[iter].getTextureObjectHandle(),
                    mCache[iter-1].getTextureObjectHandle(),
                    mCache[0].getWidth(),
                    mCache[0].getHeight(),
                    mRadius,
                    1);
            }
        }

        /**
         * Frees every cached level and nulls it, so the next onUpdated rebuilds the whole chain
         * from the current snapshot.
         */
        @Override public void dispose() {
            for (int i = 0; i < mCache.length; ++i) {
                if (mCache[i] != null) {
                    mCache[i].dispose();
                    mCache[i] = null;
                }
            }
        }

        @Override public void onUpdated() {
            // The first render builds all twelve passes at once under the progress dialog; after
            // that, slider moves only copy an existing level.
            if (mCache[mCache.length-1] == null) {
                filter(mCache.length-1);
            }

            // Copy writes the half-size cached level into the full-size working texture; the cache
            // uses Linear filtering.
            JniDarkroom.Copy(
                sidePanel.mAfterEffect.getTextureObjectHandle(),
                mCache[(int) mNumIterationsSlider.getValue()].getTextureObjectHandle(),
                sidePanel.mAfterEffect.getWidth(),
                sidePanel.mAfterEffect.getHeight());
        }
    }
}
