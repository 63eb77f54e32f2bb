/*
 * A button with up and down drawables that turns first-pointer touches into callbacks for
 * subclasses: drag deltas, touch down, touch up and double tap. Its listener stores the last
 * pointer position, so each drag reports the change since the previous event. The listener also
 * keeps the button checked while it is held. Only handleDragging must be overridden; the other
 * hooks default to doing nothing, or to accepting the touch.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symedex.koodler.Resource;

abstract class ManipButton extends Button {

    public ManipButton(String keyUp, String keyDown) {
        // The down drawable is used for both the pressed and the checked image, so the checked
        // state looks pressed.
        super(Resource.instance().getDrawable(keyUp),
                Resource.instance().getDrawable(keyDown),
                Resource.instance().getDrawable(keyDown));

        addListener(new ManipListener());
    }

    abstract public void handleDragging(InputEvent event, float x, float y, float dx, float dy);

    public void handleDoubleTaps(InputEvent event, float x, float y) {
    }

    public void handleTouchUp(InputEvent event, float x, float y) {
    }

    public boolean handleTouchDown(InputEvent event, float x, float y) {
        // Returning false rejects the touch, which stops the drag and touch-up callbacks for that
        // gesture.
        return true;
    }

    public class ManipListener extends ClickListener {
        protected float mPrevX;                      // Previous x position.
        protected float mPrevY;                      // Previous y position.

        @Override
        public void clicked(InputEvent event, float x, float y) {
            // Tap counting comes from ClickListener, which counts consecutive taps within its tap
            // interval.
            if (getTapCount() == 2) {
                ManipButton.this.handleDoubleTaps(event, x, y);
            }
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Acts only on the first pointer, and only when ClickListener itself accepts the
            // press.
            if (super.touchDown(event, x, y, pointer, button) && pointer == 0) {
                mPrevX = x;
                mPrevY = y;
                // When the subclass declines, the button stays unchecked and the listener receives
                // no further events for this touch.
                if (ManipButton.this.handleTouchDown(event, x, y)) {
                    ((Button) event.getListenerActor()).setChecked(true);
                    return true;
                }
                return false;
            }

            return false;
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            if (pointer == 0) {
                // The deltas are taken from the previous event. For example, a move from (10,20)
                // to (13,18) reports dx=3 and dy=-2.
                ManipButton.this.handleDragging(event, x, y, x - mPrevX, y - mPrevY);
                mPrevX = x;
                mPrevY = y;
            }

            // Passing the event on keeps ClickListener's pressed and over tracking up to date.
            super.touchDragged(event, x, y, pointer);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // The button is unchecked before the subclass callback runs.
            if (pointer == 0) {
                ((Button) event.getListenerActor()).setChecked(false);
                ManipButton.this.handleTouchUp(event, x, y);
            }

            super.touchUp(event, x, y, pointer, button);
        }
    }
}
