/*
 * Hides and shows a small panel by fading it, with touch turned off while it is hidden or fading
 * out. An eventful show waits 0.8 seconds before fading in. Both methods clear earlier actions, so
 * the most recent call decides the result.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public abstract class MiniPanel extends BasePanel implements Hidable {
    @Override
    public void hide() {
        clearActions();
        // Touch is disabled before the fade, so a panel that is fading out cannot be tapped.
        addAction(Actions.sequence(Actions.touchable(Touchable.disabled), Actions.fadeOut(0.1f)));
    }

    @Override
    public void show() {
        show(false);
    }

    public void show(boolean eventful) {
        clearActions();
        // Child touches are enabled only after the fade-in has finished.
        addAction(Actions.sequence(Actions.delay(eventful ? 0.8f : 0.0f), Actions.fadeIn(0.4f),
                Actions.touchable(Touchable.childrenOnly)));
    }
}
