/*
 * Draws a marker of two concentric circles and a short radial line, and drives a list of cloners.
 * Each update steps every registered cloner, and removing the last cloner removes this actor from
 * its parent.
 */
package com.symedex.koodler.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.symedex.koodler.CommandHandler;

import java.util.LinkedList;
import java.util.List;

public class CloningSource extends DrawAdaptor {
  private final List<Cloner> mCloners = new LinkedList<Cloner>();

  public CloningSource(float x, float y, CommandHandler cmdHandler) {
    super(x, y, cmdHandler);
  }

  public void addCloner(Cloner cloner) {
    mCloners.add(cloner);
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    predraw();

    // The sprite batch is ended before the shape renderer begins and restarted afterward, because
    // the two cannot draw at once.
    batch.end();

    final float x = getX();
    final float y = getY();
    final float r1 = getPrefWidth();
    final float r2 = getPrefWidth() * 1.25f;
    mRenderer.setProjectionMatrix(batch.getProjectionMatrix());
    mRenderer.setTransformMatrix(batch.getTransformMatrix());
    mRenderer.begin(ShapeType.Line);

    mRenderer.setColor(.2f, .4f, .2f, .5f);
    mRenderer.circle(x, y, r1, 64);
    mRenderer.setColor(.2f, .6f, .2f, .5f);
    mRenderer.circle(x, y, r2, 64);
    // Radial tick from half to full outer radius. With a preferred width of 40, r2 is 50 and the
    // line runs from x+25 to x+50.
    mRenderer.line(x+r2*.5f, y, x+r2, y);

    mRenderer.end();

    batch.begin();
    super.draw(batch, parentAlpha);
  }

  @Override
  protected void update(float dt, float parentAlpha, float parentX) {
    for(Cloner cloner : mCloners) {
      cloner.update();
    }
  }

  public void removeCloner(Cloner cloner) {
    if(mCloners.remove(cloner)) {
      if(mCloners.isEmpty()) {
        remove();
      }
    } else {
      assert false; // fail to remove 
    }
  }
}
