// Host stand-in for the device's GL thread: creates and sizes the surface (libGDX's create and resize), draws frames
// (posted runnables, input, render) on the calling thread, and keeps drawing on the GLSurfaceView thread while a
// lifecycle call that waits for a frame (pause, destroy) runs.
package com.symedex.koodler.host;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.opengl.GLSurfaceView;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import javax.microedition.khronos.opengles.GL10;

public final class GLThreadHost {
    public final AndroidGraphics graphics;
    private final GL10 mGl;

    public GLThreadHost( AndroidApplication app ) {
        graphics = (AndroidGraphics) app.getGraphics();
        Object gpu = HostGpu.create();
        graphics.setGL20( (GL20) gpu );
        mGl = (GL10) gpu;
    }

    public GLThreadHost start() {
        graphics.onSurfaceCreated( mGl, null );
        graphics.onSurfaceChanged( mGl, graphics.getWidth(), graphics.getHeight() );
        return this;
    }

    public void frames( int count ) {
        for ( int i = 0; i < count; i++ ) graphics.onDrawFrame( mGl );
    }

    /** Waits until the real GLSurfaceView thread has run everything queued before now. */
    public void awaitGLThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch( 1 );
        ((GLSurfaceView) graphics.getView()).queueEvent( done::countDown );
        done.await( 10, TimeUnit.SECONDS );
    }

    /**
     * Runs a lifecycle call on this thread while frames are queued to the GLSurfaceView thread, which also runs the
     * pause that libGDX queues there: one GL thread, as on the device.
     */
    public void during( Runnable lifecycleCall ) throws InterruptedException {
        GLSurfaceView view = (GLSurfaceView) graphics.getView();
        Thread drawer = new Thread( () -> {
            while ( !Thread.currentThread().isInterrupted() ) {
                view.queueEvent( () -> graphics.onDrawFrame( mGl ) );
                try { Thread.sleep( 5 ); } catch ( InterruptedException e ) { return; }
            }
        } );
        drawer.start();
        try {
            lifecycleCall.run();
        } finally {
            drawer.interrupt();
            drawer.join();
        }
        awaitGLThread();
    }
}
