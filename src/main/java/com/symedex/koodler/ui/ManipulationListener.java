/*
 * Maps touch gestures on an overlay to Manipulatee commands: pan moves it, pinch rotates it, a
 * double tap resets it and zoom scales it. Pinch and zoom report totals measured from the start of
 * the gesture rather than steps. touchDown therefore snapshots the target's scale and rotation,
 * and each update is applied on top of that snapshot.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

class ManipulationListener extends ActorGestureListener {

    private float mInitialScaleX;
    private float mInitialScaleY;
    private float mInitialRotation;

    private final Manipulator.Manipulatee mTarget;
    /**
     * These reusable vectors hold copies of the initial pinch points, so the gesture's own vectors
     * are not changed.
     */
    private final Vector2 pt1 = new Vector2();
    private final Vector2 pt2 = new Vector2();


    ManipulationListener(Manipulator.Manipulatee target) {
        mTarget = target;
    }

    /**
     * Maps a direction to a value from 0 to 4 along a diamond, where each unit is a quarter turn:
     * (1,0) gives 0, (1,1) gives 0.5, (0,1) gives 1, (-1,0) gives 2 and (0,-1) gives 3. This
     * avoids trigonometric functions, though it is not linear in the true angle.
     */
    private float calcDiamondAngle(float x, float y) {
        return (y >= 0 ?
                (x >= 0 ? y / (x + y) : 1 - x / (-x + y)) :
                (x < 0 ? 2 - y / (-x - y) : 3 + x / (x - y)));
    }

    @Override
    public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
        mTarget.handleMoveCmd(deltaX, deltaY);
    }

    @Override
    public void pinch(InputEvent event, Vector2 initialPointer1, Vector2 initialPointer2,
                      Vector2 pointer1, Vector2 pointer2) {
        pt1.set(initialPointer1);
        pt2.set(initialPointer2);

        Actor target = event.getListenerActor();
        // Parent coordinates do not turn with the actor, so the angles are measured in a fixed
        // frame while the actor rotates. Note that pointer1 and pointer2 are converted in place.
        target.localToParentCoordinates(pt1);
        target.localToParentCoordinates(pt2);
        target.localToParentCoordinates(pointer1);
        target.localToParentCoordinates(pointer2);

        float a1 = calcDiamondAngle(pt1.x - pt2.x, pt1.y - pt2.y);
        float a2 = calcDiamondAngle(pointer1.x - pointer2.x, pointer1.y - pointer2.y);

        // Each diamond unit is 90 degrees. For example, a1=0 and a2=0.5 add 45 degrees to the
        // starting rotation. Crossing the 0/4 seam gives a result that differs by exactly 360
        // degrees, which is the same angle.
        mTarget.handleRotateCmd((a2 - a1) * 90 + mInitialRotation);
    }

    @Override
    public void tap(InputEvent event, float x, float y, int count, int button) {
        if (count == 2) {
            mTarget.handleResetCmd();
        }
    }

    @Override
    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Every gesture starts from the target's current state, so pinch and zoom can add to it.
        mInitialScaleX = mTarget.getScaleX();
        mInitialScaleY = mTarget.getScaleY();
        mInitialRotation = mTarget.getRotation();
    }

    @Override
    public void zoom(InputEvent event, float initialDistance, float distance) {
        // Halves the relative change in finger distance. For example, doubling the distance gives
        // (2-1)/2+1=1.5, and halving it gives 0.75.
        float r = (distance / initialDistance - 1) / 2 + 1;
        mTarget.handleScaleCmd(mInitialScaleX * r, mInitialScaleY * r);
    }
}
