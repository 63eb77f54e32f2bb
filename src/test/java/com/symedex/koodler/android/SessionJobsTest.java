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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.MainScreen;
import com.symedex.koodler.android.lib.AppInfo;
import com.symedex.koodler.android.lib.R;
import com.symedex.koodler.android.lib.YouTubePlayerActivity;
import com.symedex.koodler.painter.PainterManager;
import com.symedex.koodler.ui.ActionMiniPanel;
import com.symedex.koodler.ui.FeatureLock;
import com.symedex.koodler.ui.NetworkConnectivityListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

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

    static Actor named( AppHost app, String name ) {
        return uiRoot( app ).findActor( name );
    }

    /** Taps the named actor of the UI stage, then lets its panels settle. */
    static void click( AppHost app, String name ) {
        app.click( named( app, name ) );
        app.run( 0.8f );
    }

    static void idleFor( long millis ) {
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( millis ) );
    }

    /** The device goes on or off line: the connectivity shadow and the system's broadcast. */
    static void online( AppHost app, boolean on ) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService( Context.CONNECTIVITY_SERVICE );
        shadowOf( cm ).setActiveNetworkInfo( on ? ShadowNetworkInfo.newInstance( NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED ) : null );
        context().sendBroadcast( new Intent( ConnectivityManager.CONNECTIVITY_ACTION )
                .putExtra( ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on ) );
        idleFor( 3000 );
        app.run( 0.6f );
    }

    /** The activity's banner views: the house banner and the network's AdView. */
    static View banner( AppHost app, String simpleName ) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) app.activity.findViewById( android.R.id.content )).getChildAt( 0 );
        for ( int i = 0; i < layout.getChildCount(); i++ )
            if ( layout.getChildAt( i ).getClass().getSimpleName().equals( simpleName ) ) return layout.getChildAt( i );
        return null;
    }

    /** Job 33: past 5 launches and 3 days the launch shows the prompt; after "No, thanks" no launch does. */
    @Test
    public void ratePromptAtLaunchStopsAfterNoThanks() throws Exception {
        notFreshInstall();
        context().getSharedPreferences( context().getPackageName() + ".appirater", 0 ).edit()
                .putLong( "launch_count", 4 ).putInt( "versioncode", 400 )
                .putLong( "date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L ).commit();
        AppHost app = new AppHost().toMainScreen();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue( prompt.isShowing() );
        assertEquals( "No, thanks", text( prompt, com.symedex.c.R.id.cancel ) );
        prompt.findViewById( com.symedex.c.R.id.cancel ).performClick();
        assertFalse( prompt.isShowing() );
        Koodler.platform().remindRateUs();   // what the next launch's main screen asks
        idleFor( 100 );
        assertTrue( ShadowDialog.getLatestDialog() == prompt );
        app.finish();
    }

    /** Job 34: a RATE-locked brush asks for a rating and unlocks; a PAID one shows the buy dialog and stays locked. */
    @Test
    public void rateUnlocksPaidStaysLocked() throws Exception {
        notFreshInstall();
        AppHost app = new AppHost().toMainScreen();
        click( app, "brushpainter" );
        Button shade = (Button) named( app, "pencil-shade" );
        FeatureLock rateLock = (FeatureLock) shade.getParent();
        assertTrue( FeatureLock.isFeatureLocked( rateLock ) && shade.isDisabled() );
        app.click( rateLock );
        idleFor( 100 );
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals( "Rate the app to unlock this feature.", text( ask, R.id.inquery_message ) );
        ask.findViewById( R.id.inquery_positive_button ).performClick();
        app.run( 0.3f );
        assertTrue( shadowOf( app.activity ).getNextStartedActivity().getData().toString().endsWith( "?id=com.symedex.koodler.android.lib" ) );
        assertFalse( FeatureLock.isFeatureLocked( rateLock ) || shade.isDisabled() );
        app.click( shade );
        app.run( 0.5f );
        assertEquals( "pencil-shade", PainterManager.current().getBrush().getBrushId() );

        click( app, "brushpainter" );
        click( app, "cat-brush-inkpen" );
        Actor marker = named( app, "flat-marker-2" );
        app.click( marker.getParent() );
        idleFor( 100 );
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue( buy != ask && buy.isShowing() );
        buy.findViewById( R.id.inquery_positive_button ).performClick();
        app.run( 0.3f );
        assertTrue( FeatureLock.isFeatureLocked( (FeatureLock) marker.getParent() ) );
        app.finish();
    }

    /** Job 35: online the network banner shows and the action bar moves below it; offline the house banner shows. */
    @Test
    public void bannerAdOnlineHouseBannerOffline() throws Exception {
        notFreshInstall();
        AppHost app = new AppHost().toMainScreen();
        idleFor( 3000 );
        app.run( 0.8f );
        View network = banner( app, "AdView" ), house = banner( app, "HouseBannerAd" );
        assertEquals( View.VISIBLE, network.getVisibility() );
        assertEquals( View.GONE, house.getVisibility() );
        Actor bar = AppHost.find( uiRoot( app ), "ActionMiniPanel" );
        assertTrue( network.getHeight() > 0 );
        assertEquals( 540 - network.getHeight() - ((ActionMiniPanel) bar).getPrefHeight() * 3 / 4, bar.getY(), 1 );
        online( app, false );
        assertEquals( View.GONE, network.getVisibility() );
        assertEquals( View.VISIBLE, house.getVisibility() );
        app.finish();
    }

    /** Job 44: offline the File and Share buttons are disabled; back online they work again; flips only are told. */
    @Test
    public void offlineDisablesFileAndShare() throws Exception {
        notFreshInstall();
        AppHost app = new AppHost().toMainScreen();
        Button file = (Button) named( app, "file" ), share = (Button) named( app, "share" );
        assertFalse( file.isDisabled() || share.isDisabled() );
        online( app, false );
        assertTrue( file.isDisabled() && share.isDisabled() );
        List<Boolean> told = new ArrayList<>();
        app.activity.addListener( (NetworkConnectivityListener) told::add );   // a late listener hears the state
        online( app, false );
        online( app, true );
        assertEquals( Arrays.asList( false, true ), told );
        assertFalse( file.isDisabled() || share.isDisabled() );
        app.finish();
    }
}
