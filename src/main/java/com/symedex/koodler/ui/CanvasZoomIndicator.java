/*
 * Shows the current canvas zoom as a percentage next to a reset button, and is visible only while
 * the view differs from identity (scale 1, no offset). update stores the scale and offset,
 * rewrites the label and then fades the indicator in or out. A hard-hidden flag keeps it hidden
 * whatever the zoom. Clicking anywhere on the table plays a click sound and pulses the button, and
 * asks the CommandHandler to reset the zoom only when the pulse ends.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symedex.koodler.CommandHandler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.SoundManager;

public class CanvasZoomIndicator extends Table {

    private float mScale, mDx, mDy;
    private Label mLabel;
    private boolean mHardHidden = false;

    private boolean isHardHidden() { return mHardHidden; }

    public CanvasZoomIndicator(final CommandHandler ch) {
        final ImageButton button =
                new ImageButton(Resource.instance().getDrawable("zoom-reset"));
        final float w = button.getPrefWidth();
        final float h = button.getPrefHeight();
        // Transform on and origin at the centre so the click pulse scales the button about its
        // middle.
        button.setTransform(true);
        button.setOrigin(w/2, h/2);
        mLabel = new Label(" 100 %", Resource.instance(), "numbers", Color.WHITE);
        mScale = 1;
        mDx = mDy = 0;

        add(button).padRight(0.15f*w).padLeft(0.2f*w);
        add(mLabel).padRight(0.2f*w);

        setBackground(Resource.instance().getDrawable("skin/rect-white-100"));
        setColor(Color.BLACK);

        final Runnable onClick = new Runnable() {
            @Override
            public void run() {
                ch.cmdResetCanvasZoom();
            }
        };

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.instance().click();
                button.addAction(ClickAnimation.strongPulse(onClick));
            }
        });

        // Starts invisible; update later shows it once the view is zoomed or moved.
        setVisible(false);
    }

    //---------------------------------------------------------------------------------------------
    private boolean isOn() {
        // Uses exact float comparisons, so any scale other than exactly 1 or any non-zero offset
        // counts as on.
        return (mScale != 1 || mDx != 0 || mDy != 0);
    }

    //---------------------------------------------------------------------------------------------
    public void hide() {
        // Hides only when the view is at identity or hard-hidden, so calling hide while zoomed and
        // not hard-hidden does nothing.
        if (!isOn() || isHardHidden()) {
            addAction(Actions.sequence(
                            Actions.fadeOut(0.1f),
                            Actions.visible(false)
                         )
            );
        }
    }

    /**
     * Changes only the flag; visibility follows on the next show, hide or update.
     */
    public void setHardHidden(boolean on) {
        mHardHidden = on;
    }

    //---------------------------------------------------------------------------------------------
    public void show() {
        if (isOn() && !isHardHidden()) {
            addAction(Actions.sequence(
                            Actions.visible(true),
                            Actions.fadeIn(0.4f)
                    )
            );
        }
    }

    //---------------------------------------------------------------------------------------------
    @Override protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        // Draws the background at 40% of the parent alpha, giving a translucent black backing
        // behind the white text.
        super.drawBackground(batch, 0.4f*parentAlpha, x, y);
    }

    //---------------------------------------------------------------------------------------------
    public void update(float s, float dx, float dy) {
        mScale = s;
        // Values below 1000% get a leading space. A scale of 2.5 gives " 250 %", 12 gives "1200
        // %", and the int cast truncates 1.234 to " 123 %".
        if (mScale >= 10) {
            mLabel.setText(Integer.toString((int)(100*mScale)) + " %");
        } else {
            mLabel.setText(" " + Integer.toString((int)(100*mScale)) + " %");
        }
        mDx = dx;
        mDy = dy;

        if (isOn()) {
            show();
        } else {
            hide();
        }
    }

}
