/*
 * Lets the user pick a background colour for a new canvas from a fixed palette of swatches, and
 * turns each pick into an undoable new-canvas command. The panel owns a CanvasOptions table whose
 * button group keeps exactly one swatch checked. Clicking a swatch deactivates the panel, issues
 * the command through the CommandHandler and updates the info text colour. The bound button
 * inherited from OptionPanel shows the drawable of the chosen swatch. Undo and redo callbacks
 * passed with the command keep that bound button and the checked swatch in step.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.symedex.koodler.CommandHandler;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Settings;

public class CanvasOptionPanel extends OptionPanel {
    private final CanvasOptions mCanvasOptions;
    private final CommandHandler mCommandHandler;
    /**
     * While true, handleNewCanvasCmd returns at once and issues no command.
     */
    private boolean mIgnoreCommand;

    public CanvasOptionPanel(CommandHandler commandHandler) {
        mCommandHandler = commandHandler;

        // Create all options, but silently set initial value
        {
            // Raised around building the palette, so any handleNewCanvasCmd call made while
            // swatches are created and checked is ignored.
            mIgnoreCommand = true;

            // Initialize options
            mCanvasOptions = new CanvasOptions(this);
            add(mCanvasOptions);

            mIgnoreCommand = false;
        }

        // hide() comes from OptionPanel, so the panel starts out hidden.
        hide();
    }

    /**
     * Issues a new canvas the size of the current window in the given colour. On undo, onUndo
     * copies the clicked swatch's base drawable to the bound button. On redo, onRedo re-checks the
     * palette swatch that matches the bound button's colour. The info text colour is set after the
     * command so it matches the new canvas.
     */
    final void handleNewCanvasCmd(Color color, final ColorButton button) {
        if (mIgnoreCommand) return;

        Runnable onUndo = new Runnable() {
            @Override
            public void run() {
                syncToBoundButton(button);
            }
        };

        Runnable onRedo = new Runnable() {
            @Override
            public void run() {
                syncFromBoundButton();
            }
        };

        mCommandHandler.cmdNewCanvas(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(),
                                     color, onUndo, onRedo);
        Settings.setInfoTextColor(color);
    }

    /**
     * Checks the palette swatch whose colour matches the bound button's colour, and does nothing
     * when no button is bound. The bound button is cast to OverlayButton.
     */
    final void syncFromBoundButton() {
        OverlayButton button =
                (OverlayButton)getBoundButton();
        if (button != null) {
            mCanvasOptions.checkColor(button.getColor());
        }
    }

    /**
     * Copies the given button's base drawable onto the bound button so it shows the chosen swatch;
     * both buttons are cast to OverlayButton, and nothing happens when none is bound.
     */
    final void syncToBoundButton(Button button) {
        OverlayButton boundButton =
                (OverlayButton)getBoundButton();
        if (boundButton != null) {
            boundButton.setBaseDrawable(((OverlayButton)button).getBaseDrawable());
        }
    }

    public void checkColor(Color color) {
        mCanvasOptions.checkColor(color);

    }

    public Color getCheckedColor() {
        return mCanvasOptions.getCheckedColor();
    }

    @Override
    public void setBoundButton(Button button) {
        super.setBoundButton(button);
        // A newly bound button takes the drawable of the currently checked swatch right away.
        syncToBoundButton(mCanvasOptions.getChecked());
    }

    static class CanvasOptions extends Table {

        final CanvasOptionPanel panel;
        /**
         * With both min and max check count at 1 the group holds exactly one checked swatch; per
         * libGDX's ButtonGroup.add, the first swatch added (white) becomes checked.
         */
        private final ButtonGroup<CanvasColorButton> mButtonGroup = new ButtonGroup<CanvasColorButton>();

        //------------------------------------------------------------------------------------
        public CanvasOptions(CanvasOptionPanel panel) {
            this.panel = panel;

            mButtonGroup.setMinCheckCount(1);
            mButtonGroup.setMaxCheckCount(1);

            // Eighteen swatches; their order here is their order in the grid, filled row by row.
            addColorButton(Color.WHITE);
            addColorButton(new Color(0.85f,0.85f,0.85f,1));
            addColorButton(new Color(0.4f,0.4f,0.4f,1));
            addColorButton(new Color(0.25f,0.25f,0.25f,1));
            addColorButton(Color.BLACK);
            // Color.CLEAR has zero alpha, so this swatch gets the transparent drawable.
            addColorButton(Color.CLEAR);
            addColorButton(new Color(1,0.75f,1,1));
            addColorButton(new Color(1,0.8f,0.95f,1));
            addColorButton(new Color(1,0.9f,0.8f,1));
            addColorButton(new Color(1,1,0.75f,1));
            addColorButton(new Color(0.8f,1, 0.8f, 1));
            addColorButton(new Color(0.65f,0.82f,1,1));
            addColorButton(new Color(1,0.4f,0.9f,1));
            addColorButton(new Color(1,0.7f,0.8f,1));
            addColorButton(new Color(1,0.8f, 0.6f, 1));
            addColorButton(new Color(0.95f,0.95f,0.6f,1));
            addColorButton(new Color(0.65f, 0.95f, 0.55f, 1));
            addColorButton(new Color(0.4f, 0.65f,1, 1));

            // Lays out once from the stored orientation, then again on every resize, treating
            // width greater than height as landscape.
            layoutButtons(Settings.isLandscape());

            Koodler.addListener(
                    new Koodler.ResizeListener() {
                        @Override
                        public void onResize(float width, float height) {
                            layoutButtons(width > height);
                        }
                    });
        }

        //------------------------------------------------------------------------------------
        private void addColorButton(Color color) {
            CanvasColorButton b = new CanvasColorButton(this, color);
            mButtonGroup.add(b);
        }

        //------------------------------------------------------------------------------------
        final void layoutButtons(boolean landscape) {
            // clearChildren drops the table cells only; the buttons stay in the group and are
            // re-added below.
            clearChildren();

            int max = landscape ? 6 : 3;
            // Starting col at max forces a row() before the first swatch. Portrait gives 18
            // swatches in 6 rows of 3; landscape gives 3 rows of 6.
            int col = max;

            for (Button b : mButtonGroup.getButtons()) {

                if (col == max) {
                    row();
                    col = 0;
                }
                add(b);
                col++;
            }
        }

        /**
         * Matches by Color.hashCode, which libGDX derives from the channel values, so any Color
         * equal in value to a swatch matches. The first match is checked, the bound button and
         * info text colour are synced, and the loop stops. With no match nothing changes.
         */
        public void checkColor(Color checkColor) {
            for (CanvasColorButton b : mButtonGroup.getButtons()) {
                if (checkColor.hashCode() == b.getButtonColor().hashCode()) {
                    b.setChecked(true);
                    panel.syncToBoundButton(b);
                    Settings.setInfoTextColor(checkColor);
                    break;
                }
            }
        }
        //------------------------------------------------------------------------------------
        public CanvasColorButton getChecked() { return mButtonGroup.getChecked(); }

        //------------------------------------------------------------------------------------
        public Color getCheckedColor() {
            // Relies on the group always holding a checked swatch, since getChecked() is not
            // null-checked.
            return getChecked().getButtonColor();
        }

        static class CanvasColorButton extends ColorButton {
            final CanvasOptions options;

            //------------------------------------------------------------------------------------
            public CanvasColorButton(CanvasOptions options, Color color) {
                // Fully transparent colours use the transparent swatch drawable. Its sprite is
                // then tinted white so the drawable shows with its own colours rather than the
                // zero-alpha button colour.
                super(color, color.a != 0 ? "canvascolor" : "canvascolor-transparent",
                        "canvascolor-up", "canvascolor-checked");
                this.options = options;
                if (color.a == 0) {
                    ((SpriteDrawable)getBaseDrawable()).getSprite().setColor(Color.WHITE);
                }
            }

            //------------------------------------------------------------------------------------
            @Override
            public void onClicked() {
                // The panel is deactivated before the command is issued.
                options.panel.deactivate();
                options.panel.handleNewCanvasCmd(getButtonColor(), this);
            }

        }

    }
}
