package com.symedex.koodler.painter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.symedex.koodler.Resource;
import com.symedex.koodler.jni.JniPainter;
import com.symedex.koodler.toolbox.DynamicColor;
import com.symedex.koodler.ui.SpriteDabAngle;

/** ブラシツールで使用するブラシの情報。データの保持と、JniPainter の Brush へ反映を行う。 */
public class Brush {
    /** 色 */
    private DynamicColor mColor = new DynamicColor();

    /** ブラシサイズ */
    private Size mSize = Size.I;

    /** 濃度 */
    private Opacity mOpacity = Opacity.I;

    /** 描画モード */
    private Mode mMode = Mode.NORMAL;

    /** ブラシ名 */
    private String mBrushId;

    /** ブラシファイル名群。サイズごとにそれぞれ設定されている */
    private String[] mBrushFiles = new String[Size.values().length];

    /** ブラシ先端 */
    private Tip mTip = Tip.BLOB;

    /** 描画モード */
    public enum Mode {
        /**
         * Declaration order is the native id: convertToJniId returns the ordinal, so NORMAL is 0
         * and FX is 6, and reordering constants changes what the native side receives.
         */
        NORMAL,
        ERASE,
        MASK,
        INV_MASK,
        COLORIZE,
        DESATURATE,
        FX;

        /** JniPainter 参照の id へコンバートする */
        public final int convertToJniId() {
            return ordinal();
        }

        /**
         * Inverse of convertToJniId for ids 1 to 6; 0 and any other value fall to NORMAL, e.g.
         * convertFrom(3) gives INV_MASK.
         */
        public static Mode convertFrom(int jniId) {
            switch (jniId) {
                case 1:
                    return ERASE;

                case 2:
                    return MASK;

                case 3:
                    return INV_MASK;

                case 4:
                    return COLORIZE;

                case 5:
                    return DESATURATE;

                case 6:
                    return Mode.FX;

                default:
                    return NORMAL;
            }
        }
    }

    /** ブラシの先端（内面）描画タイプ */
    public enum Tip {
        /**
         * Ordinals are sent as the tip id, BLOB 0 through GRAINY_SQUARE 6.
         */
        BLOB,
        DUAL_BLOB,
        HIGHLIGHT,
        NEON,
        SQUARE,
        GRAINY,
        GRAINY_SQUARE;

        /** @return 先端の ID 文字列。対応する ID が無ければ null */
        public final String id() {
            // DUAL_BLOB has no case here, so it falls to default and returns null.
            switch (this) {
                case HIGHLIGHT:
                    return "tip-highlight";

                case NEON:
                    return "tip-neon";

                case SQUARE:
                    return "tip-square";

                case GRAINY:
                    return "tip-grainy";

                case GRAINY_SQUARE:
                    return "tip-grainy-square";

                case BLOB:
                    return "tip-blob";

                default:
                    return null;
            }
        }

        /** JniPainter 参照の id へコンバートする */
        public final int convertToJniId() {
            return ordinal();
        }

        /**
         * Unknown strings map to BLOB, so DUAL_BLOB is never produced here; a null id makes the
         * String switch throw NullPointerException.
         */
        public static Tip convertFrom(String id) {
            switch (id) {
                case "tip-highlight":
                    return HIGHLIGHT;

                case "tip-neon":
                    return NEON;

                case "tip-square":
                    return SQUARE;

                case "tip-grainy":
                    return GRAINY;

                case "tip-grainy-square":
                    return GRAINY_SQUARE;

                case "tip-blob":
                default:
                    return BLOB;
            }
        }
    }

    /** サイズ */
    public enum Size {
        /**
         * Ordinals double as indexes into mBrushFiles, MINUS2 at 0 through PLUS2 at 4.
         */
        MINUS2, MINUS, I, PLUS, PLUS2;

        /** ブラシのサイズ係数を取得する */
        public final float convertToScale() {
            float result = 1f;

            switch (this) {
                case MINUS2:
                    result = 0.4f;
                    break;

                case MINUS:
                    result = 0.65f;
                    break;

                case PLUS:
                    result = 1.45f;
                    break;

                case PLUS2:
                    result = 2f;
                    break;

                // no Default
            }

            return result;
        }
    }

    /**
     * File-name suffixes, one per Size constant.
     */
    public class SizeFileExt {
        public static final String MINUS2 = "--.myb";
        public static final String MINUS = "-.myb";
        public static final String I = ".myb";
        public static final String PLUS = "+.myb";
        public static final String PLUS2 = "++.myb";
    }

    /** 濃度 */
    public enum Opacity {
        I, MINUS1, MINUS2, MINUS3;

        /** 濃度重みを取得する */
        public final float convertToWeight() {
            float result = 1f;

            switch (this) {
                case MINUS1:
                    result = 0.7f;
                    break;

                case MINUS2:
                    result = 0.45f;
                    break;

                case MINUS3:
                    result = 0.25f;
                    break;

                // no Default
            }

            return result;
        }
    }

    /** .myb ファイルを読み込む。現在の色、サイズ、濃度、モードも設定する */
    private void loadMyb(String mybPath) {
        // Uses the stored fields, so the size factor applies here, e.g. PLUS scales the radius by
        // 1.45.
        loadMyb(mybPath, mColor, mSize, mOpacity, mMode);
    }

    /** .myb ファイルを読み込む。ブラシに色、サイズ、濃度、モードを同時に設定する */
    private void loadMyb(String mybPath, DynamicColor color, Size size, Opacity opacity, Mode mode) {
        // The file is read first, and the size, opacity, mode and color calls follow so they act
        // on the brush just loaded.
        JniPainter.loadMyb(mybPath);

        // サイズを調整する
        JniPainter.scaleBrushRadius(size.convertToScale());

        // 濃度を調整する
        JniPainter.multiplyBrushOpacity(opacity.convertToWeight());

        // モードを設定する
        JniPainter.setBrushMode(mode.convertToJniId());

        // 色を設定する
        JniPainter.setBrushColor(color.r, color.g, color.b, color.getDynamicLevel(), color.isRainbow());
    }

    /** @return 設定されているブラシ名 */
    public final String getBrushId() {
        // Null until setBrush or setBrushId has run.
        return mBrushId;
    }

    /** @return 設定されている描画モード */
    public Mode getMode() {
        // JniPainter から取得した描画モード ID から Mode Object に変換する
        return Mode.convertFrom(JniPainter.getBrushMode());
    }

    /** ブラシを設定する */
    public void setBrush(String brushId, DynamicColor color, Size size, Opacity opacity, Tip tip, Mode mode) {
        // Fields are stored before loading because the loadMyb calls below read mColor, mSize,
        // mOpacity and mMode.
        mBrushId = brushId;
        mColor.set(color);
        mSize = size;
        mOpacity = opacity;
        mTip = tip;
        mMode = mode;

        // ブラシ名からサイズごとのファイル名を取得する
        mBrushFiles = Resource.getBrushFilenames(mBrushId, mBrushFiles);

        // サイズ別の .myb ファイルがあれば、現在のサイズのファイルを等倍で読み込む。
        if (mBrushFiles[Size.PLUS.ordinal()] != null) {
            // Passing Size.I gives scale 1 since the chosen file already matches the size; e.g.
            // mSize MINUS loads the file at index 1 unscaled.
            loadMyb(mBrushFiles[mSize.ordinal()], mColor, Size.I, mOpacity, mMode);
        } else {
            // 標準サイズのブラシを読み込む。色、サイズ、濃度、モードは現在の設定を使う。
            loadMyb(mBrushFiles[Size.I.ordinal()]);
        }

        // ブラシの先端を設定する
        JniPainter.setBrushTip(mTip.convertToJniId());
    }

    /**
     * Reloads the brush like setBrush but keeps the stored color, size, opacity and mode, and does
     * not resend the tip.
     */
    public void setBrushId(String brushId) {

        mBrushId = brushId;

        // ブラシ名からサイズごとのファイル名を取得する
        mBrushFiles = Resource.getBrushFilenames(mBrushId, mBrushFiles);

        // サイズ別の .myb ファイルがあれば、現在のサイズのファイルを等倍で読み込む。
        if (mBrushFiles[Size.PLUS.ordinal()] != null) {
            loadMyb(mBrushFiles[mSize.ordinal()], mColor, Size.I, mOpacity, mMode);
        } else {
            // 標準サイズのブラシを読み込む。色、サイズ、濃度、モードは現在の設定を使う。
            loadMyb(mBrushFiles[Size.I.ordinal()]);
        }
    }

    /** 色を設定する */
    public void setColor(DynamicColor newColor) {
        // Stored as well so a later reload through loadMyb reapplies this color.
        mColor.set(newColor);
        JniPainter.setBrushColor(newColor.r, newColor.g, newColor.b, newColor.getDynamicLevel(), newColor.isRainbow());
    }

    /** ブラシの面を与えられた角度に設定する */
    public void setDabAngle(SpriteDabAngle angle) {
        // No field stores the angle, and loadMyb does not resend it.
        JniPainter.setBrushDabAngle(angle.convertToDegree());
    }

    /** ブラシの描画モードを変更する */
    public void setMode(Mode mode) {
        // mMode is kept too, so a later reload (size, brush id) keeps this mode.
        mMode = mode;
        JniPainter.setBrushMode(mode.convertToJniId());
    }

    /**
     * Sends the mode together with the texture's GL handle, width and height; texture must be
     * non-null since its getters are called directly.
     */
    public void setMode(Mode mode, Texture texture) {
        JniPainter.setBrushMode(mode.convertToJniId(), texture.getTextureObjectHandle(), texture.getWidth(), texture.getHeight());
    }

    /** ブラシの濃度を変更する */
    public void setOpacity(Opacity opacity) {
        // Stored for later reloads; the weight, e.g. 0.45 for MINUS2, goes to
        // multiplyBrushOpacity.
        mOpacity = opacity;
        JniPainter.multiplyBrushOpacity(opacity.convertToWeight());
    }

    /** サイズを変更する */
    public void setSize(Size size) {
        // メンバ変数を更新する
        mSize = size;

        // サイズ別の .myb ファイルが存在する場合、ブラシを変更する。
        if (mBrushFiles[Size.PLUS.ordinal()] != null) {
            // With per-size files the brush is reloaded from the new size's file at scale 1,
            // reapplying color, opacity and mode; without them only the radius is scaled by the
            // size factor.
            loadMyb(mBrushFiles[mSize.ordinal()], mColor, Size.I, mOpacity, mMode);
        } else {
            // ブラシのサイズを変更する
            JniPainter.scaleBrushRadius(size.convertToScale());
        }
    }

    /** テクスチャ指定する */
    public void setTexture(Color color, Color backColor, String tile, String backTile, float rotation, float scaling) {
        // The null tile check returns before color or backColor is read, which lets unsetTexture
        // pass nulls.
        if (tile == null) {
            JniPainter.unsetBrushTexture();
            return;
        }

        // Without a back tile the overload lacking the second file name is used; in both calls
        // only the front color sends alpha.
        if (backTile == null) {
            JniPainter.setBrushTexture(
                    color.r,
                    color.g,
                    color.b,
                    color.a,
                    backColor.r,
                    backColor.g,
                    backColor.b,
                    Resource.getTileFilename(tile),
                    rotation,
                    scaling
            );
        } else {
            JniPainter.setBrushTexture(
                    color.r,
                    color.g,
                    color.b,
                    color.a,
                    backColor.r,
                    backColor.g,
                    backColor.b,
                    Resource.getTileFilename(tile),
                    Resource.getTileFilename(backTile),
                    rotation,
                    scaling
            );
        }
    }

    /** ブラシ先端を指定する */
    public void setTip(String tipId) {
        // Unknown ids fall back to BLOB, and a null id throws from the String switch.
        mTip = Tip.convertFrom(tipId);

        // ブラシの先端を設定する
        JniPainter.setBrushTip(mTip.convertToJniId());
    }

    /** テクスチャを未指定にする */
    public void unsetTexture() {
        // Relies on the null tile early return in setTexture, so the null colors are never read.
        setTexture(null, null, null, null, 0, 0);
    }
}
