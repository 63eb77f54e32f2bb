/*
 * Declares the painter and canvas state that snapshots read and write: brush mode, tip and colour,
 * per-layer opacity and blending arrays, active layer and layer count, canvas size and colour, the
 * brush ids for each painter, the eraser brush, and stickers.
 */
package com.symedex.koodler;

import com.badlogic.gdx.graphics.Color;
import com.symedex.koodler.painter.Brush;
import com.symedex.koodler.toolbox.DynamicColor;
import com.symedex.koodler.ui.SpriteDabAngle;
import com.symedex.koodler.ui.Sticker;

public interface PainterStates {
    String getEraserBrushId();

    Brush.Mode getBrushMode();

    void setBrushMode(Brush.Mode mode);

    String getSelectedPainterId();

    void setSelectedPainter(String id);

    Brush.Size getBrushSize();

    Brush.Opacity getBrushOpacity();

    Brush.Tip getBrushTip();

    /**
     * Size and opacity are set as one tip, while getters read them apart.
     */
    void setBrushTip(Brush.Size size, Brush.Opacity opacity);

    DynamicColor getBrushColor();

    void setBrushColor(DynamicColor color);

    float[] getCanvasLayersOpacity();

    /**
     * Arrays are indexed by layer, alongside the layer count.
     */
    void setCanvasLayersOpacity(float[] value);

    int[] getCanvasLayersBlending();

    void setCanvasLayersBlending(int[] value);

    int getCanvasActiveLayer();

    void setCanvasActiveLayer(int value);

    int getCanvasNumLayers();

    void setCanvasNumLayers(int value);

    Color getCanvasColor();

    int getCanvasWidth();

    int getCanvasHeight();

    /**
     * Width, height and background colour are set together.
     */
    void setCanvas(int width, int height, Color color);

    String getBrushPainterBrushId();

    String getSpritePainterBrushId();

    SpriteDabAngle getSpritePainterBrushAngle();

    String getSpritePainterPatternId();

    void setBrushPainterBrush(String id);

    /**
     * Brush, pattern and dab angle of the sprite painter are only set together.
     */
    void setSpritePainterBrush(String id, String patternId, SpriteDabAngle angle);

    public abstract Sticker[] getStickers();

    /**
     * Builds stickers from the info records stored in a state snapshot.
     */
    public abstract void loadStickers(StateSnapshot.StickerInfo[] stickerInfoList);

    void setEraserBrushId(String id);
}
