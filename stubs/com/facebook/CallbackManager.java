// Stand-in for the Facebook SDK's CallbackManager: takes the activity results of the SDK's login screens.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
