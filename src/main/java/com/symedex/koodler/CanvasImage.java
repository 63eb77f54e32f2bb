/*
 * Shows a pencil-drawing canvas as a scene2d group with three stacked children: a dark translucent
 * shield, an image that draws an RGBA texture, and a group of positioners. Touches on the image go
 * to two listeners that share the outer mMode field. CanvasListener counts fingers: a first finger
 * enters capture mode and queues brush events until it moves farther than a small threshold, then
 * switches to drawing mode and paints directly, while a second finger that arrives during capture
 * turns the gesture into manipulation and discards the queued touches. ManipulationListener acts
 * only in manipulation mode, panning when both fingers move the same way and zooming from finger
 * distance. The current painter renders into the texture by its GL handle, and getPixels reads it
 * back through a shared frame buffer.
 */
package com.symedex.koodler;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ScreenUtils;
import com.symedex.koodler.painter.Painter;
import com.symedex.koodler.painter.PainterManager;
import com.symedex.koodler.toolbox.FrameBuffer;
import com.symedex.koodler.ui.VirtualStylus;

/**
 * Canvas Image shows the pencil drawing artwork. CanvasImage has 3 children:
 *     1. bottom shield, 2. canvas frame, 3. positioners.
 *     1. Bottom Shield is a translucent dark layer under the canvas frame.
 *     2. Canvas frame is an image showing the canvas texture.
 *     3. Positioners is a group of indicators that follow the canvas image.
 */
public class CanvasImage
    extends Group
    implements Disposable {

    // variables ///////////////////////////////////////////////////////////////

    private final int IDLE_MODE        = 0; /** No Interactive Operation */
    private final int CAPTURE_MODE     = 1; /** Measuring Fingers up and down */
    private final int DRAWING_MODE     = 2; /** One Finger Is Drawing */
    private final int MANIPULATION_MODE= 3; /** Two or more Fingers Are Manipulating */
    private final int ESCAPE_MODE      = 4; /** Returning except the first Finger Up */

    /**
     * Shared by both listeners: CanvasListener writes it on every touch transition, and
     * ManipulationListener only reads it to decide whether pinch and zoom act.
     */
    int               mMode            = IDLE_MODE;

    /**
     * Read once here; CanvasListener derives its drag threshold from it.
     */
    final float       mDPI;
    /**
     * Replaced by initCanvasFrame on construction and on every size change.
     */
    private Texture mCanvasTexture; /** canvas texture */

    final CanvasStage   mCanvasStage;
    private final Image mBottomShield; /** translucent dark layer under the canvas */
    private final Image mCanvasFrame; /** shows the canvas texture */
    private final Group mPositioners; /** indicator that follow the canvas image */

    // constructor /////////////////////////////////////////////////////////////

    public CanvasImage(CanvasStage canvasStage, int width, int height) {
        mDPI = Koodler.platform().getPixelsPerInch();
        mCanvasStage = canvasStage;

        // The shield is sized to the canvas in initCanvasFrame; the black 60% alpha color tints
        // the white drawable into a dark veil.
        mBottomShield = new Image(Resource.instance()
            .getDrawable("skin/rect-white-100"));
        addActor(mBottomShield);
        mBottomShield.setColor(new Color(0, 0, 0, 0.6f));

        // The hit test ignores x and y, so the frame claims touches anywhere the group's hit test
        // reaches it, even outside the drawn canvas, unless it is asked for a touchable hit while
        // not enabled.
        mCanvasFrame = new Image() {
            @Override
            public Actor hit (float x, float y, boolean touchable) {
                return touchable && getTouchable() != Touchable.enabled ? null : this;
            }
        };
        // Add order sets draw order (shield below, positioners on top); Group hit testing walks
        // children in reverse, so positioners get first chance at a touch.
        addActor(mCanvasFrame);

        mPositioners = new Group();
        addActor(mPositioners);

        // Listeners run in the order added, so CanvasListener updates mMode on a touch-down before
        // ManipulationListener sees the same event.
        mCanvasFrame.addListener(new CanvasListener());
        mCanvasFrame.addListener(new ManipulationListener());
        initCanvasFrame(width, height);
    }

    // interface (from scene2d.utils.Disposable) ///////////////////////////////

    @Override
    public void dispose() {
        // Releases only the canvas texture; the child actors and their listeners stay attached to
        // this group.
        mCanvasTexture.dispose();
        mCanvasTexture = null;
    }

    // Self Members  ///////////////////////////////////////////////////////////

    private void initCanvasFrame(int width, int height) {
        // Linear filtering smooths the texture when zoom scales it up, which ManipulationListener
        // allows up to 12 times.
        mCanvasTexture = new Texture(width, height, Format.RGBA8888);
        mCanvasTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        TextureRegion textureRegion = new TextureRegion(mCanvasTexture);
        // The region is flipped vertically because the texture is filled through GL in
        // bottom-left-origin order; getPixels likewise asks for flipped rows.
        textureRegion.flip(false, true);
        mCanvasFrame.setDrawable(new TextureRegionDrawable(textureRegion));
        // A texture region drawable's preferred size is its region size, so a 1024x768 texture
        // makes the frame, shield and group all 1024x768, which keeps scale origins and bounds in
        // canvas pixels.
        mCanvasFrame.setSize(mCanvasFrame.getPrefWidth(), mCanvasFrame.getPrefHeight());
        mBottomShield.setSize(width, height);

        setSize(mCanvasFrame.getWidth(), mCanvasFrame.getHeight());
    }

    /**
     * @return:Drawable of Canvas Image.
     */
    public Drawable getImageDrawable() {
        return mCanvasFrame.getDrawable();
    }

    /**
     * reads the pixels of the canvas texture through the shared frame buffer
     *
     * @return pixels painted
     */
    public byte[] getPixels() {
        // begin makes the canvas texture the render target and returns whatever the shared buffer
        // held before; end restores it, so the read must sit between the two.
        FrameBuffer fbo = Resource.instance().getFBO();
        Texture oldFboDrawing = fbo.begin(mCanvasTexture);
        byte[] pixels = ScreenUtils.getFrameBufferPixels(true);
        fbo.end(oldFboDrawing);
        return pixels;
    }

    public Group getPositioners() {
        return mPositioners;
    }

    /**
     * Relies on uniform scale, which the setScale(float) override keeps; the check only runs with
     * assertions enabled.
     */
    public float getScale() {
        assert (getScaleX() == getScaleY());
        return getScaleX();
    }

    /**
     * recreates the canvas texture when the size changes.
     *
     * @param width
     * @param height
     */
    public void resize(int width, int height) {
        // Only a real size change recreates the texture, and the new texture is fresh, so the
        // earlier drawing is not carried over.
        if (mCanvasTexture.getWidth() != width || mCanvasTexture.getHeight() != height) {
            mCanvasTexture.dispose();
            initCanvasFrame(width, height);
        }
    }

    // Group implementations ///////////////////////////////////////////////////

    /**
     * also update the zoom indicator when the position of canvas changes
     */
    @Override
    public void setPosition(float x, float y) {
        // The super call comes first so the zoom indicator sees the new position; panning in pinch
        // reaches the indicator through this override.
        super.setPosition(x, y);

        float scale = getScale();
        mCanvasStage.updateZoomIndicator(scale, x, y);
    }

    /**
     * also update the zoom indicator when the scale of canvas changes
     */
    @Override
    public void setScale(float scaleXY) {
        super.setScale(scaleXY);

        mCanvasStage.updateZoomIndicator(scaleXY, getX(), getY());
    }

    /**
     * lets the current painter draw into the canvas texture.
     */
    public void updateDrawing() {
        // The painter draws straight into the texture by its GL handle and size; nothing here
        // binds or flips it.
        PainterManager.current().draw(
            mCanvasTexture.getTextureObjectHandle(),
            mCanvasTexture.getWidth(),
            mCanvasTexture.getHeight());
    }

    // listeners ///////////////////////////////////////////////////////////////

    class CanvasListener extends InputListener {
        /**
         * Counts fingers currently down on the frame; a touch rejected at the edge returns false
         * and so never sends a drag or up here, which keeps the count balanced.
         */
        private int mNumTouches = 0;
        private int mDrawPointer = 0; // the finger that started the capture
        /**
         * Stage coordinates of the first finger, or (-1, -1) while no finger is down.
         */
        private Vector2 mDownPos = new Vector2(-1, -1);
        private final float mDrawDetectorSize;

        // constructor /////////////////////////////////////////////////////////

        public CanvasListener() {
            // A squared distance compared with dst2, so a drag must pass 1/16 inch; at 320 dpi the
            // radius is 20 px and the threshold 400.
            mDrawDetectorSize = mDPI / 16.0f
                    * (mDPI / 16.0f);
        }

        // implement interface /////////////////////////////////////////////////

        @Override
        public boolean touchDown(InputEvent event,
                                 float x,
                                 float y,
                                 int pointer,
                                 int button) {
            float cW = CanvasImage.this.mCanvasStage.getWidth();
            float cH = CanvasImage.this.mCanvasStage.getHeight();
            float sX = event.getStageX();
            float sY = event.getStageY();

            // condition 1: ignore edge touch in immersive mode
            if (Koodler.platform().isImmersiveModeEnabled()) {
                // The ignored band is 1.2% of the smaller stage side, e.g. about 13 px on a
                // 1080x1920 stage.
                float edgeSize = 0.012f * Math.min(cW, cH);
                if (sX < edgeSize || sX > cW - edgeSize
                        || sY < edgeSize || sY > cH - edgeSize) {
                    return false;
                }
            }

            Painter painter = PainterManager.current();

            // condition 2: handle start touch
            if (mNumTouches == 0) {
                CanvasImage.this.mMode = CAPTURE_MODE;
                mDrawPointer = pointer;
                mDownPos.set(sX, sY);
                CanvasImage.this.mCanvasStage.enableStickers(false);
            } else if (mNumTouches == 1) {
                if (CanvasImage.this.mMode == DRAWING_MODE
                        || CanvasImage.this.mMode == ESCAPE_MODE) {
                    // only first finger triggers pencil drawing
                } else {
                    CanvasImage.this.mMode = MANIPULATION_MODE;
                    // switching to MANIPULATION_MODE means cancelling drawing
                    if (VirtualStylus.isOn()) {
                        VirtualStylus stylus = VirtualStylus.instance();
                        stylus.moveBack();
                        stylus.onFingerUp(true);
                    }

                    painter.cancelQueuedTouches();
                }
            }
            // Incremented after the branches so they test the count before this finger.
            mNumTouches++;

            // condition 3: handle event
            if (CanvasImage.this.mMode == CAPTURE_MODE) {
                Koodler.platform().hideSystembar();
                UIStage uiStage = CanvasImage.this.mCanvasStage.getUIStage();
                // When uieventDeactivateAll returns true the gesture switches to ESCAPE_MODE, so
                // it draws nothing and touchUp leaves the UIs alone.
                if (uiStage.uieventDeactivateAll()) {
                    CanvasImage.this.mMode = ESCAPE_MODE;
                } else {
                    uiStage.uieventEnableAllUIs(false);
                    if (VirtualStylus.isOn()) {
                        VirtualStylus stylus = VirtualStylus.instance();
                        // The remembered position lets a switch to manipulation move the stylus
                        // back; it stays hidden until the drag passes the threshold or all fingers
                        // lift.
                        stylus.rememberMoveBackPosition();
                        stylus.setVisible(false);
                        stylus.moveTo(x, y);
                        stylus.onFingerDown(true);
                    } else {
                        painter.queueBrushDown(x, y);
                    }
                    CanvasImage.this.mCanvasStage.updateCanvas();
                }
            }

            // always true for all condition
            return true;
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            UIStage uiStage = CanvasImage.this.mCanvasStage.getUIStage();
            Painter painter = PainterManager.current();

            // Only the finger that started the capture draws; other fingers are ignored here.
            if (CanvasImage.this.mMode == DRAWING_MODE && pointer == mDrawPointer) {
                if (uiStage.hitToolPanels(event.getStageX(), event.getStageY())) {
                    uiStage.uieventFadeOutPanels();
                }
                if (uiStage.hitAdsPanel(event.getStageY())) {
                    uiStage.uieventHideAdsPanel(true);
                }
                if (VirtualStylus.isOn()) {
                    VirtualStylus stylus = VirtualStylus.instance();
                    stylus.moveTo(x, y);
                    stylus.onFingerDragging(false);
                } else {
                    painter.brushMove(x, y);
                }
                CanvasImage.this.mCanvasStage.updateCanvas();
            } else if (CanvasImage.this.mMode == CAPTURE_MODE) {
                if (VirtualStylus.isOn()) {
                    VirtualStylus stylus = VirtualStylus.instance();
                    stylus.moveTo(x, y);
                    stylus.onFingerDragging(true);
                } else {
                    painter.queueBrushMove(x, y);
                }
                CanvasImage.this.mCanvasStage.updateCanvas();

                // Once past the threshold the queued down and moves are flushed, so the stroke
                // still starts where the finger landed.
                if (mDownPos.dst2(event.getStageX(), event.getStageY()) > mDrawDetectorSize) {
                    CanvasImage.this.mMode = DRAWING_MODE;
                    painter.flushQueuedTouches();
                    if (VirtualStylus.isOn()) {
                        VirtualStylus.instance().setVisible(true);
                    }
                    uiStage.uieventFadeOutMiniPanels();
                }
            }
        }

        @Override
        public void touchUp(InputEvent event,
                            float x,
                            float y,
                            int pointer,
                            int button) {
            Painter painter = PainterManager.current();

            // The first finger lifting ends the stroke and brings the panels back.
            if (CanvasImage.this.mMode == DRAWING_MODE && pointer == mDrawPointer) {
                UIStage uiStage = CanvasImage.this.mCanvasStage.getUIStage();
                uiStage.uieventFadeInPanels();
                uiStage.uieventFadeInMiniPanels(true);
                uiStage.uieventHideAdsPanel(false);

                if (VirtualStylus.isOn()) {
                    VirtualStylus stylus = VirtualStylus.instance();
                    stylus.moveTo(x, y);
                    stylus.onFingerUp(false);
                } else {
                    painter.brushUp(x, y);
                }
                CanvasImage.this.mCanvasStage.updateCanvas();
            } else if (CanvasImage.this.mMode == CAPTURE_MODE) {
                if (VirtualStylus.isOn()) {
                    VirtualStylus stylus = VirtualStylus.instance();
                    stylus.moveTo(x, y);
                    stylus.onFingerUp(true);
                } else {
                    painter.queueBrushUp(x, y);
                }
                painter.flushQueuedTouches();
                CanvasImage.this.mCanvasStage.updateCanvas();
            }

            // UIs are re-enabled only when the last finger lifts; an escaped gesture never
            // disabled them.
            if (CanvasImage.this.mMode != ESCAPE_MODE) {
                if (mNumTouches == 1) {
                    CanvasImage.this.mCanvasStage.getUIStage().uieventEnableAllUIs(true);
                }
            }

            // With every finger up the listener returns to idle and clears the down position.
            mNumTouches--;
            if (mNumTouches == 0) {
                CanvasImage.this.mMode = IDLE_MODE;
                mDownPos.set(-1, -1);
                CanvasImage.this.mCanvasStage.enableStickers(true);
                if (VirtualStylus.isOn()) {
                    VirtualStylus.instance().setVisible(true);
                }
            }
        }
    }

    /**
     * ActorGestureListener reports pinch before zoom for the same drag, so both handlers see the
     * same mSkip value and act on the same half of the events.
     */
    class ManipulationListener extends ActorGestureListener {
        boolean mSkip = false; // only every other pinch event is handled
        boolean mMoving = false;
        Vector2 firstPointerDelta = new Vector2();
        Vector2 secondPointerDelta = new Vector2();
        /**
         * Shadows the outer mDPI with the same value.
         */
        private final float mDPI = Koodler.platform().getPixelsPerInch();
        private float mInitialScale;
        private float mInitialX;
        private float mInitialY;
        /**
         * Set when pointer 0 lands and consumed by the first pinch event that is acted on.
         */
        private boolean mNewPinch;

        // constructor /////////////////////////////////////////////////////////

        public ManipulationListener() {
        }

        // implement interface /////////////////////////////////////////////////

        @Override
        public void pinch(InputEvent event,
                          Vector2 initialPointer1,
                          Vector2 initialPointer2,
                          Vector2 pointer1,
                          Vector2 pointer2) {
            // Toggled on every pinch, so only every second event pans.
            mSkip = !mSkip;
            if (mSkip || CanvasImage.this.mMode != MANIPULATION_MODE) return;

            float cW = CanvasImage.this.getWidth();
            float cH = CanvasImage.this.getHeight();

            Vector2 origin = new Vector2();
            // The scale origin is chosen only once per gesture and only at scale 1, so zooming in
            // further keeps its earlier origin.
            if (mNewPinch) {
                mNewPinch = false;

                if (CanvasImage.this.getScaleX() == 1.0f) {
                    origin.set((initialPointer1.x + initialPointer2.x) / 2.0f,
                        (initialPointer1.y + initialPointer2.y) / 2.0f);
                    // A midpoint within 0.75 inch of an edge snaps to that edge; at 320 dpi the
                    // band is 240, so a midpoint at x = 100 zooms from x = 0.
                    float bf = mDPI * 0.75f;
                    if (origin.x < bf) origin.x = 0.0f;
                    else if (origin.x > cW - bf) origin.x = cW;
                    if (origin.y < bf) origin.y = 0.0f;
                    else if (origin.y > cH - bf) origin.y = cH;
                    CanvasImage.this.setOrigin(origin.x, origin.y);
                }
            }

            firstPointerDelta.set(pointer1);
            firstPointerDelta.sub(initialPointer1);
            secondPointerDelta.set(pointer2);
            secondPointerDelta.sub(initialPointer2);

            // A zero delta would make calcDiamondAngle divide 0 by 0 and return NaN.
            if (firstPointerDelta.x == 0 && firstPointerDelta.y == 0
                || secondPointerDelta.x == 0 && secondPointerDelta.y == 0) {
                // skip when either pointer has not moved
                return;
            }

            // Diamond values from 0 to 4 times 90 give pseudo-degrees, and the difference is
            // folded into 0 to 180; deltas (1, 0) and (0, 1) give 0 and 90, so 90.
            float pointerDeltaAngle = Math.abs(
                calcDiamondAngle(firstPointerDelta.x, firstPointerDelta.y) -
                    calcDiamondAngle(secondPointerDelta.x, secondPointerDelta.y)) * 90;
            if (pointerDeltaAngle > 180) pointerDeltaAngle = 360 - pointerDeltaAngle;
            mMoving = true;
            // The average delta is in unscaled local units, so it is multiplied by scale before
            // being added to the start position; at scale 2, an average of 10 moves the canvas 20.
            if (pointerDeltaAngle < 30) { // two pointers are moving in the same direction
                firstPointerDelta.add(secondPointerDelta);
                firstPointerDelta.x /= 2.0f;
                firstPointerDelta.y /= 2.0f;
                firstPointerDelta.scl(CanvasImage.this.getScaleX(), CanvasImage.this.getScaleY());
                CanvasImage.this.setPosition(mInitialX + firstPointerDelta.x,
                    mInitialY + firstPointerDelta.y);
                CanvasImage.this.mCanvasStage.boundCanvasToScreen();
            } else if (pointerDeltaAngle > 90) {        // two pointers move opposite each other
                mMoving = false;
            }
        }

        @Override
        public void touchDown(InputEvent event,
                              float x,
                              float y,
                              int pointer,
                              int button) {
            // ActorGestureListener calls this for each finger; only pointer 0 records the start
            // scale and position that pan and zoom build on.
            if (pointer == 0) {
                mInitialScale = CanvasImage.this.getScaleX();
                mInitialX = CanvasImage.this.getX();
                mInitialY = CanvasImage.this.getY();
                mNewPinch = true;
            }
        }

        @Override
        public void zoom(InputEvent event, float initialDistance, float distance) {
            if (mSkip || CanvasImage.this.mMode != MANIPULATION_MODE) return;

            if (mMoving) return;
            // Scale follows the distance ratio from the start, clamped to 1..12; a start of 1.5
            // with distance 200 against 100 gives 3. Staying at 1 from 1 resets the zoom instead.
            float scale = mInitialScale * (distance / initialDistance);
            scale = Math.min(12.0f, scale);
            scale = Math.max(1.0f, scale);
            if (scale == 1.0f && mInitialScale == 1.0f) CanvasImage.this.mCanvasStage.resetCanvasZoom();
            else {
                CanvasImage.this.setScale(scale);
                CanvasImage.this.mCanvasStage.boundCanvasToScreen();
            }
        }

        // helpers /////////////////////////////////////////////////////////////

        /**
         * maps a direction to a value in [0, 4), one unit per quadrant
         */
        private float calcDiamondAngle(float dx, float dy) {
            // Returns the quadrant index plus the fraction along that quadrant's diamond edge,
            // growing with the true angle: (1, 1) gives 0.5, (-1, 0) gives 2, (0, -1) gives 3.
            if (dy >= 0) {
                if (dx >= 0) {
                    return dy / (dx + dy);
                } else {
                    return 1.0f - dx / (-dx + dy);
                }
            } else {
                if (dx < 0) {
                    return 2.0f - dy / (-dx - dy);
                } else {
                    return 3.0f + dx / (dx - dy);
                }
            }
        }
    }
}
