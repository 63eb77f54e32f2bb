// Host stand-in for the device's bitmap upload (android.opengl.GLUtils): the bitmap's RGBA texels go to the GPU.
package com.symedex.koodler.host;

import java.nio.ByteBuffer;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements( GLUtils.class )
public class HostGLUtils {
    @Implementation
    protected static void texImage2D( int target, int level, int internalformat, Bitmap bitmap, int border ) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels( argb, 0, width, 0, 0, width, height );
        ByteBuffer rgba = ByteBuffer.allocateDirect( argb.length * 4 );
        for ( int c : argb ) rgba.put( (byte) (c >> 16) ).put( (byte) (c >> 8) ).put( (byte) c ).put( (byte) (c >>> 24) );
        rgba.flip();
        // internalformat is ignored: texels always go up as RGBA unsigned bytes.
        Gdx.gl.glTexImage2D( target, level, GL20.GL_RGBA, width, height, border, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, rgba );
    }
}
