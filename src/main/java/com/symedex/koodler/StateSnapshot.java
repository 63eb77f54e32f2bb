/*
 * Saves and restores the drawing app's painter, canvas and sticker state as a JSON file. The
 * constructor taking PainterStates captures the live state tagged with the current format version.
 * saveTo writes it with libGDX Json, and loadFrom reads it back through the empty constructor,
 * whose values stand in for fields an older file lacks, then applies version fix-ups. syncTo
 * pushes the restored values into a PainterStates, canvas first and painter settings after.
 */
package com.symedex.koodler;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Json;
import com.symedex.koodler.painter.Brush;
import com.symedex.koodler.toolbox.DynamicColor;
import com.symedex.koodler.ui.Sticker;
import com.symedex.koodler.ui.SpriteDabAngle;

public class StateSnapshot {

    /**
     * Flat copy of one placed sticker's name and transform, kept as plain fields so Json can write
     * and read it; Json uses the empty constructor when reading.
     */
    public static class StickerInfo {
        String id;
        float x, y;
        float originX, originY;
        float scaleX, scaleY;
        float rotation;

        StickerInfo(Sticker sticker) {
            id = sticker.getName();
            x = sticker.getX();
            y = sticker.getY();
            originX = sticker.getOriginX();
            originY = sticker.getOriginY();
            scaleX = sticker.getScaleX();
            scaleY = sticker.getScaleY();
            rotation = sticker.getRotation();
        }

        StickerInfo() { }
    }

    /**
     * Written into every new snapshot; syncTo asserts that a loaded version does not exceed it.
     */
    private static final int CURRENT_VERSION = 32;
    private int version;

    // Painter
    private String painterId;
    private String brushPainterBrushId;
    private String spritePainterBrushId;
    private String spritePainterSpriteId;
    private SpriteDabAngle spritePainterBrushAngle;
    private String eraserBrushId;
    private DynamicColor brushColor;
    private Brush.Size brushSize;
    private Brush.Opacity brushOpacity;
    private Brush.Mode brushMode;

    // Canvas
    private int canvasWidth, canvasHeight;
    private Color canvasColor;
    private int canvasNumLayers;
    private int canvasActiveLayer;
    private float[] canvasLayersOpacity;
    private int[] canvasLayersBlending;

    // Stickers
    private StickerInfo[] stickers;

    /** Used when deserializing from Json; sets defaults for fields missing in the file. */
    public StateSnapshot() {
        // A file with no version field therefore reads as version 2, which makes fixVersion31
        // apply.
        version = 2;
        canvasNumLayers = 3;
        brushSize = Brush.Size.I;
        // A zero size marks a missing value that fixVersion25 replaces.
        canvasWidth = 0;
        canvasHeight = 0;
        // Three layers by default, with the last one, index 2, active, all fully opaque and with
        // blending 0.
        canvasActiveLayer = 2;
        canvasLayersOpacity = new float[3];
        canvasLayersOpacity[0] = 1.0f;
        canvasLayersOpacity[1] = 1.0f;
        canvasLayersOpacity[2] = 1.0f;
        spritePainterBrushAngle = SpriteDabAngle.DAB_UP;
        brushOpacity = Brush.Opacity.I;
        brushMode = Brush.Mode.NORMAL;
        canvasLayersBlending = new int[3];
        canvasLayersBlending[0] = 0;
        canvasLayersBlending[1] = 0;
        canvasLayersBlending[2] = 0;
    }

    public StateSnapshot(PainterStates states) {
        version = CURRENT_VERSION;

        painterId = states.getSelectedPainterId();
        brushPainterBrushId = states.getBrushPainterBrushId();
        spritePainterBrushId = states.getSpritePainterBrushId();
        spritePainterBrushAngle = states.getSpritePainterBrushAngle();
        spritePainterSpriteId = states.getSpritePainterPatternId();
        eraserBrushId = states.getEraserBrushId();
        brushColor = states.getBrushColor();
        brushSize = states.getBrushSize();
        brushOpacity = states.getBrushOpacity();
        brushMode = states.getBrushMode();

        canvasColor = states.getCanvasColor();
        canvasNumLayers = states.getCanvasNumLayers();
        canvasActiveLayer = states.getCanvasActiveLayer();
        canvasLayersOpacity = states.getCanvasLayersOpacity();
        canvasLayersBlending = states.getCanvasLayersBlending();
        canvasWidth = states.getCanvasWidth();
        canvasHeight = states.getCanvasHeight();

        // The placed stickers go along, so a restore can paste them again. None gives null.
        Sticker[] placed = states.getStickers();
        stickers = null;
        if (placed != null) {
            // One StickerInfo per placed sticker, in the same order.
            stickers = new StickerInfo[placed.length];
            for (int i = 0; i < placed.length; i++) {
                stickers[i] = new StickerInfo(placed[i]);
            }
        }
    }

    /**
     * Runs for every version, not just old files: a width or height of 0, for example left by the
     * empty constructor, replaces both with the landscape size from Settings.
     */
    private void fixVersion25() {
        // missing canvas width/height falls back to the landscape size
        if (canvasWidth == 0 || canvasHeight == 0) {
            canvasWidth = Settings.getLandscapeWidth();
            canvasHeight = Settings.getLandscapeHeight();
        }
    }

    private void fixVersion31() {
        // prior version 31, the sprite painter brush is reset to "line"
        if (version < 31) {
            // Only a saved sprite brush is reset; a null id stays null. For example, a file
            // without a version field, read as 2, that holds any sprite brush comes back as line
            // with DAB_UP.
            if (spritePainterBrushId != null) {
                spritePainterBrushId = "line";
                spritePainterBrushAngle = SpriteDabAngle.DAB_UP;
            }
        }
    }

    public static StateSnapshot loadFrom(final String filePath) {

        // A read failure happens outside the try and reaches the caller; only parse and fix-up
        // failures return null.
        final String data = Resource.localFile(filePath).readString();
        final Json json = new Json();
        // Fields in the file that no longer exist here are skipped instead of failing the parse.
        json.setIgnoreUnknownFields(true);

        StateSnapshot state = null;
        try {
            state = json.fromJson(StateSnapshot.class, data);
            // The two fix-ups touch different fields, so their order does not change the result.
            state.fixVersion25();
            state.fixVersion31();
        } catch (Exception e) {
            state = null;
        }
        return state;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getNumCanvasLayers() {
        return canvasNumLayers;
    }

    public int getVersion() {
        return version;
    }

    /**
     * A square canvas counts as portrait.
     */
    public boolean isLandscape() {
        return (canvasWidth > canvasHeight);
    }

    public void saveTo(final String filePath) {
        final Json json = new Json();
        // Json writes every field including version, so a later load sees CURRENT_VERSION.
        final String data = json.toJson(this);
        // false overwrites any existing file rather than appending to it.
        Resource.localFile(filePath).writeString(data, false);
    }

    public void syncTo(PainterStates dst) {
        // Checked only when assertions are enabled.
        assert(this.version <= CURRENT_VERSION);
        dst.setCanvasNumLayers(canvasNumLayers);
        dst.setCanvasActiveLayer(canvasActiveLayer);
        dst.setCanvasLayersOpacity(canvasLayersOpacity);
        dst.setCanvasLayersBlending(canvasLayersBlending);
        // Canvas settings go first; canvasColor is null if the file held none.
        dst.setCanvas(canvasWidth, canvasHeight, canvasColor);
        // The painter, brush and sprite state go back too, the painter last so the brush state
        // lands on the brush painter. An FX mode's source image is not saved, so FX comes back as
        // NORMAL.
        if (painterId != null) {
            dst.setBrushPainterBrush(brushPainterBrushId);
            dst.setSpritePainterBrush(spritePainterBrushId, spritePainterSpriteId, spritePainterBrushAngle);
            dst.setEraserBrushId(eraserBrushId);
            dst.setBrushColor(brushColor);
            dst.setBrushTip(brushSize, brushOpacity);
            dst.setBrushMode(brushMode == Brush.Mode.FX ? Brush.Mode.NORMAL : brushMode);
            dst.setSelectedPainter(painterId);
        }
        // Stickers are restored only when at least one was saved.
        if (stickers != null && stickers.length > 0) {
            dst.loadStickers(stickers);
        }
    }
}
