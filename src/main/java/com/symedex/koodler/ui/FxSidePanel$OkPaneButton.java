package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.symedex.koodler.Resource;
import com.symedex.koodler.SoundManager;

/**
 * The ok or cancel button of the side panel; subclasses supply the action.
 */
abstract class FxSidePanel$OkPaneButton extends ImageButton {
    
    public FxSidePanel$OkPaneButton(final FxSidePanel sidePanel, String name) {
        super(Resource.instance().getDrawable(name));
        
        setName(name);
        setTransform(true);
        // Transform and a centred origin let the click animation scale the button around its
        // middle.
        setOrigin(getPrefWidth()*0.5f, getPrefHeight()*0.5f);
        
        final Runnable clickHandler = new Runnable() {
            @Override public void run() {
                handleClick();
                // The pane becomes touchable again only after the action has run.
                sidePanel.mOkPane.setTouchable(Touchable.enabled);
            }
        };
        
        // the ok pane stays untouchable until the click animation has run the handler
        addListener(new SingleClickListener() {
            @Override public void onClicked(InputEvent event, float x, float y) {
                // Disabling the whole pane stops ok and cancel from both firing while one is
                // animating.
                sidePanel.mOkPane.setTouchable(Touchable.disabled);
                SoundManager.instance().click();
                addAction(ClickAnimation.action3(clickHandler));
            }
        });
    }
    
    protected abstract void handleClick();
}
