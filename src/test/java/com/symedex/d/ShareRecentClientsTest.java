/*
 * Tests the recent-apps history of AppChooserDialog. A re-added package moves to the front, the
 * list holds at most six, and list listeners are told each new list. The history is saved to a
 * colon-separated preference and restored from it, and a restore drops packages that are not
 * installed.
 */
package com.symedex.d;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.symedex.koodler.ShareJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recent share apps behind the quick-share buttons (jobs 26, 27): order, limit, reset, kept between runs. */
@RunWith( RobolectricTestRunner.class )
public class ShareRecentClientsTest {
    static final Intent SEND = new Intent( Intent.ACTION_SEND ).setType( "image/png" );

    /**
     * Each package is registered as a share target before the dialog is built, so the dialog sees
     * it as installed.
     */
    static AppChooserDialog chooser( String... installed ) {
        for ( String pkg : installed ) ShareJobsTest.shareTarget( pkg );
        return new AppChooserDialog( RuntimeEnvironment.getApplication(), SEND );
    }

    @Test
    public void mostRecentFirstAtMostSix() {
        AppChooserDialog dialog = chooser();
        List<List<String>> told = new ArrayList<>();
        // A copy of each list told is kept, so a later change to the dialog's own list cannot
        // alter what was recorded.
        dialog.addListListener( ( packages, labels, icons ) -> told.add( new ArrayList<>( packages ) ) );
        RecentClients recent = dialog.history;
        for ( String pkg : new String[] { "a", "b", "c", "d", "e", "f" } ) recent.add( pkg, pkg, null );
        // Adding c again moves it to the front instead of listing it twice.
        recent.add( "c", "c", null );
        assertEquals( Arrays.asList( "c", "f", "e", "d", "b", "a" ), recent.getPackages() );
        // A seventh distinct package pushes out the oldest one, a.
        recent.add( "g", "g", null );
        assertEquals( Arrays.asList( "g", "c", "f", "e", "d", "b" ), recent.getPackages() );
        assertEquals( recent.getPackages(), told.get( told.size() - 1 ) );
        dialog.clearHistory();
        assertEquals( Arrays.asList(), told.get( told.size() - 1 ) );
    }

    @Test
    public void keptBetweenRunsForInstalledAppsOnly() {
        AppChooserDialog dialog = chooser( "a", "b" );
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences( "sharing", 0 );
        // gone is not installed, so restoring leaves it out and keeps b before a.
        prefs.edit().putString( "png_clients", "b:gone:a" ).commit();
        dialog.restoreHistory( prefs );
        assertEquals( Arrays.asList( "b", "a" ), dialog.history.getPackages() );
        // a moves to the front, so the saved string becomes a:b.
        dialog.history.add( "a", "a", (Bitmap) null );
        dialog.saveHistory( prefs );
        assertEquals( "a:b", prefs.getString( "png_clients", null ) );
        dialog.clearHistory();
        dialog.saveHistory( prefs );
        // An empty history removes the key instead of storing an empty string.
        assertEquals( null, prefs.getString( "png_clients", null ) );
    }
}
