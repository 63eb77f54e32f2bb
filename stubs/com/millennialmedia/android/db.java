// Stand-in for Millennial Media's request error (ProGuard name db): a() is its code.
package com.millennialmedia.android;

public class db {
    private final int mCode;

    public db(int code) { mCode = code; }

    public int a() { return mCode; }
}
