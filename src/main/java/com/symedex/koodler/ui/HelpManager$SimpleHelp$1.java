package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Any touch on a simple help dismisses every shown help.
 */
class HelpManager$SimpleHelp$1 extends InputListener {
    final HelpManager$SimpleHelp help;

    HelpManager$SimpleHelp$1(HelpManager$SimpleHelp help) {
        super();
        this.help = help;
    }

    @Override
    public boolean touchDown( InputEvent event, float x, float y, int pointer, int button ) {
        help.onTouchDown();
        event.cancel(); // prevent forwarding the event
        return true;
    }
}
