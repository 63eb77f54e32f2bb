/*
 * Shows a canvas layer as a movable image overlay by rendering the layer into a new canvas-sized
 * texture and handing that texture to the overlay base. When not in cloner mode, the constructor
 * saves the layer's active flag and alpha and then hides the layer, so that only the overlay is
 * seen while it is dragged; cancel and paste restore the saved state. Paste writes the overlay
 * back into the overlaid layer. When pinned, the overlay stays open after a paste and switches to
 * cloner mode, so later pastes and cancels leave the layer's mode alone; when not pinned, the
 * overlay stage exits. The manipulator panel is sized from the texture's aspect ratio.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.painter.Painter;
import com.symedex.koodler.painter.PainterManager;

public class LayerOverlay extends ImageOverlay {
    /**
     * Set only by the pin button; paste reads it to decide whether the overlay stays after
     * pasting.
     */
    boolean mPinned = false;
    boolean mCloner;
    /**
     * These two hold the layer state saved before hiding it, and they are filled only when the
     * overlay is not a cloner.
     */
    boolean mOriginalLayerActive;
    float mOriginalLayerAlpha;


    public LayerOverlay(int layer, boolean cloner) {
        super(layer);

        int width = Painter.getCanvasWidth();
        int height = Painter.getCanvasHeight();

        Texture img = new Texture(width, height, Format.RGBA8888);
        img.setFilter(TextureFilter.Linear, TextureFilter.Linear);

        // Renders the layer's pixels into the texture through its GL handle, at full canvas size.
        PainterManager.current().drawLayer(layer, img.getTextureObjectHandle(), width, height, true);

        mCloner = cloner;

        if (!mCloner) {
            mOriginalLayerActive = Painter.getActiveCanvasLayer() == layer;
            mOriginalLayerAlpha = Painter.getCanvasLayerAlpha(layer);

            // Hide original layer.
            Painter.setCanvasLayerMode(layer, true, 0);
            // Redraws the canvas so that the hidden layer disappears right away and only the
            // overlay copy shows.
            Koodler.instance().getCanvasStage().updateCanvas();
        }

        initOverlay(img, null);
    }


    @Override
    public void handleCancelCmd() {
        // A cloner never hid the layer, so there is nothing to restore in that case.
        if (!mCloner) {
            // Restore cloned layer to its old state.
            Painter.setCanvasLayerMode(getOverlaidLayer(), mOriginalLayerActive, mOriginalLayerAlpha);
        }

        super.handleCancelCmd();
    }

    @Override
    public void handlePasteCmd() {
        if (!mCloner) {
            // This was an overlaid layer being dragged over.

            // Restore cloned layer to its old state.
            Painter.setCanvasLayerMode(getOverlaidLayer(), mOriginalLayerActive, mOriginalLayerAlpha);
        }

        // Paste into the overlaid layer.
        Painter.pasteOverlay(this, getOverlaidLayer(), !mCloner);

        // After a pinned paste, mCloner becomes true, so a later cancel or paste does not apply
        // the saved layer mode a second time.
        if (mPinned) {
            // Update the canvas.
            Koodler.instance().getCanvasStage().updateCanvas();

            // Now this overlay has become a cloned layer.
            mCloner = true;
        } else {
            // Without a pin, one paste ends the overlay session.
            getOverlayStage().exit();
        }
    }

    @Override
    public void handlePinCmd(boolean pin) {
        mPinned = pin;
    }

    @Override
    protected TextureOverlay.OverlayManipulator makeManipulator(Texture img) {
        float ow = img.getWidth();                   // Overlay width (actual).
        float oh = img.getHeight();                  // Overlay height (actual);
        float ew = 5;                                // Effective width (in button sizes) when rotated.
        float eh = 5;                                // Effective height (in button sizes) when rotated.

        if (ow > oh) {
            // Widens the panel for landscape textures. For example, ow=200 and oh=100 give
            // 5*(1+100/2/100)=7.5 button widths.
            ew = 5 * (1 + (ow - oh) / 2 / oh);
        }
        if (oh > ow) {
            // The extra height is divided by oh, which is the larger side here. For example,
            // oh=200 and ow=100 give 5*(1+100/2/200)=6.25 button heights.
            eh = 5 * (1 + (oh - ow) / 2 / oh);
        }

        return new LayerManipulator(ew, eh);
    }

    /**
     * Lays out a three-column grid of overlay buttons, drawn from the lazy getters in Manipulator.
     */
    class LayerManipulator extends ImageOverlay.ImageManipulator {

        public LayerManipulator(float prefWidth, float prefHeight) {
            super(prefWidth, prefHeight);
        }

        @Override
        public void setupButtons() {
            /*
                ----------------------------
               | DEL  |   PIN   |   PASTE   |
               |                            |
               |   +        +        FX     |
               |                            |
               |   SCALE    +        ROT    |
                ----------------------------
             */

            add(getCancelButton());
            // expandX on the middle column pushes the outer columns to the panel edges, and
            // right() keeps the pin button next to paste.
            add(getPinButton()).right().expandX();
            add(getPasteButton());

            // The middle row takes all spare height, which keeps the top and bottom rows at the
            // panel edges.
            row().expandY().center();

            // Empty cells hold the grid columns so that FX lines up under PASTE.
            add();
            add();
            add(getFxButton());

            row();
            add(getScaleButton());
            add();
            add(getRotateButton());
        }
    }
}
