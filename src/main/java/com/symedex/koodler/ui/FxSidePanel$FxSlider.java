package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.symedex.koodler.Resource;
import com.symedex.koodler.Settings;

/**
 * A slider that reruns its option's effect, either on every change or only on release.
 */
class FxSidePanel$FxSlider extends Slider {

    public FxSidePanel$FxSlider(final FxSidePanel sidePanel, final FxSidePanel$FxButton button, float lower, float upper, int numSteps, float center) {
        this(sidePanel, button, lower, upper, numSteps, center, true);
    }
    
    public FxSidePanel$FxSlider(final FxSidePanel sidePanel, final FxSidePanel$FxButton button, float lower, float upper, int numSteps, float center, boolean realtime) {
        // The step is the range divided by numSteps, for example (2 - -1)/30 = 0.1.
        super(
            lower, 
            upper, 
            (upper-lower)/numSteps, 
            false, 
            new Slider.SliderStyle(
                Resource.instance().getDrawable("slider-bg"),
                Resource.instance().getDrawable("slider-knob")));
        
        // The value is set before the listeners are added, so the initial value triggers no effect
        // while no snapshot exists yet.
        setValue(center);
        addListener(new ChangeListener() {
           @Override public void changed(ChangeEvent event, Actor actor) {
               // A realtime slider reruns the effect on every value change during a drag.
               if (realtime) {
                   button.updateFx();
               }
           }
        });

        // the panel is hidden while dragging; non-realtime effects are applied on release
        addListener(new InputListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int buttonIndex) {
                sidePanel.hidePanel();
                // Returning true claims the touch, so touchUp is delivered to this listener.
                return true;
            }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int buttonIndex) {
                if (!realtime) {
                    button.updateFx();
                }
                sidePanel.showPanel();
            }
        });
    }
    
    /**
     * This width is the same third of the landscape full height that the slider table is offset
     * by.
     */
    @Override public float getPrefWidth() {
        return Settings.getLandscapeFullHeight()/3;
    }
}
