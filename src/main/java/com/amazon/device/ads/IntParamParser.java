/*
 * Parses text as an int. The setters return the parser, so tag, message and default can be chained
 * before calling parse.
 */
package com.amazon.device.ads;

public final class IntParamParser {
    private String errorMessage;
    private int defaultValue;
    private String tag;

    public final IntParamParser setDefaultValue(int value) {
        defaultValue = value;
        return this;
    }

    public final IntParamParser setErrorMessage(String message) {
       errorMessage = message;
        return this;
    }

    public final IntParamParser setTag(String logTag) {
        tag = logTag;
        return this;
    }

    public final int parse(String text) {
        int result = defaultValue;
        // Null or empty text returns the default, which is 0 if it was never set, without a
        // warning. Text such as "12x" or "9999999999" throws NumberFormatException, returns the
        // default, and warns only when both the tag and the message are set.
        if(!StringUtils.isNullOrEmpty(text))
            try {
                result = Integer.parseInt(text);
            }
            catch(NumberFormatException e)
            {
                if(tag != null && errorMessage != null)
                    AdLog.warn(tag, errorMessage);
            }
        return result;
    }
}
