// Host stand-in for the device's GPU: one object answering libGDX's GL20 and javax's GL10. Fresh handles for each
// created object, shaders compile and link, framebuffers are complete, RGBA textures keep their texels and
// glReadPixels reads them back from the framebuffer they are attached to; everything else is a plain default.
package com.symedex.koodler.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.badlogic.gdx.graphics.GL20;

import javax.microedition.khronos.opengles.GL10;

public final class HostGpu implements InvocationHandler {
    private final AtomicInteger mHandles = new AtomicInteger();
    private final Map<Integer, Object[]> mTexels = new HashMap<>(); // handle -> { width, height, RGBA rows }
    private final Map<Integer, Integer> mAttached = new HashMap<>(); // framebuffer -> texture
    private int mTexture, mFramebuffer;

    public static Object create() {
        return Proxy.newProxyInstance( HostGpu.class.getClassLoader(), new Class<?>[] { GL20.class, GL10.class },
                new HostGpu() );
    }

    @Override
    public Object invoke( Object proxy, Method method, Object[] args ) {
        switch ( method.getName() ) {
            case "glCreateShader": case "glCreateProgram": case "glGenTexture": case "glGenBuffer":
            case "glGenFramebuffer": case "glGenRenderbuffer":
                return mHandles.incrementAndGet();
            case "glGenTextures": case "glGenBuffers": case "glGenFramebuffers": case "glGenRenderbuffers":
                if ( args[1] instanceof IntBuffer ) {
                    IntBuffer handles = (IntBuffer) args[1];
                    for ( int i = 0; i < (Integer) args[0]; i++ ) handles.put( handles.position() + i, mHandles.incrementAndGet() );
                } else {
                    for ( int i = 0; i < (Integer) args[0]; i++ ) ((int[]) args[1])[(Integer) args[2] + i] = mHandles.incrementAndGet();
                }
                return null;
            case "glGetShaderiv": case "glGetProgramiv": {
                int pname = (Integer) args[1];
                // Shaders always compile and programs always link here, and any other parameter
                // reads as zero, unlike a real driver.
                answer( args[2], pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0 );
                return null;
            }
            case "glGetIntegerv":
                // Only GL_MAX_TEXTURE_SIZE gets a value; every other integer query answers zero.
                answer( args[1], (Integer) args[0] == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : 0 );
                return null;
            case "glCheckFramebufferStatus":
                return GL20.GL_FRAMEBUFFER_COMPLETE;
            case "glGetString":
                return (Integer) args[0] == GL20.GL_VERSION ? "OpenGL ES 2.0 host" : "";
            case "glBindTexture":
                mTexture = (Integer) args[1];
                return null;
            case "glTexImage2D":
                if ( (Integer) args[1] != 0 ) return null;
                mTexels.remove( mTexture );
                // Only RGBA unsigned-byte buffer uploads keep texels; other uploads leave the
                // texture with nothing to read back.
                if ( args[8] instanceof ByteBuffer && (Integer) args[6] == GL20.GL_RGBA && (Integer) args[7] == GL20.GL_UNSIGNED_BYTE ) {
                    ByteBuffer texels = ByteBuffer.allocate( (Integer) args[3] * (Integer) args[4] * 4 );
                    ByteBuffer from = ((ByteBuffer) args[8]).duplicate();
                    from.limit( Math.min( from.limit(), from.position() + texels.capacity() ) );
                    mTexels.put( mTexture, new Object[] { args[3], args[4], texels.put( from ) } );
                }
                return null;
            case "glBindFramebuffer":
                mFramebuffer = (Integer) args[1];
                return null;
            case "glFramebufferTexture2D":
                mAttached.put( mFramebuffer, (Integer) args[3] );
                return null;
            case "glReadPixels": {
                Object[] texture = mTexels.get( mAttached.get( mFramebuffer ) );
                if ( texture == null ) return null;
                int x = (Integer) args[0], y = (Integer) args[1], width = (Integer) args[2], texW = (Integer) texture[0];
                ByteBuffer to = (ByteBuffer) args[6], from = (ByteBuffer) texture[2];
                for ( int row = 0; row < (Integer) args[3] && y + row < (Integer) texture[1]; row++ )
                    for ( int i = 0; i < Math.min( width, texW - x ) * 4; i++ )
                        to.put( to.position() + row * width * 4 + i, from.get( ((y + row) * texW + x) * 4 + i ) );
                return null;
            }
            case "hashCode":
                return System.identityHashCode( proxy );
            case "equals":
                return proxy == args[0];
        }
        // Every other call does nothing and returns a default, so glGetError always gives zero.
        Class<?> type = method.getReturnType();
        if ( type == String.class ) return "";
        if ( type == boolean.class ) return false;
        if ( type == int.class ) return 0;
        if ( type == float.class ) return 0f;
        if ( type == long.class ) return 0L;
        return null;
    }

    private static void answer( Object params, int value ) {
        if ( params instanceof IntBuffer ) ((IntBuffer) params).put( ((IntBuffer) params).position(), value );
        else ((int[]) params)[0] = value;
    }
}
