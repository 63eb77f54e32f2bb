package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symedex.koodler.SoundManager;
import com.symedex.koodler.SoundManager$SoundType;

/**
 * Only plays the click sound. The checked state and the help display are handled by the change
 * listener.
 */
class HelpMiniPanel$HelpButton$1 extends ClickListener {
    final HelpMiniPanel$HelpButton button;
    final HelpMiniPanel panel;

    HelpMiniPanel$HelpButton$1(HelpMiniPanel$HelpButton button, HelpMiniPanel panel) {
        this.button = button;
        this.panel = panel;
    }

    @Override
    public void clicked( InputEvent event, float x, float y ) {
        SoundManager.instance().click( SoundManager$SoundType.LONG_CLICK );
    }
}
