/*
 * Base for panels that slide between a hidden and a shown position, which subclasses supply as
 * abstract coordinates. hide() plays a swing-in move and then makes the panel invisible. show()
 * first removes any hide slide that is still running, then makes the panel visible and slides it
 * in. The hide slide is kept in a field so that show() can cancel it. fadeIn and fadeOut change
 * alpha, and isHit tests a point against the panel bounds with a touch margin.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.symedex.koodler.Koodler;

public abstract class MainPanel extends BasePanel implements Hidable {
    protected abstract float getHideX();

    protected abstract float getHideY();

    protected abstract float getShowX();

    protected abstract float getShowY();

    /** The last hide slide; not pooled, so it is never another action once it has ended. */
    private SequenceAction mHideSlide;

    @Override
    public void hide() {
        // Skips the slide only when the panel is already invisible and parked at the hide
        // position.
        if (isVisible() || getX() != getHideX() || getY() != getHideY()) {
            mHideSlide = new SequenceAction(Actions.moveTo(getHideX(), getHideY(), 0.45f, Interpolation.swingIn),
                    Actions.visible(false));
            addAction(mHideSlide);
        }
    }

    public boolean isHit(float x, float y) {
        // Converts the stage point into panel-local coordinates, so the bounds check can start
        // from zero.
        Vector2 relCoords = stageToLocalCoordinates(new Vector2(x, y));
        // The margin is one-eighth of an inch. For example, 160 pixels per inch gives 20 pixels on
        // each side.
        float h = Koodler.platform().getPixelsPerInch() / 8;
        return relCoords.x >= -h && relCoords.x <= getPrefWidth() + h &&
                relCoords.y >= -h && relCoords.y <= getPrefHeight() + h;
    }

    @Override
    public void show() {
        // A hide slide still running would end after this one and hide the panel again.
        removeAction(mHideSlide);
        // Slides only when the panel is not already visible at the show position.
        if (!isVisible() || getX() != getShowX() || getY() != getShowY()) {
            addAction(Actions.sequence(Actions.visible(true),
                    Actions.moveTo(getShowX(), getShowY(), 0.35f, Interpolation.swingOut)));
        }
    }

    public void fadeIn(float duration) {
        // The delay and the visible(true) step come before the alpha animation. Other actions are
        // not cleared here.
        addAction(Actions.sequence(Actions.delay(0.8f), Actions.visible(true),
                Actions.alpha(1f, duration, Interpolation.pow2Out)));
    }

    public void fadeOut(float duration) {
        // Clears pending actions so that a queued fadeIn or slide cannot make the panel visible
        // again after it fades out.
        clearActions();
        addAction(Actions.sequence(Actions.alpha(0f, duration, Interpolation.pow2Out), Actions.visible(false)));
    }
}
