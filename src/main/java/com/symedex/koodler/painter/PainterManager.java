/*
 * Holds the single PainterManager that init creates after setting up the native painter; it owns a
 * brush painter, a sprite painter and an eraser, and one of them is current. Switching the current
 * painter binds the new one, and dispose releases the native painter and drops the instance.
 */
package com.symedex.koodler.painter;

import com.badlogic.gdx.graphics.Color;
import com.symedex.koodler.Koodler;

public class PainterManager {
  /**
   * Returns null until a make...Current method has run, since mCurrent starts out null.
   */
  public static Painter current() {
    PainterManager manager = instance();
    assert manager != null;
    return manager != null ? manager.mCurrent : null;
  }

  public static void dispose() {
    Painter.dispose();
    mInstance = null;
  }

  public static Painter getBrushPainter() {
    return instance().mBrushPainter;
  }

  public static Painter getSpritePainter() {
    return instance().mSpritePainter;
  }

  public boolean isBrushPainterCurrent() {
    return mCurrent == mBrushPainter;
  }

  public boolean isEraserCurrent() {
    return mCurrent == mEraser;
  }

  public boolean isSpritePainterCurrent() {
    return mCurrent == mSpritePainter;
  }

  /**
   * Pixels per inch come from the platform and are truncated to int.
   */
  public static void init(int canvasWidth, int canvasHeight, int numCanvasLayers) {
    Painter.init(
            canvasWidth,
            canvasHeight,
            numCanvasLayers,
            (int)Koodler.platform().getPixelsPerInch());
    mInstance = new PainterManager();
  }

  public static PainterManager instance() {
    assert mInstance != null;
    return mInstance;
  }

  public void makeBrushPainterCurrent() {
    // Binds only on a real switch, so repeated calls do not bind again.
    if (mCurrent != mBrushPainter) {
      mCurrent = mBrushPainter;
      mCurrent.bind();
    }
  }

  public void makeEraserCurrent() {
    if (mCurrent != mEraser) {
      mCurrent = mEraser;
      mCurrent.bind();
    }
  }

  public void makeSpritePainterCurrent() {
    if (mCurrent != mSpritePainter) {
      mCurrent = mSpritePainter;
      mCurrent.bind();
    }
  }

  public static void resize(int canvasWidth, int canvasHeight, Color clearColor) {
    assert mInstance != null;  // PainterManager::init should already have been called.

    Painter.resize(canvasWidth, canvasHeight, clearColor);
  }

  private PainterManager() {
    mCurrent = null;
    mBrushPainter = new BrushPainter();
    mSpritePainter = new SpritePainter();
    mEraser = new Eraser();
  }

  private static PainterManager mInstance = null;

  private Painter mCurrent;
  private final BrushPainter mBrushPainter;
  private final SpritePainter mSpritePainter;
  private final Eraser mEraser;
}
