/*
 * A draw adaptor whose position and angle are mirrored into the painter as a reflector. The
 * reflector is registered on construction, updated on every update call and removed on delete, all
 * through the stored id. It draws as a faint line through its position at its angle, with the base
 * adaptor drawn on top.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.symedex.koodler.CommandHandler;
import com.symedex.koodler.painter.Painter;

public class Reflector extends DrawAdaptor
{
    private long mReflectorId;

    public Reflector(float x, float y, float theta, CommandHandler cmdhandler) {
        super(x, y, theta, cmdhandler);
        mReflectorId = Painter.addReflector(x, y, theta);
    }

    @Override
    protected void delete() {
        super.delete();
        Painter.removeReflector(mReflectorId);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        predraw();
        // The batch is ended so the shape renderer can draw, then started again before the base
        // draw.
        batch.end();
        Stage s = getStage();
        // Using the larger stage side as the length from the centre makes the line long enough to
        // reach past the stage edges in both directions.
        float length = Math.max(s.getWidth(), s.getHeight());
        float mx = getX();
        float my = getY();
        // degrees to radians
        float sintheta = (float)Math.sin(mTheta * 0.017453292519943295);
        float costheta = (float)Math.cos(mTheta * 0.017453292519943295);
        mRenderer.setColor(0.5f, 0.5f, 0.2f, 0.1f);
        mRenderer.begin(ShapeRenderer.ShapeType.Line);
        // For theta 90, sin is 1 and cos is 0, so the line runs vertically from (mx, my+length) to
        // (mx, my-length).
        mRenderer.line(length * costheta + mx, length * sintheta + my,
                mx - length * costheta, my - length * sintheta);
        mRenderer.end();
        batch.begin();
        super.draw(batch, parentAlpha);
    }

    @Override
    protected void update(float x, float y, float theta) {
        super.update(x,y,theta);
        Painter.updateReflector(mReflectorId, x, y, theta);
    }
}
