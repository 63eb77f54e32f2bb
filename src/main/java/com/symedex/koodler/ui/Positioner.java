/*
 * An invisible, untouchable actor that only holds a size and position, with the position
 * defaulting to the origin.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class Positioner extends Actor
{
    public Positioner(float w, float h) {
        this(0, 0, w, h);
    }

    public Positioner(float x, float y, float w, float h) {
        super();
        setVisible(false);
        setTouchable(Touchable.disabled);
        setWidth(w);
        setHeight(h);
        setPosition(x, y);
    }
}
