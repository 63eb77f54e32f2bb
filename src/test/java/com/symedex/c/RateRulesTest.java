/*
 * Drives AppRater's launch check under Robolectric. Before each launch the test writes AppRater's
 * preference state directly, then reads whatever dialog Robolectric recorded. launch stores the
 * launch count, a version code, the first-launch time and the reminder time, then calls
 * appLaunched. The tests then press the prompt's buttons and check how later, rate and cancel each
 * change what later launches do.
 */
package com.symedex.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rate prompt's rules: launches (5), days since the first launch (3), remind-later delay (2 days), the stops. */
@RunWith( RobolectricTestRunner.class )
public class RateRulesTest {
    /**
     * Milliseconds in one day, used to move the stored times back by whole days.
     */
    static final long DAY = 24L * 60 * 60 * 1000;
    Activity activity;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity( Activity.class );
        // The test writes the state the prompt reads, so this file name has to be the one AppRater
        // uses.
        prefs = activity.getSharedPreferences( activity.getPackageName() + ".appirater", 0 );
        AppRater.configure( activity, activity.getPackageName(), "GooglePlay", null );
    }

    /** One launch with the given state before it; the prompt it shows, or null. */
    Dialog launch( long launchesBefore, long firstLaunchDaysAgo, long remindedDaysAgo ) {
        // Resetting makes getLatestDialog return only a dialog shown by this launch, not a
        // leftover from an earlier one.
        ShadowDialog.reset();
        // Version code 400 counts as unchanged, since the test shows that 399 restarts the count.
        // A negative remindedDaysAgo stores 0, meaning never reminded.
        prefs.edit().putLong( "launch_count", launchesBefore ).putInt( "versioncode", 400 )
                .putLong( "date_firstlaunch", System.currentTimeMillis() - firstLaunchDaysAgo * DAY )
                .putLong( "date_reminder_pressed", remindedDaysAgo < 0 ? 0 : System.currentTimeMillis() - remindedDaysAgo * DAY )
                .commit();
        AppRater.appLaunched( activity );
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void launchDayAndRemindRules() {
        assertNull( launch( 3, 10, -1 ) );                     // 4th launch: too few
        // appLaunched adds the current launch itself: 3 before becomes 4 stored.
        assertEquals( 4, prefs.getLong( "launch_count", 0 ) );
        assertNull( launch( 4, 2, -1 ) );                      // 5th launch, 2 days: too early
        assertTrue( launch( 4, 3, -1 ).isShowing() );          // 5th launch, 3 days
        assertNull( launch( 9, 10, 1 ) );                      // reminded a day ago
        assertTrue( launch( 9, 10, 2 ).isShowing() );          // reminded two days ago
        // On this launch the stored version differs, so the count restarts at 1 and no prompt
        // shows, even with 9 launches before.
        prefs.edit().putInt( "versioncode", 399 ).commit();    // an update restarts the count
        prefs.edit().putLong( "launch_count", 9 ).commit();
        ShadowDialog.reset();
        AppRater.appLaunched( activity );
        assertNull( ShadowDialog.getLatestDialog() );
        assertEquals( 1, prefs.getLong( "launch_count", 0 ) );
    }

    @Test
    public void buttonsRemindRateAndStop() {
        Dialog prompt = launch( 4, 3, -1 );
        prompt.findViewById( R.id.later ).performClick();
        assertFalse( prompt.isShowing() );
        // Later stores the time of the press.
        assertTrue( System.currentTimeMillis() - prefs.getLong( "date_reminder_pressed", 0 ) < DAY );
        // The next launch has a reminder 0 days old, inside the two-day delay, so nothing shows.
        assertNull( launch( 5, 3, 0 ) );

        launch( 5, 3, -1 ).findViewById( R.id.rate ).performClick();
        // Robolectric has no store app, so rate opens the store's web page.
        assertEquals( "https://play.google.com/store/apps/details?id=" + activity.getPackageName(), // no store app: web
                shadowOf( activity ).getNextStartedActivity().getData().toString() );
        assertNull( launch( 5, 3, -1 ) );                      // rated: never again

        // Clearing the preferences removes the rated state, so cancel can be tested from a fresh
        // start.
        prefs.edit().clear().commit();
        launch( 5, 3, -1 ).findViewById( R.id.cancel ).performClick();
        assertTrue( prefs.getBoolean( "dontshow", false ) );
        assertNull( launch( 50, 30, -1 ) );                    // "No, thanks": never again
    }
}
