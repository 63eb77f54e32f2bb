// Stand-in for the app's native GL image filters (JniDarkroom), on the CPU: Copy copies and HSVTuner recolours;
// the other filters' GL shaders are not rebuilt, and each hands its source on to its destination unchanged.
package com.symedex.koodler.jni;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

import java.nio.ByteBuffer;

public class JniDarkroom {
    public static void init() {
    }

    public static void dispose() {
    }

    /** Draws the source, at the size it was last written, scaled into the w x h destination. */
    public static void Copy(int dst, int src, int w, int h) {
        int[] size = JniPainter.textureSize(src, w, h);
        Pixmap p = JniPainter.readTexture(src, size[0], size[1]);
        JniPainter.writeTexture(dst, p, w, h, true);
        p.dispose();
    }

    public static void BWPhoto(int dst, int src, int w, int h, float intensity) {
        Copy(dst, src, w, h);
    }

    public static void Threshold(int dst, int src, int w, int h, float lo, float hi, int r0, int g0, int b0,
            float r1, float g1, float b1, int r2, int g2, int b2) {
        Copy(dst, src, w, h);
    }

    public static void Crosshatch(int dst, int src, int w, int h, float spacing, float thickness, int r0, int g0,
            int b0, int a0, float r1, float g1, float b1, float a1, float m00, float m01, float m10, float m11) {
        Copy(dst, src, w, h);
    }

    public static void ColorCrosshatch(int dst, int src, int w, int h, float spacing, float thickness, float m00,
            float m01, float m10, float m11) {
        Copy(dst, src, w, h);
    }

    public static void Jitter(int dst, int src, int w, int h, float spread, int seed) {
        Copy(dst, src, w, h);
    }

    public static void KuwaharaFilter(int dst, int src, int w, int h, int radius, int passes) {
        Copy(dst, src, w, h);
    }

    public static void Pixelation(int dst, int src, int w, int h, float bw, float bh) {
        Copy(dst, src, w, h);
    }

    public static void PolkaDot(int dst, int src, int w, int h, float density, float dotScale, int r, int g, int b,
            int a) {
        Copy(dst, src, w, h);
    }

    public static void SobelSketch(int dst, int src, int w, int h, float strength, float f, int i0, int i1, float r,
            float g, float b) {
        Copy(dst, src, w, h);
    }

    public static void SobelColorSketch(int dst, int src, int w, int h, float strength, float f, int i0, int i1,
            float r, float g, float b) {
        Copy(dst, src, w, h);
    }

    public static void Posterization(int dst, int src, int w, int h, float levels) {
        Copy(dst, src, w, h);
    }

    public static void ToonFilter(int dst, int src, int w, int h, float lines, float threshold, int i0, int i1,
            float f, float levels, int i2) {
        Copy(dst, src, w, h);
    }

    public static void GaussianBlur(int dst, int src, int w, int h, float sigma, int dx, int dy) {
        Copy(dst, src, w, h);
    }

    /** The w x h source with its hue turned by hueShift (turns) and its saturation and value multiplied. */
    public static void HSVTuner(int dst, int src, int w, int h, float hueShift, float satMul, float valMul) {
        Pixmap p = JniPainter.readTexture(src, w, h);
        ByteBuffer px = p.getPixels();
        for (int i = 0; i < w * h * 4; i += 4) {
            Color rgb = JniPainter.tuneHsv((px.get(i) & 255) / 255f, (px.get(i + 1) & 255) / 255f,
                    (px.get(i + 2) & 255) / 255f, hueShift, satMul, valMul);
            px.put(i, (byte) Math.round(rgb.r * 255)).put(i + 1, (byte) Math.round(rgb.g * 255))
                    .put(i + 2, (byte) Math.round(rgb.b * 255));
        }
        JniPainter.writeTexture(dst, p, w, h, true);
        p.dispose();
    }
}
