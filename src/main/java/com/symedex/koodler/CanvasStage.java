package com.symedex.koodler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.SnapshotArray;
import com.symedex.koodler.painter.Painter;
import com.symedex.koodler.painter.PainterManager;
import com.symedex.koodler.toolbox.DynamicColor;
import com.symedex.koodler.ui.Cloner;
import com.symedex.koodler.ui.CloningSource;
import com.symedex.koodler.ui.Reflector;
import com.symedex.koodler.ui.Sticker;
import com.symedex.koodler.ui.StickerGroup;
import com.symedex.koodler.ui.VirtualStylus;

import java.util.ArrayList;
import java.util.List;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.after;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Scene2D Stage for the canvas Actors drawing.
 *
 */
public class CanvasStage extends Stage {
    private final MainScreen mMainScreen;
    private final Image mCanvasBackground;
    private final CanvasImage mCanvasImage;
    private final StickerGroup mStickers;
    private final Group mDrawAdaptorPositioners;
    private final Group mVirtualStylusPositioners;
    private final Group mCanvasAddOns;
    private final Group mStickersUIGadgets;

    private final Group mDrawReflectors;
    private final Group mDrawCloners;
    private final Group mVirtualStylus;

    /**
     * Trigger an canvas update flag if changes occurs.
     */
    private boolean mDirty = true;

    /**
     * Construct a Stage for canvas Actors drawing.
     *
     * @param width  The width of the canvas in pixels.
     * @param height The height of the canvas in pixels.
     */
    public CanvasStage(int width, int height, MainScreen mainScreen) {
        mMainScreen = mainScreen;

        // Initializes the painting manager before any
        // Painter is instantiated.
        PainterManager.init(width, height, 10);

        mCanvasBackground = new Image(Resource.instance().getTiledDrawable
                ("bg-tile-dark"));
        addActor(mCanvasBackground);
        mCanvasBackground.setSize(width, height);

        mCanvasImage = new CanvasImage(this, width, height);
        addActor(mCanvasImage);

        // Stickers are displayed on the canvas.
        final Group positioners = mCanvasImage.getPositioners();
        mStickers = new StickerGroup();
        // Stickers live inside the canvas image's positioners and follow its transform. Their UI
        // gadgets go to the stage-level add-ons group instead.
        positioners.addActor(mStickers);

        mDrawAdaptorPositioners = new Group();
        positioners.addActor(mDrawAdaptorPositioners);

        mVirtualStylusPositioners = new Group();
        positioners.addActor(mVirtualStylusPositioners);

        // User interface Groups.
        mCanvasAddOns = new Group();
        // Added after the canvas image, so add-ons draw on top and are hit-tested before it.
        // Scene2D hit-tests children last to first.
        addActor(mCanvasAddOns);

        mStickersUIGadgets = new Group();
        mCanvasAddOns.addActor(mStickersUIGadgets);

        mDrawReflectors = new Group();
        mCanvasAddOns.addActor(mDrawReflectors);

        mDrawCloners = new Group();
        mCanvasAddOns.addActor(mDrawCloners);

        mVirtualStylus = new Group();
        mCanvasAddOns.addActor(mVirtualStylus);

        // Centers the canvas image within the stage.
        centerCanvas();

        // With false, no listeners are registered and sample export stays off.
        enableBrushIconDrawing(false);
    }

    /**
     * Update all manipulators used to resize and rotate Stickers.
     */
    final void alignStickerManipulator() {
        // Every child of mStickers must be a Sticker, or the cast throws ClassCastException.
        for (Actor actor : mStickers.getChildren()) {
            ((Sticker) actor).updateManipulator();
        }
    }

    /**
     * Put the canvas in the center of the screen.
     */
    private void centerCanvas() { centerCanvas(true, true); }

    /**
     * Align the canvas around the center of the stage.
     */
    private void centerCanvas(boolean horizontalCentering,
                              boolean verticalCentering) {
        float cx = mCanvasImage.getX();
        float cy = mCanvasImage.getY();
        float cw = mCanvasImage.getWidth();
        float ch = mCanvasImage.getHeight();

        // Example: stage 800 wide with canvas 600 gives x = 100. A canvas wider than the stage
        // gets a negative x.
        float x = horizontalCentering ? ((getWidth() - cw) / 2) : cx;
        float y = verticalCentering ? ((getHeight() - ch) / 2) : cy;

        mCanvasImage.setPosition(x, y);
        // Manipulators sit outside the canvas transform, so they are realigned after every canvas
        // move.
        alignStickerManipulator();
    }

    final void drawSampleStrokes() {
        Painter.clearCanvas(Color.WHITE);

        // Holds 26 points: path[1] repeats path[0] because the loop stores the previous point
        // before computing the next, and the final point is stored twice at 24 and 25. A
        // non-continuous CatmullRomSpline uses the first and last points only as control points,
        // so it has 26 - 3 = 23 spans.
        Vector3[] path = new Vector3[26];

        float dx = getWidth() / 4;
        // sin(PI/2) is 1, so the first point sits 160 above the vertical middle.
        float dy = getHeight() / 2 + (float) (160 * Math.sin(Math.PI / 2));

        path[0] = new Vector3(dx, dy, 0);
        int i;
        for (i = 1; i < 24; i++) {
            path[i] = new Vector3(dx, dy, 0);
            // Horizontal step widens with i. For i = 12 the offset is 13 * (0.5 + 0.25 / 2) * 12 =
            // 97.5, and for i = 23 it is about 287. The vertical amplitude shrinks from 160 toward
            // 160 / 24 ≈ 6.7 as the phase advances by PI/8 per point.
            dx = (getWidth() / 4) + 13 * (0.5f + (i * i / 24f / 24f) / 2) * i;
            dy = getHeight() / 2 + (float) (160 * ((24 - i) / 24f) * Math.sin(Math.PI / 2 + Math.PI / 8 * i));
        }
        path[i] = new Vector3(dx, dy, 0);
        path[i + 1] = new Vector3(dx, dy, 0);

        CatmullRomSpline<Vector3> curve = new CatmullRomSpline<Vector3>(path, false);

        UIStage uiStage = getUIStage();

        List<Vector3> points = new ArrayList<Vector3>();
        int inc
                = ("glow-wiggle".equals(uiStage.getBrushPainterBrushId())
                || ("patching-lines".equals(uiStage.getBrushPainterBrushId()))) ?
                2 : (
                ("pointy-fur".equals(uiStage.getBrushPainterBrushId())) ?
                        12 : (
                        ("tree".equals(uiStage.getBrushPainterBrushId())) ?
                                4 : (
                                ("wiggle".equals(uiStage.getBrushPainterBrushId())) ?
                                        6 : 48
                        ))
        );

        for (int span = 0; span < curve.spanCount; span++) {
            // t runs from 0 to (inc-1)/inc, so t = 1 of each span is never sampled; the next
            // span's t = 0 covers it. With 48 samples this gives 23 * 48 = 1104 points.
            float step = 1.0f / inc;
            for (int p = 0; p < inc; p++) {
                points.add(curve.valueAt(new Vector3(), span, p * step));
            }
        }

        // SwingIn(10) is negative below 10/11 and zero at 0. Inputs in both loops stay below 0.5,
        // so apply() is never positive and pressure comes from the sign flip. For example, at 0.25
        // with speed 0.1, 0.0625 * (2.75 - 10) * 0.1 ≈ -0.045 becomes 0.0009 after dividing by 50.
        Interpolation interpolation = new Interpolation.SwingIn(10);
        float speed = ("pointy-fur".equals(uiStage.getBrushPainterBrushId())) ?
                5 : (
                ("tree".equals(uiStage.getBrushPainterBrushId())) ? 2 : (
                        ("glow-wiggle".equals(uiStage.getBrushPainterBrushId())) ?
                                0.025f : (
                                ("wiggle".equals(uiStage.getBrushPainterBrushId())) ?
                                        0.05f : 0.1f
                        )));

        float x = points.get(0).x;
        float y = points.get(0).y;
        PainterManager.current().brushDown(x, y, 0.5f, 3.0f);
        int size = points.size();
        for (int p = 0; p < size / 2; p++) {
            x = points.get(p).x;
            y = points.get(p).y;
            float pressure = interpolation.apply(p / (float) size) * speed;
            if (pressure < 0) pressure = -pressure / 50;
            PainterManager.current().brushMove(x, y, 0.5f, pressure);
        }
        // The second half restarts the curve input at 0 and divides by 100 instead of 50, so its
        // pressure is half that of the matching point in the first half.
        for (int p = size / 2; p < size; p++) {
            x = points.get(p).x;
            y = points.get(p).y;
            float pressure = interpolation.apply((p - size / 2) / (float) size) * speed;
            if (pressure < 0) pressure = -pressure / 100;
            PainterManager.current().brushMove(x, y, 0.5f, pressure);
        }
        PainterManager.current().brushUp(x, y, 0.25f);
        if ("cloud".equals(uiStage.getBrushPainterBrushId()) || "thin-fur".equals(uiStage.getBrushPainterBrushId())) {
            for (int pass = 0; pass <= 0; pass++) {
                // Math.random() - 0.5 lies in [-0.5, 0.5), so each point is jittered by up to 2
                // units per axis.
                x = points.get(0).x + ((float) Math.random() - 0.5f) * 4;
                y = points.get(0).y + ((float) Math.random() - 0.5f) * 4;
                PainterManager.current().brushDown(x, y, 0.5f, 3.0f);
                for (int p = 0; p < points.size(); p++) {
                    x = points.get(p).x + ((float) Math.random() - 0.5f) * 4;
                    y = points.get(p).y + ((float) Math.random() - 0.5f) * 4;
                    float pressure;
                    // The first quarter of points gets pressure 0.02 plus or minus 0.01. Later
                    // points alternate around 0.001 or 0.002 and are floored at 0.0005, so
                    // pressure never drops below that.
                    if (p < points.size() / 4) {
                        // random pressure
                        pressure = 0.02f + ((float) Math.random() - 0.5f) / 50;
                    } else {
                        pressure = Math.max(0.0005f, ((p % 3 == 1) ? 0.002f : 0.001f) + ((float) Math.random() - 0.5f) / 50);
                    }
                    PainterManager.current().brushMove(x, y, 0.5f, pressure);
                }
                PainterManager.current().brushUp(x, y, 0.25f);
            }
        }
        updateCanvas();

        DynamicColor color = uiStage.getBrushColor();
        String s = uiStage.getBrushPainterBrushId();
        Gdx.files.local("brush-icons/").mkdirs();
        Gdx.files.local("brush-icons/").file().setReadable(true, false);
        Gdx.files.local("brush-icons/").file().setExecutable(true, false);
        Gdx.files.local("brush-icons/").file().setWritable(true, false);
        // Builds names like "brush-icons/tree-dyn.png"; the suffix depends only on whether the
        // brush color is dynamic.
        String file = "brush-icons/" + s + (color.isDynamic() ? "-dyn" : "-color") + ".png";
        Painter.saveActiveLayerToLocalFile(file);
        Resource.localFile(file).file().setReadable(true, false);
        Gdx.app.log("INFO", "Export brush sample => " + file);
    }

    /**
     * Enable listeners to export samples with the configuration
     * you are looking for (fur-like, tree, solid, lines, etc)
     *
     * @param enable Listeners will be enabled
     */
    private void enableBrushIconDrawing(boolean enable) {
        if (enable) {
            this.addListener(new InputListener() {
                @Override
                public boolean keyDown(InputEvent event, int key) {
                    boolean isHandled;
                    switch (key) {
                        case 255:
                            drawSampleStrokes();
                            isHandled = true;
                            break;
                        default:
                            // Other keys fall back to the default InputListener handling.
                            isHandled = super.keyDown(event, key);
                    }
                    return isHandled;
                }
            });
            this.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Stage y grows upward, so only clicks in the bottom quarter export a sample.
                    if (y < getHeight() / 4) {
                        drawSampleStrokes();
                    }
                }
            });
        }
    }

    /**
     * Add a drawing redirector to the screen.
     */
    public void addCloner() {
        // Ensure there is a source.
        if (mDrawCloners.getChildren().size == 0) {
            CloningSource source = new CloningSource(
                    getWidth() * 0.5f, getHeight() * 0.5f, getUIStage());
            mDrawAdaptorPositioners.addActor(source.getPositioner());
            mDrawCloners.addActor(source);
        }

        float clonedAngle = 0;

        Cloner cloner = new Cloner(
                getWidth() * 0.75f, getHeight() * 0.5f, clonedAngle,
                (CloningSource) mDrawCloners.getChildren().get(0), getUIStage());
        mDrawAdaptorPositioners.addActor(cloner.getPositioner());
        mDrawCloners.addActor(cloner);
    }

    /**
     * Add a drawing reflector to the screen.
     */
    public void addReflector() {
        Reflector reflector = new Reflector(
                getWidth() / 2, getHeight() / 2, 90, getUIStage());
        mDrawAdaptorPositioners.addActor(reflector.getPositioner());
        mDrawReflectors.addActor(reflector);
    }

    /**
     * Add brand new sticker to the canvas.
     *
     * @param sticker The Sticker to add.
     */
    public void addSticker(Sticker sticker) {
        mStickers.addSticker(sticker);
        // Gadgets live in a separate group, so removeSticker must remove both the sticker and its
        // gadgets.
        mStickersUIGadgets.addActor(sticker.getUIGadgets());
        sticker.updateManipulator();
        sticker.fadIn();
    }

    /**
     * Just plays a fancy acceleration animation.
     */
    public void animateCanvasSave() {
        final Image image = new Image(mCanvasImage.getImageDrawable());
        // Keeps the animated copy from intercepting input while it slides away.
        image.setTouchable(Touchable.disabled);
        addActor(image);
        // Removes the copy on its first act() and returns true so the action ends. In the sequence
        // it runs only after moveBy completes.
        Action removeAnimation = new Action() {
            @Override
            public boolean act(float delta) {
                getRoot().removeActor(image);
                return true;
            }
        };

        image.addAction(sequence(alpha(0.5f),
                                 moveBy(getWidth(), 0, 0.6f,
                                        Interpolation.swingIn), removeAnimation)
        );
    }

    /**
     * Keep the canvas within the bounds of the screen.
     */
    void boundCanvasToScreen() {
        final float stageCenterX = super.getWidth() / 2;
        final float stageCenterY = super.getHeight() / 2;
        // Converts the stage center into canvas-local units. If the center falls outside the
        // canvas, the canvas shifts by the overshoot times its scale so that edge meets the
        // center. Example: v.x = -50 at scale 2 moves the canvas 100 left.
        Vector2 v = mCanvasImage.stageToLocalCoordinates(
                new Vector2(
                        stageCenterX, stageCenterY
                )
        );

        final float lx = mCanvasImage.getX();
        final float ly = mCanvasImage.getY();
        final float lw = mCanvasImage.getWidth();
        final float lh = mCanvasImage.getHeight();
        final float lsx = mCanvasImage.getScaleX();
        final float lsy = mCanvasImage.getScaleY();

        float dx = lx;
        float dy = ly;

        if (v.x < 0) {
            dx = (lx) + (v.x * lsx);
        } else if (v.x > lw) {
            dx = (lx) + ((v.x - lw) * lsx);
        }
        if (v.y < 0) {
            dy = (ly) + (v.y * lsy);
        } else if (v.y > lh) {
            dy = (ly) + ((v.y - lh) * lsy);
        }

        mCanvasImage.setPosition(dx, dy);
        alignStickerManipulator();
    }

    /**
     * Clear the active layer picture.
     */
    public void clearActiveLayer() {
        Painter.clearActiveCanvasLayer();
        updateCanvas();
    }

    /**
     * Clear the entire canvas picture.
     * This clears the stickers, drawing adapters, then erase
     * the picture and eventually trigger a canvas update.
     */
    public void clearCanvas() {
        clearStickers();
        clearDrawAdaptors();
        Painter.clearCanvas();
        updateCanvas();
    }

    /**
     * Clear the entire canvas picture.
     */
    public void clearCanvas(Color color) {
        clearStickers();
        clearDrawAdaptors();
        Painter.clearCanvas(color);
        updateCanvas();
    }

    /**
     * Clear all drawing adaptors. This remove all Actors from
     * the screen and any interaction handlers.
     */
    public void clearDrawAdaptors() {
        mDrawAdaptorPositioners.clear();
        mDrawReflectors.clear();
        mDrawCloners.clear();
        Painter.clearReflectors();
        Painter.clearCloners();
    }

    /**
     * Clear all stickers. This remove all Actors from the
     * screen and any interaction handlers.
     */
    public void clearStickers() {
        mStickers.removeStickers();
        mStickersUIGadgets.clearChildren();
    }

    @Override
    public void dispose() {
        if (VirtualStylus.isOn()) VirtualStylus.instance().delete();
        mCanvasImage.dispose();
        PainterManager.dispose();
        super.dispose();
    }

    @Override
    public void draw() {
        // Several updateCanvas() calls between frames result in a single updateDrawing().
        if (mDirty) {
            mCanvasImage.updateDrawing();
            mDirty = false;
        }
        super.draw();
    }

    /**
     * Enable or disable sticker on screen.
     *
     * @param enabled True to enable Stickers.
     */
    public void enableStickers(boolean enabled) {
        if (enabled) mStickers.enableTouchable();
        else mStickers.disableTouchable();
    }

    /**
     * Enable or disable any input on the canvas.
     *
     * @param enabled True to enable touches.
     */
    public void enableTouches(boolean enabled) {
        // A disabled root is skipped by hit detection together with all its children, so no canvas
        // actor receives touches.
        getRoot().setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
    }

    /**
     * Create and show a VirtualStylus in the center of the
     * screen.
     */
    public void enableVirtualStylus() {
        // Adds a virtual stylus style pointer.
        VirtualStylus stylus = VirtualStylus.make(mCanvasImage);
        mVirtualStylus.addActor(stylus);
        // The stylus is drawn in the add-ons group, while its positioner follows the canvas
        // transform. It starts at the stage center converted to canvas coordinates.
        mVirtualStylusPositioners.addActor(stylus.getPositioner());

        Vector2 v = new Vector2(getWidth() * 0.5f, getHeight() * 0.5f);
        mCanvasImage.stageToLocalCoordinates(v);
        stylus.moveTo(v.x, v.y);
    }

    public int getCanvasHeight() {
        return (int) mCanvasImage.getHeight();
    }

    /**
     * Retrieve the actual CanvasImage. An usual usage is
     * to use the following :
     * CanvasStage.getCanvasImage().addListener(...)
     *
     * @return The whole CanvasImage.
     */
    public CanvasImage getCanvasImage() {
        return mCanvasImage;
    }

    public int getCanvasWidth() {
        return (int) mCanvasImage.getWidth();
    }

    /**
     * Get access to the current ui stage.
     *
     * @return UIStage source stage.
     */
    public UIStage getUIStage() {
        return mMainScreen.getUIStage();
    }

    /**
     * Get all visible stickers on screen.
     *
     * @return Array of visible stickers.
     */
    public Sticker[] getVisibleStickers() {
        // Returns null, not an empty array, when there are no stickers or none are visible.
        SnapshotArray<Actor> array = mStickers.getChildren();
        if (array.size == 0) return null;

        List<Sticker> stickers = new ArrayList<Sticker>();
        for (Actor actor : array)
            if (actor.isVisible())
                stickers.add((Sticker) actor);

        if (stickers.size() == 0) return null;
        return stickers.toArray(new Sticker[stickers.size()]);
    }

    /**
     * Confirm the size of the canvas (in canvas pixels) to matches the
     * specified parameters.
     *
     * @param width  Width of a canvas.
     * @param height Height of the canvas.
     * @return True if size differs, false otherwise.
     */
    public boolean isToResizeCanvas(int width, int height) {
        return mCanvasImage.getWidth() != width
                || mCanvasImage.getHeight() != height;
    }

    /**
     * Remove the specified Sticker and its UI gadgets from the canvas.
     *
     * @param sticker The Sticker to remove.
     */
    public void removeSticker(Sticker sticker) {
        mStickers.removeSticker(sticker);
        mStickersUIGadgets.removeActor(sticker.getUIGadgets());
    }

    /**
     * Reset the canvas to default zoom, with scale set to 1
     * and going back to it's centered position.
     */
    public void resetCanvasZoom() { resetCanvasZoom(true); }

    /**
     * Reset the canvas to default zoom, with scale set to 1
     * and going back to it's centered position.
     *
     * @param animated Animates the transformation.
     */
    public void resetCanvasZoom(boolean animated) {
        final float finalX = (getWidth() - mCanvasImage.getWidth()) / 2;
        final float finalY = (getHeight() - mCanvasImage.getHeight()) / 2;

        if (!animated) {
            mCanvasImage.setPosition(finalX, finalY);
            mCanvasImage.setScale(1);
            alignStickerManipulator();
        } else {
            Interpolation i = Interpolation.pow2Out;
            mCanvasImage.addAction(parallel(
                    moveTo(finalX, finalY, 0.4f, i),
                    scaleTo(1, 1, 0.4f, i)));
            // after() waits for the move and scale already on the canvas before realigning. The
            // non-animated branch does not update the zoom indicator.
            mCanvasImage.addAction(after(run(new Runnable() {
                @Override
                public void run() {
                    updateZoomIndicator(1, finalX, finalY);
                    alignStickerManipulator();
                }
            })));
        }
    }

    /**
     * Resize the viewport, the canvas and its background when the
     * size differs from the current stage size.
     */
    public void resize(int width, int height) {
        if (width != getWidth() || height != getHeight()) {
            getViewport().setWorldSize(width, height);
            getViewport().update(width, height, true);

            // If the size differs, resizeCanvas also removes stickers and drawing adaptors.
            resizeCanvas(width, height, getUIStage().getCanvasColor());
            centerCanvas();
            mCanvasBackground.setSize(width, height);
        }
    }

    /**
     * Resize the canvas to have dimensions (in canvas pixels) to
     * match the specified parameters.
     *
     * @param width      Width of the new canvas.
     * @param height     Height of the new canvas.
     * @param background Set the background color.
     * @return True if resize, false if same size as current.
     */
    public boolean resizeCanvas(int width, int height, Color background) {
        if (mCanvasImage.getWidth() != width || mCanvasImage.getHeight() != height) {
            PainterManager.resize(width, height, background);
            mCanvasImage.resize(width, height);
            mCanvasBackground.setSize(width, height);
            // Stage.clear() also drops root listeners. Re-adding the three groups in this order
            // restores the drawing order; nested groups stay attached to their parents.
            clear();
            clearStickers();
            clearDrawAdaptors();
            addActor(mCanvasBackground);
            addActor(mCanvasImage);
            addActor(mCanvasAddOns);

            // Refresh UI settings, position, etc. dynamic elements
            // depending on canvas size.
            getUIStage().resyncCanvasMode();
            centerCanvas();
            updateCanvas();

            return true;
        } else return false;
    }

    /**
     * Show or hide the Stickers Actors.
     *
     * @param visible Visibility of stickers.
     */
    public void showStickers(boolean visible) {
        mStickers.setVisible(visible);
    }

    /**
     * We need to notify the stage when some changes has
     * been done to the canvas and a canvas redraw is required.
     */
    public void updateCanvas() {
        mDirty = true;
        // Any canvas change also marks the drawing as needing its state saved.
        mMainScreen.setSkipSaveStates(false);
    }

    public void updateZoomIndicator(float zoom, float x, float y) {
        // getUIStage() can return null, in which case there is no indicator to update.
        if (getUIStage() != null) getUIStage().updateZoomIndicator(zoom, x, y);
    }
}
