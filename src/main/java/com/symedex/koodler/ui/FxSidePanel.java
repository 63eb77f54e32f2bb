package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.jni.JniDarkroom;

/**
 * Lists the image effects. Each effect renders from the snapshot mOriginal into mAfterEffect, so
 * reruns never compound and cancel can copy the snapshot back.
 */
public class FxSidePanel extends OptionPanel {

    final float screenPixelsPerInch;
    final float imagePixelsPerInch;
    Texture               mOriginal;
    Texture               mAfterEffect;
    final float uPerInch;
    final float vPerInch;

    private Table         mOptionsPane;
    private ScrollPane    mScrollPane;
    ButtonGroup<FxSidePanel$FxButton> mButtonGroup;
    Table                 mOkPane;
    private FxSidePanel$FinishListener    mOnFinished;
    
    public FxSidePanel(Texture afterEffect, FxSidePanel$FinishListener onFinished) {
        mAfterEffect = afterEffect;

        final float screenWidth  = Koodler.instance().getWidth();
        final float screenHeight = Koodler.instance().getHeight();
        final float photoWidth   = afterEffect.getWidth();
        final float photoHeight  = afterEffect.getHeight();

        // pixels of the photo per inch of screen when the photo is fitted to the screen
        screenPixelsPerInch = Koodler.platform().getPixelsPerInch();
        // The photo is fitted by whichever side needs more scaling. For example, at 160 ppi on a
        // 1280x720 screen, a 4000x3000 photo gives 3.125 < 4.17, so height fits and the result is
        // 160/720*3000, about 666.7.
        if (photoWidth/screenWidth < photoHeight/screenHeight) {
            imagePixelsPerInch = screenPixelsPerInch/screenHeight*photoHeight;
        } else {
            imagePixelsPerInch = screenPixelsPerInch/screenWidth*photoWidth;
        }
        // These are fractions of the texture's width and height per screen inch; in the example
        // above, 666.7/4000 is about 0.167 and 666.7/3000 about 0.222.
        uPerInch  = imagePixelsPerInch/photoWidth;
        vPerInch  = imagePixelsPerInch/photoHeight;

        // The panel starts hidden because show() acts only when the panel is invisible.
        setVisible(false);
        
        final FxSidePanel$FxButton bwPhoto01 = new FxSidePanel$FxBWPhoto01(this);
        final float spacing = bwPhoto01.getPrefHeight()*0.1f;
        
        mOptionsPane = new Table();
        mScrollPane = new ScrollPane(mOptionsPane );
        mScrollPane.setScrollingDisabled(true, false);
        
        add(mScrollPane).expandY().padLeft(spacing ).padRight(spacing *0.5f);
        
        mButtonGroup = new ButtonGroup<>();
        // The minimum stays 0 while buttons are added, so adding them forces no check; raised to 1
        // afterwards, a choice once made cannot be cleared.
        mButtonGroup.setMinCheckCount(0);
        mButtonGroup.setMaxCheckCount(1);
        
        mOptionsPane.defaults().space(spacing*0.6f);
        
        addOption(bwPhoto01);
        addOption(new FxSidePanel$FxBWPhoto02(this));
        addOption(new FxSidePanel$FxPixelation01(this));
        addOption(new FxSidePanel$FxGlass01(this));
        addOption(new FxSidePanel$FxGlass02(this), 2, 350);
        addOption(new FxSidePanel$FxCrosshatch01(this), 2, 350);
        addOption(new FxSidePanel$FxCrosshatch02(this), 2, 350);
        addOption(new FxSidePanel$FxPolkaDot01(this), 2, 350);
        addOption(new FxSidePanel$FxSketch01(this), 2, 350);
        addOption(new FxSidePanel$FxSketch02(this), 2, 350);
        addOption(new FxSidePanel$FxToon01(this), 2, 350);
        addOption(new FxSidePanel$FxToon02(this), 2, 350);
        addOption(new FxSidePanel$FxToon03(this), 2, 350);
        addOption(new FxSidePanel$FxOilPainting01(this), 2, 350);
        
        mButtonGroup.setMinCheckCount(1);
        
        // The ok pane is a loose child, positioned by hand in layout() rather than by the table.
        addActor(mOkPane = new Table());
        mOkPane.add(new FxSidePanel$OkPaneButton(this, "ok") {
                @Override
                protected void handleClick() {
                    // This may be null if no option was ever checked; the listener then gets a
                    // null name.
                    onOked(mButtonGroup.getChecked());
                }
            });
        mOkPane.row().padTop(spacing*3f);
        mOkPane.add(new FxSidePanel$OkPaneButton(this, "cancel") {
                @Override
                protected void handleClick() {
                    onCancelled(mButtonGroup.getChecked());
                }
            });
        
        mOnFinished = onFinished;

        setBackground(Resource.instance().getDrawable("skin/rect-white-100"));
        setColor(Color.DARK_GRAY);
    }
    
    private void addOption(FxSidePanel$FxButton button) {
        mOptionsPane.add(button);
        mOptionsPane.row();
        mButtonGroup.add(button);
    }
    
    /**
     * A locked option is shown wrapped in a FeatureLock, but the bare button still joins the
     * group.
     */
    private void addOption(FxSidePanel$FxButton button, int featureId, int featureLevel){
    	if(FeatureLock.isFeatureLockEnabled(featureId, featureLevel, 0)){
    		mOptionsPane.add(new FeatureLock(button, featureId, featureLevel, 0));
    	} else {
    		mOptionsPane.add(button);
    	}
    	mOptionsPane.row();
    	mButtonGroup.add(button);
    }
    

    final void hidePanel() {
        setVisible(false);
    }
    
    /**
     * The snapshot is copied back over mAfterEffect, so mOriginal must exist, which it does only
     * between show() and hide().
     */
    private void revertEffect() {
        JniDarkroom.Copy(
            mAfterEffect.getTextureObjectHandle(),
            mOriginal.getTextureObjectHandle(),
            mAfterEffect.getWidth(),
            mAfterEffect.getHeight());
    }

    /**
     * Touch stays off until the fade-in completes.
     */
    final void showPanel() {
        setTouchable(Touchable.disabled);
        addAction(
            Actions.sequence(
                Actions.alpha(0f),
                Actions.visible(true),
                Actions.fadeIn(0.1f),
                Actions.touchable(Touchable.enabled)));
    }
    
    /**
     * This only acts when visible. It frees the snapshot, removes the checked option's sliders and
     * frees every option cache built from the snapshot, so the next show() starts fresh.
     */
    @Override public void hide() {
        if (isVisible()) { 
            hidePanel();
            
            if (mOriginal != null) {
                mOriginal.dispose();
                mOriginal = null;
            }
    
            
            FxSidePanel$FxButton checkedFx = mButtonGroup.getChecked();
            if (checkedFx != null) { 
                checkedFx.removeUIGadgetsFromStage();
            }
            
            for (FxSidePanel$FxButton fxButton : mButtonGroup.getButtons()) {
                if (fxButton instanceof Disposable) {
                    ((Disposable)fxButton).dispose();
                }
            }
        }
    }

    @Override public void layout() {
        // The panel spans the full stage height, and the ok pane hangs 70% of its width left of
        // the panel, vertically centred.
        setSize(getPrefWidth(), getStage().getHeight());
        super.layout();
        mOkPane.setPosition(-mOkPane.getPrefWidth()*0.7f, getHeight()*0.5f);
    }
    
    /**
     * The image is reverted before the listener is told.
     */
    void onCancelled(FxSidePanel$FxButton checkedFx) {
        revertEffect();
        if (mOnFinished != null) {
            mOnFinished.onCancelled(checkedFx != null ? checkedFx.getName() : null);
        }
    }
    
    void onOked(FxSidePanel$FxButton checkedFx) {
        if (mOnFinished != null) {
            mOnFinished.onOked(checkedFx != null ? checkedFx.getName() : null);
        }
    }
    
    /**
     * The snapshot is taken once per show, at the size and format of mAfterEffect; the copy's
     * first handle is the destination.
     */
    @Override public void show() {
        if (!isVisible()) {
            showPanel();
            
            if (mOriginal == null) {
                int w = mAfterEffect.getWidth();
                int h = mAfterEffect.getHeight();
                Pixmap.Format fmt = mAfterEffect.getTextureData().getFormat();
                
                mOriginal = new Texture(w, h, fmt);
                JniDarkroom.Copy(
                    mOriginal.getTextureObjectHandle(),
                    mAfterEffect.getTextureObjectHandle(),
                    mOriginal.getWidth(),
                    mOriginal.getHeight());
            }
            
            // This brings back the sliders of the option checked during the previous show.
            FxSidePanel$FxButton checkedFx = mButtonGroup.getChecked();
            if (checkedFx != null) { 
                checkedFx.addUIGadgetsToStage();
            }
        }
    }
}
