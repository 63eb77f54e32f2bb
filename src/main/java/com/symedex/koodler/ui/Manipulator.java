/*
 * A table of buttons laid over an overlay image, each forwarding to a Manipulatee. Buttons are
 * created lazily by getters, so setupButtons in a subclass chooses which buttons to create and
 * where to place them. The constructor adds a translucent frame, calls setupButtons, and then
 * sizes itself as multiples of the paste button's size. The rotate and scale buttons turn drag
 * deltas into absolute rotation and scale commands based on the target's current values.
 * moveToImage centres the panel over the target while keeping it inside the stage. fadeIn and
 * fadeOut also switch touchability, so the panel only accepts touches while it is shown.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.Resource;
import com.symedex.koodler.SoundManager;

/**
 * User interface manipulation buttons. This set of buttons displays the actions that can
 * be applied to an overlay image.
 */
public abstract class Manipulator extends Table {
    /**
     * Pixels per inch, used so that drag sensitivity is the same on screens of any density.
     */
    final float ONE_INCH = Koodler.platform().getPixelsPerInch();
    final Manipulatee mTarget;

    private Button mCancel;                      // Cancel button.
    private Button mPin;                         // Pin button.
    private Button mPaste;                       // Paste button.
    private Button mScale;                       // Scale button.
    private Button mRotate;                      // Rotate button.
    private Image mFrame;                        // Manipulator frame.


    public Manipulator(Manipulatee target, float prefWidth, float prefHeight) {
        mTarget = target;

        // Create a frame around the manipulator buttons.
        mFrame = new Image(Resource.instance().getDrawable("manipulator-frame"));
        addActor(mFrame);
        mFrame.setFillParent(true);
        mFrame.setOrigin(getWidth() / 2, getHeight() / 2);
        // The frame is drawn only and never takes touches away from the buttons.
        mFrame.setTouchable(Touchable.disabled);
        mFrame.setColor(1, 1, 1, 0.6f);

        // setupButtons runs inside this constructor, before any subclass constructor body or field
        // initialiser.
        setupButtons();

        // Requires setupButtons to have created the paste button. For example, a 64-pixel button
        // with prefWidth 7.5 and prefHeight 5 gives a 480x320 panel.
        setSize(mPaste.getWidth() * prefWidth, mPaste.getHeight() * prefHeight);
    }

    protected float bound(float min, float max, float x) {
        // Clamps x into the range from min to max. When max is less than min, as on a stage
        // smaller than the panel, min wins.
        return Math.max(min, Math.min(max, x));
    }

    public void fadeIn(float time) {
        clearActions();
        // Cancels a pending fadeOut, and enables child touches only after the fade-in has
        // finished.
        addAction(Actions.sequence(Actions.fadeIn(time), Actions.touchable(Touchable.childrenOnly)));
    }

    public void fadeOut(float time) {
        // after() waits for the current actions to finish. Touch is turned off before the fade
        // starts, so the buttons cannot be tapped while they fade.
        addAction(Actions.after(Actions.sequence(Actions.touchable(Touchable.disabled),
                Actions.fadeOut(time, Interpolation.exp5))));
    }

    /**
     * Each button getter creates its button once and returns the same instance after that, so
     * setupButtons and the size calculation share it.
     */
    protected Button getCancelButton() {
        if (mCancel == null) {
            mCancel = new ActionButton("manipulator-delete",
                    new Runnable() {
                        @Override
                        public void run() {
                            mTarget.handleCancelCmd();
                        }
                    });
        }
        return mCancel;
    }

    protected Button getPasteButton() {
        if (mPaste == null) {
            mPaste = new ActionButton("manipulator-paste",
                    new Runnable() {
                        @Override
                        public void run() {
                            mTarget.handlePasteCmd();
                        }
                    });
        }
        return mPaste;
    }

    protected Button getPinButton() {
        if (mPin == null) {
            // ToggleButton takes the down key first, so this passes pin-down as the down image and
            // pin as the up image.
            mPin = new ToggleButton("manipulator-pin-down", "manipulator-pin") {
                @Override
                void onToggle(boolean pinned) {
                    mTarget.handlePinCmd(pinned);
                }
            };
        }
        return mPin;
    }

    protected Button getRotateButton() {
        if (mRotate == null) {
            // Equal to (45/ONE_INCH) squared. The rotation step grows with the square of the drag
            // distance in each event. For example, with 160 pixels per inch, an 8-pixel step gives
            // 64*0.079, about 5 degrees.
            final float ANGLE_UNIT = 45f / ONE_INCH * (45f / ONE_INCH);

            mRotate = new ManipButton("manipulator-rotate", "manipulator-rotate-down") {
                @Override
                public void handleDragging(InputEvent event, float x, float y, float dx, float dy) {
                    float angle = mTarget.getRotation();
                    float delta = (dx * dx + dy * dy) * ANGLE_UNIT;

                    // The sign of dx+dy sets the direction. A diagonal drag where dx+dy is 0, such
                    // as dx=3 and dy=-3, leaves the rotation unchanged.
                    if (dx + dy > 0) {
                        mTarget.handleRotateCmd(angle + delta);
                    } else if (dx + dy < 0) {
                        mTarget.handleRotateCmd(angle - delta);
                    }
                }
            };
        }
        return mRotate;
    }

    protected Button getScaleButton() {
        if (mScale == null) {
            mScale = new ManipButton("manipulator-scale", "manipulator-scale-down") {
                @Override
                public void handleDragging(InputEvent event, float x, float y, float dx, float dy) {
                    float scaleX = mTarget.getScaleX();
                    float scaleY = mTarget.getScaleY();

                    // Each inch dragged changes the scale by 1 on that axis. Dragging right or up
                    // shrinks the target, and dragging left or down enlarges it.
                    mTarget.handleScaleCmd(scaleX - dx / ONE_INCH, scaleY - dy / ONE_INCH);
            }
            };
        }
        return mScale;
    }

    public void moveToImage() {
        assert getStage() != null;

        // Does nothing when the panel is not on a stage.
        if (getStage() != null) {
            float sw = getStage().getWidth();
            float sh = getStage().getHeight();
            float x = mTarget.getX() + mTarget.getWidth() / 2 - getWidth() / 2;
            float y = mTarget.getY() + mTarget.getHeight() / 2 - getHeight() / 2;

            // Clamps the panel so it stays fully on the stage. For example, on a 1000-pixel-wide
            // stage, a 480-wide panel with centred x=700 is moved to 520.
            setPosition(bound(0, sw - getWidth(), x), bound(0, sh - getHeight(), y));
        }
    }

    protected abstract void setupButtons();

    public interface Manipulatee {
        float getHeight();

        float getRotation();

        float getScaleX();

        float getScaleY();

        float getWidth();

        float getX();

        float getY();

        void handleCancelCmd();

        /**
         * These callbacks mark the start and end of a drag on one of the rotate or scale buttons.
         */
        void handleManipButtonDown(float x, float y);

        // Handle manipulation button actions.
        void handleManipButtonUp(float x, float y);

        void handleMoveCmd(float dx, float dy);

        void handlePasteCmd();

        void handlePinCmd(boolean pin);

        void handleResetCmd();

        void handleRotateCmd(float angle);

        void handleScaleCmd(float scaleX, float scaleY);
    }

    /**
     * Uses the same simple name as the top-level ManipButton, so the anonymous rotate and scale
     * buttons above use this class. It adds a click sound and reports touch down and up to the
     * target.
     */
    public abstract class ManipButton extends com.symedex.koodler.ui.ManipButton {

        public ManipButton(String upKey, String downKey) {
            super(upKey, downKey);
        }

        @Override
        public boolean handleTouchDown(InputEvent event, float x, float y) {
            SoundManager.instance().click();
            mTarget.handleManipButtonDown(x, y);
            return true;
        }

        @Override
        public void handleTouchUp(InputEvent event, float x, float y) {
            mTarget.handleManipButtonUp(x, y);
        }
    }

    public class ActionButton extends ImageButton {

        public ActionButton(String keyUp) {
            this(keyUp, null);
        }

        public ActionButton(String keyUp, final Runnable action) {
            super(Resource.instance().getDrawable(keyUp));
            setName(keyUp);
            // Transform must be enabled for the click pulse to scale the button.
            setTransform(true);     // Scale button when animating.

            // A null action leaves the button with no click handler, so one can be added later
            // with addClickAction.
            if (action != null) {
                addClickAction(action);
            }
        }

        // Use a single click listener.
        public void addClickAction(final Runnable action) {
            assert action != null;

            if (action != null) {
                addListener(new SingleClickListener() {
                    @Override
                    public void onClicked(InputEvent event, float x, float y) {
                        // Only the first pointer triggers the action.
                        if (event.getPointer() == 0) {
                            SoundManager.instance().click();
                            // Cancels the manipulator's own fade actions. The action itself is
                            // passed to the pulse animation on this button and is not run here.
                            Manipulator.this.clearActions();
                            ActionButton.this.addAction(ClickAnimation.lightPulse(action));
                        }
                    }
                });
            }
        }
    }

    /**
     * Toggling button.
     */
    abstract public class ToggleButton extends ClickButton {

        public ToggleButton(String key) {
            this(key, key);
        }

        /**
         * The parameter order is down and then up, the reverse of the superclass.
         */
        public ToggleButton(String down, String up) {
            super(up, down);

            addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Reports the new checked state each time the button fires a change event.
                    onToggle(isChecked());
                }
            });
        }

        @Override
        protected boolean handleClick() {
            return true;
        }

        abstract void onToggle(boolean toggle);
    }
}
