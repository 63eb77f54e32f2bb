/*
 * Holds static device and OpenGL facts for the rest of the app, filled once by init from the
 * platform toolbox and from GL queries. Until init runs, the getters return zero, null or false.
 * The GL version is kept in one float where desktop GL carries a +128 offset, so isGLES and
 * isGLCORE test the range and getGLVersion strips the offset.
 */
package com.symedex.koodler;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.GLVersion;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.IntBuffer;

public class SystemInfo {
    private static float mDisplayDensity;
    private static float mPixelsPerInch;

    private static float mGlVersion = 0.0f;
    private static int mMaxTextureSize = 0;
    private static boolean mSupportNPOT = false;

    private static boolean mHasCamera;
    private static String mLocalStorage;

    public static float getDisplayDensity() { return mDisplayDensity; }

    public static float getGLVersion() {
        // Removes the desktop offset: a stored 132.0 gives 4.0, and an ES 3.1 stays 3.1.
        return mGlVersion % 128.0f;
    }

    public static String getLocalStorage() {
        return mLocalStorage;
    }

    public static int getMaxTextureSize() {
        return mMaxTextureSize;
    }

    public static float getPixelsPerInch() {
        return mPixelsPerInch;
    }

    public static boolean hasCamera() {
        return mHasCamera;
    }

    public static void init(final PlatformToolbox toolbox) {
        mLocalStorage = toolbox.getLocalStorage();
        mDisplayDensity = toolbox.getDisplayDensity();
        mPixelsPerInch = toolbox.getPixelsPerInch();
        mHasCamera = toolbox.hasCamera();

        // initGL queries the GL context, so init must run once Gdx.gl20 is available.
        initGL();
    }

    private static void initGL() {
        /*
         * Desktop (core) GL versions are stored with an offset of +128.
         */
        String glVersion = Gdx.gl20.glGetString(GL20.GL_VERSION);
        // Any version string that names no ES version is treated as desktop GL 4.0.
        if (glVersion.contains("OpenGL ES 2.")) {
            // The ES checks go from specific versions to the generic prefix, so 2.x, 3.0 and 3.1
            // get fixed numbers before any parsing.
            mGlVersion = 2.0f;
        } else if (glVersion.contains("OpenGL ES 3.0")) {
            mGlVersion = 3.0f;
        } else if (glVersion.contains("OpenGL ES 3.1")) {
            mGlVersion = 3.1f;
        } else if (glVersion.contains("OpenGL ES ")) {
            // Other ES versions, such as 3.2, keep their own number.
            GLVersion es = new GLVersion(ApplicationType.Android, glVersion, "", "");
            // Major plus minor in tenths: ES 3.2 gives 3 + 2/10 = 3.2.
            mGlVersion = es.getMajorVersion() + es.getMinorVersion() / 10.0f;
        } else {
            mGlVersion = 4.0f + 128.0f;
        }
        Gdx.app.log("MI INFO", "GL version = " + (SystemInfo.isGLES() ? "GLES " : "GL ") + getGLVersion());
        Gdx.app.log("MI INFO", "GL vendor = " + Gdx.gl20.glGetString(GL20.GL_VENDOR));
        Gdx.app.log("MI INFO", "GL renderer = " + Gdx.gl20.glGetString(GL20.GL_RENDERER));

        IntBuffer val = BufferUtils.newIntBuffer(16);
        Gdx.gl20.glGetIntegerv(GL20.GL_MAX_TEXTURE_SIZE, val);
        // Index 0 holds the single value this query returns.
        mMaxTextureSize = val.get(0);
        Gdx.app.log("MI INFO", "GL maximum texture size = " + getMaxTextureSize());

        if (!SystemInfo.isGLCORE()) {
            float version = getGLVersion();
            String extensions = Gdx.gl.glGetString(GL20.GL_EXTENSIONS);
            // On ES, NPOT textures count as supported from version 3.0 or when OES_texture_npot is
            // listed; desktop core GL always gets true.
            if (version >= 3.0f || extensions.contains("OES_texture_npot")) {
                mSupportNPOT = true;
            }
        } else {
            mSupportNPOT = true;
        }
        Gdx.app.log("MI INFO", "GL extension [NPOT] = " + (SystemInfo.supportsNPOT() ? "yes" : "no"));
    }

    public static boolean isGLCORE() {
        // True only for the offset desktop value, 4.0 + 128 in initGL.
        return (mGlVersion > 128.0f);
    }

    public static boolean isGLES() {
        return (mGlVersion < 128.0f);
    }

    public static void printStackTrace(int numLevels) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        String tab = " ";
        // Starts at index 1, skipping the top entry, and stops after numLevels entries or at the
        // stack's end; each line is indented one space more than the last.
        for (int i = 1; i <= numLevels && i < stack.length; i++) {
            Gdx.app.log("DEBUG", tab + stack[i].toString());
            tab += " ";
        }
    }

    public static boolean supportsNPOT() {
        return mSupportNPOT;
    }
}
