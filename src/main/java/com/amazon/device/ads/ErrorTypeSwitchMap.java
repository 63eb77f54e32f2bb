/*
 * Gives four request error types the case numbers 1 to 4, stored by ordinal so that a switch can
 * branch on them. Any error type that is not listed keeps the array default of 0.
 */
package com.amazon.device.ads;

final class ErrorTypeSwitchMap {
    static final int[] $SwitchMap$com$amazon$device$ads$RequestErrorType = new int[RequestErrorType.values().length];

    static {
        // Each entry sits in its own try, so a constant that is missing at run time skips only its
        // own entry.
        try {
            $SwitchMap$com$amazon$device$ads$RequestErrorType[RequestErrorType.INVALID_CLIENT_PROTOCOL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$amazon$device$ads$RequestErrorType[RequestErrorType.NETWORK_FAILURE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$amazon$device$ads$RequestErrorType[RequestErrorType.MALFORMED_URL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$amazon$device$ads$RequestErrorType[RequestErrorType.UNSUPPORTED_ENCODING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
