// Stand-in for the Facebook SDK's LoginResult: never made, as sign-in never succeeds.
package com.facebook.login;

public final class LoginResult {
    private LoginResult() {}
}
