/*
 * Implements bind with the same native brush painter call as BrushPainter.
 */
package com.symedex.koodler.painter;

import com.symedex.koodler.jni.JniPainter;

public class Eraser extends Painter {
    @Override
    protected void bind() {
        JniPainter.bindBrushPainter();
    }
}
