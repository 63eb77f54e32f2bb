/*
 * Adds animated modal behaviour to an option panel, coordinated with the command handler. show
 * disables all UI and asks the handler to hide the rest of the stage. Only after that, in the
 * handler's callback, does it start the fade-in, which re-enables the UI when it finishes. hide
 * runs the reverse steps: fade out, make invisible, then ask the handler to show the stage again.
 */
package com.symedex.koodler.ui;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symedex.koodler.CommandHandler;

public class PopupPanel extends OptionPanel {

    protected final CommandHandler mCommandHandler;

    public PopupPanel(Skin skin, CommandHandler cmdhandler) {
        super(skin);
        mCommandHandler = cmdhandler;
        // A touchable panel with a plain ClickListener handles touches landing on it, so they are
        // not passed to actors behind it.
        setTouchable(Touchable.enabled);
        addListener(new ClickListener());
    }

    public PopupPanel(CommandHandler cmdhandler) {
        this(null, cmdhandler);
    }

    /**
     * Fade out the panel, then show the rest of the stage again
     */
    @Override
    public void hide() {
        // The visibility guard stops a second fade-out from being queued while the panel is
        // already hidden.
        if (this.isVisible()) {
            Action hideall = new Action() {
                @Override
                public boolean act(float delta) {
                    mCommandHandler.uieventHideAll(false, null);
                    return true;
                }
            };
            // The steps run in order over about 0.12 seconds. Alpha is reset to 1 only after the
            // panel is invisible, so the reset does not show, and the stage comes back last.
            addAction(sequence(fadeOut(0.12f),
                               visible(false),
                               alpha(1f),
                               hideall));
        }
    }

    /**
     * Hide all the stage, display the panel and enable back everything
     */
    @Override
    public void show() {
        if (!this.isVisible()) {
            // Input is turned off right away, so nothing can be clicked while the stage is being
            // hidden and the panel fades in.
            mCommandHandler.uieventEnableAll(false);

            Action enableall = new Action() {
                @Override
                public boolean act(float delta) {
                    mCommandHandler.uieventEnableAll(true);
                    return true;
                }
            };
            // Alpha is set to 0 before the panel becomes visible, so it never shows for a frame at
            // full opacity.
            final SequenceAction action = sequence(
                    alpha(0f),
                    visible(true),
                    fadeIn(0.12f),
                    enableall
                    );
            // The fade-in is queued from the handler's callback, so it starts only once the
            // handler has dealt with hiding the rest of the stage.
            mCommandHandler.uieventHideAll(true, new Runnable() {
                @Override
                public void run() {
                    addAction(action);
                }
            });
        }
    }
}
