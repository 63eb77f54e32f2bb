// Stand-in for the Amazon Mobile Ads SDK's ThreadUtils: the main-thread test and running work on a new thread.
package com.amazon.device.ads;

import android.os.Looper;

final class ThreadUtils {
	static boolean isOnMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	static void execute(Runnable task) {
		new Thread(task).start();
	}
}
