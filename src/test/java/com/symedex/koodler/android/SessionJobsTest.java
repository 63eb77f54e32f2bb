package com.symedex.koodler.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.MainScreen;
import com.symedex.koodler.android.lib.AppInfo;
import com.symedex.koodler.android.lib.R;
import com.symedex.koodler.android.lib.YouTubePlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 33-44 run from the start in the host: rating, locks, ads, welcome, help, session, back, connectivity. */
@RunWith( RobolectricTestRunner.class )
public class SessionJobsTest {
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Marks the app as already run at this release, so no welcome dialog comes up. */
    static void notFreshInstall() {
        PreferenceManager.getDefaultSharedPreferences( context() ).edit().putFloat( "eula", 4.0f ).commit();
    }

    static Group uiRoot( AppHost app ) {
        return ((MainScreen) app.screen()).getUIStage().getRoot();
    }

    static String text( Dialog dialog, int id ) {
        return ((TextView) dialog.findViewById( id )).getText().toString();
    }

    /** Job 37 with 38 and 40: welcome on a fresh install (no trial-end dialog), its dismissal runs the tutorial. */
    @Test
    public void welcomeThenFirstRunTutorialAndWhatsNew() throws Exception {
        AppHost app = new AppHost().toMainScreen();
        AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue( welcome.isShowing() );
        assertEquals( "Koodler 4.0", shadowOf( welcome ).getTitle().toString() );
        assertTrue( text( welcome, R.id.scroll_textview ).startsWith( "Welcome!" ) );
        for ( Dialog d : ShadowDialog.getShownDialogs() )
            assertFalse( d instanceof AlertDialog && "Support the app".equals( shadowOf( (AlertDialog) d ).getTitle() ) );
        assertNull( AppHost.find( uiRoot( app ), "FTRHelpWidget01" ) );
        welcome.getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
        app.run( 0.3f );
        for ( String step : new String[] { "FTRHelpWidget01", "FTRHelpWidget02", "FTRHelpWidget03", "FTRHelpWidget04",
                "FTRHelpWidget05", "SimpleHelp" } ) {
            assertNotNull( step, AppHost.find( uiRoot( app ), step ) );
            app.tap( 480, 270 );
        }
        assertNull( AppHost.find( uiRoot( app ), "SimpleHelp" ) );
        // What's new: the next start after an update (an older release recorded)
        PreferenceManager.getDefaultSharedPreferences( context() ).edit().putFloat( "eula", 3.5f ).commit();
        AppInfo.dispose();
        Koodler.platform().showWelcomeMessage( null );
        app.run( 0.2f );
        AlertDialog whatsNew = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue( whatsNew != welcome && whatsNew.isShowing() );
        assertTrue( text( whatsNew, R.id.scroll_textview ).startsWith( "What's new" ) );
        app.finish();
    }

    /** Job 41: Koodler.playHelpVideo(id) opens the player activity with that id. */
    @Test
    public void helpVideoOpensThePlayer() throws Exception {
        notFreshInstall();
        AppHost app = new AppHost().toMainScreen();
        app.koodler().playHelpVideo( "intro-video" );
        Intent intent = shadowOf( app.activity ).getNextStartedActivity();
        assertEquals( YouTubePlayerActivity.class.getName(), intent.getComponent().getClassName() );
        assertEquals( "intro-video", intent.getStringExtra( "com.symedex.koodler.VIDEO.ID" ) );
        assertNotNull( Robolectric.buildActivity( YouTubePlayerActivity.class, intent ).setup().get()
                .findViewById( R.id.youtube_view ) );
        app.finish();
    }
}
