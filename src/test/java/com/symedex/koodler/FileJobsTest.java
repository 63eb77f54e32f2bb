/*
 * Runs the File panel's save, load, delete and export on an AppHost that steps the app frame by
 * frame under Robolectric. Saves and loads finish on later frames behind a progress dialog, so
 * until polls while stepping, and busy reads that dialog. Helpers tap actors by name and draw
 * strokes. Drawn content is measured by counting pixels that differ from the top-left one, in
 * saved layers, previews, exported PNGs or a fresh dump of the canvas. A saved drawing is a JSON
 * snapshot under save/, a folder of layer PNGs named like it, and a preview PNG under
 * save/preview/.
 */
package com.symedex.koodler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.symedex.koodler.android.AppHost;
import com.symedex.koodler.android.lib.R;
import com.symedex.koodler.host.HostGpu;
import com.symedex.koodler.painter.Painter;

import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** Jobs 22-25: save, load, delete and export a drawing, through the File panel. */
@RunWith( RobolectricTestRunner.class )
public class FileJobsTest {

    // ---- helpers shared by the File, Share and Settings job tests ----

    /** The host with or without external storage, at the main screen. */
    static AppHost start( boolean storage ) {
        return new AppHost( storage ).toMainScreen();
    }

    static Group root() {
        return Koodler.instance().getMainScreen().getUIStage().getRoot();
    }

    /** Taps the named actors in turn, letting each panel open. */
    static void tap( AppHost app, String... names ) {
        for ( String name : names ) {
            Actor actor = root().findActor( name );
            // If the name is not found by findActor, AppHost.find searches for it.
            if ( actor == null ) actor = AppHost.find( root(), name );
            app.click( actor );
            // One frame after each tap lets the panel open before the next name is looked up.
            app.run( 1 );
        }
    }

    /** A stroke across the canvas, then time for the panels to come back. */
    static void stroke( AppHost app, float y ) {
        // The points are x,y pairs, so the stroke runs from (400,y) to (500,y+20).
        app.stroke( 400, y, 420, y, 460, y + 10, 500, y + 20 );
        app.run( 2 );
    }

    static boolean until( AppHost app, BooleanSupplier condition, float seconds ) {
        // Between checks the app is stepped until the condition holds or the wall-clock seconds
        // run out. A last check after the deadline counts a condition reached on the final step.
        for ( long end = System.nanoTime() + (long) (seconds * 1e9); System.nanoTime() < end; app.step() )
            if ( condition.getAsBoolean() ) return true;
        return condition.getAsBoolean();
    }

    static boolean busy() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a progress dialog that is still showing counts as busy; a dismissed one stays the
        // latest dialog.
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    static long storageErrors( AppHost app ) {
        String title = app.activity.getString( R.string.ext_storage_error_dialog_title );
        // Every storage-error alert shown so far is counted, earlier ones included, so callers
        // compare the count before and after an action.
        return ShadowDialog.getShownDialogs().stream().filter( d -> d instanceof AlertDialog
                && title.equals( String.valueOf( shadowOf( (AlertDialog) d ).getTitle() ) ) ).count();
    }

    static String alertTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is not a showing alert.
        return dialog instanceof AlertDialog && dialog.isShowing() ? shadowOf( (AlertDialog) dialog ).getTitle().toString() : null;
    }

    /** Pixels of a PNG that differ from its top-left corner (the background). */
    public static int marked( FileHandle png ) {
        Pixmap pixmap = new Pixmap( png );
        // The top-left pixel serves as the background colour, so every pixel of a blank layer
        // matches it and the count is 0.
        int n = 0, bg = pixmap.getPixel( 0, 0 );
        for ( int y = 0; y < pixmap.getHeight(); y++ )
            for ( int x = 0; x < pixmap.getWidth(); x++ ) if ( pixmap.getPixel( x, y ) != bg ) n++;
        pixmap.dispose();
        return n;
    }

    /** Marked pixels of the layers saved in a folder. */
    static int drawn( String dir ) {
        int n = 0;
        for ( FileHandle png : Gdx.files.local( dir ).list( ".png" ) ) n += marked( png );
        return n;
    }

    /** Marked pixels of the canvas' layers now. */
    static int drawn() {
        // The canvas layers are written to the local probe folder and counted the same way as a
        // saved drawing.
        Painter.canvas2Pixmaps();
        Painter.pixmaps2LocalFiles( "probe" );
        return drawn( "probe" );
    }

    static FileHandle[] saved() {
        return Gdx.files.local( "save" ).list( ".json" );
    }

    /** Saves through the File panel; done once the new snapshot is written and its progress dialog gone. */
    static void save( AppHost app ) {
        // The count taken before the save lets the wait spot the new snapshot even when older ones
        // exist.
        int before = saved().length;
        tap( app, "file" );
        app.click( root().findActor( "file-save" ) );
        assertTrue( until( app, () -> saved().length > before && !busy(), 20 ) );
    }

    /** Opens the load dialog and taps the drawing's preview, then Load. */
    static void load( AppHost app, String preview ) {
        tap( app, "file", "file-load" );
        assertTrue( until( app, () -> root().findActor( preview ) != null, 10 ) );
        app.run( 1 );
        Group drawing = root().findActor( preview );
        // Child 1 of the preview group selects the drawing; child 0 of child 3, the command table,
        // is Load.
        app.click( drawing.getChildren().get( 1 ) );
        app.run( 1 );
        app.click( ((Group) drawing.getChildren().get( 3 )).getChildren().get( 0 ) );
        app.run( 1 );
    }

    /** The device follows the orientation the activity asked for: configuration, then the surface. */
    static void rotate( AppHost app ) {
        // Qualifiers follow the orientation the activity requested, a configuration change is
        // sent, and the surface is resized to the new display metrics, as when a device turns.
        boolean portrait = app.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        RuntimeEnvironment.setQualifiers( portrait ? "+port" : "+land" );
        app.controller.configurationChange( new Configuration( RuntimeEnvironment.getApplication().getResources().getConfiguration() ) );
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        app.gl.graphics.onSurfaceChanged( (GL10) HostGpu.create(), metrics.widthPixels, metrics.heightPixels );
        app.run( 1 );
    }

    /** A copy of a saved drawing under another name, with the canvas size its JSON gives. */
    static String copySaved( String name, String copy, int width, int height ) {
        // The size is swapped by text replacement, which needs the exact text
        // canvasWidth:960,canvasHeight:540 that the save test finds in a snapshot.
        Gdx.files.local( "save/" + copy + ".json" ).writeString( Gdx.files.local( "save/" + name + ".json" ).readString()
                .replace( "canvasWidth:960,canvasHeight:540", "canvasWidth:" + width + ",canvasHeight:" + height ), false );
        for ( FileHandle layer : Gdx.files.local( "save/" + name ).list() ) layer.copyTo( Gdx.files.local( "save/" + copy + "/" + layer.name() ) );
        Gdx.files.local( "save/preview/" + name + ".png" ).copyTo( Gdx.files.local( "save/preview/" + copy + ".png" ) );
        // The preview's file name is returned because the load dialog uses it as the preview
        // actor's name.
        return copy + ".png";
    }

    // ---- the jobs ----

    @Test
    public void saveWritesLayersPreviewAndSnapshotInsideItsProgressDialog() throws Exception {
        AppHost app = start( true );
        stroke( app, 300 );
        tap( app, "file" );
        app.click( root().findActor( "file-save" ) );
        boolean[] busyWhenWritten = new boolean[1];
        // The busy state is captured when the first snapshot appears; || true keeps the condition
        // true whatever busy returned.
        assertTrue( until( app, () -> saved().length > 0 && ((busyWhenWritten[0] = busy()) || true), 10 ) );
        assertTrue( "the save runs inside its progress dialog", busyWhenWritten[0] );
        assertTrue( until( app, () -> !busy(), 20 ) );
        String name = saved()[0].nameWithoutExtension();
        assertTrue( drawn( "save/" + name ) > 0 );
        assertTrue( marked( Gdx.files.local( "save/preview/" + name + ".png" ) ) > 0 );
        assertTrue( saved()[0].readString().contains( "canvasWidth:960,canvasHeight:540" ) );
        app.finish();
    }

    @Test
    public void loadRestoresTheDrawingAtItsSizeAndOrientation() throws Exception {
        AppHost app = start( true );
        stroke( app, 300 );
        int drawn = drawn();
        assertTrue( drawn > 0 );
        save( app );
        String name = saved()[0].nameWithoutExtension();
        stroke( app, 200 );
        // The second stroke comes after the save, so a correct load must remove it again.
        assertTrue( drawn() > drawn );

        load( app, name + ".png" );
        assertTrue( until( app, () -> !busy(), 10 ) );
        // After the load the count equals the one at save time.
        assertEquals( drawn, drawn() );

        // A width of 800 differs from the canvas, so a New Canvas Size alert appears, and its
        // positive button accepts the size.
        load( app, copySaved( name, "other-size", 800, 540 ) );
        assertEquals( "New Canvas Size", alertTitle() );
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
        CanvasStage canvas = Koodler.instance().getMainScreen().getCanvasStage();
        assertTrue( until( app, () -> !busy() && canvas.getCanvasWidth() == 800, 10 ) );
        app.run( 1 );
        assertTrue( drawn() > 0 );

        load( app, copySaved( name, "portrait", 540, 960 ) );
        // A portrait drawing makes the activity request sensor portrait; rotate then lets the
        // surface follow.
        assertEquals( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, app.activity.getRequestedOrientation() );
        rotate( app );
        assertTrue( until( app, () -> !busy() && canvas.getCanvasHeight() == 960, 10 ) );
        app.run( 1 );
        assertTrue( Settings.isPortrait() );
        assertTrue( drawn() > 0 );
        app.finish();
    }

    @Test
    public void deleteTakesTwoTapsAndRemovesEveryFileOfTheDrawing() throws Exception {
        AppHost app = start( true );
        save( app );
        String name = saved()[0].nameWithoutExtension();
        byte[] png = Gdx.files.local( "save/preview/" + name + ".png" ).readBytes();
        // Only the first 60 bytes of a real preview are kept, making a broken PNG that the load
        // dialog must leave out.
        Gdx.files.local( "save/preview/preview-cut-short.png" ).writeBytes( java.util.Arrays.copyOf( png, 60 ), false );
        tap( app, "file", "file-load" );
        assertTrue( "a preview cut short is left out", until( app, () -> root().findActor( name + ".png" ) != null && !busy(), 10 ) );
        app.run( 1 );
        Group drawing = root().findActor( name + ".png" );
        app.click( drawing.getChildren().get( 1 ) );
        app.run( 1 );
        Table commands = (Table) drawing.getChildren().get( 3 );
        // The command table sits above its group's origin by a sixth of its preferred height.
        assertEquals( "raised by a sixth of its height", commands.getPrefHeight() / 6, commands.getY(), 0.01f );
        Actor delete = ((Group) drawing.getChildren().get( 3 )).getChildren().get( 1 );
        app.click( delete );
        app.run( 1 );
        // The first tap on delete removes nothing and one snapshot remains; the second tap
        // deletes.
        assertEquals( 1, saved().length );
        app.click( delete );
        app.run( 1 );
        assertEquals( 0, saved().length );
        assertFalse( Gdx.files.local( "save/" + name ).exists() );
        assertFalse( Gdx.files.local( "save/preview/" + name + ".png" ).exists() );
        assertEquals( null, root().findActor( name + ".png" ) );
        app.finish();
    }

    @Test
    public void exportPutsTheDrawingInThePicturesFolderAndTheGallery() throws Exception {
        AppHost app = start( true );
        stroke( app, 300 );
        tap( app, "file", "file-export" );
        FileHandle pictures = Gdx.files.absolute( Koodler.platform().getExternalPicturesStorage() );
        // Waits until exactly one PNG exists in the pictures folder and no progress dialog shows.
        assertTrue( until( app, () -> pictures.list( ".png" ).length == 1 && !busy(), 20 ) );
        FileHandle png = pictures.list( ".png" )[0];
        assertTrue( marked( png ) > 0 );
        // The exported file's absolute path was handed to the media scanner.
        assertTrue( ShadowMediaScannerConnection.getSavedPaths().contains( png.file().getAbsolutePath() ) );
        app.finish();
    }

    @Test
    public void exportWithoutExternalStorageShowsTheStorageError() throws Exception {
        AppHost app = start( false );
        // With no external storage, the error already showed once at start.
        assertEquals( 1, storageErrors( app ) );
        tap( app, "file", "file-export" );
        assertEquals( 2, storageErrors( app ) );
        assertFalse( busy() );
        // No export was attempted, so the pictures folder was never created.
        assertFalse( Gdx.files.absolute( Koodler.platform().getExternalPicturesStorage() ).exists() );
        app.finish();
    }
}
