/*
 * Names seven screen positions and, when the enum class initializes, fills a private static map
 * from lowercase hyphenated names to the constants.
 */
package com.amazon.device.ads;

import java.util.HashMap;

/**
 * Positions on the screen, looked up by their names.
 */
enum AdPlacement {
    TOP_LEFT,
    TOP_RIGHT,
    CENTER,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    TOP_CENTER,
    BOTTOM_CENTER;
    
    /**
     * The keys are hyphenated, so "top-left" maps to TOP_LEFT but the constant's own name
     * "TOP_LEFT" is not a key.
     */
    private static final HashMap<String, AdPlacement> positionsByName = new HashMap<String, AdPlacement>();
    static {
        positionsByName.put("top-left", TOP_LEFT);
        positionsByName.put("top-right", TOP_RIGHT);
        positionsByName.put("top-center", TOP_CENTER);
        positionsByName.put("bottom-left", BOTTOM_LEFT);
        positionsByName.put("bottom-right", BOTTOM_RIGHT);
        positionsByName.put("bottom-center", BOTTOM_CENTER);
        positionsByName.put("center", CENTER);
    }
}
