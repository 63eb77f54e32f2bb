/*
 * On-canvas handle for a clone target that is paired with a CloningSource. Construction registers
 * the handle with its source and creates a native cloner in Painter, keeping its handle. Every
 * move pushes the source position, this position and the angle to that native cloner. draw
 * overlays a translucent red circle with a direction tick. delete unregisters from both the source
 * and Painter.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.symedex.koodler.CommandHandler;
import com.symedex.koodler.painter.Painter;

public class Cloner extends DrawAdaptor {

    protected CloningSource mSource;
    /**
     * Returned by Painter.addCloner, then passed to updateCloner and removeCloner.
     */
    private long mClonerId; // native cloner handle

    public Cloner(float x, float y, float theta, CloningSource source, CommandHandler ch) {
        super(x, y, theta, ch);
        mSource = source;
        mSource.addCloner(this);
        mClonerId = Painter.addCloner(
                mSource.getPositioner().getX(), mSource.getPositioner().getY(),
                x, y, theta);
    }

    //---------------------------------------------------------------------------------------------
    @Override
    protected void delete() {
        super.delete();
        mSource.removeCloner(this);
        Painter.removeCloner(mClonerId);
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public void draw(Batch batch, float parentAlpha) {
        predraw();
        // The batch is ended before the ShapeRenderer begins and restarted before super.draw,
        // which draws through the batch.
        batch.end();
        // Draw cloner circle
        final float x = getX(), y = getY();
        // The radius is 1.25 times the move handle's width; mTheta is read in degrees.
        final float r = 1.25f*mMove.getWidth();
        final float dy = (float)Math.sin((Math.PI/180)*mTheta);
        final float dx = (float)Math.cos((Math.PI/180)*mTheta);
        // Matrices are copied from the batch so the circle is drawn in the same space as the rest
        // of the handle.
        mRenderer.setProjectionMatrix(batch.getProjectionMatrix());
        mRenderer.setTransformMatrix(batch.getTransformMatrix());
        mRenderer.setColor(0.6f, 0.2f, 0.2f, 0.5f);
        mRenderer.begin(ShapeRenderer.ShapeType.Line);
        mRenderer.circle(x, y, r, 64);
        // The tick runs from half the radius to the full radius along the angle. With mTheta 90 it
        // goes from (x, y + 0.5r) to (x, y + r).
        mRenderer.line(x + 0.5f*r*dx, y + 0.5f*r*dy, x + r*dx, y + r*dy);
        mRenderer.end();
        batch.begin();
        super.draw(batch, parentAlpha);
    }

    //---------------------------------------------------------------------------------------------
    public void update() {
        final float cx = mSource.getPositioner().getX();
        final float cy = mSource.getPositioner().getY();
        final float ox = this.getPositioner().getX();
        final float oy = this.getPositioner().getY();
        // Sends the current source position, this cloner's position and mTheta to the native
        // cloner.
        Painter.updateCloner(mClonerId, cx, cy, ox, oy, mTheta);
    }

    //---------------------------------------------------------------------------------------------
    @Override
    protected void update(float x, float y, float theta) {
        super.update(x, y, theta);
        // Runs after super.update so the positions and angle sent to Painter are the new ones.
        update();
    }

}
