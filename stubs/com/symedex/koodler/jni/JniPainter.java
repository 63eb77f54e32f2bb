// Stand-in for the app's native C++/OpenGL painting engine (MyPaint brushes on GL canvas layers): keeps the
// canvas, brush, undo steps and files on the CPU in libGDX Pixmaps, and writes what it draws into the app's
// textures through Gdx.gl. Dabs are plain shapes, not MyPaint's. Coordinates are canvas pixels, y up.
package com.symedex.koodler.jni;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Blending;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.symedex.koodler.Koodler;
import com.symedex.koodler.MainScreen;
import com.symedex.koodler.Resource;
import com.symedex.koodler.UIStage;
import com.symedex.koodler.toolbox.ColorConverter;
import com.symedex.koodler.ui.Sticker;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class JniPainter {
    private static final int MAX_UNDOS = 10;
    private static int mW, mH, mActive, mMode, mTip;
    private static Pixmap[] mLayers = new Pixmap[0], mPix;
    private static float[] mAlpha = new float[0], mBg = {1, 1, 1, 1}, mColor = {0, 0, 0};
    private static int[] mBlend = new int[0];
    private static Pixmap mRendering, mFx, mSprite, mTile;
    /** Sizes of the textures this stand-in last wrote, for a copy whose source has another size than its target. */
    private static final Map<Integer, int[]> mSizes = new HashMap<Integer, int[]>();
    private static float mBaseRadius = (float) Math.exp(2), mRadiusScale = 1, mBaseOpacity = 1, mOpacityScale = 1;
    private static float mDynamicLevel, mDabAngle, mTileCos = 1, mTileSin, mTileScale = 1;
    private static boolean mRainbow, mEraser, mSpritePainter, mStroke, mRecording = true, mLoading;
    private static float mLastX, mLastY, mDirection, mTravel;
    private static final Random mRandom = new Random();
    private static final List<float[]> mQueue = new ArrayList<float[]>();
    private static final Map<Long, float[]> mReflectors = new LinkedHashMap<Long, float[]>();
    private static final Map<Long, float[]> mCloners = new LinkedHashMap<Long, float[]>();
    private static long mNextId = 1;
    private static final ArrayDeque<Step> mUndos = new ArrayDeque<Step>(), mRedos = new ArrayDeque<Step>();

    private static class Step {
        int[] layers;
        Pixmap[] pix;
        float[] bg;
        int active;
        int[] blend;
    }

    public static void init(int w, int h, int numLayers, int ppi) {
        dispose();
        mLayers = new Pixmap[numLayers];
        mAlpha = new float[numLayers];
        mBlend = new int[numLayers];
        Arrays.fill(mAlpha, 1);
        mMode = mTip = 0;
        mSpritePainter = false;
        unsetBrushTexture();
        resize(w, h);
    }

    public static synchronized void dispose() {
        for (Pixmap p : mLayers) free(p);
        // Synchronized, so a layer or rendering file being written is finished first. The pixmaps copied for a save
        // (mPix) stay: a pause's save worker may write them after this.
        free(mRendering);
        free(mFx);
        mRendering = mFx = null;
        clearHistory();
    }

    public static void resize(int w, int h) { resize(w, h, mBg[0], mBg[1], mBg[2], mBg[3]); }

    public static void resize(int w, int h, float r, float g, float b, float a) {
        mW = w;
        mH = h;
        for (int i = 0; i < mLayers.length; i++) {
            free(mLayers[i]);
            mLayers[i] = blank(w, h);
        }
        mBg = new float[] {r, g, b, a};
        clearHistory();
        report();
    }

    public static void clearCanvas() { clearCanvas(mBg[0], mBg[1], mBg[2], mBg[3]); }

    public static void clearCanvas(float r, float g, float b, float a) {
        record(all());
        mBg = new float[] {r, g, b, a};
        for (Pixmap p : mLayers) clear(p);
        report();
    }

    public static void clearActiveCanvasLayer() {
        record(mActive);
        clear(mLayers[mActive]);
        report();
    }

    public static float[] getCanvasBackgroundColor() { return mBg.clone(); }
    public static int getCanvasNumLayers() { return mLayers.length; }
    public static void activateCanvasLayerExclusively(int layer) { mActive = layer; }
    public static int getActiveCanvasLayer() { return mActive; }
    public static float getCanvasLayerAlpha(int layer) { return mAlpha[layer]; }

    public static void setCanvasLayerMode(int layer, boolean active, float alpha) {
        mAlpha[layer] = alpha;
        if (active) mActive = layer;
    }

    public static int getCanvasLayerBlending(int layer) { return mBlend[layer]; }
    public static void setCanvasLayerBlending(int layer, int blending) { mBlend[layer] = blending; }

    public static void canvasLayerMergeDown(int layer) {
        if (layer <= 0) return;
        record(layer, layer - 1);
        ByteBuffer lower = mLayers[layer - 1].getPixels();
        over(lower, mLayers[layer].getPixels(), lower, mAlpha[layer], mBlend[layer]);
        clear(mLayers[layer]);
        report();
    }

    public static void canvasLayerMoveDown(int layer) {
        if (layer <= 0) return;
        record(layer, layer - 1);
        Pixmap p = mLayers[layer];
        mLayers[layer] = mLayers[layer - 1];
        mLayers[layer - 1] = p;
        report();
    }

    /** Renders the canvas into the texture as GL does, bottom row first (the app flips its region). */
    public static void draw(int targetTex, int texW, int texH) {
        Pixmap c = compose();
        writeTexture(targetTex, c, texW, texH, false);
        c.dispose();
    }

    /** Renders a layer into the texture, top row first when upright (shown as a plain image). */
    public static void drawLayer(int layer, int targetTex, int texW, int texH, boolean upright) {
        writeTexture(targetTex, mLayers[layer], texW, texH, upright);
    }

    public static void bindBrushPainter() { mSpritePainter = false; }
    public static void bindSpritePainter() { mSpritePainter = true; }

    public static void setSprite(String assetPath) {
        free(mSprite);
        mSprite = rgba(Gdx.files.internal(assetPath));
    }

    /** Reads the base radius, opacity and eraser flag of a MyPaint brush (JSON, version 3). */
    public static void loadMyb(String assetPath) {
        float logRadius = 2, opaque = 1, eraser = 0;
        try {
            FileHandle fh = Gdx.files.internal(assetPath);
            JsonValue s = fh.exists() ? new JsonReader().parse(fh).get("settings") : null;
            // Only each setting's base_value is read here; a MyPaint brush's per-setting inputs
            // (pressure, speed and the like, which libmypaint uses to vary a setting along a
            // stroke) are ignored, and so is every setting other than these three.
            logRadius = base(s, "radius_logarithmic", logRadius);
            opaque = base(s, "opaque", opaque);
            eraser = base(s, "eraser", eraser);
        } catch (RuntimeException e) {
            Gdx.app.log("JniPainter", "unreadable brush " + assetPath);
        }
        mBaseRadius = (float) Math.exp(logRadius);
        mBaseOpacity = opaque;
        mEraser = eraser > 0.5f;
        mRadiusScale = mOpacityScale = 1;
    }

    private static float base(JsonValue settings, String name, float def) {
        JsonValue v = settings == null ? null : settings.get(name);
        return v == null ? def : v.getFloat("base_value", def);
    }

    public static void scaleBrushRadius(float scale) { mRadiusScale = scale; }
    public static void multiplyBrushOpacity(float weight) { mOpacityScale = weight; }
    public static void setBrushMode(int mode) { mMode = mode; }

    public static void setBrushMode(int mode, int tex, int texW, int texH) {
        mMode = mode;
        free(mFx);
        mFx = readTexture(tex, texW, texH);
    }

    public static int getBrushMode() { return mMode; }

    public static void setBrushColor(float r, float g, float b, float dynamicLevel, boolean rainbow) {
        mColor = new float[] {r, g, b};
        mDynamicLevel = dynamicLevel;
        mRainbow = rainbow;
    }

    /** A sprite's turn: -1 always up, -2 random, else degrees from the stroke's direction (0 parallel, 90 across). */
    public static void setBrushDabAngle(float deg) { mDabAngle = deg; }

    public static void setBrushTexture(float bgH, float bgS, float bgV, float bgA, float pivH, float pivS, float pivV,
            String tilePath, float rotation, float density) {
        setBrushTexture(bgH, bgS, bgV, bgA, pivH, pivS, pivV, tilePath, null, rotation, density);
    }

    public static void setBrushTexture(float bgH, float bgS, float bgV, float bgA, float pivH, float pivS, float pivV,
            String tilePath, String overlayTilePath, float rotation, float density) {
        free(mTile);
        mTile = rgba(Gdx.files.internal(tilePath));
        mTileCos = (float) Math.cos(Math.toRadians(rotation));
        mTileSin = (float) Math.sin(Math.toRadians(rotation));
        mTileScale = density > 0 ? density : 1;
    }

    public static void unsetBrushTexture() {
        free(mTile);
        mTile = null;
    }

    public static void setBrushTip(int tip) { mTip = tip; }

    public static void brushDown(float x, float y) {
        record(mActive);
        mStroke = true;
        mLastX = x;
        mLastY = y;
        mTravel = 0;
        dab(x, y);
    }

    /**
     * Radius and pressure are dropped: libmypaint takes a pressure with each stroke point and
     * feeds it to the brush's pressure input, while here each dab has the brush's fixed radius and
     * opacity.
     */
    public static void brushDown(float x, float y, float radius, float pressure) { brushDown(x, y); }

    public static void brushMove(float x, float y) {
        if (!mStroke) return;
        float dx = x - mLastX, dy = y - mLastY, spacing = Math.max(1, radius() * 0.5f);
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        int n = Math.max(1, (int) Math.ceil(length / spacing));
        if (length > 0) mDirection = (float) Math.toDegrees(Math.atan2(dy, dx));
        for (int k = 1; k <= n; k++) {
            mTravel += length / n;
            dab(mLastX + dx * k / n, mLastY + dy * k / n);
        }
        mLastX = x;
        mLastY = y;
    }

    /**
     * Radius and pressure are ignored here too, so a move paints as the two-argument one does,
     * unlike libmypaint, where the point's pressure takes part in the dab.
     */
    public static void brushMove(float x, float y, float radius, float pressure) { brushMove(x, y); }

    public static void brushUp(float x, float y) {
        if (!mStroke) return;
        brushMove(x, y);
        mStroke = false;
        report();
    }

    /**
     * The final pressure is ignored, unlike libmypaint, where each stroke point, the last one
     * included, carries its pressure into the brush.
     */
    public static void brushUp(float x, float y, float pressure) { brushUp(x, y); }
    public static void queueBrushDown(float x, float y) { mQueue.add(new float[] {0, x, y}); }
    public static void queueBrushMove(float x, float y) { mQueue.add(new float[] {1, x, y}); }
    public static void queueBrushUp(float x, float y) { mQueue.add(new float[] {2, x, y}); }

    public static void flushQueuedTouches() {
        for (float[] t : mQueue) {
            if (t[0] == 0) brushDown(t[1], t[2]);
            else if (t[0] == 1) brushMove(t[1], t[2]);
            else brushUp(t[1], t[2]);
        }
        mQueue.clear();
    }

    public static void cancelQueuedTouches() {
        mQueue.clear();
        if (mStroke) {
            mStroke = false;
            report();
        }
    }

    private static float radius() { return Math.max(0.5f, mBaseRadius * mRadiusScale); }

    /**
     * One dab at (x, y), its mirror image across each reflector's axis and its copy at each cloner (moved from the
     * cloner's source point to its point and turned by its angle).
     */
    private static void dab(float x, float y) {
        float angle = mDabAngle == -2 ? mRandom.nextFloat() * 360 : mDabAngle == -1 ? 0 : mDirection + mDabAngle;
        float[] ink = ink();
        stamp(x, mH - y, angle, ink);
        for (float[] r : mReflectors.values()) {
            double a = Math.toRadians(r[2]);
            float ux = (float) Math.cos(a), uy = (float) Math.sin(a), dx = x - r[0], dy = y - r[1];
            float dot = dx * ux + dy * uy;
            stamp(r[0] + 2 * dot * ux - dx, mH - (r[1] + 2 * dot * uy - dy), 2 * r[2] - angle, ink);
        }
        for (float[] c : mCloners.values()) {
            double a = Math.toRadians(c[4]);
            float cos = (float) Math.cos(a), sin = (float) Math.sin(a), dx = x - c[0], dy = y - c[1];
            stamp(c[2] + cos * dx - sin * dy, mH - (c[3] + sin * dx + cos * dy), angle + c[4], ink);
        }
    }

    /** The brush colour; a dynamic colour swings its hue along the stroke, a rainbow turns it level degrees a pixel. */
    private static float[] ink() {
        if (mDynamicLevel <= 0) return mColor;
        float shift = mRainbow ? mDynamicLevel * mTravel / 360 : 0.1f * (float) Math.sin(mDynamicLevel * mTravel);
        Color c = tuneHsv(mColor[0], mColor[1], mColor[2], shift, 1, 1);
        return new float[] {c.r, c.g, c.b};
    }

    /** (r, g, b) with its hue turned by hueShift (turns) and its saturation and value multiplied, at most 1. */
    static Color tuneHsv(float r, float g, float b, float hueShift, float satMul, float valMul) {
        Color hsv = ColorConverter.rgbToHSV(r, g, b);
        return ColorConverter.hsvToRGB(((hsv.r + hueShift) % 1 + 1) % 1, Math.min(1, hsv.g * satMul),
                Math.min(1, hsv.b * valMul));
    }

    /**
     * A dab centred at pixmap coordinates (px, py), y down: the sprite painter's pattern turned by angle degrees
     * and tinted by the ink, else the tip's footprint in the ink (or the FX image); a brush texture's tile masks it.
     */
    private static void stamp(float px, float py, float angle, float[] ink) {
        float r = radius(), a = Math.min(1, Math.max(0, mBaseOpacity * mOpacityScale)), reach = r * 1.5f;
        int mode = mEraser ? 1 : mMode;
        ByteBuffer d = mLayers[mActive].getPixels();
        ByteBuffer fx = mode == 6 && mFx != null ? mFx.getPixels() : null;
        Pixmap sprite = mSpritePainter ? mSprite : null;
        double rad = Math.toRadians(angle);
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        for (int y = Math.max(0, (int) (py - reach)); y <= Math.min(mH - 1, (int) (py + reach)); y++) {
            for (int x = Math.max(0, (int) (px - reach)); x <= Math.min(mW - 1, (int) (px + reach)); x++) {
                float cx = x + 0.5f - px, cy = y + 0.5f - py;
                float cr = ink[0], cg = ink[1], cb = ink[2], cover;
                if (sprite != null) {
                    float u = (cos * cx - sin * cy) / (2 * r) + 0.5f, v = (sin * cx + cos * cy) / (2 * r) + 0.5f;
                    if (u < 0 || v < 0 || u >= 1 || v >= 1) continue;
                    int j = ((int) (v * sprite.getHeight()) * sprite.getWidth() + (int) (u * sprite.getWidth())) * 4;
                    ByteBuffer s = sprite.getPixels();
                    cr *= ch(s, j);
                    cg *= ch(s, j + 1);
                    cb *= ch(s, j + 2);
                    cover = ch(s, j + 3);
                } else {
                    cover = tip(x, y, cx, cy, r);
                }
                if (mTile != null) cover *= tile(x, y);
                if (cover <= 0) continue;
                if (fx != null) {
                    int j = ((y * mFx.getHeight() / mH) * mFx.getWidth() + x * mFx.getWidth() / mW) * 4;
                    put(d, (y * mW + x) * 4, ch(fx, j), ch(fx, j + 1), ch(fx, j + 2), a * cover * ch(fx, j + 3), 0);
                } else {
                    put(d, (y * mW + x) * 4, cr, cg, cb, a * cover, mode);
                }
            }
        }
    }

    /**
     * Coverage of the pixel (x, y) at (cx, cy) from the dab centre, by Brush.Tip: a round blob, two blobs side by
     * side, a flat highlighter, a ring (neon), a square, and the round and square ones with grains left out.
     */
    private static float tip(int x, int y, float cx, float cy, float r) {
        float dist = (float) Math.sqrt(cx * cx + cy * cy), round = Math.min(1, r + 0.5f - dist);
        boolean square = Math.abs(cx) <= r && Math.abs(cy) <= r;
        boolean grain = Math.floorMod((x * 73856093) ^ (y * 19349663), 7) < 3;
        switch (mTip) {
            case 1:
                float half = r / 2, side = Math.abs(cx) - half;
                return Math.min(1, half + 0.5f - (float) Math.sqrt(side * side + cy * cy));
            case 2: return Math.min(1, r + 0.5f - (float) Math.sqrt(cx * cx + 9 * cy * cy));
            case 3: return dist < r / 2 ? 0 : round;
            case 4: return square ? 1 : 0;
            case 5: return grain ? 0 : round;
            case 6: return square && !grain ? 1 : 0;
            default: return round;
        }
    }

    /** The brush texture's tile alpha at canvas pixel (x, y): the tile repeats, scaled and turned. */
    private static float tile(int x, int y) {
        int tw = mTile.getWidth(), th = mTile.getHeight();
        int u = (int) Math.floor((mTileCos * x + mTileSin * y) / mTileScale);
        int v = (int) Math.floor((mTileCos * y - mTileSin * x) / mTileScale);
        return ch(mTile.getPixels(), (((v % th + th) % th) * tw + (u % tw + tw) % tw) * 4 + 3);
    }

    /**
     * Blends colour (r, g, b) with coverage a into the RGBA8888 pixel at byte i, by brush mode: 0 and 6 over,
     * 1 erase, 2 only over paint, 3 under paint, 4 colorize and 5 desaturate the paint.
     */
    private static void put(ByteBuffer d, int i, float r, float g, float b, float a, int mode) {
        float dr = ch(d, i), dg = ch(d, i + 1), db = ch(d, i + 2), da = ch(d, i + 3);
        if (mode == 1) {
            d.put(i + 3, (byte) Math.round(da * (1 - a) * 255));
            return;
        }
        if (mode == 4 || mode == 5) {
            float l = 0.3f * dr + 0.59f * dg + 0.11f * db, s = l - (0.3f * r + 0.59f * g + 0.11f * b);
            r = mode == 5 ? l : Math.min(1, Math.max(0, r + s));
            g = mode == 5 ? l : Math.min(1, Math.max(0, g + s));
            b = mode == 5 ? l : Math.min(1, Math.max(0, b + s));
        }
        boolean atop = mode == 2 || mode == 4 || mode == 5;
        float sw = mode == 3 ? a * (1 - da) : atop ? a * da : a, dw = mode == 3 ? da : da * (1 - a), oa = sw + dw;
        if (oa <= 0) return;
        d.put(i, (byte) Math.round((r * sw + dr * dw) / oa * 255));
        d.put(i + 1, (byte) Math.round((g * sw + dg * dw) / oa * 255));
        d.put(i + 2, (byte) Math.round((b * sw + db * dw) / oa * 255));
        d.put(i + 3, (byte) Math.round(Math.min(1, oa) * 255));
    }

    private static float ch(ByteBuffer b, int i) { return (b.get(i) & 255) / 255f; }

    public static void enableUndoRecording(boolean enabled) { mRecording = enabled; }
    public static int numUndos() { return mUndos.size(); }
    public static int numRedos() { return mRedos.size(); }

    public static void undo() {
        if (mUndos.isEmpty()) return;
        Step s = mUndos.pop();
        swap(s);
        mRedos.push(s);
        report();
    }

    public static void redo() {
        if (mRedos.isEmpty()) return;
        Step s = mRedos.pop();
        swap(s);
        mUndos.push(s);
        report();
    }

    /** Saves the given layers and the canvas state as one undo step. */
    private static void record(int... layers) {
        if (!mRecording || mLoading) return;
        Step s = new Step();
        s.layers = layers;
        s.pix = new Pixmap[layers.length];
        for (int k = 0; k < layers.length; k++) s.pix[k] = copy(mLayers[layers[k]], mW, mH);
        s.bg = mBg.clone();
        s.active = mActive;
        s.blend = mBlend.clone();
        mUndos.push(s);
        if (mUndos.size() > MAX_UNDOS) free(mUndos.removeLast());
        while (!mRedos.isEmpty()) free(mRedos.pop());
    }

    /** Exchanges a step's state with the canvas's, so the same step then undoes the exchange. */
    private static void swap(Step s) {
        for (int k = 0; k < s.layers.length; k++) {
            Pixmap p = mLayers[s.layers[k]];
            mLayers[s.layers[k]] = s.pix[k];
            s.pix[k] = p;
        }
        float[] bg = mBg;
        mBg = s.bg;
        s.bg = bg;
        int active = mActive;
        mActive = s.active;
        s.active = active;
        int[] blend = mBlend;
        mBlend = s.blend;
        s.blend = blend;
    }

    private static void free(Step s) { for (Pixmap p : s.pix) free(p); }

    private static void clearHistory() {
        while (!mUndos.isEmpty()) free(mUndos.pop());
        while (!mRedos.isEmpty()) free(mRedos.pop());
    }

    /** The engine's callback: hands the undo and redo counts to the UI. */
    private static void report() {
        Koodler k = Koodler.instance();
        MainScreen s = k == null ? null : k.getMainScreen();
        UIStage ui = s == null ? null : s.getUIStage();
        if (ui != null) ui.onUpdateUndoRedo(mUndos.size(), mRedos.size());
    }

    public static void pasteImage(int layer, boolean replace, int tex, int w, int h, float x, float y, float originX,
            float originY, float scaleX, float scaleY, float rotation) {
        Pixmap img = readTexture(tex, w, h);
        record(layer);
        if (replace) clear(mLayers[layer]);
        paste(mLayers[layer], img, w, h, x, y, originX, originY, scaleX, scaleY, rotation);
        img.dispose();
        report();
    }

    public static void pasteSticker(Sticker sticker, int tex, int w, int h, float x, float y, float originX,
            float originY, float scaleX, float scaleY, float rotation) {
        Pixmap img = readTexture(tex, w, h);
        record(mActive);
        paste(mLayers[mActive], img, w, h, x, y, originX, originY, scaleX, scaleY, rotation);
        img.dispose();
        report();
    }

    /** Draws src as a w x h image placed like a scene2d actor (position, origin, scale, rotation). */
    private static void paste(Pixmap dst, Pixmap src, int w, int h, float x, float y, float ox, float oy, float sx,
            float sy, float rotation) {
        if (w <= 0 || h <= 0 || sx == 0 || sy == 0) return;
        Pixmap img = src.getFormat() == Format.RGBA8888 ? src : copy(src, src.getWidth(), src.getHeight());
        int iw = img.getWidth(), ih = img.getHeight();
        double rad = Math.toRadians(rotation);
        float c = (float) Math.cos(rad), s = (float) Math.sin(rad);
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int k = 0; k < 4; k++) {
            float lx = ((k & 1) * w - ox) * sx, ly = ((k >> 1) * h - oy) * sy;
            float cx = x + ox + c * lx - s * ly, cy = y + oy + s * lx + c * ly;
            minX = Math.min(minX, cx);
            maxX = Math.max(maxX, cx);
            minY = Math.min(minY, cy);
            maxY = Math.max(maxY, cy);
        }
        ByteBuffer d = dst.getPixels(), p = img.getPixels();
        for (int py = Math.max(0, (int) (mH - maxY)); py < Math.min(mH, (int) Math.ceil(mH - minY)); py++) {
            for (int px = Math.max(0, (int) minX); px < Math.min(mW, (int) Math.ceil(maxX)); px++) {
                float X = px + 0.5f - x - ox, Y = mH - py - 0.5f - y - oy;
                float u = (c * X + s * Y) / sx + ox, v = (-s * X + c * Y) / sy + oy;
                if (u < 0 || v < 0 || u >= w || v >= h) continue;
                int j = (Math.min(ih - 1, (int) ((h - v) * ih / h)) * iw + (int) (u * iw / w)) * 4;
                put(d, (py * mW + px) * 4, ch(p, j), ch(p, j + 1), ch(p, j + 2), ch(p, j + 3), 0);
            }
        }
        if (img != src) img.dispose();
    }

    public static long addCloner(float srcX, float srcY, float x, float y, float angle) {
        mCloners.put(mNextId, new float[] {srcX, srcY, x, y, angle});
        return mNextId++;
    }

    public static void updateCloner(long id, float srcX, float srcY, float x, float y, float angle) {
        mCloners.put(id, new float[] {srcX, srcY, x, y, angle});
    }

    public static void removeCloner(long id) { mCloners.remove(id); }
    public static void clearCloners() { mCloners.clear(); }

    public static long addReflector(float x, float y, float angle) {
        mReflectors.put(mNextId, new float[] {x, y, angle});
        return mNextId++;
    }

    public static void updateReflector(long id, float x, float y, float angle) {
        mReflectors.put(id, new float[] {x, y, angle});
    }

    public static void removeReflector(long id) { mReflectors.remove(id); }
    public static void clearReflectors() { mReflectors.clear(); }

    public static void canvas2Pixmaps() {
        freePix();
        mPix = new Pixmap[mLayers.length];
        for (int i = 0; i < mPix.length; i++) mPix[i] = copy(mLayers[i], mW, mH);
    }

    public static synchronized void pixmaps2LocalFiles(String dir) {
        for (int i = 0; mPix != null && i < mPix.length; i++) write(Resource.localFile(layerFile(dir, i)), mPix[i]);
    }

    public static void localFiles2Pixmaps(String dir, int numLayers) {
        freePix();
        mPix = new Pixmap[numLayers];
        for (int i = 0; i < numLayers; i++) mPix[i] = read(Resource.localFile(layerFile(dir, i)));
    }

    public static void localFile2Pixmap(String png) {
        freePix();
        mPix = new Pixmap[] {read(Resource.localFile(png))};
    }

    public static void pixmaps2Canvas() {
        if (mPix == null) return;
        record(all());
        for (int i = 0; i < mLayers.length; i++) {
            clear(mLayers[i]);
            Pixmap p = i < mPix.length ? mPix[i] : null;
            if (p != null) mLayers[i].drawPixmap(p, 0, 0, p.getWidth(), p.getHeight(), 0, 0, mW, mH);
        }
        freePix();
        report();
    }

    /** A load is one undo step: what syncTo and pixmaps2Canvas change in between is not recorded apart. */
    public static void loadDrawingBegin() {
        record(all());
        mLoading = true;
    }

    public static void loadDrawingEnd() {
        mLoading = false;
        report();
    }

    public static void canvas2Rendering(float scale) {
        free(mRendering);
        Pixmap c = compose();
        int w = Math.max(1, Math.round(mW * scale)), h = Math.max(1, Math.round(mH * scale));
        mRendering = w == mW && h == mH ? c : copy(c, w, h);
        if (mRendering != c) c.dispose();
    }

    public static synchronized void rendering2LocalFile(String png) { write(Resource.localFile(png), mRendering); }

    public static synchronized void rendering2ExternalFile(String name) {
        write(Gdx.files.absolute(Koodler.platform().getExternalPicturesStorage() + File.separator + name), mRendering);
    }

    public static void exportCanvasToFile(String absolutePath) {
        Pixmap c = compose();
        write(Gdx.files.absolute(absolutePath), c);
        c.dispose();
    }

    public static void saveActiveLayerToLocalFile(String png) { write(Resource.localFile(png), mLayers[mActive]); }

    private static String layerFile(String dir, int layer) { return dir + "/layer" + layer + ".png"; }
    private static Pixmap read(FileHandle fh) { return fh.exists() ? new Pixmap(fh) : null; }
    private static Pixmap rgba(FileHandle fh) {
        Pixmap p = read(fh), c = p == null || p.getFormat() == Format.RGBA8888 ? p : copy(p, p.getWidth(), p.getHeight());
        if (c != p) p.dispose();
        return c;
    }

    private static void write(FileHandle fh, Pixmap p) { if (p != null) PixmapIO.writePNG(fh, p); }

    /** The visible layers over the background, with each layer's alpha and blending against the layer below. */
    private static Pixmap compose() {
        Pixmap out = blank(mW, mH);
        out.setColor(mBg[0], mBg[1], mBg[2], mBg[3]);
        out.fill();
        ByteBuffer d = out.getPixels(), below = null;
        for (int l = 0; l < mLayers.length; l++) {
            ByteBuffer src = mLayers[l].getPixels();
            if (mAlpha[l] > 0) over(d, src, below, mAlpha[l], l > 0 ? mBlend[l] : 0);
            below = src;
        }
        return out;
    }

    /** Draws src over dst with alpha; blending 1 (mask) keeps it where below has paint, 2 (inverse) elsewhere. */
    private static void over(ByteBuffer dst, ByteBuffer src, ByteBuffer below, float alpha, int blending) {
        for (int i = 3; i < mW * mH * 4; i += 4) {
            if (src.get(i) == 0) continue;
            float a = ch(src, i) * alpha;
            if (blending == 1) a *= ch(below, i);
            else if (blending == 2) a *= 1 - ch(below, i);
            put(dst, i - 3, ch(src, i - 3), ch(src, i - 2), ch(src, i - 1), a, 0);
        }
    }

    /** Uploads p, scaled to w x h, into the texture; upright keeps p's top row first, else the rows are turned over. */
    static void writeTexture(int tex, Pixmap p, int w, int h, boolean upright) {
        boolean same = p.getFormat() == Format.RGBA8888 && p.getWidth() == w && p.getHeight() == h;
        Pixmap k = same ? p : w < p.getWidth() && h < p.getHeight() ? shrink(p, w, h) : copy(p, w, h);
        Pixmap out = upright ? k : blank(w, h);
        for (int y = 0; out != k && y < h; y++) out.drawPixmap(k, 0, y, w, 1, 0, h - 1 - y, w, 1);
        Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, tex);
        Gdx.gl.glPixelStorei(GL20.GL_UNPACK_ALIGNMENT, 1);
        Gdx.gl.glTexImage2D(GL20.GL_TEXTURE_2D, 0, GL20.GL_RGBA, w, h, 0, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE,
                out.getPixels());
        Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, 0);
        mSizes.put(tex, new int[] {w, h});
        if (k != p) k.dispose();
        if (out != k) out.dispose();
    }

    /** src scaled down to w x h: each pixel is the mean of the source pixels it covers, so thin lines stay. */
    private static Pixmap shrink(Pixmap src, int w, int h) {
        Pixmap p = blank(w, h);
        ByteBuffer s = src.getPixels(), d = p.getPixels();
        int sw = src.getWidth(), sh = src.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float r = 0, g = 0, b = 0, a = 0;
                int y0 = y * sh / h, y1 = Math.max(y0 + 1, (y + 1) * sh / h), x0 = x * sw / w;
                int x1 = Math.max(x0 + 1, (x + 1) * sw / w);
                for (int sy = y0; sy < y1; sy++) {
                    for (int sx = x0; sx < x1; sx++) {
                        int i = (sy * sw + sx) * 4;
                        float alpha = ch(s, i + 3);
                        r += ch(s, i) * alpha;
                        g += ch(s, i + 1) * alpha;
                        b += ch(s, i + 2) * alpha;
                        a += alpha;
                    }
                }
                if (a > 0) put(d, (y * w + x) * 4, r / a, g / a, b / a, a / ((y1 - y0) * (x1 - x0)), 0);
            }
        }
        return p;
    }

    /** The size this stand-in last wrote the texture at, else the given one. */
    static int[] textureSize(int tex, int w, int h) {
        int[] size = mSizes.get(tex);
        return size != null ? size : new int[] {w, h};
    }

    private static Pixmap blank(int w, int h) {
        Pixmap p = new Pixmap(w, h, Format.RGBA8888);
        p.setBlending(Blending.None);
        clear(p);
        return p;
    }

    /** Reads a w x h texture back from the GPU, its first row first. */
    static Pixmap readTexture(int tex, int w, int h) {
        int fb = Gdx.gl.glGenFramebuffer();
        Gdx.gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, fb);
        Gdx.gl.glFramebufferTexture2D(GL20.GL_FRAMEBUFFER, GL20.GL_COLOR_ATTACHMENT0, GL20.GL_TEXTURE_2D, tex, 0);
        Pixmap p = blank(w, h);
        Gdx.gl.glReadPixels(0, 0, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, p.getPixels());
        Gdx.gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);
        Gdx.gl.glDeleteFramebuffer(fb);
        return p;
    }

    private static Pixmap copy(Pixmap src, int w, int h) {
        Pixmap p = blank(w, h);
        if (src.getFormat() == Format.RGBA8888 && src.getWidth() == w && src.getHeight() == h)
            ((ByteBuffer) p.getPixels().duplicate().clear()).put((ByteBuffer) src.getPixels().duplicate().clear());
        else p.drawPixmap(src, 0, 0, src.getWidth(), src.getHeight(), 0, 0, w, h);
        return p;
    }

    private static void clear(Pixmap p) {
        p.setColor(0, 0, 0, 0);
        p.fill();
    }

    private static void free(Pixmap p) { if (p != null && !p.isDisposed()) p.dispose(); }

    private static void freePix() {
        if (mPix != null) for (Pixmap p : mPix) free(p);
        mPix = null;
    }

    private static int[] all() {
        int[] layers = new int[mLayers.length];
        for (int i = 0; i < layers.length; i++) layers[i] = i;
        return layers;
    }
}
