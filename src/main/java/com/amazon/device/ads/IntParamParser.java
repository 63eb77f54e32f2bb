package com.amazon.device.ads;

public final class IntParamParser {
    private String errorMessage;
    private int defaultValue;
    private String tag;

    public final IntParamParser setDefaultValue(int i) {
        defaultValue = i;
        return this;
    }

    public final IntParamParser setErrorMessage(String s) {
       errorMessage = s;
        return this;
    }

    public final IntParamParser setTag(String s) {
        tag = s;
        return this;
    }

    /**
     * Returns the default for null, empty or unparsable input, including overflow. For example
     * "12" gives 12, while "abc" and "3000000000" give the default. It warns only when both tag
     * and message are set.
     */
    public final int parse(String s) {
        int result = defaultValue;
        if(!StringUtils.isNullOrEmpty(s))
            try {
                result = Integer.parseInt(s);
            }
            catch(NumberFormatException e)
            {
                if(tag != null && errorMessage != null)
                    AdLog.warn(tag, errorMessage);
            }
        return result;
    }
}
