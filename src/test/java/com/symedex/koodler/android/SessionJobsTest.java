package com.symedex.koodler.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.google.android.gms.ads.InterstitialAd;
import com.symedex.ads.AmazonAdManager;
import com.symedex.ads.BaseAdManager;
import com.symedex.koodler.FileJobsTest;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.MainScreen;
import com.symedex.koodler.Resource;
import com.symedex.koodler.Settings;
import com.symedex.koodler.ShaderRepo;
import com.symedex.koodler.SoundManager;
import com.symedex.koodler.UIStage;
import com.symedex.koodler.android.lib.AdKoodlerActivity;
import com.symedex.koodler.android.lib.AppInfo;
import com.symedex.koodler.android.lib.R;
import com.symedex.koodler.android.lib.YouTubePlayerActivity;
import com.symedex.koodler.painter.Brush;
import com.symedex.koodler.painter.Painter;
import com.symedex.koodler.painter.PainterManager;
import com.symedex.koodler.ui.ActionMiniPanel;
import com.symedex.koodler.ui.CanvasJobsTest;
import com.symedex.koodler.ui.FeatureLock;
import com.symedex.koodler.ui.NetworkConnectivityListener;
import com.symedex.koodler.ui.SpriteDabAngle;
import com.symedex.koodler.ui.StickerOptionPanel;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Jobs 33-44 run from the start in the host: rating, locks, ads, welcome, help, session, back, connectivity. */
@RunWith( RobolectricTestRunner.class )
public class SessionJobsTest {
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** As a new process: the install version that Settings caches is read again from the preferences. */
    @Before
    public void freshProcess() throws Exception {
        field( Settings.class, "mInitialInstallVersion" ).setInt( null, 0 );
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
        // The first FX brush made shows its help once
        for ( int i = 0; i < 2; i++ ) {
            app.click( ((Group) AppHost.find( uiRoot( app ), "BrushMainPanel" )).findActor( "brushmode-normal" ) );
            app.run( 0.8f );
            app.click( AppHost.find( uiRoot( app ), "FxModeButton" ) );
            app.run( 0.8f );
            app.click( ((MainScreen) app.screen()).getOverlayStage().getRoot().findActor( "ok" ) );
            app.run( 0.8f );
            assertEquals( i == 0, AppHost.find( uiRoot( app ), "SimpleHelp" ) != null );
            if ( i == 0 ) app.tap( 480, 270 );
        }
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
        // The unlock holds up to this release (400); a later release's RATE feature, and PAID, stay locked;
        // a lock newer than the install (enabled after 401) never applies.
        assertFalse( FeatureLock.isFeatureLocked( FeatureLock.FEATURE_RATE, 400, 0 ) );
        assertTrue( FeatureLock.isFeatureLocked( FeatureLock.FEATURE_RATE, 401, 0 ) );
        assertTrue( FeatureLock.isFeatureLocked( FeatureLock.FEATURE_PAID, 100, 0 ) );
        assertFalse( FeatureLock.isFeatureLocked( FeatureLock.FEATURE_PAID, 100, 401 ) );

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
        app.touch( MotionEvent.ACTION_DOWN, 300, 300 );   // a stroke that reaches the ad hides it until the finger lifts
        app.touch( MotionEvent.ACTION_MOVE, 300, 200 );
        app.touch( MotionEvent.ACTION_MOVE, 300, 40 );
        idleFor( 100 );
        assertEquals( View.GONE, network.getVisibility() );
        app.touch( MotionEvent.ACTION_UP, 300, 40 );
        idleFor( 3000 );
        assertEquals( View.VISIBLE, network.getVisibility() );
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

    /** Job 36: online, erase-all shows the loaded interstitial; offline it shows the network error dialog. */
    @Test
    public void interstitialOnlineNetworkDialogOffline() throws Exception {
        notFreshInstall();
        AppHost app = new AppHost().toMainScreen();
        Object manager = field( AdKoodlerActivity.class, "mAdPublisher" ).get( app.activity );
        Object ad = ((BaseAdManager) manager).getInterstitialAd();
        InterstitialAd sdkAd = (InterstitialAd) field( ad.getClass(), "interstitialAd" ).get( ad );
        assertTrue( sdkAd.a() );                 // loaded on resume
        click( app, "eraser" );
        click( app, "erase-canvas" );
        idleFor( 100 );
        assertFalse( sdkAd.a() );                // shown, so used up
        online( app, false );
        click( app, "eraser" );
        click( app, "erase-canvas" );
        idleFor( 100 );
        assertEquals( "No network connection", shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getTitle() );
        app.finish();
    }

    /** Job 35: a banner message still queued when its manager has been collected is dropped. */
    @Test
    public void bannerMessageOutlivingItsManagerIsDropped() {
        BaseAdManager manager = new AmazonAdManager( Robolectric.setupActivity( Activity.class ), "key", false );
        manager.showBannerAd( true );
        WeakReference<BaseAdManager> collected = new WeakReference<>( manager );
        manager = null;
        for ( int i = 0; i < 50 && collected.get() != null; i++ ) System.gc();
        assertNull( collected.get() );
        shadowOf( Looper.getMainLooper() ).idle();
    }

    static Field field( Class<?> type, String name ) throws Exception {
        Field f = type.getDeclaredField( name );
        f.setAccessible( true );
        return f;
    }

    /** Job 39: the help button shows the panels' help callouts; the next touch dismisses them. */
    @Test
    public void helpButtonShowsCalloutsNextTouchHides() throws Exception {
        notFreshInstall();
        AppHost app = new AppHost().toMainScreen();
        click( app, "help" );
        assertNotNull( AppHost.find( uiRoot( app ), "HelpWidget" ) );
        assertTrue( ((Button) named( app, "help" )).isChecked() );
        app.tap( 480, 300 );
        app.run( 0.3f );
        assertNull( AppHost.find( uiRoot( app ), "HelpWidget" ) );
        assertFalse( ((Button) named( app, "help" )).isChecked() );
        app.finish();
    }

    /** Job 43: back closes the colour palette, then the settings popup; then one press warns, a second exits. */
    @Test
    public void backClosesPalettesThenDoubleTapExits() throws Exception {
        notFreshInstall();
        AppHost app = new AppHost().toMainScreen();
        click( app, "colorwell" );
        assertNotNull( AppHost.find( uiRoot( app ), "ColorPalette" ) );
        app.activity.onBackPressed();
        app.run( 0.8f );
        assertNull( AppHost.find( uiRoot( app ), "ColorPalette" ) );
        click( app, "setting" );
        assertTrue( ((Button) named( app, "setting" )).isChecked() );
        app.activity.onBackPressed();
        assertFalse( ((Button) named( app, "setting" )).isChecked() );
        assertNull( ShadowToast.getLatestToast() );
        app.activity.onBackPressed();
        assertEquals( "Click BACK again to exit", ShadowToast.getTextOfLatestToast() );
        idleFor( 1100 );                          // too slow: the next press only warns again
        app.activity.onBackPressed();
        assertFalse( app.activity.isFinishing() );
        app.activity.onBackPressed();
        idleFor( 200 );
        assertTrue( app.activity.isFinishing() );
        app.finish();
        assertTrue( Gdx.files.local( "snapshot/snapshot.json" ).exists() );   // saved at once, not on a worker
    }

    /** Job 42: the autosave restores strokes, painter, brush and mode; after a failed restore the next start skips it. */
    @Test
    public void autosaveRestoresSessionCrashGuardSkipsOnce() throws Exception {
        notFreshInstall();
        AppHost app = new AppHost().toMainScreen();
        click( app, "brushpainter" );
        click( app, "pencil-B" );
        app.stroke( 300, 300, 340, 300, 380, 300, 420, 300 );
        assertTrue( strokeShows() );
        app.click( ((Group) AppHost.find( uiRoot( app ), "BrushMainPanel" )).findActor( "brushmode-normal" ) );
        app.run( 0.8f );
        click( app, "brushmode-mask" );
        assertEquals( Brush.Mode.MASK, PainterManager.current().getBrush().getMode() );
        exitByBack( app );

        app = new AppHost().toMainScreen();
        assertEquals( "pencil-B", PainterManager.current().getBrush().getBrushId() );
        assertEquals( Brush.Mode.MASK, PainterManager.current().getBrush().getMode() );
        assertTrue( strokeShows() );
        Preferences guard = Gdx.app.getPreferences( "koodler.failure.guard" );
        assertFalse( guard.getBoolean( "restore-autonsave", true ) );
        guard.putBoolean( "restore-autonsave", true ).flush();   // as a restore that crashed leaves it
        exitByBack( app );

        app = new AppHost().toMainScreen();
        assertFalse( strokeShows() );
        assertFalse( Gdx.app.getPreferences( "koodler.failure.guard" ).getBoolean( "restore-autonsave", true ) );
        app.finish();
    }

    /** Job 42 as the system ends the app at a pause: a placed sticker comes back pasted, the sprite painter's state too. */
    @Test
    public void autosaveKeepsThePlacedStickerAndTheSpritePainter() throws Exception {
        notFreshInstall();
        AppHost app = new AppHost().toMainScreen();
        for ( String name : new String[] { "spritepainter", "line-radius-p", "shape/p-circle-01", "shape/p-square-01",
                "dab-angle-00", "dab-angle-00", "stickers" } ) {
            app.click( CanvasJobsTest.named( uiRoot( app ), name ) );
            app.run( 0.8f );
        }
        List<Actor> stickers = new ArrayList<>();
        CanvasJobsTest.collect( uiRoot( app ), StickerOptionPanel.StickerOptionButton.class, stickers );
        stickers.removeIf( a -> !a.isVisible() || a.getParent() instanceof FeatureLock );
        app.click( stickers.get( 0 ) );
        app.run( 0.8f );
        assertEquals( "placed, not pasted", 0, shown() );
        app.finish();
        for ( int i = 0; i < 100 && !Gdx.files.local( "snapshot/snapshot.json" ).exists(); i++ ) Thread.sleep( 50 );

        app = new AppHost().toMainScreen();
        assertTrue( "pasted", shown() > 0 );
        UIStage ui = ((MainScreen) app.screen()).getUIStage();
        assertEquals( "line-radius-p", ui.getSpritePainterBrushId() );
        assertEquals( "shape/p-square-01", ui.getSpritePainterPatternId() );
        assertEquals( SpriteDabAngle.DAB_00, ui.getSpritePainterBrushAngle() );
        app.finish();
    }

    /** Pixels of the rendered canvas that differ from its corner (the background). */
    static int shown() {
        Painter.canvas2Rendering( 1 );
        Painter.rendering2LocalFile( "probe.png" );
        return FileJobsTest.marked( Gdx.files.local( "probe.png" ) );
    }

    /** The user's way out: back twice; the autosave is then written before the pause returns. */
    static void exitByBack( AppHost app ) throws InterruptedException {
        app.activity.onBackPressed();
        app.activity.onBackPressed();
        idleFor( 200 );
        app.finish();
    }

    /** Whether the rendered canvas differs from its background where the stroke was drawn. */
    static boolean strokeShows() {
        Painter.canvas2Rendering( 1 );
        Painter.rendering2LocalFile( "probe.png" );
        Pixmap canvas = new Pixmap( Gdx.files.local( "probe.png" ) );
        boolean shows = canvas.getPixel( 360, 300 ) != canvas.getPixel( 100, 500 );
        canvas.dispose();
        return shows;
    }

    /** The density buckets: each of the five folders serves Resource, ShaderRepo and SoundManager. */
    @Test
    public void densityBucketsLoadTheirFolders() throws Exception {
        notFreshInstall();
        AppHost app = new AppHost().toMainScreen();
        final Files files = Gdx.files;
        final List<String> opened = new ArrayList<>();
        Gdx.files = (Files) Proxy.newProxyInstance( Files.class.getClassLoader(), new Class<?>[] { Files.class },
                ( proxy, method, args ) -> {
                    if ( args != null && args[0] instanceof String ) opened.add( (String) args[0] );
                    return method.invoke( files, args );
                } );
        // a phone (not sw600dp) takes the bucket below its density
        int[] dpis = { 160, 240, 320, 480, 640 };
        String[] folders = { "ldpi", "mdpi", "hdpi", "xhdpi", "xxhdpi" };
        for ( int i = 0; i < dpis.length; i++ ) {
            app.activity.getResources().getDisplayMetrics().densityDpi = dpis[i];
            Resource.release();
            ShaderRepo.dispose();
            SoundManager.dispose();
            opened.clear();
            ShaderRepo.init();
            Resource.init();
            SoundManager.init();
            assertTrue( folders[i], opened.contains( "skin/" + folders[i] + "/ui.atlas" ) );
            assertTrue( folders[i], opened.contains( "skin/fonts/" + folders[i] + "/default.fnt" ) );
            assertNotNull( Resource.createSplashImage() );
        }
        Gdx.files = files;
        app.finish();
    }
}
