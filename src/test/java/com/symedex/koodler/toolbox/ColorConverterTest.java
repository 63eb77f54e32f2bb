/*
 * Checks that ColorConverter's RGB to HSV conversion round-trips and keeps alpha, that grey gets
 * no hue or saturation, and that hue wraps past 1.
 */
package com.symedex.koodler.toolbox;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Color;

import org.junit.Test;

/** The brush colour goes through HSV and back (colour palette, texture tuner, icon recolouring). */
public class ColorConverterTest {
    /**
     * Compares all four channels within 1e-4, so float rounding in the conversions passes.
     */
    private static void assertColor( Color expected, Color actual ) {
        assertEquals( expected.r, actual.r, 1e-4f );
        assertEquals( expected.g, actual.g, 1e-4f );
        assertEquals( expected.b, actual.b, 1e-4f );
        assertEquals( expected.a, actual.a, 1e-4f );
    }

    @Test
    public void hsvRoundTripsInEverySextantAndKeepsAlpha() {
        // Each colour has one channel at 1, one at 0 and one at 0.5, giving one per hue sextant;
        // only the first has alpha 0.3.
        for ( Color rgb : new Color[] { new Color( 1, .5f, 0, .3f ), new Color( .5f, 1, 0, 1 ), new Color( 0, 1, .5f, 1 ),
                new Color( 0, .5f, 1, 1 ), new Color( .5f, 0, 1, 1 ), new Color( 1, 0, .5f, 1 ) } )
            assertColor( rgb, ColorConverter.hsvToRGB( ColorConverter.rgbToHSV( rgb ) ) );
    }

    @Test
    public void grayHasNoHueOrSaturationAndHueWrapsOnce() {
        assertColor( new Color( 0, 0, .4f, 1 ), ColorConverter.rgbToHSV( .4f, .4f, .4f ) );
        assertColor( ColorConverter.hsvToRGB( .25f, 1, 1 ), ColorConverter.hsvToRGB( 1.25f, 1, 1 ) );
    }
}
