/*
 * Wraps the native painter in JniPainter. Static methods forward canvas-wide work straight to
 * native code: layers, cloners, reflectors, undo and redo, pasting, and moving canvas data between
 * pixmaps, files and renderings. Each instance keeps its own brush stroke state and forwards only
 * the down, move and up calls that fit that state. Canvas width and height are cached in static
 * fields by init and the resize overloads, so their getters read zero until one of those has run.
 * Subclasses supply bind, which PainterManager calls when it makes that painter current.
 */
package com.symedex.koodler.painter;

import com.badlogic.gdx.graphics.Color;
import com.symedex.koodler.OverlayStage.Overlay;
import com.symedex.koodler.jni.JniPainter;
import com.symedex.koodler.ui.Sticker;

public abstract class Painter {
  /**
   * Returns the width cached by the last init or resize, not a value read back from native code.
   */
  public static int getCanvasWidth() { return mCanvasWidth; }
  private static int mCanvasWidth;

  public static int getCanvasHeight() { return mCanvasHeight; }
  private static int mCanvasHeight;

  /**
   * Layer indices passed to the layer methods below; the background uses index 0.
   */
  public static final int CANVAS_LAYER_1 = 1;
  public static final int CANVAS_LAYER_2 = 2;
  public static final int CANVAS_LAYER_BACKGROUND = 0;

  /**
   * Blending values for a layer; they reuse the numbers 0 to 2 of the layer indices, so mixing the
   * two sets up is not caught by the type.
   */
  public static final int CANVAS_LAYER_BLENDING_OVER = 0;
  public static final int CANVAS_LAYER_BLENDING_MASK = 1;
  public static final int CANVAS_LAYER_BLENDING_INV_MASK = 2;

  /**
   * Stroke state: UP until a down call, DOWN after it, MOVE after the first move, and UP again
   * after an up call or a cancel.
   */
  enum BrushState {
    UP,
    DOWN,
    MOVE
  }

  public static Color getCanvasBackgroundColor() {
    // Native code returns the channels as four floats in r, g, b, a order; the length check only
    // runs when assertions are enabled.
    float[] background = JniPainter.getCanvasBackgroundColor();
    assert background.length == 4;

    return new Color(background[0], background[1], background[2], background[3]);
  }

  public static void activateCanvasLayerExclusively(int canvasLayer) {
    JniPainter.activateCanvasLayerExclusively(canvasLayer);
  }

  /**
   * Returns an id for the new cloner, which updateCloner and removeCloner take to address it.
   */
  public static long addCloner(
          float x1,
          float y1,
          float x2,
          float y2,
          float angle) {
    return JniPainter.addCloner(x1, y1, x2, y2, angle);
  }

  /**
   * Returns an id for the new reflector, used later by updateReflector and removeReflector.
   */
  public static long addReflector(float x, float y, float angle) {
    return JniPainter.addReflector(x, y, angle);
  }

  public static void canvas2Pixmaps() {
    JniPainter.canvas2Pixmaps();
  }

  public static void canvas2Rendering(float scale) {
    JniPainter.canvas2Rendering(scale);
  }

  public static void canvasLayerMergeDown(int canvasLayer) {
    JniPainter.canvasLayerMergeDown(canvasLayer);
  }

  public static void canvasLayerMoveDown(int canvasLayer) {
    JniPainter.canvasLayerMoveDown(canvasLayer);
  }

  public static void clearActiveCanvasLayer() {
    JniPainter.clearActiveCanvasLayer();
  }

  public static void clearCanvas() {
    JniPainter.clearCanvas();
  }

  /**
   * Passes the color's four components separately; a null color throws before anything reaches
   * native code.
   */
  public static void clearCanvas(Color color) {
    JniPainter.clearCanvas(color.r, color.g, color.b, color.a);
  }

  public static void clearCloners() {
    JniPainter.clearCloners();
  }

  public static void clearReflectors() {
    JniPainter.clearReflectors();
  }

  public static void dispose() {
    JniPainter.dispose();
  }

  public static void enableUndoRecording(boolean enabled) {
    JniPainter.enableUndoRecording(enabled);
  }

  public static void exportCanvasToFile(String filename) {
    JniPainter.exportCanvasToFile(filename);
  }

  public static int getActiveCanvasLayer() {
    return JniPainter.getActiveCanvasLayer();
  }

  public static float getCanvasLayerAlpha(int canvasLayer) {
    return JniPainter.getCanvasLayerAlpha(canvasLayer);
  }

  public static int getCanvasLayerBlending(int canvasLayer) {
    return JniPainter.getCanvasLayerBlending(canvasLayer);
  }

  public static int getCanvasNumLayers() {
    return JniPainter.getCanvasNumLayers();
  }

  /**
   * The size is stored before the native call so getCanvasWidth and getCanvasHeight match the
   * values native code was given.
   */
  public static void init(
          int canvasWidth,
          int canvasHeight,
          int numCanvasLayers,
          int pixelsPerInch) {
    mCanvasWidth = canvasWidth;
    mCanvasHeight = canvasHeight;
    JniPainter.init(mCanvasWidth, mCanvasHeight, numCanvasLayers, pixelsPerInch);
  }

  public static void localFile2Pixmap(String filename) {
    JniPainter.localFile2Pixmap(filename);
  }

  public static void localFiles2Pixmaps(String dir, int numLayers) {
    JniPainter.localFiles2Pixmaps(dir, numLayers);
  }

  public static void loadDrawingBegin() {
    JniPainter.loadDrawingBegin();
  }

  public static void loadDrawingEnd() {
    JniPainter.loadDrawingEnd();
  }

  public static int numRedos() {
    return JniPainter.numRedos();
  }

  public static int numUndos() {
    return JniPainter.numUndos();
  }

  /**
   * Pastes with replace set to false.
   */
  public static void pasteOverlay(Overlay overlay, int canvasLayer) {
    pasteOverlay(overlay, canvasLayer, false);
  }

  public static void pasteOverlay(Overlay overlay, int canvasLayer, boolean replace) {
    // Width and height are truncated to int, so an overlay 99.7 wide is pasted as 99; position,
    // origin, scale and rotation stay floats, and the texture goes across by its GL handle.
    JniPainter.pasteImage(
            canvasLayer,
            replace,
            overlay.getTexture().getTextureObjectHandle(),
            (int)overlay.getWidth(),
            (int)overlay.getHeight(),
            overlay.getX(),
            overlay.getY(),
            overlay.getOriginX(),
            overlay.getOriginY(),
            overlay.getScaleX(),
            overlay.getScaleY(),
            overlay.getRotation());
  }

  public static void pasteSticker(Sticker sticker) {
    // Same as pasteOverlay, but the Sticker object itself is also passed through and there is no
    // layer or replace argument.
    JniPainter.pasteSticker(
            sticker,
            sticker.getTexture().getTextureObjectHandle(),
            (int)sticker.getWidth(),
            (int)sticker.getHeight(),
            sticker.getX(),
            sticker.getY(),
            sticker.getOriginX(),
            sticker.getOriginY(),
            sticker.getScaleX(),
            sticker.getScaleY(),
            sticker.getRotation());

  }

  public static void pixmaps2Canvas() {
    JniPainter.pixmaps2Canvas();
  }

  public static void pixmaps2LocalFiles(String dir) {
    JniPainter.pixmaps2LocalFiles(dir);
  }

  public static void redo() {
    JniPainter.redo();
  }

  public static void removeCloner(long id) {
    JniPainter.removeCloner(id);
  }

  public static void removeReflector(long id) {
    JniPainter.removeReflector(id);
  }

  public static void rendering2ExternalFile(String filename) {
    JniPainter.rendering2ExternalFile(filename);
  }

  public static void rendering2LocalFile(String filename) {
    JniPainter.rendering2LocalFile(filename);
  }

  /**
   * Updates the cached size, then resizes natively; the overload below also passes a fill color as
   * four components.
   */
  public static void resize(int canvasWidth, int canvasHeight) {
    mCanvasWidth = canvasWidth;
    mCanvasHeight = canvasHeight;
    JniPainter.resize(mCanvasWidth, mCanvasHeight);
  }

  public static void resize(int canvasWidth, int canvasHeight, Color color) {
    mCanvasWidth = canvasWidth;
    mCanvasHeight = canvasHeight;
    JniPainter.resize(
            mCanvasWidth,
            mCanvasHeight,
            color.r,
            color.g,
            color.b,
            color.a);
  }

  public static void saveActiveLayerToLocalFile(String filename) {
    JniPainter.saveActiveLayerToLocalFile(filename);
  }

  public static void setCanvasLayerBlending(int canvasLayer, int blending) {
    JniPainter.setCanvasLayerBlending(canvasLayer, blending);
  }

  public static void setCanvasLayerMode(
          int canvasLayer,
          boolean visibility,
          float groupAlpha) {
    JniPainter.setCanvasLayerMode(canvasLayer, visibility, groupAlpha);
  }

  public static void undo() {
    JniPainter.undo();
  }

  public static void updateCloner(
          long id,
          float x1,
          float y1,
          float x2,
          float y2,
          float angle) {
    JniPainter.updateCloner(id, x1, y1, x2, y2, angle);
  }

  public static void updateReflector(long id, float x, float y, float angle) {
    JniPainter.updateReflector(id, x, y, angle);
  }

  /**
   * Called by PainterManager each time this painter becomes current; subclasses make their
   * JniPainter bind call here.
   */
  protected abstract void bind();

  public void brushDown(float x, float y) {
    // A down while already DOWN or MOVE is dropped, so a repeated down cannot restart a running
    // stroke.
    if (mBrushState == BrushState.UP) {
      JniPainter.brushDown(x, y);
      rememberBrushState(BrushState.DOWN, x, y);
    }
  }

  public void brushDown(float x, float y, float radius, float pressure) {
    if (mBrushState == BrushState.UP) {
      JniPainter.brushDown(x, y, radius, pressure);
      rememberBrushState(BrushState.DOWN, x, y);
    }
  }

  public void brushMove(float x, float y) {
    // Moves before a down, or after an up, are ignored.
    if (mBrushState == BrushState.DOWN || mBrushState == BrushState.MOVE) {
      // On the first move after a down, two extra points at 20% and 60% of the way from the down
      // position are sent first; with a down at (0, 0) and a move to (10, 0), native code gets (2,
      // 0), (6, 0) and then (10, 0).
      if (mBrushState == BrushState.DOWN) {
        JniPainter.brushMove(
                0.2f * x + 0.8f * mBrushPosX,
                0.2f * y + 0.8f * mBrushPosY);
        JniPainter.brushMove(
                0.6f * x + 0.4f * mBrushPosX,
                0.6f * y + 0.4f * mBrushPosY);
      }
      JniPainter.brushMove(x, y);
      rememberBrushState(BrushState.MOVE, x, y);
    }
  }

  public void brushMove(float x, float y, float radius, float pressure) {
    if (mBrushState == BrushState.DOWN || mBrushState == BrushState.MOVE) {
      // This overload sends only the given point; it adds no in-between points on the first move.
      JniPainter.brushMove(x, y, radius, pressure);
      rememberBrushState(BrushState.MOVE, x, y);
    }
  }

  public void brushUp(float x, float y) {
    // Ends the stroke at the given point; an up with no stroke running is dropped.
    if (mBrushState == BrushState.DOWN || mBrushState == BrushState.MOVE) {
      JniPainter.brushUp(x, y);
      rememberBrushState(BrushState.UP, x, y);
    }
  }

  public void brushUp(float x, float y, float pressure) {
    if (mBrushState == BrushState.DOWN || mBrushState == BrushState.MOVE) {
      JniPainter.brushUp(x, y, pressure);
      rememberBrushState(BrushState.UP, x, y);
    }
  }

  public void cancelQueuedTouches() {
    // Forces the state to UP without sending an up and keeps the last position, so the next down
    // call is accepted.
    JniPainter.cancelQueuedTouches();
    rememberBrushState(BrushState.UP, mBrushPosX, mBrushPosY);
  }

  public void draw(int texture, int width, int height) {
    JniPainter.draw(texture, width, height);
  }

  public void drawLayer(
          int canvasLayer,
          int texture,
          int width,
          int height,
          boolean upright) {
    JniPainter.drawLayer(canvasLayer, texture, width, height, upright);
  }

  public void flushQueuedTouches() {
    JniPainter.flushQueuedTouches();
  }

  public Brush getBrush() {
    return mBrush;
  }

  public void pause() {
    // Closes an open stroke at its last known position, so a pause does not leave the brush down.
    if (mBrushState == BrushState.DOWN || mBrushState == BrushState.MOVE) {
      brushUp(mBrushPosX, mBrushPosY);
    }
  }

  public void queueBrushDown(float x, float y) {
    // The queue variants share mBrushState and the last position with the direct calls, so a
    // stroke begun with queueBrushDown can be continued by brushMove as well as by queueBrushMove.
    if (mBrushState == BrushState.UP) {
      JniPainter.queueBrushDown(x, y);
      rememberBrushState(BrushState.DOWN, x, y);
    }
  }

  public void queueBrushMove(float x, float y) {
    if (mBrushState == BrushState.DOWN || mBrushState == BrushState.MOVE) {
      // Same 20% and 60% in-between points as brushMove, queued instead of sent at once.
      if (mBrushState == BrushState.DOWN) {
        JniPainter.queueBrushMove(
                0.2f * x + 0.8f * mBrushPosX,
                0.2f * y + 0.8f * mBrushPosY);
        JniPainter.queueBrushMove(
                0.6f * x + 0.4f * mBrushPosX,
                0.6f * y + 0.4f * mBrushPosY);
      }
      JniPainter.queueBrushMove(x, y);
      rememberBrushState(BrushState.MOVE, x, y);
    }
  }

  public void queueBrushUp(float x, float y) {
    if (mBrushState == BrushState.DOWN || mBrushState == BrushState.MOVE) {
      JniPainter.queueBrushUp(x, y);
      rememberBrushState(BrushState.UP, x, y);
    }
  }

  /**
   * Does nothing, so a stroke closed by pause is not reopened.
   */
  public void resume() {
  }

  public void selectBrush(String brushName) {
    // Only the Java Brush is changed here; this method sends nothing to native code.
    mBrush.setBrushId(brushName);
  }

  /**
   * Instance fields, so each painter keeps its own stroke state, separate from the other painters.
   */
  private Brush mBrush = new Brush();
  private BrushState mBrushState = BrushState.UP;
  /**
   * Last position given to an accepted brush call; it is the start point for the in-between points
   * and the point used by pause and cancelQueuedTouches.
   */
  private float mBrushPosX = 0.0f;
  private float mBrushPosY = 0.0f;

  /**
   * Every accepted brush call goes through here, so state and position always change together.
   */
  private void rememberBrushState(BrushState brushState, float x, float y) {
    mBrushState = brushState;
    mBrushPosX = x;
    mBrushPosY = y;
  }
}
