/*
 * Owns the two click sounds as a lazily used singleton: init loads them, and dispose stops and
 * frees them. click plays the sound for the given SoundType, or the platform's system click when
 * that option is on, and does nothing while sound is disabled. The enabled flag starts from the
 * stored sound preference and is written back only when it changes.
 */
package com.symedex.koodler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public class SoundManager {
    private static SoundManager mInstance = null;
    /**
     * Indexed by SoundType.ordinal(): SHORT_CLICK is 0 (click0) and LONG_CLICK is 1 (click1). An
     * enum constant without a matching sound would throw ArrayIndexOutOfBoundsException.
     */
    private final Sound[] mSounds;
    private boolean mEnabled = true;
    private boolean mUseSystemClickSound = false;

    private SoundManager() {
        mSounds = new Sound[2];
        mSounds[0] = Gdx.audio.newSound(Gdx.files.internal("sound/click0.ogg"));
        mSounds[1] = Gdx.audio.newSound(Gdx.files.internal("sound/click1.ogg"));

        // Settings.init must have run, otherwise DEFAULT_SOUND_ON is still false when no
        // preference is stored.
        mEnabled = Settings.isSoundOn();
    }

    /**
     * Requires a prior init; otherwise mInstance is null and the loop throws NullPointerException.
     */
    public static void dispose() {
        for(Sound sound : mInstance.mSounds) {
            sound.stop();
            sound.dispose();
        }

        mInstance = null;
    }

    public static void init() {
        assert(mInstance == null);

        mInstance = new SoundManager();
    }

    public static SoundManager instance() {
        return mInstance;
    }

    public void click() {
        click(SoundType.SHORT_CLICK);
    }

    public void click(SoundType type) {
        if (mEnabled) {
            if (mUseSystemClickSound) {
                Koodler.platform().playSystemClickSound();
            } else {
                mSounds[type.ordinal()].play();
            }
        }
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enable) {
        // Writing and flushing only on a real change avoids needless preference writes.
        if(mEnabled != enable) {
            mEnabled = enable;
            Settings.setSoundOn(mEnabled);
        }
    }

    /**
     * This choice is held in memory only and is not persisted.
     */
    public void useSystemClickSound(boolean enable) {
        mUseSystemClickSound = enable;
    }

    public enum SoundType {
        SHORT_CLICK,
        LONG_CLICK
    }
}
