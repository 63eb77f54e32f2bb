package com.symedex.koodler.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.Settings;
import com.symedex.koodler.toolbox.FrameBuffer;

import java.nio.ByteBuffer;

/**
 * Base class for an effect option. A click reruns the effect, and its slider table is on stage
 * only while the option is checked.
 */
abstract class FxSidePanel$FxButton extends ClickButton {
    Table mUIGadgets;
    final FxSidePanel sidePanel;
    
    public FxSidePanel$FxButton(final FxSidePanel sidePanel, String name) {
        super(name);

        this.sidePanel = sidePanel;
        
        // The table is centred horizontally in the stretch from a third of the landscape full
        // height to the stage's right edge. Vertically it sits at half its height plus a quarter
        // of one row.
        mUIGadgets = new Table() {
            @Override public void layout() {
                super.layout();
                setPosition(
                    (Settings.getLandscapeFullHeight()/3+
                     getStage().getWidth()-getPrefWidth())/2.0f,
                    getPrefHeight()*0.5f+getPrefHeight()/getRows()/4.0f);
            }
        };
        
        // This also fires when the group unchecks this option because another was picked. It does
        // nothing while the button is off stage.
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
     * The second glFinish blocks until the effect has been rendered, so the progress dialog closes
     * only once the result exists.
     */
    final void updateFx() {
        Gdx.gl20.glFinish();
        Koodler.platform().startProgressDialog();
        
        onUpdated();
        Gdx.gl20.glFinish();

        Koodler.platform().dismissProgressDialog();
    }

    /**
     * Each slider gets its own row: a right-aligned label, then the slider.
     */
    protected void addSlider(String title, FxSidePanel$FxSlider slider) {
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
     * Every click reruns the effect, even on the option that is already checked.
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
