// Host stand-in for the device's EGL context (android-all's one is native). The GPU stand-in is handed to libGDX
// directly, so no GL comes from here.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl( long context ) {
        mEGLContext = context;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
