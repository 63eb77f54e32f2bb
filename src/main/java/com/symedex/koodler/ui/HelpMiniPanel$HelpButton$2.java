package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener$ChangeEvent;
import com.symedex.koodler.Koodler;

/**
 * Runs on every checked-state change, including setChecked calls from HelpMiniPanel. The icon is
 * opaque when checked and at 25% alpha when not.
 */
class HelpMiniPanel$HelpButton$2 extends ChangeListener {
    final HelpMiniPanel$HelpButton button;
    final HelpMiniPanel panel;

    HelpMiniPanel$HelpButton$2(HelpMiniPanel$HelpButton button, HelpMiniPanel panel) {
        this.button = button;
        this.panel = panel;
    }

    @Override
    public void changed( ChangeListener$ChangeEvent event, Actor actor ) {
        button.getImage().setColor( 1, 1, 1 , button.isChecked() ? 1 : 0.25f );
        Koodler.instance().showHelps( button.isChecked() );
    }
}
