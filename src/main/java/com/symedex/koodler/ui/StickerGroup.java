/*
 * Holds the stickers placed on the canvas and tracks one active sticker, which hit falls back to
 * when a touch misses every child. Removal disposes each sticker before detaching it.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class StickerGroup extends Group {
    private Sticker mActiveSticker;

    public void addSticker(Sticker sticker) {
        addActor(sticker);
        setActiveSticker(sticker);
    }
    
    // --------------------------------------------------------------------------
    // Disable/Enable Touchable
    public void disableTouchable() {
        setTouchable(Touchable.disabled);
    }

    public void enableTouchable() {
        setTouchable(Touchable.enabled);
    }

    @Override public Actor hit(float x, float y, boolean touchable) {
        Actor actor = super.hit(x, y, touchable);
        // A touch that misses all stickers goes to the active sticker, which may be null, so it
        // can be dragged from anywhere on the group.
        return (actor == null) ? mActiveSticker : actor;
    }

    public void removeSticker(Sticker sticker){
        if (mActiveSticker == sticker) {
            mActiveSticker = null;
        }
        // The active reference is cleared first, then the sticker is disposed and detached.
        sticker.dispose();
        removeActor(sticker);
    }
    
    public void removeStickers(){
        mActiveSticker = null;
        // Every child is cast to Sticker, so the group must hold only stickers.
        for (Actor a: getChildren()) {
            ((Sticker)a).dispose();
        }
        clearChildren();
    }

    public void setActiveSticker(Sticker sticker) {
        mActiveSticker = sticker;
    }
}
