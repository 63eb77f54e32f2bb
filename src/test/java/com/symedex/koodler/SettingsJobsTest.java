/*
 * Runs the Settings popup's entries through the full app, using FileJobsTest's start, tap, stroke
 * and rotate helpers. Each test then checks what the entry leaves behind: the requested
 * orientation and canvas size, the stored preferences, the intents handed to the activity, or the
 * paid lock. settings() opens the same preferences file, Settings.PREFS, that the app uses.
 * started() takes the next intent Robolectric recorded for the activity, so each intent is
 * consumed by exactly one call.
 */
package com.symedex.koodler;

import static com.symedex.koodler.FileJobsTest.alertTitle;
import static com.symedex.koodler.FileJobsTest.drawn;
import static com.symedex.koodler.FileJobsTest.rotate;
import static com.symedex.koodler.FileJobsTest.start;
import static com.symedex.koodler.FileJobsTest.stroke;
import static com.symedex.koodler.FileJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;

import com.symedex.koodler.android.AppHost;
import com.symedex.koodler.android.lib.R;
import com.symedex.koodler.ui.FeatureLock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 29-32: the Settings popup's orientation, sound, rate, email, Facebook page, more apps and buy entries. */
@RunWith( RobolectricTestRunner.class )
public class SettingsJobsTest {

    static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences( Settings.PREFS, 0 );
    }

    static Intent started( AppHost app ) {
        // Returns null when the activity started nothing, which the Buy check relies on.
        return shadowOf( app.activity ).getNextStartedActivity();
    }

    @Test
    public void orientationAsksThenRotatesWipesTheCanvasAndIsKept() throws Exception {
        AppHost app = start( true );
        stroke( app, 300 );
        assertTrue( drawn() > 0 );
        tap( app, "setting", "Orientation" );
        assertEquals( "Changing Orientation", alertTitle() );
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
        app.run( 1 );
        assertEquals( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, app.activity.getRequestedOrientation() );
        // After the rotation the canvas size is swapped to 540 by 960, and the earlier stroke is
        // gone.
        rotate( app );
        CanvasStage canvas = Koodler.instance().getMainScreen().getCanvasStage();
        assertEquals( 540, canvas.getCanvasWidth() );
        assertEquals( 960, canvas.getCanvasHeight() );
        assertEquals( 0, drawn() );
        app.finish();
        // The stored orientation is read after app.finish(), from the preferences file itself.
        assertEquals( Settings.PORTRAIT, settings().getInt( Settings.KEY_ORIENTATION, 0 ) );
    }

    @Test
    public void soundOffIsStored() throws Exception {
        AppHost app = start( true );
        assertTrue( SoundManager.instance().isEnabled() );
        tap( app, "setting", "Sound" );
        assertFalse( SoundManager.instance().isEnabled() );
        // The default passed here is true, so reading false means off was actually stored.
        assertFalse( settings().getBoolean( Settings.KEY_SOUND_ON, true ) );
        app.finish();
    }

    @Test
    public void rateUsOpensTheStorePage() throws Exception {
        AppHost app = start( true );
        tap( app, "setting", "RateUs" );
        Intent intent = started( app );
        assertEquals( Intent.ACTION_VIEW, intent.getAction() );
        // The view intent's data must end with details?id= followed by the app's own package name.
        assertTrue( intent.getDataString().endsWith( "details?id=" + app.activity.getPackageName() ) );
        app.finish();
    }

    @Test
    public void emailFacebookPageMoreAppsAndBuy() throws Exception {
        AppHost app = start( true );
        tap( app, "setting", "EmailUs" );
        Intent chooser = started( app );
        assertEquals( Intent.ACTION_CHOOSER, chooser.getAction() );
        // The chooser wraps the mail intent in EXTRA_INTENT, with one address from the string
        // resource.
        Intent mail = chooser.getParcelableExtra( Intent.EXTRA_INTENT );
        assertEquals( "message/rfc822", mail.getType() );
        assertEquals( app.activity.getString( R.string.symedex_email ), mail.getStringArrayExtra( Intent.EXTRA_EMAIL )[0] );
        assertTrue( mail.getStringExtra( Intent.EXTRA_TEXT ).contains( "OS API Level: 35" ) );

        tap( app, "setting", "FollowFacebook" );
        assertEquals( app.activity.getString( R.string.facebook_page ), started( app ).getDataString() );

        tap( app, "setting", "MoreApps" );
        assertEquals( app.activity.getString( R.string.google_web_market_url_all_apps ), started( app ).getDataString() );
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Once a package of that name is installed, More apps switches from the web URL resource
        // to the market URL resource.
        shadowOf( app.activity.getPackageManager() ).installPackage( store );
        tap( app, "setting", "MoreApps" );
        assertEquals( app.activity.getString( R.string.google_market_url_all_apps ), started( app ).getDataString() );

        int dialogs = ShadowDialog.getShownDialogs().size();
        // Buy starts no activity, shows no new dialog and leaves the paid feature locked.
        tap( app, "setting", "BuyKoodler" );
        assertNull( started( app ) );
        assertEquals( dialogs, ShadowDialog.getShownDialogs().size() );
        assertTrue( FeatureLock.isFeatureLocked( FeatureLock.FEATURE_PAID, Koodler.platform().getReleaseVersion(), 0 ) );
        app.finish();
    }
}
