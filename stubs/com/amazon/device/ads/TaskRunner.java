// Stand-in for the Amazon Mobile Ads SDK's TaskRunner: starts an AsyncTask on the shared thread pool.
package com.amazon.device.ads;

import android.os.AsyncTask;

final class TaskRunner {
	static void execute(AsyncTask<Void, ?, ?> task, Void[] params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
