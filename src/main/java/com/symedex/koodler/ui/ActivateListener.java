/*
 * Passes only ActivateEvent instances, with the event's target actor, on to the subclass's
 * activated method.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;

public abstract class ActivateListener implements EventListener {
    public abstract void activated(ActivateEvent event, Actor actor);

    @Override
    public boolean handle(Event event) {
        if (event instanceof ActivateEvent)
            activated((ActivateEvent) event, event.getTarget());
        // Returning false leaves the event unmarked as handled.
        return false;
    }

    public static class ActivateEvent extends Event {

    }
}
