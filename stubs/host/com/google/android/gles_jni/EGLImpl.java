// Host stand-in for the device's EGL (android-all's EGLImpl is native): one display, one config, plain success.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
    private final EGLDisplay mDisplay = new EGLDisplay() {};
    private final EGLConfig mConfig = new EGLConfig() {};
    private EGLContext mContext = EGL_NO_CONTEXT;

    public boolean eglChooseConfig( EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] num ) {
        if ( configs != null && size > 0 ) configs[0] = mConfig;
        // Reports one matching config whatever attribs asks for, unlike real EGL, which counts
        // only the configs that match.
        num[0] = 1;
        return true;
    }
    public boolean eglCopyBuffers( EGLDisplay display, EGLSurface surface, Object pixmap ) { return true; }
    public EGLContext eglCreateContext( EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs ) {
        return mContext = new EGLContextImpl( 1 );
    }
    public EGLSurface eglCreatePbufferSurface( EGLDisplay display, EGLConfig config, int[] attribs ) {
        return new EGLSurface() {};
    }
    public EGLSurface eglCreatePixmapSurface( EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs ) {
        return new EGLSurface() {};
    }
    public EGLSurface eglCreateWindowSurface( EGLDisplay display, EGLConfig config, Object window, int[] attribs ) {
        return new EGLSurface() {};
    }
    public boolean eglDestroyContext( EGLDisplay display, EGLContext context ) { return true; }
    public boolean eglDestroySurface( EGLDisplay display, EGLSurface surface ) { return true; }
    /**
     * Always fails, unlike real EGL, which fills value for a valid attribute.
     */
    public boolean eglGetConfigAttrib( EGLDisplay display, EGLConfig config, int attribute, int[] value ) { return false; }
    public boolean eglGetConfigs( EGLDisplay display, EGLConfig[] configs, int size, int[] num ) {
        return eglChooseConfig( display, null, configs, size, num );
    }
    /**
     * Gives the last created context, not the one made current, since eglMakeCurrent here records
     * nothing.
     */
    public EGLContext eglGetCurrentContext() { return mContext; }
    public EGLDisplay eglGetCurrentDisplay() { return mDisplay; }
    public EGLSurface eglGetCurrentSurface( int readdraw ) { return EGL_NO_SURFACE; }
    public EGLDisplay eglGetDisplay( Object nativeDisplay ) { return mDisplay; }
    public int eglGetError() { return EGL_SUCCESS; }
    public boolean eglInitialize( EGLDisplay display, int[] version ) { return true; }
    public boolean eglMakeCurrent( EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context ) { return true; }
    public boolean eglQueryContext( EGLDisplay display, EGLContext context, int attribute, int[] value ) { return true; }
    public String eglQueryString( EGLDisplay display, int name ) { return ""; }
    public boolean eglQuerySurface( EGLDisplay display, EGLSurface surface, int attribute, int[] value ) { return true; }
    public boolean eglReleaseThread() { return true; }
    public boolean eglSwapBuffers( EGLDisplay display, EGLSurface surface ) { return true; }
    public boolean eglTerminate( EGLDisplay display ) { return true; }
    public boolean eglWaitGL() { return true; }
    public boolean eglWaitNative( int engine, Object bindTarget ) { return true; }
}
