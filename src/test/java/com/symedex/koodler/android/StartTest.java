/*
 * Launches the app in a Robolectric host until the main screen is current, prints the screen and
 * canvas sizes, active layer, visible UI panels and latest alert dialog, then finishes the app and
 * waits for its snapshot file.
 */
package com.symedex.koodler.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.symedex.koodler.CanvasStage;
import com.symedex.koodler.MainScreen;
import com.symedex.koodler.jni.JniPainter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The README's start: the launcher in the host until the main screen shows; prints it; finishes. */
@RunWith( RobolectricTestRunner.class )
public class StartTest {
    @Test
    public void startReachesTheMainScreen() throws Exception {
        AppHost app = new AppHost().toMainScreen();
        assertTrue( app.screen() instanceof MainScreen );
        MainScreen main = (MainScreen) app.screen();
        CanvasStage canvas = main.getCanvasStage();
        System.out.println( "screen: " + main.getClass().getSimpleName() + " " + Gdx.graphics.getWidth() + "x"
                + Gdx.graphics.getHeight() );
        System.out.println( "canvas: " + canvas.getCanvasWidth() + "x" + canvas.getCanvasHeight() + ", active layer "
                + JniPainter.getActiveCanvasLayer() );
        StringBuilder panels = new StringBuilder( "panels:" );
        // Lists only the visible actors on the UI stage, by simple class name.
        for ( Actor actor : main.getUIStage().getActors() )
            if ( actor.isVisible() ) panels.append( ' ' ).append( actor.getClass().getSimpleName() );
        System.out.println( panels );
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println( "dialog: " + (dialog == null ? "none" : "\"" + shadowOf( dialog ).getTitle() + "\""
                + (dialog.isShowing() ? " showing" : " closed")) );
        // Asserted after printing, so the output shows the state even when startup created no
        // alert dialog.
        assertNotNull( dialog );
        app.finish();
        // Polls every 50 ms, up to 100 times (about 5 s), and stops as soon as snapshot.json
        // exists; if it never appears, the assert below fails.
        for ( int i = 0; i < 100 && !Gdx.files.local( "snapshot/snapshot.json" ).exists(); i++ ) Thread.sleep( 50 );
        System.out.println( "snapshot: " + Gdx.files.local( "snapshot" ).file().getAbsolutePath() );
        assertTrue( Gdx.files.local( "snapshot/snapshot.json" ).exists() );
    }
}
