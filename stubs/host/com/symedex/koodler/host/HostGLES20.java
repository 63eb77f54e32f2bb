// Host stand-in for the device's GL entry points in android.opengl.GLES20: they reach the same GPU as libGDX.
package com.symedex.koodler.host;

import android.opengl.GLES20;

import com.badlogic.gdx.Gdx;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements( GLES20.class )
public class HostGLES20 extends ShadowGLES20 {
    @Implementation
    protected static void glBindTexture( int target, int texture ) {
        Gdx.gl.glBindTexture( target, texture );
    }
}
