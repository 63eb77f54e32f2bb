/*
 * Exercises Settings directly, with libGDX files and preferences set up by
 * FileSnapshotRulesTest.localGdx before each test. Each test calls Settings.init itself with the
 * device flag and sizes it wants. A later init in the same test sees what the earlier one left in
 * preferences, which the first-run test relies on.
 */
package com.symedex.koodler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings' rules behind jobs 29 and 30: the default orientation per device, when it is stored, the sound switch. */
@RunWith( RobolectricTestRunner.class )
public class SettingsRulesTest {

    @Before
    public void localPreferences() {
        FileSnapshotRulesTest.localGdx();
    }

    @Test
    public void orientationStartsAtTheDeviceDefaultAndIsStoredOnlyWhenAsked() {
        // The first argument true with 1280 by 800 starts in landscape; false with 960 by 540
        // starts in portrait.
        Settings.init( true, 1280, 800, 1280, 800 );
        assertTrue( "a tablet starts in landscape", Settings.isLandscape() );
        Settings.init( false, 960, 540, 960, 540 );
        assertTrue( "a phone starts in portrait", Settings.isPortrait() );
        Settings.setLandscape();
        assertTrue( Settings.isLandscape() );
        // setLandscape changes only the current orientation; the stored value stays PORTRAIT until
        // updatePrefsOrientation writes it.
        assertEquals( Settings.PORTRAIT, Settings.getPrefsOrientation() );
        Settings.updatePrefsOrientation();
        assertEquals( Settings.LANDSCAPE, Settings.getPrefsOrientation() );
    }

    @Test
    public void soundIsOnUntilSwitchedOff() {
        Settings.init( false, 960, 540, 960, 540 );
        assertTrue( Settings.isSoundOn() );
        Settings.setSoundOn( false );
        assertFalse( Settings.isSoundOn() );
    }

    @Test
    public void firstRunHoldsForTheWholeFirstStartOnly() {
        Settings.init( false, 960, 540, 960, 540 );
        // The flag holds on repeated reads within one start, and a second init counts as the next
        // start and reads false.
        assertTrue( Settings.isFirstTimeRun() );
        assertTrue( Settings.isFirstTimeRun() );
        Settings.init( false, 960, 540, 960, 540 );
        assertFalse( Settings.isFirstTimeRun() );
    }
}
