/*
 * Checks how StateSnapshot.loadFrom reads a saved drawing back. Each test writes JSON text to
 * save/s.json through libGDX's local files and loads it from there. libGDX's files and preferences
 * sit on Robolectric's application, so no app runs. The tests cover the defaults for missing keys,
 * landscape against portrait, tolerance of unknown keys, and a null result for text that cannot be
 * read.
 */
package com.symedex.koodler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules a saved drawing's snapshot is read back by, which decide how a load starts (job 23). */
@RunWith( RobolectricTestRunner.class )
public class FileSnapshotRulesTest {

    /** libGDX's files and preferences on the app's storage, with no app running. */
    static void localGdx() {
        // Gdx.files gets the app's assets and storage. Gdx.app is a dynamic proxy: getType answers
        // Android, getPreferences wraps the SharedPreferences of the given name in mode 0, and
        // every other method answers null.
        Application context = RuntimeEnvironment.getApplication();
        Gdx.files = new DefaultAndroidFiles( context.getAssets(), context, false );
        Gdx.app = (com.badlogic.gdx.Application) Proxy.newProxyInstance( FileSnapshotRulesTest.class.getClassLoader(),
                new Class<?>[] { com.badlogic.gdx.Application.class },
                ( proxy, method, args ) -> method.getName().equals( "getType" ) ? ApplicationType.Android
                        : method.getName().equals( "getPreferences" )
                        ? new AndroidPreferences( context.getSharedPreferences( (String) args[0], 0 ) ) : null );
    }

    @Before
    public void localFiles() {
        localGdx();
        // The 960 by 540 given here comes back as the canvas size of a snapshot that has no canvas
        // keys, as sizeAndOrientation checks.
        Settings.init( false, 960, 540, 960, 540 );
    }

    static StateSnapshot load( String json ) {
        // false means overwrite rather than append, so each call replaces the last file's text
        // completely.
        Gdx.files.local( "save/s.json" ).writeString( json, false );
        return StateSnapshot.loadFrom( "save/s.json" );
    }

    @Test
    public void sizeAndOrientation() {
        // A version 24 file with no size keys takes 960 by 540; width over height makes it
        // landscape.
        StateSnapshot old = load( "{version:24}" );
        assertEquals( 960, old.getCanvasWidth() );
        assertEquals( 540, old.getCanvasHeight() );
        assertTrue( old.isLandscape() );
        assertFalse( load( "{version:32,canvasWidth:540,canvasHeight:960}" ).isLandscape() );
        assertFalse( "square counts as portrait", load( "{version:32,canvasWidth:600,canvasHeight:600}" ).isLandscape() );
    }

    @Test
    public void versionsAndLayers() {
        // With no version key the version reads 2 and there are 3 canvas layers, while the given
        // width is kept.
        StateSnapshot snapshot = load( "{canvasWidth:800,canvasHeight:480}" );
        assertEquals( 2, snapshot.getVersion() );
        assertEquals( 3, snapshot.getNumCanvasLayers() );
        assertEquals( 800, snapshot.getCanvasWidth() );
        assertEquals( 32, load( "{version:32,unknownKey:1}" ).getVersion() );
    }

    @Test
    public void unreadableFilesGiveNoSnapshot() {
        // Both empty text and JSON cut off mid-value give null rather than an exception.
        assertNull( load( "" ) );
        assertNull( load( "{version:" ) );
    }
}
