// Stand-in for the Facebook SDK's CallbackManagerImpl: no login screen is ever started, so no result is for it.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

public final class CallbackManagerImpl implements CallbackManager {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
