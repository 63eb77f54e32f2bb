// Stand-in for the Facebook SDK's AccessToken (ProGuard name d() for the granted permissions). Sign-in never
// succeeds, so there is no current token.
package com.facebook;

import java.util.Set;

public final class AccessToken {
    private Set<String> mPermissions;

    private AccessToken() {}

    public static AccessToken getCurrentAccessToken() { return null; }

    public Set<String> d() { return mPermissions; }
}
