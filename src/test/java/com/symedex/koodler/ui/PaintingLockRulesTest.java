/*
 * Checks FeatureLock's lock decisions against a fake platform: Gdx.app is a proxy whose
 * preferences are Robolectric SharedPreferences, and Koodler gets a PlatformToolbox proxy that
 * reports an ads build of release 400 on its first run. The single test locks features, asks to
 * unlock them, unlocks RATE, then checks which features are still locked, including after the
 * build stops being the ads build.
 */
package com.symedex.koodler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.PlatformToolbox;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FeatureLock's lock rules on a fresh install of release 400 of the ads build: which are locked, RATE vs PAID. */
@RunWith( RobolectricTestRunner.class )
public class PaintingLockRulesTest {
    /**
     * Names of the dialog methods the toolbox proxy was asked to show, in call order.
     */
    private final List<String> asked = new ArrayList<String>();
    /**
     * Read on every isAdsVersion call, so changing it mid-test changes the build FeatureLock sees.
     */
    private boolean ads = true;

    @Before
    public void platform() {
        // Only getPreferences is answered, with the SharedPreferences file named by its argument.
        // Every other Application method returns null, which a proxy turns into a
        // NullPointerException for any primitive return type.
        Gdx.app = (Application) Proxy.newProxyInstance( getClass().getClassLoader(), new Class<?>[] { Application.class },
                ( proxy, m, a ) -> m.getName().equals( "getPreferences" ) ? new AndroidPreferences( RuntimeEnvironment
                        .getApplication().getSharedPreferences( (String) a[0], 0 ) ) : null );
        Koodler.initInstance( new Koodler(), (PlatformToolbox) Proxy.newProxyInstance( getClass().getClassLoader(),
                new Class<?>[] { PlatformToolbox.class }, ( proxy, m, a ) -> {
                    switch ( m.getName() ) {
                    case "isAdsVersion": return ads;
                    case "getReleaseVersion": return 400;
                    // The unlock dialogs show nothing here; they only log their name for the
                    // assertion on asked.
                    case "rateKoodlerDialog": case "buyKoodlerDialog": asked.add( m.getName() ); return null;
                    case "isFirstTimeRunAccordingToAppirater": return true;
                    // A proxy method with a primitive return type cannot return null, so boolean
                    // methods answer false.
                    default: return m.getReturnType() == boolean.class ? (Object) false : null;
                    }
                } ) );
    }

    @After
    public void clear() throws Exception {
        // Koodler keeps its instance in a private static field, so it is cleared through
        // reflection to keep one test's Koodler out of the next.
        java.lang.reflect.Field instance = Koodler.class.getDeclaredField( "INSTANCE" );
        instance.setAccessible( true );
        instance.set( null, null );
    }

    @Test
    public void rateUnlocksOnlyRateFeaturesOfItsRelease() {
        assertTrue( FeatureLock.isFeatureLocked( FeatureLock.FEATURE_RATE, -340, 380 ) );
        assertFalse( "installed before the lock began", FeatureLock.isFeatureLocked( FeatureLock.FEATURE_RATE, -340, 500 ) );
        assertTrue( FeatureLock.isFeatureLocked( FeatureLock.FEATURE_PAID, 320, 0 ) );
        FeatureLock.requestUnlock( FeatureLock.FEATURE_RATE );
        FeatureLock.requestUnlock( FeatureLock.FEATURE_PAID );
        // RATE's request goes to the rate dialog and PAID's to the buy dialog, in that order.
        assertEquals( "[rateKoodlerDialog, buyKoodlerDialog]", asked.toString() );
        FeatureLock.unlock( FeatureLock.FEATURE_RATE );
        assertFalse( FeatureLock.isFeatureLocked( FeatureLock.FEATURE_RATE, -340, 380 ) );
        assertFalse( FeatureLock.isFeatureLocked( FeatureLock.FEATURE_RATE, 400, 0 ) );
        // Unlocking RATE covers release 400, but a feature from release 410 is locked again.
        assertTrue( "a later release locks again", FeatureLock.isFeatureLocked( FeatureLock.FEATURE_RATE, 410, 0 ) );
        // Unlocking RATE leaves PAID features locked.
        assertTrue( FeatureLock.isFeatureLocked( FeatureLock.FEATURE_PAID, 320, 0 ) );
        ads = false;
        assertFalse( "the paid build locks nothing", FeatureLock.isFeatureLocked( FeatureLock.FEATURE_PAID, 320, 0 ) );
    }
}
