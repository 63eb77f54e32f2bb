package com.symedex.koodler;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.symedex.koodler.ui.OptionPanel;

/**
 * Stage drawn over the canvas and UI while an overlay (an imported photo, a moved layer, a photo
 * fx) is edited. MainScreen gives it all input until the overlay exits.
 */
public class OverlayStage extends Stage {
    /**
     * An image placed on the overlay stage; Painter pastes it with its position, origin, scale and
     * rotation.
     */
    public interface Overlay {
        void addToStage(OverlayStage stage);

        void removeFromStage();

        void dispose();

        void onBackPressed();

        Texture getTexture();

        float getX();

        float getY();

        float getWidth();

        float getHeight();

        float getOriginX();

        float getOriginY();

        float getScaleX();

        float getScaleY();

        float getRotation();
    }

    /**
     * RIGHT puts an option panel at the right edge; the panel sizes itself to the stage height.
     */
    public enum PanelSlot {
        RIGHT
    }

    private final MainScreen mMainScreen;
    private Overlay mOverlay;
    private OptionPanel mOptionPanel;

    /**
     * Registered while an overlay is up: back goes to the overlay and no further.
     */
    private final Koodler.BackPressedListener mBackPressedListener = new Koodler.BackPressedListener() {
        @Override
        public boolean onBackPressed() {
            Overlay overlay = mOverlay;
            if (overlay != null)
                overlay.onBackPressed();
            return overlay != null;
        }
    };

    public OverlayStage(MainScreen mainScreen) {
        mMainScreen = mainScreen;
    }

    /**
     * Removes, then disposes the overlay, and ends overlay mode. A second call does nothing.
     */
    public void exit() {
        if (mOverlay == null)
            return;

        Koodler.removeListener(mBackPressedListener);
        mOverlay.removeFromStage();
        mOverlay.dispose();
        mOverlay = null;
        mMainScreen.exitOverlayMode();
    }

    public void resize(int width, int height) {
        getViewport().setWorldSize(width, height);
        getViewport().update(width, height, true);
        placeOptionPanel();
    }

    /**
     * The panel shows and hides itself; null removes the current one.
     */
    public void setOptionPanel(OptionPanel panel, PanelSlot slot) {
        if (mOptionPanel != null)
            mOptionPanel.remove();

        mOptionPanel = panel;
        if (mOptionPanel != null) {
            addActor(mOptionPanel);
            placeOptionPanel();
        }
    }

    /**
     * Added at once: the overlay places its manipulator on the stage right after this.
     */
    public void setOverlay(WidgetGroup root) {
        addActor(root);
    }

    public void start(Overlay overlay) {
        mOverlay = overlay;
        mOverlay.addToStage(this);
        Koodler.addListener(mBackPressedListener);
    }

    private void placeOptionPanel() {
        if (mOptionPanel != null)
            mOptionPanel.setPosition(getWidth() - mOptionPanel.getPrefWidth(), 0);
    }
}
