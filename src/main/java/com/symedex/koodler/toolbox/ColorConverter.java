/*
 * Converts colors between RGB and the HSL and HSV models, with every component in [0,1] and stored
 * in libGDX Color objects. For HSL and HSV results, the r, g and b fields hold hue, saturation and
 * lightness or value. Each model has a float-triple method that does the math and always sets
 * alpha to 1, plus a Color overload that delegates to it and copies the source alpha.
 * harmonicColors converts to HSV, shifts the hue (or the brightness, for grays), and converts back
 * through hsvToRGB.
 */
package com.symedex.koodler.toolbox;

import com.badlogic.gdx.graphics.Color;

public class ColorConverter
{
    /**
     * Zero saturation is gray, so every channel equals l. Otherwise q is the brightest channel
     * level and p = 2l − q is the darkest; for example l = 0.5 and s = 1 give q = 1 and p = 0.
     */
    public static Color hslToRGB(float h, float s, float l)
    {
        Color rgb;

        float r = l;
        float g = l;
        float b = l;
        float a = 1f;

        if (s == 0f)
        {
            rgb = new Color(r, g, b, a);
        }
        else
        {
            float q;

            if (l <= 0.5f)
            {
                q = l * (1 + s);
            }
            else
            {
                q = l + s - (l * s);
            }

            float p = 2 * l - q;

            // The hue is scaled to six sectors, and red and blue are offset by ±2 sectors (a third
            // of the circle) from green. For example h = 0, l = 0.5, s = 1 gives r: t = 2 → q = 1,
            // g: t = 0 → p = 0, b: t = −2 → 4 → p = 0, which is pure red.
            r = hslValue(p, q, h * 6 + 2);
            g = hslValue(p, q, h * 6);
            b = hslValue(p, q, h * 6 - 2);

            rgb = new Color(r, g, b, a);
        }

        return rgb;

    }

    public static Color hslToRGB(Color hslColor)
    {
        Color rgb = hslToRGB(hslColor.r, hslColor.g, hslColor.b);
        rgb.a = hslColor.a;

        return rgb;
    }

    /**
     * Returns a piecewise channel level over a six-unit hue circle: it rises from p to q on [0,1),
     * holds q on [1,3), falls back to p on [3,4), and holds p from 4 to 6. t is wrapped by at most
     * one cycle, which covers the range −2 to 8 that hslToRGB passes for h in [0,1].
     */
    private static float hslValue(float p, float q, float t)
    {
        if (t > 6f)
        {
            t -= 6;
        }
        else if (t < 0f)
        {
            t += 6;
        }

        float output;

        if (t < 1)
        {
            output = p + (q - p) * t;
        }
        else if (t < 3)
        {
            output = q;
        }
        else if (t < 4)
        {
            output = p + (q - p) * (4 - t);
        }
        else
        {
            output = p;
        }

        return output;
    }

    /**
     * Zero saturation leaves every channel at v, giving gray.
     */
    public static Color hsvToRGB(float h, float s, float v)
    {
        // Color is wrapped from 1 to 0 and not clamped.
        if (h >= 1)
        {
            h -= 1;
        }

        float r = v, g = v, b = v;

        if (s != 0)
        {
            float f;
            int i;

            // Hue scaled to the sector range [0,6).
            float h2 = (h == 1.0f) ? 0.0f : 6.0f * h;
            // i is the sector index and f is the position inside it, while p, q and t are the
            // three channel levels a sector mixes. For example h = 0.25, s = 1, v = 1 gives h2 =
            // 1.5, i = 1, f = 0.5, p = 0, q = 0.5, so the result is r = 0.5, g = 1, b = 0.
            i = (int) h2;
            f = h2 - i;
            float p = v * (1 - s);
            float q = v * (1 - (s * f));
            float t = v * (1 - (s * (1 - f)));
            switch (i)
            {
                case 0:
                    r = v;
                    g = t;
                    b = p;
                    break;
                case 1:
                    r = q;
                    g = v;
                    b = p;
                    break;
                case 2:
                    r = p;
                    g = v;
                    b = t;
                    break;
                case 3:
                    r = p;
                    g = q;
                    b = v;
                    break;
                case 4:
                    r = t;
                    g = p;
                    b = v;
                    break;
                case 5:
                    r = v;
                    g = p;
                    b = q;
                    break;
                // A sector index outside 0 to 5 leaves all channels at v.
                default:
                    break;
            }

        }

        return new Color(r, g, b, 1);
    }

    public static Color hsvToRGB(Color hsvColor)
    {
        Color rgb = hsvToRGB(hsvColor.r, hsvColor.g, hsvColor.b);
        rgb.a = hsvColor.a;

        return rgb;
    }

    /**
     * The assertions only run when the JVM enables assertions. The returned Color holds hue,
     * saturation and lightness in r, g and b.
     */
    public static Color rgbToHSL(float r, float g, float b)
    {
        assert(r >= 0 && r <= 1);
        assert(g >= 0 && g <= 1);
        assert(b >= 0 && b <= 1);

        float h, s, l;

        float maxColor = Math.max(r, Math.max(g, b));
        float minColor = Math.min(r, Math.min(g, b));

        // Luminosity is the average of the max and min rgb color intensities
        l = (maxColor + minColor) / 2.0f;

        // Saturation
        float delta = maxColor - minColor;

        // Equal components mean gray, so hue and saturation are both zero.
        if (maxColor == minColor)
        {
            s = 0;
            h = 0;
        }
        else
        {
            // Next calculate saturation
            if (l <= 0.5f)
            {
                // Saturation value is calculated by dividing the color delta with max + min
                s = delta / (maxColor + minColor);
            }
            else
            {
                // Saturation calculation if Luminosity > 0.5
                s = delta / (2.0f - (maxColor + minColor));
            }

            // Hue calculation
            h = 0;

            if (delta == 0)
            {
                delta = 1;
            }

            // Hue is measured in sixths of the circle from whichever channel is largest. For
            // example r = 1, g = 0.5, b = 0 gives l = 0.5, s = 1, h = 0.5 / 1 = 0.5, then 0.5 / 6
            // ≈ 0.083, which is 30 degrees.
            if (r == maxColor)
            {
                h = (g - b) / delta; // Color is between yellow and magenta
            }
            else if (g == maxColor)
            {
                h = 2 + (b - r) / delta; // Color is between cyan and yellow
            }
            else if (b == maxColor)
            {
                h = 4 + (r - g) / delta; // Color is between magenta and cyan
            }

            h /= 6;

            // Hue values must be normalized
            if (h < 0)
            {
                // A negative value only arises when red is largest and blue exceeds green; adding
                // one wraps it into [0,1).
                ++h;
            }
        }

        return new Color(h, s, l, 1);
    }

    public static Color rgbToHSL(Color rgbColor)
    {
        Color hsl = rgbToHSL(rgbColor.r, rgbColor.g, rgbColor.b);
        hsl.a = rgbColor.a;

        return hsl;
    }

    /**
     * Computes the HSV representation of a RGB color.
     */
    public static Color rgbToHSV(float r, float g, float b)
    {
        assert(r >= 0 && r <= 1);
        assert(g >= 0 && g <= 1);
        assert(b >= 0 && b <= 1);

        float h = 0.0f, s = 0.0f;

        float maxColor = Math.max(r, Math.max(g, b));
        float minColor = Math.min(r, Math.min(g, b));
        float delta = maxColor - minColor;

        // A spread below 0.0001 counts as gray, so hue and saturation stay 0. Value is always the
        // largest channel. For example r = 0, g = 0.5, b = 1 gives s = 1 and h = (4 − 0.5) / 6 ≈
        // 0.583.
        if (delta > 0.0001f)
        {
            s = delta / maxColor;
            if (r == maxColor)
            {
                h = (g - b) / delta;
                if (h < 0)
                {
                    h += 6.0f;
                }
            }
            else if (g == maxColor)
            {
                h = 2.0f + (b - r) / delta;
            }
            else
            {
                h = 4.0f + (r - g) / delta;
            }

            h /= 6.0f;
        }

        return new Color(h, s, maxColor, 1);
    }

    public static Color rgbToHSV(Color rgbColor)
    {
        Color hsv = rgbToHSV(rgbColor.r, rgbColor.g, rgbColor.b);
        hsv.a = rgbColor.a;

        return hsv;
    }

    /**
     * Finds three colors that harmonize with the passed base color.
     * @param color is the base color
     * @return the harmonic colors (array of 3 colors)
     */
    public static Color[] harmonicColors(Color color)
    {
        Color hsv = rgbToHSV(color);
        Color color1;
        Color color2;
        Color color3;

        // Only an exact saturation of zero takes the gray branch. There the hue is kept, and the
        // brightness is moved ±0.7 with one wrap; for example b = 0.5 gives 0.2 and 0.8.
        if(hsv.g == 0.0f)
        {
            // Color is in the "gray", so advance the brightness level in both directions:
            float radius1 = hsv.b + 0.7f;
            if (radius1 > 1.0f) // Simulates cycling.
            {
                radius1 -= 1.0f;
            }

            float radius2 = hsv.b - 0.7f;
            if (radius2 < 0.0f) // Simulates cycling.
            {
                radius2 += 1.0f;
            }

            // sqrt(100x) * 10 / 100 equals sqrt(x), so b = 0.5 gives about 0.707.
            float radius3 = (float)(Math.sqrt(100 * (1 - hsv.b)) * 10 / 100);

            color1 = hsvToRGB(hsv.r, hsv.g, radius1);
            color2 = hsvToRGB(hsv.r, hsv.g, radius2);
            color3 = hsvToRGB(hsv.r, hsv.g, radius3);
        }
        else
        {
            float azimuth1;
            float azimuth2;

            // The hue band picks how far the two neighbours are moved: ±1/12 (30 degrees), ±1/6
            // (60 degrees) or ±5/24 (75 degrees). For example hue 0.1 gives 0.183 and 0.017.
            if (hsv.r < 1.0f / 6.0f)
            {
                azimuth1 = hsv.r + 1.0f/12.0f;
                azimuth2 = hsv.r - 1.0f/12.0f;
            }
            else if (hsv.r < 5.0f / 18.0f)
            {
                azimuth1 = hsv.r - 1.0f / 12.0f;
                azimuth2 = hsv.r + 1.0f / 12.0f;
            }
            else if (hsv.r < 1.0f / 2.0f)
            {
                azimuth1 = hsv.r - 1.0f / 6.0f;
                azimuth2 = hsv.r + 1.0f / 6.0f;
            }
            else if (hsv.r < 2.0f / 3.0f)
            {
                azimuth1 = hsv.r - 5.0f / 24.0f;
                azimuth2 = hsv.r + 5.0f / 24.0f;
            }
            else if (hsv.r < 5.0f / 6.0f)
            {
                azimuth1 = hsv.r - 1.0f / 6.0f;
                azimuth2 = hsv.r + 1.0f / 6.0f;
            }
            else
            {
                azimuth1 = hsv.r + 1.0f / 6.0f;
                azimuth2 = hsv.r - 1.0f / 6.0f;
            }

            // Complementary hue.
            float azimuth3 = hsv.r + 0.5f;

            // Clamp the color values to a valid [0,1] range:

            if (azimuth1 < 0.0f) // Simulates cycling.
            {
                azimuth1 += 1.0f;
            }

            if (azimuth2 < 0.0f) // Simulates cycling.
            {
                azimuth2 += 1.0f;
            }

            if (azimuth3 < 0.0f) // Simulates cycling.
            {
                azimuth3 += 1.0f;
            }

            if (azimuth1 >= 1.0f) // Simulates cycling.
            {
                azimuth1 -= 1.0f;
            }

            if (azimuth2 >= 1.0f ) // Simulates cycling.
            {
                azimuth2 -= 1.0f;
            }

            if (azimuth3 >= 1.0f) // Simulates cycling.
            {
                azimuth3 -= 1.0f;
            }

            assert(azimuth1 >= 0 && azimuth1 <= 1);
            assert(azimuth2 >= 0 && azimuth2 <= 1);
            assert(azimuth3 >= 0 && azimuth3 <= 1);

            // Shape the saturation and brightness a bit:
            hsv.g = (float)(Math.sqrt(100 * hsv.g) * 10 / 100);

            if(hsv.b > 0.9f)
            {
                hsv.b = hsv.b - 0.2f;
            }
            else
            {
                hsv.b = (float)(Math.sqrt(100 * hsv.b) * 10 / 100);
            }

            // The float overload of hsvToRGB is used, so all three results have alpha 1 whatever
            // the input alpha is.
            color1 = hsvToRGB(azimuth1, hsv.g, hsv.b);
            color2 = hsvToRGB(azimuth2, hsv.g, hsv.b);
            color3 = hsvToRGB(azimuth3, hsv.g, hsv.b);
        }

        return new Color[]{color1, color2, color3};
    }
}
