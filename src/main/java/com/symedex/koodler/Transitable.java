/*
 * Lets a screen install transition actions and step them per frame.
 */
package com.symedex.koodler;

import com.badlogic.gdx.scenes.scene2d.Action;

public interface Transitable {
    void setTransition(Action exitAction, Action enterAction);
    void transit(float delta);
}
