package com.symedex.koodler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Back reaches the app's listeners in the order they came; the first that takes it ends the round. */
public class SessionBackRulesTest {
    @Test
    public void firstTakerStopsTheRoundNestedPressCountsAsTaken() {
        final Koodler koodler = new Koodler();
        final List<String> asked = new ArrayList<>();
        final boolean[] open = { true };
        final boolean[] nested = { false };
        Koodler.BackPressedListener palette = () -> {
            asked.add( "palette" );
            nested[0] = koodler.onBackPressed();   // a press while one is handled
            boolean was = open[0];
            open[0] = false;
            return was;
        };
        Koodler.BackPressedListener dialog = () -> { asked.add( "dialog" ); return false; };
        Koodler.addListener( palette );
        Koodler.addListener( dialog );
        try {
            assertTrue( koodler.onBackPressed() );
            assertTrue( nested[0] );
            assertEquals( "[palette]", asked.toString() );
            assertFalse( koodler.onBackPressed() );  // nothing open: the activity's double tap comes next
            assertEquals( "[palette, palette, dialog]", asked.toString() );
        } finally {
            Koodler.removeListener( palette );
            Koodler.removeListener( dialog );
        }
    }
}
