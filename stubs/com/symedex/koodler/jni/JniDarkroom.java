// Stand-in for the app's native GL image filters (JniDarkroom): every filter leaves the images as they are.
package com.symedex.koodler.jni;

public class JniDarkroom {
    public static void init() {
    }

    public static void dispose() {
    }

    public static void Copy(int dst, int src, int w, int h) {
    }

    public static void BWPhoto(int dst, int src, int w, int h, float intensity) {
    }

    public static void Threshold(int dst, int src, int w, int h, float lo, float hi, int r0, int g0, int b0,
            float r1, float g1, float b1, int r2, int g2, int b2) {
    }

    public static void Crosshatch(int dst, int src, int w, int h, float spacing, float thickness, int r0, int g0,
            int b0, int a0, float r1, float g1, float b1, float a1, float m00, float m01, float m10, float m11) {
    }

    public static void ColorCrosshatch(int dst, int src, int w, int h, float spacing, float thickness, float m00,
            float m01, float m10, float m11) {
    }

    public static void Jitter(int dst, int src, int w, int h, float spread, int seed) {
    }

    public static void KuwaharaFilter(int dst, int src, int w, int h, int radius, int passes) {
    }

    public static void Pixelation(int dst, int src, int w, int h, float bw, float bh) {
    }

    public static void PolkaDot(int dst, int src, int w, int h, float density, float dotScale, int r, int g, int b,
            int a) {
    }

    public static void SobelSketch(int dst, int src, int w, int h, float strength, float f, int i0, int i1, float r,
            float g, float b) {
    }

    public static void SobelColorSketch(int dst, int src, int w, int h, float strength, float f, int i0, int i1,
            float r, float g, float b) {
    }

    public static void Posterization(int dst, int src, int w, int h, float levels) {
    }

    public static void ToonFilter(int dst, int src, int w, int h, float lines, float threshold, int i0, int i1,
            float f, float levels, int i2) {
    }

    public static void GaussianBlur(int dst, int src, int w, int h, float sigma, int dx, int dy) {
    }

    public static void HSVTuner(int dst, int src, int w, int h, float hueShift, float satMul, float valMul) {
    }
}
