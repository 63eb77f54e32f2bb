/*
 * Lists the dab angle modes for sprite brushes and converts each mode to and from a degree value
 * and a resource id. DAB_00 and DAB_90 use their own angles as degree values, DAB_RANDOM uses -2,
 * and DAB_UP is the fallback for any value or id that is not recognised.
 */
package com.symedex.koodler.ui;

public enum SpriteDabAngle {
    DAB_UP, DAB_00, DAB_90, DAB_RANDOM;

    public static SpriteDabAngle convertFromDegree(float degree) {
        // Uses exact float equality, so 89.99f maps to DAB_UP; -1, the value convertToDegree gives
        // for DAB_UP, also falls through to DAB_UP.
        return  degree == 0.0f ? DAB_00
                : degree == 90.0f ? DAB_90
                : degree == -2.0f ? DAB_RANDOM
                : DAB_UP;
    }

    public static SpriteDabAngle convertFromResourceId(String resourceId) {
        // A switch on a null String throws NullPointerException; any unknown id becomes DAB_UP.
        switch (resourceId) {
            case "dab-angle-00":
                return DAB_00;
            case "dab-angle-90":
                return DAB_90;
            case "dab-angle-random":
                return DAB_RANDOM;
            case "dab-angle-up":
            default:
                return DAB_UP;
        }
    }

    public final float convertToDegree() {
        switch (this) {
            case DAB_00:
                return 0f;
            case DAB_90:
                return 90f;
            case DAB_RANDOM:
                return -2.0f;
            case DAB_UP:
            default:
                return -1f;
        }
    }

    public final String convertToResourceId() {
        switch (this) {
            case DAB_00:
                return "dab-angle-00";
            case DAB_90:
                return "dab-angle-90";
            case DAB_RANDOM:
                return "dab-angle-random";
            case DAB_UP:
            default:
                return "dab-angle-up";
        }
    }

}
