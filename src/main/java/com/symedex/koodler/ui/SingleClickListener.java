/*
 * Acts as a click listener that passes only single taps on to onClicked. Once a tap comes within
 * the tap-count interval of the previous one, each further click has its event cancelled.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public abstract class SingleClickListener extends ClickListener {

    //------------
    // Life cycle
    //------------

    public SingleClickListener() {
        // By default, taps less than 0.4 seconds apart count as one multi-tap.
        this(0.4f);
    }

    public SingleClickListener(float interval) {
        super();
        setTapCountInterval(interval);
    }

    //----------
    // Abstract
    //----------

    public abstract void onClicked(InputEvent event, float x, float y);

    //----------------
    // ClickListener
    //----------------

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (getTapCount() < 2) {
            onClicked(event, x, y);
        } else {
            event.cancel();
        }
    }

}
