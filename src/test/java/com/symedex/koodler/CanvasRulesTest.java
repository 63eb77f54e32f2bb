/*
 * Checks canvas rules without the running app: Koodler.resize's orientation filter, OverlayStage's
 * exit and back handling, the GL version parsed by SystemInfo, and a frame buffer that ends with
 * null. idle builds dynamic proxies that stand in for libGDX and app interfaces, and it can log
 * the methods called on them. HostGpu supplies a GL that runs on the host, so the stages and
 * textures can be created.
 */
package com.symedex.koodler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.symedex.koodler.host.HostGpu;
import com.symedex.koodler.toolbox.FrameBuffer;

import org.junit.Test;

/**
 * Rules the canvas jobs rest on, without the app: Koodler.resize's orientation rule, OverlayStage's exit and back,
 * the GL version read at start and the frame buffer's attachment.
 */
public class CanvasRulesTest {
    /** An object of the interface whose calls are logged (when log is given) and answer 0, false or null. */
    @SuppressWarnings( "unchecked" )
    static <T> T idle( Class<T> type, List<String> log ) {
        // Every call on the proxy goes through this handler; only equals and hashCode bypass the
        // log.
        return (T) Proxy.newProxyInstance( type.getClassLoader(), new Class<?>[] { type }, ( proxy, method, args ) -> {
            // Identity-based equals and hashCode let a proxy be added to and removed from
            // collections like a normal object.
            if ( method.getName().equals( "equals" ) ) return proxy == args[0];
            if ( method.getName().equals( "hashCode" ) ) return System.identityHashCode( proxy );
            if ( log != null ) log.add( method.getName() );
            Class<?> r = method.getReturnType();
            // For a primitive return type, element 0 of a new one-element array gives the default
            // value, e.g. 0 for int or false for boolean. Object and void returns give null.
            return r.isPrimitive() && r != void.class ? Array.get( Array.newInstance( r, 1 ), 0 ) : null;
        } );
    }

    @Test
    public void resizeTakesOnlySizesOfTheOrientationWithBothSidesChanged() {
        Koodler koodler = new Koodler();
        final int[] ran = { 0 };
        Settings.setLandscape();
        koodler.resize( 960, 540 );
        // The task is set after a size has been accepted, so it waits for the next accepted size.
        koodler.setPostResizeTask( () -> ran[0]++ );
        // A portrait size while the setting is landscape is rejected.
        koodler.resize( 540, 960 );   // portrait while landscape
        // Only the height changed, as when a system bar appears, so this size is rejected too.
        koodler.resize( 960, 500 );   // a system bar: one side unchanged
        assertEquals( "960x540 0", koodler.getWidth() + "x" + koodler.getHeight() + " " + ran[0] );
        koodler.resize( 1280, 720 );
        // The task ran once, at 1280x720, and not again at 1024x600.
        koodler.resize( 1024, 600 );
        assertEquals( "the task runs once, after the first accepted size", "1024x600 1",
                koodler.getWidth() + "x" + koodler.getHeight() + " " + ran[0] );
        Settings.setPortrait();
        koodler.resize( 1280, 720 );
        // Under the portrait setting, the landscape 1280x720 is rejected and 600x1024 is taken.
        koodler.resize( 600, 1024 );
        assertEquals( "600x1024", koodler.getWidth() + "x" + koodler.getHeight() );
    }

    @Test
    public void overlayExitRemovesThenDisposesAndEndsOverlayModeBackReachesItOnlyWhileUp() {
        GdxNativesLoader.load();
        Gdx.gl = Gdx.gl20 = (GL20) HostGpu.create();
        Gdx.graphics = idle( Graphics.class, null );
        Gdx.app = idle( Application.class, null );
        final List<String> log = new ArrayList<>();
        Koodler koodler = new Koodler();
        // The subclass logs the end of overlay mode in place of the real behaviour, so the log
        // shows its place in the order.
        OverlayStage stage = new OverlayStage( new MainScreen( koodler ) {
            @Override public void exitOverlayMode() { log.add( "overlay mode ends" ); }
        } );
        stage.start( idle( OverlayStage.Overlay.class, log ) );
        assertTrue( "back goes to the overlay and no further", koodler.onBackPressed() );
        stage.exit();
        // The second exit adds nothing to the log, because the overlay is already null.
        stage.exit();
        assertEquals( "[addToStage, onBackPressed, removeFromStage, dispose, overlay mode ends]", log.toString() );
        assertFalse( "then back reaches the activity", koodler.onBackPressed() );
    }

    @Test
    public void anyEsVersionCountsAsEsAndEndWithNullKeepsTheAttachment() {
        GdxNativesLoader.load();
        Gdx.app = idle( Application.class, null );
        Gdx.graphics = idle( Graphics.class, null );
        // The only GL answer is glGetString's version text; every other call returns null.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance( GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
                ( proxy, method, args ) -> method.getName().equals( "glGetString" ) ? "OpenGL ES 3.2 V@415.0" : null );
        SystemInfo.init( idle( PlatformToolbox.class, null ) );
        // Text starting with OpenGL ES counts as GLES, and the version is read as 3.2, ignoring
        // the vendor suffix.
        assertEquals( "GLES 3.2", (SystemInfo.isGLES() ? "GLES " : "GL ") + SystemInfo.getGLVersion() );

        Gdx.gl = Gdx.gl20 = (GL20) HostGpu.create();
        FrameBuffer fbo = new FrameBuffer( new Texture( 8, 4, Pixmap.Format.RGBA8888 ) );
        fbo.begin();
        // After end(null), begin and end work again and the texture's width of 8 is still
        // reported.
        fbo.end( null );
        fbo.begin();
        fbo.end();
        assertEquals( 8, fbo.getWidth() );
    }
}
