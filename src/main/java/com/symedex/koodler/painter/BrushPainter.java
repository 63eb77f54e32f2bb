/*
 * Implements bind by selecting the native brush painter.
 */
package com.symedex.koodler.painter;

import com.symedex.koodler.jni.JniPainter;

public class BrushPainter extends Painter {
    @Override
    protected void bind() {
        JniPainter.bindBrushPainter();
    }
}
