/*
 * Declares the commands and UI events that a handler must accept: brush, painter, sprite and
 * sticker selection, canvas, layer and drawing operations, and panel visibility changes. It also
 * fixes the shared local save directories as constants, so every user of the interface builds
 * paths from the same prefixes.
 */
package com.symedex.koodler;

import com.badlogic.gdx.graphics.Color;
import com.symedex.koodler.painter.Brush;
import com.symedex.koodler.toolbox.DynamicColor;
import com.symedex.koodler.ui.SpriteDabAngle;

public interface CommandHandler {

    /**
     * A relative directory prefix ending in a slash, so file names can be appended directly and
     * the preview directory can be built from it.
     */
    public static final String LOCAL_SAVE_DIR = "save/";
    /**
     * "save/" + "preview/" gives "save/preview/", so previews sit inside the save directory, and
     * changing LOCAL_SAVE_DIR moves both.
     */
    public static final String LOCAL_SAVE_PREVIEW_DIR = LOCAL_SAVE_DIR + "preview/";

    boolean cmdFile(final String p_cmd);

    // Brush commands.
    void cmdSelectBrushColor(final DynamicColor p_color);

    void cmdSelectBrushMode(final Brush.Mode p_mode);

    void cmdSelectBrushPainterBrush(final String p_id);

    /**
     * Size and opacity arrive in one call, so a single selection sets both together.
     */
    void cmdSelectBrushSize(final Brush.Size p_size, final Brush.Opacity p_opacity);

    /**
     * Two colors, texture and overlay identifiers, rotation and scaling are passed in one call, so
     * a texture choice is applied as a whole.
     */
    void cmdSelectBrushTexture(
            final Color p_color, final Color p_colorHi, final String p_texture,
            final String p_overlay, final float p_rotation, final float p_scaling);

    void cmdSelectBrushTip(final String p_tipId);

    void cmdSelectEraser(String p_id);

    void cmdSelectPainter(String p_painterId, boolean p_selected);

    void cmdSelectSprite(final String p_id);

    void cmdSelectSpriteAngle(final SpriteDabAngle p_angle);

    void cmdSelectSpritePainterBrush(final String p_id);

    void cmdSelectSticker(final String p_id);

    // Other commands.
    void cmdAddCloner();

    void cmdAddReflector();

    void cmdChangeLayerBlending(final int p_id, final int p_blending);

    void cmdChangeLayerMode(final int p_index, final boolean p_layerOn, final float p_opacity);

    void cmdChangeOrientation(final int p_orientationMode);

    void cmdDeleteDrawing(final String p_id);

    void cmdEnableVirtualStylus();

    void cmdEraseAll(final String p_id);

    void cmdImportFromCamera(final int p_layerId);

    void cmdImportFromGallery(final int p_layerId);

    void cmdLoadDrawing(final String p_id);

    void cmdMergeDownLayer(final int p_index);

    void cmdMoveDownLayer(final int p_index);

    /**
     * No result is returned; the outcome is reported through p_onAccept or p_onReject, so
     * follow-up work belongs in those Runnables.
     */
    void cmdNewCanvas(
            final int p_width, final int p_height, final Color p_background,
            final Runnable p_onAccept, final Runnable p_onReject);

    void cmdRedoDrawing();

    void cmdResetCanvasZoom();

    void cmdShareDrawing(final String p_id);

    void cmdUndoDrawing();

    // UI events.
    void uieventActivateBrushPanel(final String p_panel, final boolean p_enabled);

    void uieventActivateCanvasPanel(final String p_panel, final boolean p_enabled);

    void uieventActivateHelp(final boolean p_enabled);

    void uieventActivatePaintersPanel(final String p_painterId, final boolean p_activated);

    void uieventActivateSettingPopup(final String p_id);

    // Deactivates panels. Returns true if it has deactivated
    // something, false otherwise.
    boolean uieventDeactivateAll();

    void uieventEnableAll(final boolean p_enabled);

    void uieventEnableAllUIs(final boolean p_enabled);

    void uieventExpand(final boolean show);

    void uieventFadeInMiniPanels(final boolean p_fade);

    void uieventFadeInPanels();

    void uieventFadeOutMiniPanels();

    void uieventFadeOutPanels();

    void uieventHideAdsPanel(final boolean p_hide);

    /**
     * Follow-up work is passed as p_onHide rather than run after the call, since the hide can be
     * faded.
     */
    void uieventHideAll(final boolean fade, final Runnable p_onHide);

    void uieventRestorePreviousPainter();


}
