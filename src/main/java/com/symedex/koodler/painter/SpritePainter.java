/*
 * Painter that binds the native sprite painter and picks its sprite by name.
 */
package com.symedex.koodler.painter;

import com.symedex.koodler.jni.JniPainter;

public class SpritePainter extends Painter {
  @Override
  protected void bind() {
    JniPainter.bindSpritePainter();
  }

  public void setSprite(String spriteName) {
    JniPainter.setSprite(spriteName);
  }
}
