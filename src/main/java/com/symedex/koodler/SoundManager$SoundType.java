package com.symedex.koodler;

/**
 * Ordinals index SoundManager's sound array, so keep order and count in step with it.
 */
public enum SoundManager$SoundType {
    SHORT_CLICK,
    LONG_CLICK
}
